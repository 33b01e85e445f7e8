/*
 * Runs the VIP purchase screen: each click on an item in the buy list must pass a parent
 * arithmetic check, a login check and an auth-type check before goPay starts payment. goPay
 * fetches order data from the server, goSignFromServ gets a signature for the unsigned order
 * string, and a background thread runs the Alipay PayTask, posting its result to payHandler on the
 * main thread. After a successful payment payHandler waits 4.5 seconds, then getViptill reloads
 * the expiry time and updateVipTime redraws the status text. Shared state is read from GlobleData
 * (session, auth type, expiry) and from curPayId, which setCurPayId must set before goPay reads
 * it.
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

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Also serves as the click listener for the dialog buttons and dialog backgrounds that initViews
 * registers.
 */
public class VipActivityOne extends CzBaseActivity implements View.OnClickListener{

    @BindView(R.id.layout_buy)RecyclerView recyclerView;
    @BindView(R.id.login_dialog)View dialogLogin=null;
    @BindView(R.id.layout_parentcheck_dialog)View layoutParentcheckDialog;
    @BindView(R.id.layout_relogin_dialog)View layoutDialogRelogin;
    @BindView(R.id.relogin_dialog)View dialogRelogin;
    @BindView(R.id.layout_loading)View layoutPayLoading;
    @BindView(R.id.loadingText)TextView loadingText;
    @BindView(R.id.text2)TextView vipInfoText2;
    @BindView(R.id.layout_gologin_dialog)View layoutDialogLogin;
    Context context;
    /**
     * Id of the chosen purchase option, sent with the session when requesting an order; it stays
     * null until setCurPayId is called.
     */
    String curPayId;
    public void setCurPayId(String pid){
        curPayId=pid;
    }


    private Animation animShow=null,animHide=null;
    /**
     * The only Message.what value that payHandler handles; messages with other values are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * pckAnswer is the expected sum for the parent-check question. pckAnswerTime counts empty or
     * wrong answers, and a failure that arrives while it is already 2 (the third one) closes the
     * screen.
     */
    int pckAnswer=0,pckAnswerTime=0;
    /**
     * Set only when the parent check passes and never reset in this class, so later buy clicks
     * skip the check for the life of this activity.
     */
    boolean parentSucc=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId(){
        return R.layout.activity_vip;
    }

