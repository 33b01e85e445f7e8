/*
 * Runs the VIP purchase screen: it shows the user's VIP expiry, gates every purchase tap behind a
 * parental arithmetic check, a login check and an auth-type check, and then runs an Alipay
 * payment. The purchase path chains three steps: goPay fetches order data for curPayId,
 * goSignFromServ gets a server signature and starts the Alipay SDK on a worker thread, and
 * payHandler reads the result on the main thread. After a successful payment, getViptill reloads
 * the expiry into GlobleData.g_expiredTime and updateVipTime redraws the label. Session, auth type
 * and expiry are shared through static GlobleData fields, so changes made here affect other
 * screens.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lanbedor.cztube.alipay.OrderInfoUtil2_0;
import cn.lanbedor.cztube.alipay.PayResult;
import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.network.RetrofitHelper;
import cn.lanbedor.cztube.utils.KeyBoardUtil;
import cn.lanbedor.cztube.utils.Utils;

import com.alipay.sdk.app.PayTask;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VipActivity2998 extends CzBaseActivity implements View.OnClickListener {

    /**
     * Stores the pay item id that goPay sends with the session. Nothing else in this class assigns
     * curPayId, so goPay uses the last value set here, or null if this was never called.
     */
    public void setCurPayId(String curPayId) {
        this.curPayId = curPayId;
    }

    /**
     * The Message.what tag the payment thread sets, and the only case payHandler handles.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @BindView(R.id.layout_buy)
    RecyclerView recyclerView = null;

    Context context;

    /**
     * The pay item id for the next order request; only setCurPayId writes it.
     */
    String curPayId;


    private Animation animShow = null;
    private Animation animHide = null;

    /**
     * The correct sum for the parental question; initViews sets it together with the question
     * text.
     */
    int pckAnswer = 0;
    /**
     * Counts failed parental answers, empty or wrong. When it is already 2, the next failure
     * closes the screen, so three failures in total end the check.
     */
    int pckAnswerTime = 0;

    @BindView(R.id.login_dialog)
    View dialogLogin = null;

    /**
     * Set once the parental sum is answered correctly. It lives only in this activity instance, so
     * a new instance asks the question again.
     */
    boolean parentSucc = false;

    @BindView(R.id.layout_parentcheck_dialog)
    View layoutParentcheckDialog = null;

    @BindView(R.id.layout_gologin_dialog)
    View layoutDialogLogin;

    @BindView(R.id.layout_relogin_dialog)
    View layoutDialogRelogin;

    @BindView(R.id.relogin_dialog)
    View dialogRelogin = null;

    @BindView(R.id.layout_loading)
    View layoutPayLoading;

    @BindView(R.id.loadingText)
    TextView loadingText;

    @BindView(R.id.text2)
    TextView vipInfoText2 = null;

    @Override
    public void initViews(Bundle savedInstanceState) {
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("backstring");
            TextView titleText = (TextView) findViewById(R.id.item_back_txt);
            titleText.setText("");
        }
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets a VipBuyClick, so every purchase tap in the list passes through the
        // parental, login and auth gates before goPay.
        VipActivityAdapter vipActivityAdapter = new VipActivityAdapter(this, this.recyclerView, new VipBuyClick());
        this.recyclerView.setAdapter(vipActivityAdapter);

        // The loading overlay and both login dialogs start hidden. onBackPressed and the pay flow
        // decide what to do from their visibility.
        layoutPayLoading.setVisibility(View.INVISIBLE);

        layoutDialogLogin.setVisibility(View.INVISIBLE);
        layoutDialogLogin.setOnClickListener(this);

        layoutDialogRelogin.setVisibility(View.INVISIBLE);
        layoutDialogRelogin.setOnClickListener(this);

        findViewById(R.id.relogin_btn_1).setOnClickListener(this);
        findViewById(R.id.relogin_btn_2).setOnClickListener(this);


        findViewById(R.id.item_login_end).setOnClickListener(this);
        findViewById(R.id.item_pck_end).setOnClickListener(this);
        findViewById(R.id.item_back).setOnClickListener(this);

        // Each addend falls in 0..149. For example, a random value of 0.123456 gives 12345.6 % 150
        // = 45.6, which truncates to 45, so the expected sum lies in 0..298.
        int rand1 = (int)(Math.random() * 100000 % 150);
        int rand2 = (int)(Math.random() * 100000 % 150);
        String randStr = "家长身份验证: " + rand1 + "+" + rand2 + "=?";
        TextView tx = (TextView) findViewById(R.id.pck_question);
        tx.setText(randStr);
        pckAnswer = rand1 + rand2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.updateVipTime();
        // With auth type 3 the purchase list is hidden entirely, so no purchase can start from
        // this screen.
        if (GlobleData.g_authType == 3) {
            this.findViewById(R.id.layout_buy).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.layout_buy).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the VIP label from g_expiredTime, which is held in epoch seconds. Each branch posts
     * its text 500 ms later on a Handler bound to the calling thread's looper.
     */
    void updateVipTime() {
        // An expiry at or before now in seconds counts as not active. For example, 0 is always in
        // the past, which sends it down this branch.
        if (GlobleData.g_expiredTime < System.currentTimeMillis() / 1000)
        {
            if (TextUtils.isEmpty(GlobleData.g_session)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        VipActivity2998.this.vipInfoText2.setText("未登录");
                    }
                }, 500);
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // A stored expiry of exactly 0 with a session present means no VIP was
                        // ever bought; any other past value is shown as expired.
                        if (GlobleData.g_expiredTime == 0) {
                            VipActivity2998.this.vipInfoText2.setText("未订购VIP");
                        } else {
                            VipActivity2998.this.vipInfoText2.setText("[VIP已到期]");
                        }
                    }
                }, 500);
            }

        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Only expiries still in the future reach the formatted "VIP till" text.
                    String vt = Utils.getFormatVipTill(GlobleData.g_expiredTime);
                    VipActivity2998.this.vipInfoText2.setText(vt);
                }
            }, 500);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onBackPressed() {
        // While a payment is in progress, Back is swallowed so the user cannot leave mid-flow.
        if (layoutPayLoading.getVisibility() == View.VISIBLE) {
            return;
        }

        // If the parental dialog is showing, Back only closes it and stays on this screen.
        if (layoutParentcheckDialog.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutParentcheckDialog.setVisibility(View.GONE);
                }
            });
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int vid=v.getId();
        if (R.id.item_back == vid) {
            finish();
        } else if (R.id.item_pck_end == vid) {
            EditText editText = (EditText) findViewById(R.id.pck_edittext);
            if (editText.getText().toString().isEmpty()) {
                // The counter is checked before it is incremented, so the third failure finishes
                // the activity instead of showing another toast.
                if (pckAnswerTime == 2) {
                    Toast.makeText(this, "累计3次错误 验证失败", Toast.LENGTH_SHORT).show();
                    KeyBoardUtil.closeKeybord(editText, this);
                    finish();
                    return;
                }
                Toast.makeText(this, "请作答", Toast.LENGTH_SHORT).show();
                ++pckAnswerTime;
                return;

            }

            int cur = Integer.valueOf(editText.getText().toString());

            if (cur != pckAnswer) {
                if (pckAnswerTime == 2) {
                    Toast.makeText(this, "累计3次错误 验证失败", Toast.LENGTH_SHORT).show();
                    KeyBoardUtil.closeKeybord(editText, this);
                    finish();
                    return;
                }

                Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
                ++pckAnswerTime;
                return;
            }

            // Marks the check as passed, so later purchase taps skip the parental dialog; the
            // keyboard is closed before the dialog is hidden.
            parentSucc = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtil.closeKeybord(editText, VipActivity2998.this);
                    layoutParentcheckDialog.setVisibility(View.GONE);
                }
            });

            Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show();
        } else if (R.id.item_login_end == vid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogLogin.setVisibility(View.GONE);
                }
            });
            GlobleData.clearSession();
            Intent intent = new Intent(this, LoginMobileActivity.class);
            this.startActivity(intent);
            this.finish();
        } else if (R.id.layout_gologin_dialog == vid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogLogin.setVisibility(View.GONE);
                }
            });
        } else if (R.id.layout_relogin_dialog == vid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogRelogin.setVisibility(View.GONE);
                }
            });
        } else if (R.id.relogin_btn_1 == vid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogRelogin.setVisibility(View.GONE);
                }
            });

            goPay();

        } else if (R.id.relogin_btn_2 == vid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogRelogin.setVisibility(View.GONE);
                }
            });
            // The second relogin option clears the session and opens the login screen, just as the
            // login dialog does.
            GlobleData.clearSession();
            Intent intent = new Intent(this, LoginMobileActivity.class);
            this.startActivity(intent);
            this.finish();
        }
    }

    /**
     * Created on the activity's thread, so results posted from the payment thread are handled on
     * the main looper.
     */
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(VipActivity2998.this, "支付成功", Toast.LENGTH_SHORT).show();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingText.setText("更新用户vip数据");
                            }
                        });
                        // Waits 4500 ms before asking the server for the new expiry, then
                        // getViptill's callbacks remove the overlay.
                        Handler h1 = new Handler();
                        h1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getViptill();
                            }
                        }, 4500);

                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(VipActivity2998.this, "支付失败 您可能未安装支付宝", Toast.LENGTH_LONG).show();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutPayLoading.setVisibility(View.INVISIBLE);
                            }
                        });

                    } else {
                        Toast.makeText(VipActivity2998.this, "支付失败", Toast.LENGTH_SHORT).show();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutPayLoading.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    break;
                }
            }
        }
    };

    /**
     * Applies the purchase gates in order: parental check, then login, then auth type. Each failed
     * gate opens its dialog and returns without paying.
     */
    class VipBuyClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!parentSucc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutParentcheckDialog.setVisibility(View.VISIBLE);
                    }
                });
                return;
            }

            if (TextUtils.isEmpty(GlobleData.g_session)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutDialogLogin.setVisibility(View.VISIBLE);
                    }
                });
                return;
            }

            // Auth type 0 with a session present still requires the relogin dialog; only its first
            // button continues to goPay.
            if (GlobleData.g_authType == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutDialogRelogin.setVisibility(View.VISIBLE);
                    }
                });
                return;
            }
            goPay();
        }
    }

    /**
     * The first network step: it shows the loading overlay, then requests order data for the
     * session and curPayId on the io scheduler and handles the reply on the main thread.
     * bindToLifecycle ties the request to this activity's lifecycle.
     */
    void goPay() {

        Log.d(GlobleData.TAG, "进入订购流程");


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutPayLoading.setVisibility(View.VISIBLE);
            }
        });
        Observable<ResponseBody> observable = RetrofitHelper.getPayOrderInfoService().getPayOrderInfo(GlobleData.g_session, this.curPayId);
        observable.compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "订单获取失败" + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            String result = value.string();
                            // Any reply body containing "err" is logged and dropped. JSON parsing
                            // only happens for other replies.
                            if (result.contains("err")) {
                                Log.i(GlobleData.TAG, result);
                                return;
                            } else {
                                JSONTokener jsonTokener = new JSONTokener(result);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = (JSONObject) jsonTokener.nextValue();
                                    String orderno = jsonObject.getString("orderno");
                                    // Builds the Alipay order parameters from the server's prices,
                                    // orderno and lessname fields. The encoded orderParam goes
                                    // into the final order string, while the unsigned form is sent
                                    // off for signing.
                                    Map<String, String> paramsMap = OrderInfoUtil2_0.buildOrderParamMap("YOUR_ALIPAY_APP_ID", jsonObject.getString("prices"), orderno, jsonObject.getString("lessname"));
                                    String orderParam = OrderInfoUtil2_0.buildOrderParam(paramsMap);
                                    String signuo = OrderInfoUtil2_0.getUnSign(paramsMap);
                                    goSignFromServ(orderParam, signuo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the unsigned order string to the sign service. It then appends the returned signature,
     * URL-encoded as UTF-8, as "&sign=" to orderParam to form the string Alipay receives.
     */
    void goSignFromServ(String orderParam, String signuo){
        Observable<ResponseBody> observable = RetrofitHelper.getSignService().getSign(signuo);
        observable.compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody value) {
                        try {
                            String result = value.string();
                            if (result.contains("err")) {
                                Log.i(GlobleData.TAG, result);
                            } else {
                                JSONTokener jsonTokener = new JSONTokener(result);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = (JSONObject) jsonTokener.nextValue();
                                    String sign = URLEncoder.encode(jsonObject.getString("sign"), "UTF-8");
                                    final String orderInfo = orderParam + "&sign=" + sign;

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingText.setText("支付宝加载中");
                                        }
                                    });

                                    // payV2 blocks until the Alipay flow returns, so it runs on a
                                    // separate thread rather than on the main thread.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(VipActivity2998.this);
                                            Map<String, String> result = alipay.payV2(orderInfo, true);
                                            Log.i("msp", result.toString());

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            // Hands the result map back to the main thread, where
                                            // payHandler wraps it in PayResult to read
                                            // resultStatus.
                                            payHandler.sendMessage(msg);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.i(GlobleData.TAG, "订单签名失败" + e.getMessage());
                    }
                });
    }

    /**
     * Fetches the current VIP expiry after a payment and returns at once when there is no session.
     * On the normal path, onCompleted or onError hides the loading overlay.
     */
    void getViptill(){
        if (TextUtils.isEmpty(GlobleData.g_session)) {
            return;
        }

        Observable<ResponseBody> observable = RetrofitHelper.getViptillService().getViptill(GlobleData.g_session);
        observable.compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        layoutPayLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "获取Vip时间失败" + e.getMessage());
                        layoutPayLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            String result = value.string();

                            if (result.contains("err")) {
                                Log.i(GlobleData.TAG, result);
                                // An error body that mentions "session" clears the session and
                                // forces a login. Any other error leaves g_expiredTime unchanged
                                // but still redraws the label.
                                if (result.contains("session")) {
                                    Toast.makeText(VipActivity2998.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                    GlobleData.clearSession();

                                    Intent intent = new Intent(VipActivity2998.this, LoginMobileActivity.class);
                                    VipActivity2998.this.startActivity(intent);
                                    VipActivity2998.this.finish();
                                    return;
                                }
                            } else {
                                // A reply without "err" is read as a bare number of epoch seconds,
                                // the same unit updateVipTime compares against.
                                GlobleData.g_expiredTime = Long.valueOf(result);
                            }
                            updateVipTime();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
