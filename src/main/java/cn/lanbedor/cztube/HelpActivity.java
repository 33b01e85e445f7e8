/*
 * Collects a question and a phone number and sends them to a server, refusing empty fields and a
 * resend of the question last sent. postQuestion is shared between the click handler and the
 * upload callbacks: it is set before sending and cleared when the session is empty, the request
 * fails or the server answers with an error, and it stays set after a success.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.network.RetrofitHelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HelpActivity extends CzBaseActivity implements View.OnClickListener{

    Context context;
    @BindView(R.id.id_input1)
    EditText editText1;
    @BindView(R.id.id_input2)
    EditText editText2;
    @BindView(R.id.id_click)
    TextView btnClick;

    /**
     * Text of the question currently being sent or last accepted; an empty value means no question
     * is blocked from being sent again.
     */
    String postQuestion="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;

        findViewById(R.id.item_back).setOnClickListener(this);
        btnClick.setOnClickListener(this);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(R.id.item_back==id){
            finish();
        }
        if(R.id.id_click==id){
            if(editText1.getText().toString().isEmpty()){
                Toast.makeText(this,"请填写您的问题",Toast.LENGTH_SHORT).show();
                return;
            }
            if(editText2.getText().toString().isEmpty()){
                Toast.makeText(this,"请填写您的手机号",Toast.LENGTH_SHORT).show();
                return;
            }
            // Only an exact match with the stored question is refused; changing a single character
            // allows a new send.
            if(!postQuestion.isEmpty()&&postQuestion.equals(editText1.getText().toString())) {
                Toast.makeText(this,"请勿重复提交问题",Toast.LENGTH_SHORT).show();
                return;
            }

            // The question is recorded before the upload, and forgotten again when nothing is
            // sent or the upload fails, so that it can be sent once more.
            postQuestion=editText1.getText().toString();
            // Builds the body by joining strings, with the inputs inserted exactly as typed; for
            // example, phone 123 and text hi give {phone:123,text:hi}.
            String helpMsg="{"+"phone:"+editText2.getText().toString()+",text:"+editText1.getText().toString()+"}";
            uploadHelpMsg(helpMsg);
        }
    }

    void uploadHelpMsg(String content){
        // Without a session nothing is sent and no message is shown; clearing postQuestion lets
        // the same question be tried again later.
        if(TextUtils.isEmpty(GlobleData.g_session)){
            postQuestion="";
            return;
        }

        // The request is made on the io scheduler and its callbacks are delivered on the main
        // thread, which is where the toasts and view changes below must run.
        RetrofitHelper.uploadUserQueService().uploadUserQuestion(GlobleData.g_session,content)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG,"上传问题失败"+e.getMessage());
                        postQuestion="";
                        Toast.makeText(HelpActivity.this,"提交失败 请检查网络连接",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // ResponseBody.string reads the whole body and can be called only
                            // once; an IOException is passed to onError, so it is handled like a
                            // failed request.
                            String result=responseBody.string();
                            // The reply "0" means success, and the form is then disabled so it
                            // cannot be sent again. A reply containing "err" is logged and the
                            // question may be sent again; any other reply is ignored.
                            if(result.equals("0")) {
                                Toast.makeText(HelpActivity.this,"感谢您，提交成功",Toast.LENGTH_SHORT).show();
                                // Disabling both fields and the button ends input on this screen,
                                // and postQuestion stays set.
                                editText1.setEnabled(false);
                                editText2.setEnabled(false);
                                btnClick.setEnabled(false);

                            }else if(result.contains("err")){
                                Log.i(GlobleData.TAG,result);
                                postQuestion="";
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            onError(e);
                        }
                    }
                });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }
}
