/*
 * Runs the VIP purchase screen: it loads the purchasable offers from the server, gates a purchase
 * behind an arithmetic parent check, a login check and an auth-type check, and then runs an Alipay
 * payment whose result triggers a refresh of the VIP expiry. A buy tap goes through VipBuyClick.
 * goPay then fetches order data for curPayId, goSignFromServ gets a signature and starts PayTask
 * on a worker thread, and payHandler receives the result on the main thread. After a success,
 * getViptill stores the new expiry in GlobleData.g_expiredTime and updateVipTime redraws the
 * status text. Once goPay shows the loading overlay, only a failed payment result or the end of
 * the expiry refresh hides it again.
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
import cn.lanbedor.cztube.entity.PayConfigInfo;
import cn.lanbedor.cztube.network.RetrofitHelper;
import cn.lanbedor.cztube.utils.KeyBoardUtil;
import cn.lanbedor.cztube.utils.Utils;

import com.alipay.sdk.app.PayTask;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VipActivity extends CzBaseActivity implements View.OnClickListener {

    /**
     * Value of Message.what that the payment thread sends, so payHandler can tell a payment result
     * from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    Context context;
    @BindView(R.id.layout_loading)
    View layoutPayLoading;
    @BindView(R.id.layout_parentcheck_dialog)
    View layoutParentcheckDialog;
    @BindView(R.id.relogin_dialog)
    View dialogRelogin;
    @BindView(R.id.layout_relogin_dialog)
    View layoutDialogRelogin;
    @BindView(R.id.layout_gologin_dialog)
    View layoutDialogLogin;
    @BindView(R.id.text2)
    TextView vipInfoText2;
    private Animation animShow = null;
    private Animation animHide = null;
    /**
     * pckAnswer is the sum of the two random operands in the parent-check question. pckAnswerTime
     * counts empty or wrong answers and is never reset in this class.
     */
    int pckAnswer = 0;
    int pckAnswerTime = 0;
    @BindView(R.id.login_dialog)
    View dialogLogin = null;
    /**
     * Becomes true once the parent check is passed and stays true for this activity instance, so
     * the question is asked at most once per visit.
     */
    boolean parentSucc = false;
    @BindView(R.id.loadingText)
    TextView loadingText;
    @BindView(R.id.layout_buy)
    RecyclerView recyclerView;
    /**
     * Offers shown by the adapter. The list starts empty and is replaced as a whole by the
     * server's list.
     */
    ArrayList<PayConfigInfo> payData;
    VipActivityAdapter vipActivityAdapter;
    /**
     * Offer id that goPay sends to the order service. Within this class only setCurPayId assigns
     * it, so it stays null until that is called.
     */
    String curPayId;

    public void setCurPayId(String payid){
        curPayId = payid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        context = this;
        Intent i = getIntent();
        if(i != null){
            i.getStringExtra("backstring");
            TextView txt = (TextView)findViewById(R.id.item_back_txt);
            // Whenever an intent is present, the back button's label is cleared.
            txt.setText("");
        }

        payData = new ArrayList<PayConfigInfo>();

        // Nested scrolling is off, so the list scrolls together with its parent. The list's size
        // is not fixed because offers arrive later.
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets VipBuyClick as its click listener, so a buy tap runs the parent, login
        // and auth checks before any payment starts.
        vipActivityAdapter = new VipActivityAdapter(this, recyclerView, new VipBuyClick());
        vipActivityAdapter.setPayData(payData);
        recyclerView.setAdapter(vipActivityAdapter);

        // The overlay and dialogs start hidden. The dialog backdrops also get this activity as
        // their click listener, so tapping a backdrop dismisses its dialog in onClick.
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

        // Each operand falls in 0..149. For example, Math.random() = 0.123456 gives 12345.6, and
        // 12345.6 % 150 = 45.6, which the cast turns into 45. The expected answer therefore lies
        // in 0..298.
        int num1 = (int)((Math.random() * 100000) % 150.0);
        int num2 = (int)((Math.random() * 100000) % 150.0);

        String questionStr = "家长身份验证: " + num1 + "+" + num2 + "=?";

        TextView questionText = (TextView)findViewById(R.id.pck_question);
        questionText.setText(questionStr);

        pckAnswer = num1 + num2;

        // Fetches the offers on an IO thread and handles them on the main thread. bindToLifecycle
        // ties the subscription to the activity's lifecycle.
        RetrofitHelper.getPayConfig().payconfig()
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<ResponseBody>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                        String dataStr = null;
                        try {
                            // The body is URL-decoded as UTF-8 before it is parsed as JSON.
                            dataStr = URLDecoder.decode(responseBody.string(), "UTF-8");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(dataStr);
                            JSONArray jsonArray = jsonObject.getJSONArray("pay_config");
                            if(jsonArray != null){
                                ArrayList<PayConfigInfo> tmppayData = new ArrayList<PayConfigInfo>();
                                for(int i=0; i<jsonArray.length(); i++){
                                    JSONObject jsonObjectItem = jsonArray.getJSONObject(i);

                                    int lid = jsonObjectItem.getInt("lid");
                                    boolean openpay = jsonObjectItem.getBoolean("open_pay");
                                    String priceimg = jsonObjectItem.getString("price_img");
                                    String remark = jsonObjectItem.getString("remark");

                                    // Only entries with open_pay true are kept. For example, three
                                    // entries with open_pay true, false and true give a two-item
                                    // list.
                                    if(openpay) {
                                        tmppayData.add(new PayConfigInfo(lid, openpay, priceimg, remark));
                                    }
                                }

                                // If every entry is closed or the config is empty, the current
                                // list stays as it is instead of being emptied.
                                if(tmppayData.size() > 0){
                                    payData = tmppayData;
                                    vipActivityAdapter.setPayData(payData);
                                    vipActivityAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        updateVipTime();

        // Auth type 3 hides the whole offer list; any other value shows it.
        if(GlobleData.g_authType == 3){
            findViewById(R.id.layout_buy).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_buy).setVisibility(View.VISIBLE);
        }


    }

    /**
     * Picks the status text from GlobleData, comparing g_expiredTime in seconds with the current
     * time. If the expiry has passed and there is no session, the text is 未登录. With a session, 0
     * shows 未订购VIP and any other past value shows the expired text. A future expiry is formatted
     * by Utils.getFormatVipTill. Each text is set 500 ms later through a Handler on the calling
     * thread, which is the main thread for both callers here.
     */
    void updateVipTime(){
        if(GlobleData.g_expiredTime < (System.currentTimeMillis()/1000)) {
            if (TextUtils.isEmpty(GlobleData.g_session)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        vipInfoText2.setText("未登录");
                    }
                }, 500);
            } else {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(GlobleData.g_expiredTime == 0){
                            vipInfoText2.setText("未订购VIP");
                        }
                        else {
                            vipInfoText2.setText("[VIP已到期]");
                        }
                    }
                }, 500);

            }
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    String str = Utils.getFormatVipTill(GlobleData.g_expiredTime);
                    vipInfoText2.setText(str);
                }
            }, 500);
        }
    }

    @Override
    public void onBackPressed() {
        // While the payment overlay is visible, back does nothing, so the screen cannot be left
        // mid-payment.
        if(layoutPayLoading.getVisibility() == View.VISIBLE){
            return;
        }

        // If the parent check is open, back closes it instead of leaving the screen.
        if(layoutParentcheckDialog.getVisibility() == View.VISIBLE){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutParentcheckDialog.setVisibility(View.GONE);
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.item_back == id){
            finish();
        } else if(R.id.item_pck_end == id){
            // Empty and wrong answers share one counter. The first two failures show a toast and
            // increment it. The third failure, found when the counter is already 2, closes the
            // keyboard and finishes the activity. For example, tapping with an empty field, then a
            // wrong answer, then another wrong answer ends the screen on the third tap.
            final EditText et = (EditText)findViewById(R.id.pck_edittext);
            if(et.getText().toString().isEmpty()){
                if(pckAnswerTime == 2) {
                    Toast.makeText(this, "累计3次错误 验证失败", Toast.LENGTH_SHORT).show();
                    KeyBoardUtil.closeKeybord(et, this);
                    finish();
                } else {
                    Toast.makeText(this, "请作答", Toast.LENGTH_SHORT).show();
                    pckAnswerTime++;
                }

                return;
            }

            if (Integer.valueOf(et.getText().toString()).intValue() != pckAnswer) {
                if(pckAnswerTime == 2) {
                    Toast.makeText(this, "累计3次错误 验证失败", Toast.LENGTH_SHORT).show();
                    KeyBoardUtil.closeKeybord(et, this);
                    finish();
                } else {
                    Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
                    pckAnswerTime++;
                }
            } else {
                // A correct answer sets parentSucc so later buy taps skip the check. The user must
                // tap buy again to continue.
                parentSucc = true;

                runOnUiThread(new Runnable() {
                    public void run() {
                        KeyBoardUtil.closeKeybord(et, VipActivity.this);
                        layoutParentcheckDialog.setVisibility(View.GONE);
                    }
                });

                Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show();
            }
        } else if(R.id.item_login_end == id){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutDialogLogin.setVisibility(View.GONE);
                }
            });

            GlobleData.clearSession();
            Intent loginIntent = new Intent(this, LoginMobileActivity.class);
            startActivity(loginIntent);
            this.finish();
        } else if(R.id.layout_gologin_dialog == id){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutDialogLogin.setVisibility(View.GONE);
                }
            });
        } else if(R.id.layout_relogin_dialog == id){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutDialogRelogin.setVisibility(View.GONE);
                }
            });
        } else if(R.id.relogin_btn_1 == id){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutDialogRelogin.setVisibility(View.GONE);
                }
            });

            goPay();
        } else if(R.id.relogin_btn_2 == id){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutDialogRelogin.setVisibility(View.GONE);
                }
            });

            GlobleData.clearSession();
            Intent loginIntent = new Intent(this, LoginMobileActivity.class);
            startActivity(loginIntent);
            this.finish();
        }
    }

    /**
     * Shows the loading overlay, then asks the order service for order data for the current
     * session and curPayId. A reply containing "err" anywhere is only logged. Otherwise orderno,
     * prices and lessname go to OrderInfoUtil2_0, which builds the parameter map, its param string
     * and the unsigned string, and both strings are handed to goSignFromServ.
     */
    void goPay(){
        Log.d(GlobleData.TAG, "进入订购流程");

        runOnUiThread(new Runnable() {
            public void run() {
                layoutPayLoading.setVisibility(View.VISIBLE);
            }
        });

        RetrofitHelper.getPayOrderInfoService().getPayOrderInfo(GlobleData.g_session, curPayId)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<ResponseBody>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "订单获取失败"+e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        String dataStr = null;
                        try {
                            dataStr = responseBody.string();
                            if(dataStr.contains("err")) {
                                Log.i(GlobleData.TAG, dataStr);
                            } else {
                                JSONTokener jsonParser = new JSONTokener(dataStr);
                                try {
                                    JSONObject obj = (JSONObject)jsonParser.nextValue();
                                    String orderNo = obj.getString("orderno");
                                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("YOUR_ALIPAY_APP_ID", obj.getString("prices"), orderNo, obj.getString("lessname"));
                                    String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

                                    String unSign = OrderInfoUtil2_0.getUnSign(params);
                                    goSignFromServ(orderParam, unSign);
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
     * payHandler is created with the activity on the main thread, so results sent from the payment
     * thread are handled there, where views can be changed.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(VipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // On success the overlay stays up with new text, and getViptill runs 4.5 s
                        // later. Its request ending is what hides the overlay.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                loadingText.setText("更新用户vip数据");
                            }
                        });

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                getViptill();
                            }
                        }, 4500);

                    } else {
                        // Status 4000 and every other failing status both hide the overlay; they
                        // differ only in the toast.
                        if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(VipActivity.this, "支付失败 您可能未安装支付宝", Toast.LENGTH_LONG).show();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    layoutPayLoading.setVisibility(View.INVISIBLE);
                                }
                            });
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    layoutPayLoading.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Sends the unsigned string to the sign service and builds the final order string from the
     * returned sign. PayTask.payV2 blocks, so it runs on a new Thread, and its result map is
     * posted to payHandler as an SDK_PAY_FLAG message. A reply containing "err" is only logged and
     * no payment starts.
     */
    void goSignFromServ(final String orderParam, final String unSign){
        RetrofitHelper.getSignService().getSign(unSign)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        String dataStr = null;
                        try {
                            dataStr = responseBody.string();
                            if(dataStr.contains("err")) {
                                Log.i(GlobleData.TAG, dataStr);
                            } else {
                                JSONTokener jsonParser = new JSONTokener(dataStr);
                                try {
                                    JSONObject obj = (JSONObject)jsonParser.nextValue();
                                    String sign = obj.getString("sign");

                                    // The sign is URL-encoded before it is appended. For example,
                                    // orderParam "a=1&b=2" with sign "x/y" becomes
                                    // "a=1&b=2&sign=x%2Fy".
                                    sign = URLEncoder.encode(sign, "UTF-8");
                                    final String orderInfo = orderParam + "&" + "sign=" + sign;

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            loadingText.setText("支付宝加载中");
                                        }
                                    });

                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(VipActivity.this);
                                            Map<String, String> result = alipay.payV2(orderInfo, true);
                                            Log.i("msp", result.toString());

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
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
     * Returns at once when there is no session. Otherwise the reply is either an error text or the
     * expiry in seconds as a plain number.
     */
    void getViptill(){
        if(TextUtils.isEmpty(GlobleData.g_session)){
            return;
        }

        RetrofitHelper.getViptillService().getViptill(GlobleData.g_session)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<ResponseBody>() {

                    @Override
                    public void onCompleted() {
                        // Both ending paths hide the overlay that goPay showed, whether the
                        // refresh succeeded or failed.
                        layoutPayLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "获取Vip时间失败"+e.getMessage());
                        layoutPayLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        String dataStr = null;
                        try {
                            dataStr = responseBody.string();
                            // An error that mentions "session" logs out, opens login and returns
                            // before updateVipTime. Any other error keeps the old expiry but still
                            // redraws the text.
                            if(dataStr.contains("err")){
                                Log.i(GlobleData.TAG, dataStr);
                                if(dataStr.contains("session")){
                                    Toast.makeText(VipActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();

                                    GlobleData.clearSession();
                                    Intent i = new Intent(VipActivity.this, LoginMobileActivity.class);
                                    startActivity(i);

                                    finish();

                                    return;
                                }
                            } else {
                                // A numeric reply such as "3600" is parsed into g_expiredTime.
                                // updateVipTime then compares that value with the current time in
                                // seconds.
                                GlobleData.g_expiredTime = Long.valueOf(dataStr);
                            }

                            updateVipTime();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Checks a buy tap in order: parent check, then session, then auth type. Each failed check
     * opens its own dialog and stops. Auth type 0 opens the relogin dialog, whose first button
     * still leads to goPay. Any other auth type calls goPay directly.
     */
    class VipBuyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(!parentSucc) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        layoutParentcheckDialog.setVisibility(View.VISIBLE);
                    }
                });

                return;
            }

            if(TextUtils.isEmpty(GlobleData.g_session)){
                runOnUiThread(new Runnable() {
                    public void run() {
                        layoutDialogLogin.setVisibility(View.VISIBLE);
                    }
                });

                return;
            }

            if(GlobleData.g_authType == 0){
                runOnUiThread(new Runnable() {
                    public void run() {
                        layoutDialogRelogin.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                goPay();
            }
        }
    }
}
