/*
 * Lets a user enter an 11-character phone number and fetches that account's session, TV purchase
 * list and VIP expiry into GlobleData, then closes. The screen is a fixed six-row list of
 * background images, and only row 2 holds the phone field, its hint text and the submit image.
 * Binding row 2 copies its EditText and hint TextView into the activity's phoneEditText and
 * hintText fields, which onClick and the network callbacks then use. A valid submit runs
 * loginLanbedor, which on success calls getTVBuyList, whose onCompleted calls getViptill; each
 * step needs a non-empty GlobleData.g_session, and the last one finishes the activity.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.common.TVBuyInfo;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.fragment.adapter.AbsRecyclerViewAdapter;
import cn.lanbedor.cztube.network.RetrofitHelper;
import cn.lanbedor.cztube.utils.KeyBoardUtil;
import cn.lanbedor.cztube.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TongbuRecycleActivity extends CzBaseActivity implements View.OnClickListener{

    @BindView(R.id.layout_loading)
    View layoutLoading;
    @BindView(R.id.loadingText)
    TextView loadingText;
    /**
     * Prefix for the failure toast shown in loginLanbedor's onError; it is assigned in initViews.
     */
    String platformTag;
    @BindView(R.id.selection_recycler)
    RecyclerView recyclerView;
    /**
     * Stays null until the adapter creates or binds row 2, and it is replaced on every rebind of
     * that row.
     */
    EditText phoneEditText;
    /**
     * Assigned only in onBindViewHolder for row 2, so it is null until that row has been bound.
     */
    TextView hintText;
    /**
     * One shared watcher; the adapter removes it before adding it again on each bind, so the phone
     * field never carries it twice.
     */
    TextWatcher textWatcher;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate; getTVBuyList later passes it to GlobleData.setTVBuyInfo.
        context=this;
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
    public int getLayoutId() {
        return R.layout.activity_tongbu_r;
    }
    @Override
    public void initToolBar() {}
    @Override
    public void initViews(Bundle savedInstanceState) {
        platformTag="电视端账号";
        // Any edit hides a previously shown error hint, because beforeTextChanged fires before
        // every change.
        textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                hintText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Rows are stacked vertically, one per background image.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TongbuRecycleViewAdapter(this,recyclerView));
    }

    @Override
    public void onClick(View view) {
        // Only the submit image in row 2 registers this activity as its click listener, so other
        // ids are ignored.
        if(R.id.imageView1==view.getId()){
            KeyBoardUtil.closeKeybord(phoneEditText,this);
            final String ph=phoneEditText.getText().toString();
            // Only the length is checked: "1380013800" (10 characters) shows the invalid-number
            // hint, while any 11 characters, digits or not, go to the server.
            if(ph.isEmpty()||ph.length()!=11){
                hintText.setText("无效手机号码");
                hintText.setVisibility(View.VISIBLE);
            }
            else{
                // onClick already runs on the main thread, so runOnUiThread executes loginLanbedor
                // at once instead of queuing it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginLanbedor(ph);
                    }
                });
            }
        }
    }

    /**
     * Fixed six-row list: positions 0, 1 and 3–5 show a plain image, and position 2 shows the
     * phone-entry row.
     */
    class TongbuRecycleViewAdapter extends AbsRecyclerViewAdapter{
        ArrayList<String> bgImageData;
        Context mContext;

        public TongbuRecycleViewAdapter(Context context,RecyclerView recyclerView){
            super(recyclerView);
            // Holds drawable names bg_tbv_1 to bg_tbv_6, indexed by row position and resolved to
            // resource ids with getIdentifier when a row is bound.
            bgImageData=new ArrayList<String>();
            for(int i=0;i<6;i++)
                bgImageData.add(i,"bg_tbv_"+(i+1));

            mContext=context;
        }

        @Override
        public int getItemViewType(int position) {
            // The base result is discarded; position 2 is type 2 (phone entry) and every other
            // position is type 1.
            super.getItemViewType(position);
            if(position==2)
                return 2;
            else
                return 1;
        }

        class ViewHold1 extends ClickableViewHolder{
            ImageView imageView;
            public ViewHold1(View itemView) {
                super(itemView);
                imageView=(ImageView)itemView.findViewById(R.id.imageView);
            }
        }

        class ViewHold2 extends ClickableViewHolder{
            ImageView imageView,imageBtn;
            TextView hintText;
            EditText editText;
            public ViewHold2(View itemView) {
                super(itemView);
                hintText=(TextView)itemView.findViewById(R.id.hintText);
                editText=(EditText)itemView.findViewById(R.id.editText);
                imageView=(ImageView)itemView.findViewById(R.id.imageView);
                imageBtn=(ImageView)itemView.findViewById(R.id.imageView1);

                // Wiring is done here and repeated in onBindViewHolder, so a holder works even
                // before its first bind.
                editText.addTextChangedListener(textWatcher);
                imageBtn.setOnClickListener(TongbuRecycleActivity.this);

                phoneEditText=editText;
            }
        }

        @Override
        public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType==1)
                return new ViewHold1(LayoutInflater.from(mContext).inflate(R.layout.tongbu_adapter_listitem,parent,false));
            else
                return new ViewHold2(LayoutInflater.from(mContext).inflate(R.layout.tongbu_adapter_listitem2,parent,false));
        }

        @Override
        public void onBindViewHolder(ClickableViewHolder holder, int position) {
            int bgId;
            if(position==2) {
                ViewHold2 viewHold2 =(ViewHold2) holder;
                // getIdentifier looks up the drawable by name at runtime and returns 0 if no
                // drawable has that name.
                bgId = mContext.getResources().getIdentifier(bgImageData.get(position), "drawable", mContext.getPackageName());
                viewHold2.imageView.setImageResource(bgId);
                // Removing the listener before adding it again keeps a rebound holder from
                // collecting duplicate watchers.
                viewHold2.editText.removeTextChangedListener(textWatcher);
                viewHold2.editText.addTextChangedListener(textWatcher);
                viewHold2.imageBtn.setOnClickListener(TongbuRecycleActivity.this);
                // Points the activity's fields at the views of whichever holder currently shows
                // row 2, since RecyclerView may recreate or rebind it.
                phoneEditText=viewHold2.editText;
                hintText=viewHold2.hintText;
            }
            else{
                ViewHold1 viewHold1 =(ViewHold1) holder;
                bgId = mContext.getResources().getIdentifier(bgImageData.get(position), "drawable", mContext.getPackageName());
                viewHold1.imageView.setImageResource(bgId);
            }
        }

        @Override
        public int getItemCount() {
            // Must match the six entries in bgImageData, because onBindViewHolder indexes that
            // list by position.
            return 6;
        }
    }

    /**
     * The phone number is sent as the openid together with "tv" and "android". bindToLifecycle
     * ties the subscription to the activity's lifecycle. The request runs on the io scheduler and
     * its callbacks run on the main thread. The loading overlay is shown here and hidden again in
     * onCompleted.
     */
    void loginLanbedor(final String openid) {
        GlobleData.clearSession();
        layoutLoading.setVisibility(View.VISIBLE);
        RetrofitHelper.getLanbedorLoginService().loginToLanbedorService(openid,"", "tv", "android")
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // Hides the overlay once the login stream completes; getTVBuyList, started
                        // from onNext, then runs without the overlay.
                        TongbuRecycleActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TongbuRecycleActivity.this.layoutLoading.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any login failure clears the half-set session, shows "<platformTag>
                        // 操作失败" and closes the screen.
                        GlobleData.clearSession();
                        Toast.makeText(TongbuRecycleActivity.this,platformTag+" 操作失败",Toast.LENGTH_SHORT).show();
                        TongbuRecycleActivity.this.finish();
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        String str = null;
                        try {
                            // string() reads the whole body, and a ResponseBody can be consumed
                            // only once, so the text is kept in str.
                            str = body.string();

                            final String session=str;
                            // Any reply containing "err" counts as failure: "errcode:1" shows the
                            // not-bound message and every other error shows the invalid-number
                            // hint. Any other reply is taken whole as the session token.
                            if(str.contains("err")){
                                GlobleData.clearSession();
                                TongbuRecycleActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(session.contains("errcode:1")){
                                            hintText.setText("该号码未绑定过才智小天地 (电视端) 应用");
                                            hintText.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            hintText.setText("无效手机号码");
                                            hintText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } else {
                                // The raw reply becomes the session, and the user tag is the MD5
                                // of the phone number, not the number itself.
                                GlobleData.setSession(str, 3);
                                GlobleData.setUserTag(Utils.getMD5(openid));
                                getTVBuyList(openid);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Calling onError from inside onNext goes through the same
                            // clear-toast-finish path as a network error.
                            onError(e);
                        }
                    }
                });
    }

    /**
     * Lets onCompleted know whether onNext hit an error. Because onNext calls onError directly on
     * this observer, the stream can still deliver onCompleted afterwards, and this flag stops
     * getViptill from running in that case.
     */
    private boolean isNetMessageSucc=true;
    void getTVBuyList(final String mobile){
        // Runs only after a login has stored a session; with an empty session nothing is
        // requested.
        if(TextUtils.isEmpty(GlobleData.g_session))
            return;

        isNetMessageSucc=true;
        RetrofitHelper.getTVBuyListService().getTVbuyList(GlobleData.g_session,mobile)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        TongbuRecycleActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isNetMessageSucc) {
                                    // The phone number is recorded only after the purchase list
                                    // step succeeded, just before the VIP expiry request.
                                    GlobleData.setPhone(mobile);
                                    getViptill();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "操作失败" + e.getMessage());
                        isNetMessageSucc=false;
                        // Closing the activity ends the chain; isNetMessageSucc stays false, so a
                        // later onCompleted does nothing.
                        TongbuRecycleActivity.this.finish();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String body = responseBody.string();
                            Log.d(GlobleData.TAG, "获取电视端购买记录:" + body);
                            // The reply must contain the text "data", otherwise it is treated as
                            // an error. Each entry of the "data" array maps lid to its integer buy
                            // value, and a repeated lid keeps the last value; for example
                            // [{"lid":"12","buy":1}] gives {"12"=1}. An empty array stores nothing
                            // but still counts as success, so getViptill still runs.
                            if (body.contains("data")) {
                                try {
                                    JSONObject dataJSONObject = new JSONObject(body);
                                    JSONArray dataArray = dataJSONObject.getJSONArray("data");
                                    if (dataArray != null && dataArray.length() > 0) {
                                        HashMap<String, Integer> buylist = new HashMap<String, Integer>();
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject object = dataArray.getJSONObject(i);
                                            if (object != null) {
                                                buylist.put(object.getString("lid"),object.getInt("buy"));
                                            }
                                        }
                                        TVBuyInfo tvBuyInfo = new TVBuyInfo(buylist);
                                        // The purchase map is persisted through GlobleData
                                        // together with a fresh check time;
                                        // VideoDetailsListAdapter reads it back by lid.
                                        GlobleData.setTVBuyInfo(tvBuyInfo, context);
                                        GlobleData.updateTVBuyInfoCheckTime();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onError(e);
                                }
                            }
                            else{
                                onError(new Throwable());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            onError(e);
                        }
                    }
                });
    }

    /**
     * Final step of the chain: it stores the VIP expiry, or sends the user back to login if the
     * session was rejected.
     */
    void getViptill(){
        if(TextUtils.isEmpty(GlobleData.g_session))
            return;

        RetrofitHelper.getViptillService().getViptill(GlobleData.g_session)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // Hides the overlay when the expiry stream completes.
                        TongbuRecycleActivity.this.layoutLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "操作失败" + e.getMessage());
                        TongbuRecycleActivity.this.finish();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();

                            // A reply containing both "err" and "session" clears the session and
                            // opens LoginMobileActivity. Any other "err" reply goes to onError,
                            // which closes the screen.
                            if (res.contains("err")) {
                                Log.i(GlobleData.TAG, res);
                                if (res.contains("session")) {
                                    Toast.makeText(TongbuRecycleActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                    GlobleData.clearSession();
                                    Intent intent = new Intent(TongbuRecycleActivity.this, LoginMobileActivity.class);
                                    startActivity(intent);
                                    TongbuRecycleActivity.this.finish();
                                }
                                else{
                                    onError(new Throwable());
                                }
                            } else {
                                // A reply without "err" is parsed as a long and stored as the
                                // global expiry. VideoDetailsListAdapter compares it with the
                                // current time in seconds.
                                GlobleData.g_expiredTime = Long.valueOf(res);
                                TongbuRecycleActivity.this.finish();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