    @Override
    public void initToolBar(){

    }
    @Override
    public void initViews(Bundle savedInstanceState){

        context = this;
        Intent intent = getIntent();
        if(intent!=null) {
            intent.getStringExtra("backstring");
            TextView item_back_txt = (TextView) findViewById(R.id.item_back_txt);
            item_back_txt.setText("");
        }
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // VipBuyClick is handed to the adapter, so each buy item click goes through the gating
        // checks in that class.
        recyclerView.setAdapter(new VipActivityAdapter(this, recyclerView,new VipBuyClick()));

        // The payment overlay stays hidden until goPay shows it; onBackPressed reads its
        // visibility to block leaving mid-payment.
        layoutPayLoading.setVisibility(View.INVISIBLE);

        layoutDialogLogin.setVisibility(View.INVISIBLE);
        // The dialog backgrounds are clickable so that tapping outside a dialog dismisses it in
        // onClick.
        layoutDialogLogin.setOnClickListener(this);
        layoutDialogRelogin.setVisibility(View.INVISIBLE);
        layoutDialogRelogin.setOnClickListener(this);
        findViewById(R.id.relogin_btn_1).setOnClickListener(this);
        findViewById(R.id.relogin_btn_2).setOnClickListener(this);
        findViewById(R.id.item_login_end).setOnClickListener(this);
        findViewById(R.id.item_pck_end).setOnClickListener(this);
        findViewById(R.id.item_back).setOnClickListener(this);


        // Each operand falls in 0..149: random()*100000 lies in 0..99999.x and % 150 keeps the
        // remainder, e.g. 0.51234*100000 = 51234 and 51234 % 150 = 84. The answer therefore lies
        // in 0..298, and a new question is made each time initViews runs.
        int a = (int) (Math.random() * 100000 % 150);
        int b = (int) (Math.random() * 100000 % 150);
        String str = "家长身份验证: "+a + "+" + b+"=?";
        TextView question=(TextView)findViewById(R.id.pck_question);
        question.setText(str);
        pckAnswer=a+b;
    }
    @Override
    protected void onResume(){
        super.onResume();

        // Redrawn on every resume so the text follows GlobleData values that may have changed
        // while the screen was in the background.
        updateVipTime();
        // Auth type 3 hides the whole buy list; any other value shows it.
        if(GlobleData.g_authType==3){
            findViewById(R.id.layout_buy).setVisibility(View.GONE);
        }else{
            findViewById(R.id.layout_buy).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Picks one of four texts: not logged in, never bought (expiry 0), expired, or the formatted
     * expiry. Expiry is in seconds and is compared with currentTimeMillis()/1000, e.g. expiry 1000
     * against a current time of 2000 counts as expired. Each branch sets the text after 500 ms
     * through a new Handler on the calling thread's looper.
     */
    void updateVipTime(){
        //显示：未登录、未订购VIP、VIP已到期、到期时间
        if(GlobleData.g_expiredTime<(System.currentTimeMillis()/1000)){
            if(TextUtils.isEmpty(GlobleData.g_session)){
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        vipInfoText2.setText("未登录");
                    }
                }, 500);
            }else{
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(GlobleData.g_expiredTime==0){
                            vipInfoText2.setText("未订购VIP");
                        }else {
                            vipInfoText2.setText("[VIP已到期]");
                        }
                    }
                }, 500);
            }
        }else{
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    String vipstr=Utils.getFormatVipTill(GlobleData.g_expiredTime);
                    vipInfoText2.setText(vipstr);
                }
            }, 500);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the payment overlay is visible. When the parent-check dialog is
        // open, back only hides the dialog instead of closing the screen.
        if(layoutPayLoading.getVisibility()==View.VISIBLE)return;
        if(layoutParentcheckDialog.getVisibility()==View.VISIBLE){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutParentcheckDialog.setVisibility(View.GONE);
                }});
        }else
            super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.item_back) {
            finish();
        }else if(viewId== R.id.item_pck_end){
            EditText pckInput = findViewById(R.id.pck_edittext);
            // An empty answer counts as a failed attempt, the same as a wrong sum.
            if(pckInput.getText().toString().isEmpty()){
                // A value of 2 means two failures already happened, so this third one ends the
                // check and closes the screen.
                if(pckAnswerTime==2){
                    Toast.makeText(this, "累计3次错误 验证失败", Toast.LENGTH_SHORT).show();
                    KeyBoardUtil.closeKeybord(pckInput,this);
                    finish();
                }
                else {
                    Toast.makeText(this, "请作答", Toast.LENGTH_SHORT).show();
                    pckAnswerTime++;
                }
                return;
            }
            int ans = Integer.valueOf(pckInput.getText().toString());
            if(ans!=pckAnswer ){
                if(pckAnswerTime==2){
                    Toast.makeText(this, "累计3次错误 验证失败", Toast.LENGTH_SHORT).show();
                    KeyBoardUtil.closeKeybord(pckInput,this);
                    finish();
                }
                else {
                    Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
                    pckAnswerTime++;
                }
                return;
            }

            // Passing only sets the flag and hides the dialog; the user must tap a buy item again,
            // which then moves on to the login check.
            parentSucc=true;
            runOnUiThread(new Runnable() {
                public void run() {
                    KeyBoardUtil.closeKeybord(pckInput,VipActivityOne.this);
                    layoutParentcheckDialog.setVisibility(View.GONE);
                }});
            Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show();
        }else if(viewId== R.id.item_login_end){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutDialogLogin.setVisibility(View.GONE);
                }});
            // Drops the stored session, opens the mobile login screen and closes this one, so
            // returning later goes through initViews again.
            GlobleData.clearSession();
            Intent intent=new Intent(this,LoginMobileActivity.class);
            startActivity(intent);
            finish();
        }else if(viewId== R.id.layout_gologin_dialog){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutDialogLogin.setVisibility(View.GONE);
                }});
        }
        else if(viewId== R.id.layout_relogin_dialog){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutDialogRelogin.setVisibility(View.GONE);
                }});
        }
        else if(viewId== R.id.relogin_btn_1){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutDialogRelogin.setVisibility(View.GONE);
                }});
            goPay();
        }else if(viewId== R.id.relogin_btn_2){
            runOnUiThread(new Runnable() {
                public void run() {
                    layoutDialogRelogin.setVisibility(View.GONE);
                }});
            GlobleData.clearSession();
            Intent intent=new Intent(this,LoginMobileActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the main
     * looper. The pay thread hands the PayTask result map over as msg.obj.
     */
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商家以服务端收到的异步通知为准，因为异步通知更可靠
                     * 这里以客户端返回为例，只是为了演示
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验签的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(VipActivityOne.this, "支付成功", Toast.LENGTH_SHORT).show();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                loadingText.setText("更新用户vip数据");
                            }});
                        // getViptill runs after 4.5 s. The overlay stays visible meanwhile with
                        // its text changed, and getViptill's onCompleted or onError hides it.
                        Handler mHandler=new Handler();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                getViptill();
                            }}, 4500);
                    }
                    else if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(VipActivityOne.this, "支付失败 您可能未安装支付宝",
                                Toast.LENGTH_LONG).show();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                layoutPayLoading.setVisibility(View.INVISIBLE);
                            }});
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        Toast.makeText(VipActivityOne.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                layoutPayLoading.setVisibility(View.INVISIBLE);
                            }});
                    }
                    break;
                }
            }
        };
    };

    /**
     * Runs the gates in order: parent check, then login session, then auth type 0, which opens the
     * relogin dialog offering to continue or log in again. Each failing gate shows its dialog and
     * returns, and goPay is reached only when all three pass.
     */
    class VipBuyClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if(!parentSucc){
                runOnUiThread(new Runnable() {
                    public void run() {
                        layoutParentcheckDialog.setVisibility(View.VISIBLE);
                    }});
                return;
            }

            if(TextUtils.isEmpty(GlobleData.g_session)){
                runOnUiThread(new Runnable() {
                    public void run() {
                        layoutDialogLogin.setVisibility(View.VISIBLE);
                    }});
                return;
            }

            if(GlobleData.g_authType==0){
                runOnUiThread(new Runnable() {
                    public void run() {
                    layoutDialogRelogin.setVisibility(View.VISIBLE);
                    }});
                return;
            }

            goPay();
        }
    }

    /**
     * Shows the overlay, then requests order data for the session and curPayId on an IO thread,
     * with the callbacks run on the main thread. A body containing "err" anywhere is logged and
     * the chain stops. Otherwise the JSON fields orderno, prices and lessname build the order
     * parameter map, and both the encoded order string and the unsigned content are derived from
     * it and passed to goSignFromServ.
     */
    void goPay()    {
        Log.d(GlobleData.TAG, "进入订购流程");
        runOnUiThread(new Runnable() {
            public void run() {
                layoutPayLoading.setVisibility(View.VISIBLE);
            }});

        RetrofitHelper.getPayOrderInfoService()
                .getPayOrderInfo(GlobleData.g_session,curPayId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG,"订单获取失败"+e.getMessage());
                    }
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() consumes the body, so it is read once into bodystr and used
                            // from there.
                            String bodystr=responseBody.string();
                            if(bodystr.contains("err")){
                                Log.i(GlobleData.TAG,bodystr);
                            }else{
                                JSONTokener jsonParser = new JSONTokener(bodystr);
                                try {
                                    JSONObject person = (JSONObject) jsonParser.nextValue();
                                    String orderno=person.getString("orderno");
                                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("YOUR_ALIPAY_APP_ID", person.getString("prices"),orderno , person.getString("lessname"));
                                    String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                                    String content = OrderInfoUtil2_0.getUnSign(params);
                                    goSignFromServ(orderParam, content);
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
     * Sends the unsigned content to the server for signing. The returned sign is URL-encoded as
     * UTF-8 and appended to orderParam, e.g. "a=1&b=2" with sign "x+y" becomes
     * "a=1&b=2&sign=x%2By".
     */
    void goSignFromServ(String orderParam,String nsign) {
        RetrofitHelper.getSignService()
                .getSign(nsign)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        try {
                            String bodystr=responseBody.string();
                            if(bodystr.contains("err")){
                                Log.i(GlobleData.TAG,bodystr);
                            }else{
                                JSONTokener jsonParser = new JSONTokener(bodystr);
                                try {
                                    JSONObject person = (JSONObject) jsonParser.nextValue();
                                    String sign = URLEncoder.encode(person.getString("sign"),"UTF-8");
                                    final String orderInfo = orderParam + "&" + "sign=" + sign;

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            loadingText.setText("支付宝加载中");
                                        }});

                                    // payV2 blocks until the payment UI returns, so it runs on a
                                    // new thread. Passing true asks the SDK to show its own
                                    // loading indicator. The result goes back through payHandler
                                    // because views may only be changed on the main thread.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(VipActivityOne.this);
                                            Map<String, String> result = alipay.payV2(orderInfo,true);
                                            Log.i("msp", result.toString());

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            payHandler.sendMessage(msg);
                                        }
                                    };

                                    // 必须异步调用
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
     * Does nothing without a session, leaving the overlay as it is. Otherwise it requests the
     * expiry, and the overlay is hidden in onCompleted or onError once the request ends.
     */
    void getViptill(){
        if(TextUtils.isEmpty(GlobleData.g_session))return;
        RetrofitHelper.getViptillService()
                .getViptill(GlobleData.g_session)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        layoutPayLoading.setVisibility(View.INVISIBLE);
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG,"获取Vip时间失败"+e.getMessage());
                        layoutPayLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String bodystr=responseBody.string();
                            // A body containing "err" is logged. If it also mentions "session",
                            // the session is cleared and the user is sent to login. Any other
                            // error falls through to updateVipTime with the old expiry.
                            if(bodystr.contains("err")){
                                Log.i(GlobleData.TAG,bodystr);
                                if(bodystr.contains("session")){
                                    Toast.makeText(VipActivityOne.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                    GlobleData.clearSession();
                                    Intent intent=new Intent(VipActivityOne.this,LoginMobileActivity.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                            }
                            else{
                                // A body without "err" is taken to be the bare expiry in seconds,
                                // e.g. "1000".
                                GlobleData.g_expiredTime= Long.valueOf(bodystr);
                            }
                            updateVipTime();
                        }catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

}
