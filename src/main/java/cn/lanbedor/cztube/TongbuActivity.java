/*
 * Links a TV-side account by phone number. The user enters an 11-character number, which is sent
 * as the login id with platform "tv", and a successful login is stored with auth type 3 before the
 * VIP expiry is fetched. An error in the login reply leaves the activity open with a hint under
 * the input, so another number can be tried. A request failure or a resolved expiry finishes the
 * activity. An error mentioning the session in the expiry reply sends the user back to
 * LoginActivity.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.network.RetrofitHelper;
import cn.lanbedor.cztube.utils.KeyBoardUtil;
import cn.lanbedor.cztube.utils.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TongbuActivity extends CzBaseActivity implements View.OnClickListener {
    Context context;
    /**
     * Set once in initViews to the TV-account label used in the login failure toast.
     */
    String platformTag;

    @BindView(R.id.imageView1)
    ImageView mTongbuBtn;

    @BindView(R.id.layout_loading)
    View layoutLoading;
    @BindView(R.id.loadingText)
    TextView loadingText;

    @BindView(R.id.editText)
    EditText phoneEditText;

    @BindView(R.id.hintText)
    TextView hintText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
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
        return R.layout.activity_tongbu;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        platformTag = "电视端账号";
        mTongbuBtn.setOnClickListener(this);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The hint is hidden as soon as the number starts to change, so a validation or
                // server message does not stay next to edited input.
                hintText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (R.id.imageView1 == id) {
            KeyBoardUtil.closeKeybord(phoneEditText, this);
            final String ph = phoneEditText.getText().toString();
            // Only the length is checked: a 10-character entry is rejected with the hint and no
            // request, while any 11-character entry passes this check.
            if(ph.isEmpty() || ph.length() != 11) {
                hintText.setText("无效手机号码");
                hintText.setVisibility(View.VISIBLE);
                return;
            }
                // onClick is already on the main thread, so the login starts immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginLanbedor(ph);
                    }
                });
            }

    }

    /**
     * Fetches TV purchase records for the session and phone number. A reply counts as a success
     * only if it contains "vip:" or "lids:"; it is then parsed as JSON and the activity finishes.
     * Any other reply goes through onError, which logs and finishes. Without a session nothing is
     * requested.
     */
    void getTVOrderInfo(final String mobile) {

        if (GlobleData.g_session.isEmpty()) {
            return;
        }
        RetrofitHelper.getTVVipService().getTVOrder(GlobleData.g_session, mobile)
                .compose(bindToLifecycle())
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
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "操作失败" + e.getMessage());
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                        try {
                            String res = responseBody.string();
                            Log.d(GlobleData.TAG, "获取电视端购买记录:" + res);
                            if(res.contains("vip:") || res.contains("lids:")) {
                                String datavip = null;
                                String datalids = null;
                                // getString throws when a key is missing; "vip" is read first, so
                                // its value survives a missing "lids", while a parse failure
                                // leaves both null and the expiry unchanged.
                                try{
                                    JSONObject dataJson = new JSONObject(res);
                                    datavip = dataJson.getString("vip");
                                    datalids = dataJson.getString("lids");
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if(datavip != null) {
                                    GlobleData.g_expiredTime = Long.valueOf(datavip);
                                }
                                finish();
                            } else {
                                // onError is called directly, so a non-matching reply ends the
                                // activity with only a log entry.
                                onError(new Throwable());
                            }
                        } catch (IOException e) {

                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Runs after a successful TV login. A plain body is parsed as a long into g_expiredTime and
     * the activity finishes. An error mentioning "session" clears the session and restarts at
     * LoginActivity. Any other error, or a request failure, logs and finishes.
     */
    void getViptill() {
        if (GlobleData.g_session.isEmpty()) {
            return;
        }
        RetrofitHelper.getViptillService().getViptill(GlobleData.g_session)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // Callbacks are observed on the main thread, so the layer is hidden
                        // directly without runOnUiThread.
                        layoutLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "操作失败" + e.getMessage());
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            if (res.contains("err")) {
                                Log.i(GlobleData.TAG, res);
                                if(res.contains("session")) {
                                    Toast.makeText(TongbuActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                    GlobleData.clearSession();
                                    Intent intent = new Intent(TongbuActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    onError(new Throwable());
                                }
                            } else {
                                GlobleData.g_expiredTime = Long.valueOf(res);
                                finish();
                            }
                        } catch (IOException e) {

                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * The phone number itself is the login id. clearSession runs and the loading layer is shown
     * before the request, so earlier session state is cleared whatever the outcome.
     */
    void loginLanbedor(final String mobile) {

        String platform = "tv";
        final String openid = mobile;
        GlobleData.clearSession();
        layoutLoading.setVisibility(View.VISIBLE);
        RetrofitHelper.getLanbedorLoginService().loginToLanbedorService(openid, "", platform, "tv")
                .compose(bindToLifecycle())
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

                    }

                    @Override
                    public void onError(Throwable e) {
                        GlobleData.clearSession();
                        Toast.makeText(TongbuActivity.this, platformTag + " 操作失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            final String session = responseBody.string();
                            // An error reply keeps the activity open. "errcode:1" gets the hint
                            // that the number is not bound to the TV app, and any other error gets
                            // the invalid-number hint. onCompleted then hides the loading layer so
                            // another number can be entered.
                            if (session.contains("err")) {
                                GlobleData.clearSession();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(session.contains("errcode:1")) {
                                            String hint = "该号码未绑定过才智小天地 (电视端) 应用";
                                            hintText.setText(hint);
                                            hintText.setVisibility(View.VISIBLE);
                                        } else {
                                            String hint = "无效手机号码";
                                            hintText.setText(hint);
                                            hintText.setVisibility(View.VISIBLE);
                                        }

                                    }
                                });

                            } else {
                                // The session is stored with auth type 3 and the user tag is the
                                // MD5 of the phone number; only then is the expiry requested.
                                GlobleData.setSession(session, 3);
                                GlobleData.setUserTag(Utils.getMD5(openid));
                                getViptill();
                            }
                        } catch (IOException e) {

                            // A body that cannot be read is only printed here; the activity stays
                            // open with no hint shown.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
