/*
 * Signs the user in to the Lanbedor service by one of three routes, then fills shared login state
 * in GlobleData through a fixed chain of requests. The WeChat button sends a SendAuth request and
 * closes. Starting the activity with a "unionid" extra runs the login for that id at once. The
 * local button logs in with GlobleData.g_uuid, and the third button hands off to TongbuActivity. A
 * successful login stores the session, then getViptill, getAppList and getPhoneNum run in turn,
 * each started from the previous one's completion callback. platformTag, set by loginLanbedor,
 * names the route in the login success and failure toasts.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.network.RetrofitHelper;
import cn.lanbedor.cztube.utils.Utils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends CzBaseActivity implements View.OnClickListener {

    Context context;
    /**
     * Route label written only by loginLanbedor and read by the later requests' callbacks, so it
     * always holds the label of the most recent login attempt.
     */
    String platformTag;

    @BindView(R.id.imageView1)
    ImageView mWechatLoginBtn;

    @BindView(R.id.imageView3)
    ImageView mLocalLoginBtn;

    @BindView(R.id.imageView4)
    ImageView mTVLoginBtn;

    @BindView(R.id.layout_loading)
    View layoutLoading;
    @BindView(R.id.loadingText)
    TextView loadingText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set when the base class's
        // creation work runs.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // The registered API object is kept in GlobleData, and onClick checks installation and
        // sends the auth request through this same instance, so it must be created before any
        // click.
        GlobleData.iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        GlobleData.iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        String unid = getIntent().getStringExtra("unionid");

        // Listeners are attached before the branch below, so the buttons respond whether or not a
        // login starts right away.
        mWechatLoginBtn.setOnClickListener(this);
        mLocalLoginBtn.setOnClickListener(this);
        mTVLoginBtn.setOnClickListener(this);

        // With a "unionid" extra the login runs at once as authType 1 and the loading layer is
        // left visible; with none the layer is hidden and the screen waits for a button.
        if (unid != null) {
            loadingText.setText("更新用户数据...");
            loginLanbedor(unid, 1);
        } else {
            layoutLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.imageView1 == id) {

                // Without the WeChat client only a toast is shown and the activity stays open;
                // otherwise the request asks for the snsapi_userinfo scope and the activity
                // finishes right after sending it, so no reply is handled here.
                if (!GlobleData.iwxapi.isWXAppInstalled()) {
                    Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_LONG).show();
                } else {

                    // onClick already runs on the main thread, so runOnUiThread executes the
                    // Runnable immediately rather than queueing it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutLoading.setVisibility(View.VISIBLE);
                        }
                    });

                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "cn_lanbedor_cztube";
                    GlobleData.iwxapi.sendReq(req);
                    finish();
                }
            } else if (R.id.imageView3 == id) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutLoading.setVisibility(View.VISIBLE);
                }
            });
                // Local login sends g_uuid as the id with authType 0, which maps to the
                // "and_local" platform; a null or empty g_uuid fails at once inside loginLanbedor.
                loginLanbedor(GlobleData.g_uuid, 0);

            } else if (R.id.imageView4 == id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutLoading.setVisibility(View.VISIBLE);
                    }
                });
            // TV sync is delegated to TongbuActivity; this activity closes without logging in.
            Intent intent = new Intent(this, TongbuActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Second step of the chain: fetches the VIP expiry for the current session. Completion always
     * moves on to getAppList, whatever the body held, while a request error shows the failure
     * toast and finishes. Without a session it returns with no request and no finish, leaving the
     * screen as it is.
     */
    void getViptill() {
        if (GlobleData.g_session.isEmpty()) {
            return;
        }
        // bindToLifecycle ties the request to this activity's lifecycle; the call runs on an IO
        // thread and the callbacks on the main thread, so they can show toasts and touch views
        // directly.
        RetrofitHelper.getViptillService().getViptill(GlobleData.g_session)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        getAppList();
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.i(GlobleData.TAG, "获取Vip时间失败" + e.getMessage());
                        Toast.makeText(LoginActivity.this, platformTag+"登录失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            // A body containing "err" is only logged; any other body is parsed as
                            // a long, e.g. "12345" becomes 12345L in g_expiredTime.
                            if (res.contains("err")) {
                                Log.i(GlobleData.TAG, res);
                            } else {
                                GlobleData.g_expiredTime = Long.valueOf(res);
                            }
                        } catch (IOException e) {

                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Last step: a non-error body is stored in g_phone. Completion shows the success toast and
     * finishes even when the body was an error that was only logged; a request error shows the
     * failure toast and finishes.
     */
    void getPhoneNum() {
        if (GlobleData.g_session.isEmpty()) {
            return;
        }
        RetrofitHelper.getPhoneNumService().getPhoneNumber(GlobleData.g_session)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Toast.makeText(LoginActivity.this, platformTag+"登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.i(GlobleData.TAG, "获取手机号失败" + e.getMessage());
                        Toast.makeText(LoginActivity.this, platformTag+"登录失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            if (res.contains("err")) {
                                Log.i(GlobleData.TAG, res);
                            } else {
                                GlobleData.g_phone = res;
                            }
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Third step: marks each app in g_activeUIInfo's ActiveUi2 list with state 1, then those whose
     * id the server returned with state 2. Both completion and request error continue to
     * getPhoneNum, so a failed app list does not stop the login.
     */
    void getAppList() {
        if (GlobleData.g_session.isEmpty()) {
            return;
        }
        RetrofitHelper.getExchangeAppListService().getAppList(GlobleData.g_session)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        getPhoneNum();
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.i(GlobleData.TAG, "获取App List失败" + e.getMessage());
                        getPhoneNum();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {

                            // The reset happens before the body is read, so an error reply or a
                            // read failure leaves every app at state 1.
                            for(int i = 0; i < GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().size(); i ++) {
                                GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().get(i).setState(1);
                            }

                            String res = responseBody.string();
                            if (res.contains("err")) {
                                // Only this exact reply clears the session; other error replies
                                // are logged and leave it in place.
                                if(res.equals("err:session invalid")) {
                                    GlobleData.clearSession();
                                }
                                Log.i(GlobleData.TAG, res);
                            } else {
                                // The reply is read as a braced, comma-separated id list: "{a,b}"
                                // becomes "a,b" and then ["a","b"], and each app whose id equals
                                // one of these strings exactly, with no trimming, gets state 2.
                                res = res.replace("{", "").replace("}", "");
                                String[] servApps = res.split(",");
                                for(int i = 0; i < servApps.length; i ++) {

                                    for(int j = 0; j <  GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().size(); j ++) {
                                        if(servApps[i].equals(GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().get(j).getId())){
                                            GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().get(j).setState(2);
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * First step of the chain. authType picks the platform sent to the server and the toast label:
     * 1 and 2 send "mobile", any other value sends "and_local". The server body is the session
     * string unless it contains "err".
     */
    void loginLanbedor (final String unionid, final int authType) {
        String platform = "";
        if (authType == 1) {
            platform = "mobile";
            platformTag = "微信";
        } else if (authType == 2){//weibo
            platform = "mobile";
            platformTag = "微博";
        } else {
            platform = "and_local";
            platformTag = "本机";
        }

        // Checked before any request, so a missing id ends with a cleared session, a failure toast
        // and a closed activity.
        if (unionid == null || unionid.isEmpty()) {
            GlobleData.clearSession();
            Toast.makeText(LoginActivity.this, platformTag+"登录失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        RetrofitHelper.getLanbedorLoginService().loginToLanbedorService(unionid, "", platform, "android")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // Callbacks already run on the main thread, so this runs at once; the
                        // layer is hidden before the session check, so it also disappears after a
                        // failed login.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutLoading.setVisibility(View.INVISIBLE);
                            }
                        });
                        // A failed login has no session: onNext has already ended it
                        if(GlobleData.g_session.isEmpty())
                            return;
                        // The tag comes from the MD5 of the id, not from the session, so the same
                        // id gives the same tag on every login.
                        GlobleData.setUserTag(Utils.getMD5(unionid));
                        getViptill();
                    }

                    @Override
                    public void onError(Throwable e) {
                        GlobleData.clearSession();
                        Toast.makeText(LoginActivity.this, platformTag+"登录失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                            try {
                                String session = responseBody.string();
                                // Any body containing "err" anywhere counts as failure; a
                                // successful body is stored as-is together with authType.
                                if(session.contains("err")) {
                                    GlobleData.clearSession();
                                    Toast.makeText(LoginActivity.this, platformTag+"登录失败", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    GlobleData.setSession(session, authType);
                                }
                            } catch (IOException e) {

                                e.printStackTrace();
                                // A body that cannot be read goes through onError, so it gets the
                                // same clear-session, toast and finish handling as a network
                                // failure.
                                onError(e);
                            }
                    }
                });
    }
}
