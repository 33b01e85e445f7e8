/*
 * Drives the login screen: three image buttons start WeChat, on-device or TV login, and a chain of
 * network calls stores the session and user data in GlobleData. When the intent carries an openid,
 * initViews starts the login chain at once with type 1. The chain is loginLanbedor, then
 * getViptill, then getAppList, then getPhoneNum, each step starting from the previous one's
 * onCompleted. Every request runs on the io scheduler, is observed on the main thread and is bound
 * to the activity lifecycle. An error in any step shows a "登录失败" toast with platformTag and
 * finishes the activity.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class LoginMobileActivity extends CzBaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate before super.onCreate, so it is already non-null during anything the base
     * onCreate triggers.
     */
    Context context;
    @BindView(R.id.imageView1) ImageView mWechatLoginBtn;
    @BindView(R.id.imageView3) ImageView mLocalLoginBtn;
    @BindView(R.id.imageView4) ImageView mTVLoginBtn;
    @BindView(R.id.layout_loading) View layoutLoading;
    @BindView(R.id.loadingText) TextView loadingText;

    /**
     * Label used in every success and failure toast; loginLanbedor sets it before any request, so
     * the later chain steps always see it filled.
     */
    String platformTag;

    @Override
    public int getLayoutId() {
        // Layout resource the base activity inflates; the bound ids below must exist in it.
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
    public void initViews(Bundle savedInstanceState) {
        // The WeChat API handle is stored in GlobleData and created here, so onClick relies on
        // initViews having run before any tap.
        GlobleData.iwxapi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
        GlobleData.iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        Intent intent = getIntent();
        String unionID = intent.getStringExtra("unionid");
        String openId = intent.getStringExtra("openid");

        mWechatLoginBtn.setOnClickListener(this);
        mLocalLoginBtn.setOnClickListener(this);
        mTVLoginBtn.setOnClickListener(this);

        // An openid in the intent means WeChat auth has already returned
        if(openId != null) {
            loadingText.setText("更新用户数据...");
            loginLanbedor(openId, unionID, 1);
        } else {
            // Only the path without an openid hides the loading layer; the login path leaves it
            // showing until loginLanbedor completes.
            layoutLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.imageView1 == id) {
            // The check runs before the loading layer appears, so a missing client leaves the
            // screen unchanged apart from the toast.
            if(!GlobleData.iwxapi.isWXAppInstalled()) {
                //提醒用户没有按照微信客户端
                Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_LONG).show();
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutLoading.setVisibility(View.VISIBLE);
                }
            });
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "cn_lanbedor_cztube";
            // The auth request carries scope "snsapi_userinfo" and a fixed state string.
            GlobleData.iwxapi.sendReq(req);

            // The activity finishes right after sending, so this instance never receives the
            // WeChat reply.
            finish();

        } else if (R.id.imageView3 == id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutLoading.setVisibility(View.VISIBLE);
                }
            });
            // Local login uses the device uuid with an empty unionid and type 0, which
            // loginLanbedor maps to platform "and_local"; an empty uuid fails without a request.
            loginLanbedor(GlobleData.g_uuid,"", 0);
        }  else if(R.id.imageView4 == id){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutLoading.setVisibility(View.VISIBLE);
                }
            });
            // The TV option opens TongbuRecycleActivity and closes this screen, with no request
            // made here.
            Intent intent1 = new Intent(LoginMobileActivity.this,TongbuRecycleActivity.class);
            startActivity(intent1);
            finish();

        }
    }

    void getViptill(){
        // With no session the method returns silently, so the chain stops with no toast and no
        // finish.
        if(TextUtils.isEmpty(GlobleData.g_session))return;
        RetrofitHelper
                .getViptillService()
                .getViptill(GlobleData.g_session)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // Runs after the body is handled, so the chain continues even when the
                        // body contained "err".
                        getAppList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG,"获取Vip时间失败" + e.getMessage());
                        Toast.makeText(LoginMobileActivity.this,platformTag + "登录失败",Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            if(res.contains("err")) {
                                Log.i(GlobleData.TAG,res);
                            } else {
                                // A body without "err" is taken as a plain number string, e.g.
                                // "1700" becomes 1700L.
                                GlobleData.g_expiredTime = Long.valueOf(res);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    void getPhoneNum() {
        // Like getViptill, an empty session ends the chain here without a toast.
        if(TextUtils.isEmpty(GlobleData.g_session))return;
        RetrofitHelper
                .getPhoneNumService()
                .getPhoneNumber(GlobleData.g_session)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Toast.makeText(LoginMobileActivity.this,platformTag + "登录成功",Toast.LENGTH_SHORT).show();
                        // Success is reported once the stream completes, whatever the body
                        // contained; an "err" body is only logged and g_phone keeps its old value.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG,"获取手机号失败" + e.getMessage());
                        Toast.makeText(LoginMobileActivity.this,platformTag + "登录失败",Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            if(res.contains("err")) {
                                Log.i(GlobleData.TAG,res);
                            } else {
                                GlobleData.g_phone = res;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    void getAppList() {
        // Marks every app in the active UI2 list with state 3; g_activeUIInfo and its list must be
        // non-null, and an empty list goes straight to getPhoneNum.
        for(int i = 0;i < GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().size();i++) {
            GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().get(i).setState(3);
        }
        getPhoneNum();
    }

    /**
     * Maps type to the server platform and toast label: 1 gives "mobile"/"微信", 2 gives
     * "mobile"/"微博", anything else gives "and_local"/"本机".
     */
    void loginLanbedor(final String openid, final String unionid, final int type) {
        String platform = "mobile";
        if(type == 1) {
            platformTag = "微信";
        } else if(type == 2) {
            platformTag = "微博";
        } else {//本机登录
            platform = "and_local";
            platformTag = "本机";
        }
        // A null or empty openid clears the session and finishes at once, so no request is sent.
        if(openid == null || openid.isEmpty()) {
            GlobleData.clearSession();
            Toast.makeText(this, platformTag + "登录失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        RetrofitHelper
                .getLanbedorLoginService()
                .loginToLanbedorService(openid,unionid,platform,"android")
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onCompleted() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutLoading.setVisibility(View.INVISIBLE);
                            }
                        });
                        // A failed login has no session: onNext has already ended it
                        if(TextUtils.isEmpty(GlobleData.g_session))
                            return;
                        // The user tag is the MD5 of the openid, so the same account always gets
                        // the same tag.
                        GlobleData.setUserTag(Utils.getMD5(openid));
                        getViptill();
                    }

                    @Override
                    public void onError(Throwable e) {
                        GlobleData.clearSession();
                        Toast.makeText(LoginMobileActivity.this, platformTag + "登录失败", Toast.LENGTH_SHORT).show();
                        finish();

                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        String session;
                        try {
                            session = value.string();
                            // Any body containing "err" counts as failure; any other body is
                            // stored whole as the session for this login type.
                            if(session.contains("err")) {
                                GlobleData.clearSession();
                                Toast.makeText(LoginMobileActivity.this, platformTag + "登录失败", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                GlobleData.setSession(session,type);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed body read is handled like a network error: the session is
                            // cleared and the screen closes.
                            onError(e);
                        }
                    }
                });
    }

}
