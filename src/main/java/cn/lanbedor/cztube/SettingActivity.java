/*
 * Runs the settings screen. initViews wires the rows and overlay dialogs, and onResume redraws the
 * account section from the login state held in GlobleData. Most taps go through one onClick chain
 * that compares view ids, while the two switches and the privacy overlay buttons have their own
 * listeners. Phone binding, redeem codes and the VIP expiry lookup use RetrofitHelper services as
 * RxJava chains: the call runs on the io scheduler, results arrive on the main thread, and each
 * chain is bound to the activity lifecycle. GlobleData.g_session is the shared gate: when it is
 * empty, the network methods return at once and several rows open the login prompt instead.
 */
package cn.lanbedor.cztube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.network.RetrofitHelper;
import cn.lanbedor.cztube.privacy.PrivacyCenter;
import cn.lanbedor.cztube.utils.GlideCacheUtil;
import cn.lanbedor.cztube.utils.KeyBoardUtil;
import cn.lanbedor.cztube.utils.Utils;

import com.tencent.bugly.beta.Beta;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the click listener for the rows and for the outer dialog containers, so
 * every one of those taps is resolved by the id comparisons in onClick.
 */
public class SettingActivity extends CzBaseActivity implements View.OnClickListener {

    /**
     * Outer dialog containers that are shown and hidden. Each also gets this activity as its click
     * listener, so a tap that lands on the container itself closes that dialog.
     */
    @BindView(R.id.layout_gologin_dialog) View layoutDialogLogin;
    @BindView(R.id.layout_inputcode_dialog) View layoutDialogInputCode;
    @BindView(R.id.layout_inputphone_dialog) View layoutDialogInputPhone;
    @BindView(R.id.layout_tip_dialog) View layoutDialogTip;
    /**
     * Loading overlay shown during network calls and cache clearing. loadingText is switched to a
     * cleaning label while the cache is cleared and set back afterwards.
     */
    @BindView(R.id.layout_loading) View layoutLoading;
    @BindView(R.id.loadingText) TextView loadingText;

    @BindView(R.id.item_logout) View loginoutBtn;
    @BindView(R.id.item_upgrade) View upgradeBtn;
    @BindView(R.id.item_logout_text) TextView loginBtnText;
    @BindView(R.id.phoneText) TextView phoneTextView;

    /**
     * Both switches mirror boolean flags in GlobleData and write their changes straight back
     * through its setters.
     */
    @BindView(R.id.switch1) Switch switchFCMLock;
    @BindView(R.id.switch2) Switch switchChildLock;

    @BindView(R.id.id_cache_text) TextView cacheText;
    /**
     * Assigned before super.onCreate, so any code reached from the base class's onCreate already
     * sees a non-null context.
     */
    Context context = null;

    @BindView(R.id.code_edittext) EditText codeEditText;
    @BindView(R.id.phone_edittext) EditText phoneEditText;

    /**
     * animShow is started on the inner dialog card each time an input or login dialog opens.
     */
    private Animation animShow = null;
    private Animation animHide = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context=this;
        super.onCreate(savedInstanceState);

        animShow     = AnimationUtils.loadAnimation(this, R.anim.anim_view_show);
        animHide     = AnimationUtils.loadAnimation(this, R.anim.anim_view_hide);
    }

    /**
     * Created in initViews and used both for the background size read and for clearing the cache
     * from onClick.
     */
    GlideCacheUtil glideCacheUtil = null;
    /**
     * Inner dialog cards. They carry the show animation, while their outer layoutDialog*
     * containers control whether the dialog is visible at all.
     */
    @BindView(R.id.phone_dialog) View dialogPhone = null;
    @BindView(R.id.code_dialog) View dialogCode = null;
    @BindView(R.id.login_dialog) View dialogLogin = null;
    @Override
    public void initViews(Bundle savedInstanceState) {
        glideCacheUtil = new GlideCacheUtil();
        layoutDialogInputPhone.setOnClickListener(this);
        layoutDialogInputCode.setOnClickListener(this);
        layoutDialogLogin.setOnClickListener(this);
        upgradeBtn.setOnClickListener(this);

        // The dialogs start hidden with INVISIBLE, and every close path later uses GONE; both
        // states keep them off screen.
        layoutDialogInputPhone.setVisibility(View.INVISIBLE);
        layoutDialogInputCode.setVisibility(View.INVISIBLE);
        layoutDialogLogin.setVisibility(View.INVISIBLE);

        findViewById(R.id.item_input_code).setOnClickListener(this);
        findViewById(R.id.item_exchange_end).setOnClickListener(this);
        findViewById(R.id.item_input_phone).setOnClickListener(this);
        findViewById(R.id.item_phone_end).setOnClickListener(this);
        findViewById(R.id.item_login_end).setOnClickListener(this);
        findViewById(R.id.item_yszc).setOnClickListener(this);

        // The delete-account row, the tip dialog background and its confirm button get listeners
        // only when a session exists. With no session the whole box is removed, and taps on those
        // views never reach onClick.
        View delete_account = findViewById(R.id.item_delete_account);
        if(TextUtils.isEmpty(GlobleData.g_session)) {
            findViewById(R.id.box_delete_account).setVisibility(View.GONE);
        } else {
            delete_account.setVisibility(View.VISIBLE);
            delete_account.setOnClickListener(this);
            findViewById(R.id.layout_tip_dialog).setOnClickListener(this);
            findViewById(R.id.tip_dialog_sure).setOnClickListener(this);
        }

        findViewById(R.id.item_back).setOnClickListener(this);
        findViewById(R.id.item_msg_tip).setOnClickListener(this);
        findViewById(R.id.item_clear_cache).setOnClickListener(this);
        findViewById(R.id.item_help).setOnClickListener(this);

        // The upgrade row text shows the current version name from Utils inside its label.
        String versionName = Utils.getVersionName(context);
        ((TextView)(findViewById(R.id.text6))).setText("检查新版本（当前" + versionName + "）");

        // Each switch gets its stored state before its listener is attached, so the initial
        // setChecked does not call the GlobleData setter. From then on, every toggle writes
        // through at once.
        switchFCMLock.setChecked(GlobleData.g_fcmlock);
        switchFCMLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobleData.setFCMLock(isChecked);
            }
        });

        switchChildLock.setChecked(GlobleData.g_childlock);
        switchChildLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobleData.setChildLock(isChecked);
            }
        });
        loginoutBtn.setOnClickListener(this);
        // Starts an asynchronous phone lookup. Its result may overwrite phoneTextView after
        // onResume has set it.
        getPhoneNum();

        layoutLoading.setVisibility(View.GONE);
        // The cache size is read on a plain background thread, then posted back with
        // runOnUiThread, because views may only be changed on the UI thread.
        new Thread() {
            @Override
            public void run() {
                final String size = glideCacheUtil.getCacheSize(context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cacheText.setText(size);
                    }
                });
                super.run();
            }
        }.start();
    }

    @Override
    protected void onResume() {
        // Runs every time the screen comes back, for example after LoginMobileActivity, so the
        // login label and phone text follow the current GlobleData state.
        if(TextUtils.isEmpty(GlobleData.g_session)) {
            //登陆按钮
            loginBtnText.setText("去登录");
            phoneTextView.setText("未登录");
        } else {
            // authType 3 hides the phone-binding and redeem-code rows. Any other type shows them
            // again, because onResume can run after the type has changed.
            if(GlobleData.g_authType == 3) {
                findViewById(R.id.layout_phone).setVisibility(View.GONE);
                findViewById(R.id.layout_code).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_phone).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_code).setVisibility(View.VISIBLE);
            }

            // authType 1, 2 and 3 each get their own channel label. Every other value, including
            // 0, falls through to the last label.
            if(GlobleData.g_authType == 1) {
                loginBtnText.setText("退出登录 (微信)");
            } else if(GlobleData.g_authType == 2) {
                loginBtnText.setText("退出登录 (微博)");
            } else if(GlobleData.g_authType == 3) {
                loginBtnText.setText("退出登录 (电视端)");
            } else {
                loginBtnText.setText("退出登录 (本机)");
            }

            if(!GlobleData.g_phone.isEmpty()) {
                phoneTextView.setText(GlobleData.g_phone);
            } else {
                phoneTextView.setText("未绑定");
            }
        }
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initToolBar() {
    }

    /**
     * onClick already runs on the UI thread, so each runOnUiThread block in this method runs at
     * once, before the statements that follow it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.item_back == id) {
            finish();
        } else if (R.id.item_upgrade == id) {
            // Hands the version check to the upgrade library; nothing else on this screen changes.
            Beta.checkUpgrade();
        } else if (R.id.item_yszc == id) {
            addPrivacy();
        } else if (R.id.item_delete_account == id) {
            // Opens only an informational tip. Its confirm button and its background both just
            // hide it again, and no deletion request is made here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView tipText = layoutDialogTip.findViewById(R.id.tip_dialog_msg);
                    if(tipText != null) {
                        tipText.setText("    删除个人信息将彻底清除您在我司与该账号相关的任何账号信息及应用购买记录，一旦删除无法恢复购买记录，请谨慎操作。若您仍想删除可联系我司客服操作。");
                    }
                    layoutDialogTip.setVisibility(View.VISIBLE);
                }
            });
        } else if (R.id.item_input_code == id) {
            // Redeem code, bind phone and help all need a session. Without one they open the login
            // prompt instead of their own screen or dialog.
            if(TextUtils.isEmpty(GlobleData.g_session)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLogin.startAnimation(animShow);
                        layoutDialogLogin.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is cleared on every open, so text from an earlier attempt
                        // never carries over.
                        codeEditText.setText("");
                        dialogCode.startAnimation(animShow);
                        layoutDialogInputCode.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (R.id.item_input_phone == id) {
            if(TextUtils.isEmpty(GlobleData.g_session)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLogin.startAnimation(animShow);
                        layoutDialogLogin.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        phoneEditText.setText("");
                        dialogPhone.startAnimation(animShow);
                        layoutDialogInputPhone.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (R.id.item_phone_end == id) {
            // Accepts only text of exactly 11 characters that KeyBoardUtil.isNumeric approves. For
            // example, a 10-digit entry gets a toast, and the dialog stays open for correction.
            String phonenum = phoneEditText.getText().toString();
            if(phonenum.isEmpty() || phonenum.length() != 11 || !KeyBoardUtil.isNumeric(phonenum)) {
                Toast.makeText(SettingActivity.this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog closes and the keyboard hides before the request. If the server reports a
            // duplicate, setPhoneNum reopens the dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtil.closeKeybord(phoneEditText, SettingActivity.this);
                    layoutDialogInputPhone.setVisibility(View.GONE);
                }
            });
            setPhoneNum(phonenum);
        }else if (R.id.item_exchange_end == id) {
            // The dialog closes before the empty check. An empty code therefore closes the dialog
            // and shows a toast rather than keeping it open.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtil.closeKeybord(codeEditText, SettingActivity.this);
                    layoutDialogInputCode.setVisibility(View.GONE);
                }
            });
            if (codeEditText.getText().toString().isEmpty()) {
                Toast.makeText(SettingActivity.this, "未输入兑换码", Toast.LENGTH_SHORT).show();
                return;
            }
            postExCode(codeEditText.getText().toString());
        }else if (R.id.tip_dialog_sure == id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogTip.setVisibility(View.GONE);
                }
            });
        }else if (R.id.item_login_end == id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogLogin.setVisibility(View.GONE);
                }
            });
            // Hides the login prompt, then opens the phone login screen on top of this one.
            startActivity(new Intent(this, LoginMobileActivity.class));
        }else if (R.id.layout_inputcode_dialog == id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogInputCode.setVisibility(View.GONE);
                    KeyBoardUtil.closeKeybord(codeEditText, SettingActivity.this);
                }
            });
        }else if (R.id.layout_inputphone_dialog == id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogInputPhone.setVisibility(View.GONE);
                    KeyBoardUtil.closeKeybord(phoneEditText, SettingActivity.this);
                }
            });
        }else if (R.id.layout_tip_dialog == id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogTip.setVisibility(View.GONE);
                }
            });
        }else if (R.id.layout_gologin_dialog == id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogLogin.setVisibility(View.GONE);
                }
            });
        }else if (R.id.item_msg_tip == id) {
            startActivity(new Intent(this, MsgActivity.class));
        }else if (R.id.item_clear_cache == id) {
            // Shows the overlay with a cleaning label and starts the clear. After a fixed 5000 ms
            // it shows a toast, reads the new size, resets the label and hides the overlay. The
            // refresh is driven by that timer alone, not by a completion signal from the clear.
            loadingText.setText("清理中");
            layoutLoading.setVisibility(View.VISIBLE);
            //清除缓存
            glideCacheUtil.clearImageAllCache(this);

            // A Handler created here on the UI thread posts to the main looper, so the delayed
            // block may update views directly.
            new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        Toast.makeText(context, "清理完毕", Toast.LENGTH_SHORT).show();
                        String size = glideCacheUtil.getCacheSize(context);
                        loadingText.setText("加载中");
                        cacheText.setText(size);
                        layoutLoading.setVisibility(View.GONE);
                    }
                }, 5000);
        }else if (R.id.item_help == id) {
            if(TextUtils.isEmpty(GlobleData.g_session)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLogin.startAnimation(animShow);
                        layoutDialogLogin.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                startActivity(new Intent(this, HelpActivity.class));
            }
        } else if (R.id.item_logout == id) {
            // Clears the stored session through GlobleData and opens the login screen without
            // finishing this activity.
            GlobleData.clearSession();
            startActivity(new Intent(this, LoginMobileActivity.class));
        }
    }

    /**
     * Binds phonenum to the current session on the server. The reply text decides the outcome:
     * "err:dup" reopens the phone dialog with an empty field, "0" stores and shows the number, and
     * any other reply containing "err" is only logged. The loading overlay is hidden in
     * onCompleted or onError.
     */
    void setPhoneNum(final String phonenum) {
        // Without a session the method returns before the loading overlay is shown, so nothing is
        // left visible.
        if(TextUtils.isEmpty(GlobleData.g_session))
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoading.setVisibility(View.VISIBLE);
            }
        });
        // bindToLifecycle binds the subscription to the activity lifecycle. subscribeOn(io) keeps
        // the network call off the main thread, and observeOn(mainThread) lets the callbacks touch
        // views and show toasts.
        RetrofitHelper.setPhoneNumService()
                .setPhoneNumber(GlobleData.g_session, phonenum)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutLoading.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "绑定手机号失败" + e.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutLoading.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body. An IOException here is only printed,
                            // and the overlay is still hidden later by onCompleted.
                            String string = responseBody.string();
                            // The exact "err:dup" test must come before the generic
                            // contains("err") branch. That reply also contains "err", so in the
                            // other order it would only be logged.
                            if (string.equals("err:dup")) {
                                Toast.makeText(SettingActivity.this, "该手机号已被其他账号绑定", Toast.LENGTH_SHORT).show();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        phoneEditText.setText("");
                                        dialogPhone.startAnimation(animShow);
                                        layoutDialogInputPhone.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else if (string.equals("0")) {
                                // Success is signalled by the exact reply "0". Only then does the
                                // submitted number replace GlobleData.g_phone and appear on
                                // screen.
                                GlobleData.g_phone = phonenum;
                                if (!GlobleData.g_phone.isEmpty()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            phoneTextView.setText(GlobleData.g_phone);
                                        }
                                    });
                                    Toast.makeText(SettingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                }
                            } else if (string.contains("err")) {
                                Log.i(GlobleData.TAG, string);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the bound phone number for the session. It is skipped when there is no session, and
     * for authType 3, whose phone row onResume hides.
     */
    void getPhoneNum() {
        if(TextUtils.isEmpty(GlobleData.g_session))
            return;

        if(GlobleData.g_authType == 3)
            return;

        RetrofitHelper.getPhoneNumService()
                .getPhoneNumber(GlobleData.g_session)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "获取手机号失败" + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            // Any reply without "err" is taken as the phone number itself. For
                            // example, an empty reply stores "" in g_phone, which shows the
                            // unbound label.
                            if (string.contains("err")) {
                                Log.i(GlobleData.TAG, string);
                            } else {
                                GlobleData.g_phone = string;
                                if (!GlobleData.g_phone.isEmpty()) {
                                    phoneTextView.setText(GlobleData.g_phone);
                                } else {
                                    phoneTextView.setText("未绑定");
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Submits a redeem code for the session. On reply "0" it hands over to getViptill(true) to
     * refresh the expiry time. On an err reply it shows an invalid-code toast and hides the
     * overlay.
     */
    void postExCode(String code) {
        if(TextUtils.isEmpty(GlobleData.g_session))
            return;

        // The code is upper-cased before sending, so "ab12cd" and "AB12CD" are submitted as the
        // same value.
        final String exCode = code.toUpperCase();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoading.setVisibility(View.VISIBLE);
            }
        });
        RetrofitHelper.postExCodeService()
                .postExCode(GlobleData.g_session, exCode)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutLoading.setVisibility(View.GONE);
                            }
                        });
                        Log.i(GlobleData.TAG, "提交兑换码失败" + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            if (string.equals("0")) {
                                // Success passes the still-visible loading overlay to getViptill,
                                // which hides it together with the success toast when its own
                                // request completes.
                                getViptill(true);
                            } else if (string.contains("err")) {
                                Toast.makeText(SettingActivity.this, "无效兑换码", Toast.LENGTH_SHORT).show();
                                Log.i(GlobleData.TAG, string);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layoutLoading.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the VIP expiry value for the session and stores it in GlobleData.g_expiredTime.
     * isUseCode makes completion also show a redeem-success toast and hide the loading overlay.
     */
    void getViptill(final boolean isUseCode) {
        if(TextUtils.isEmpty(GlobleData.g_session))
            return;
        RetrofitHelper.getViptillService()
                .getViptill(GlobleData.g_session)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        if(isUseCode){
                            // onCompleted runs on the main thread, so this Handler posts to the
                            // main looper, and the toast and overlay change run on the next pass
                            // of that loop.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SettingActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
                                    layoutLoading.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "获取Vip时间失败" + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            if (string.contains("err")) {
                                Log.i(GlobleData.TAG, string);
                            } else {
                                // The reply must be plain numeric text. For example, "12345" is
                                // stored as 12345L.
                                GlobleData.g_expiredTime = Long.valueOf(string);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //  我的访问服务条款
    int disagree_count = 0;
    /**
     * Builds the privacy overlay at run time inside ContextLayout. A half-transparent black layer
     * the size of the display goes first, then a centred panel 86% of the width and height holding
     * the inflated privacy layout. For example, on a 1080x1920 display the panel is 928 by 1651.2
     * px, placed at x 76 and y 134.
     */
    void addPrivacy() {
        Display display = this.getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        // Display.getSize is missing on older API levels. There the NoSuchMethodError is caught,
        // and the older getWidth and getHeight fill the point instead.
        try {
            display.getSize(outPoint);
        } catch (NoSuchMethodError e) {
            outPoint.x = display.getWidth();
            outPoint.y = display.getHeight();
        }
        int widthPixels = outPoint.x;
        int heightPixels = outPoint.y;
        final RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.ContextLayout);
        final RelativeLayout privacy_gray = new RelativeLayout(context);
        // Being clickable, the dim layer takes the touches, so rows underneath cannot be tapped
        // while the overlay is up.
        privacy_gray.setClickable(true);
        privacy_gray.setBackgroundColor(Color.parseColor("#000000"));
        privacy_gray.setAlpha(0.5f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
        rLayout.addView(privacy_gray, lp);
        // bringToFront puts the layer after the existing children, so it is drawn above the
        // settings list.
        privacy_gray.bringToFront();

        final RelativeLayout privacy_root = new RelativeLayout(context);
        int pad_w = (int) (widthPixels * 0.86);
        double pad_h = heightPixels * 0.86;
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(pad_w, (int) pad_h);
        privacy_root.setLayoutParams(lp2);
        privacy_root.setX((int) ((widthPixels - pad_w) * 0.5f));
        privacy_root.setY((int) ((heightPixels - pad_h) * 0.5));

        // The layout is inflated without a parent. It gets its layout params from privacy_root
        // when added.
        LinearLayout privacyLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_privacy_pro, null);
        privacy_root.addView(privacyLayout);
        rLayout.addView(privacy_root);
        privacy_root.bringToFront();
        // The activity-level findViewById can find the overlay's buttons only because the overlay
        // was already added to rLayout above. This lookup must stay after addView.
        View btn = findViewById(R.id.btn_agree);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing removes both layers and stores privacy_agree = 1. commit writes the
                // value synchronously before returning.
                rLayout.removeView(privacy_gray);
                rLayout.removeView(privacy_root);
                SharedPreferences.Editor editor = SettingActivity.this.context.getSharedPreferences("privacy_agree", MODE_PRIVATE).edit();
                editor.putInt("privacy_agree", 1);
                editor.commit();
            }
        });
        View btn2 = findViewById(R.id.btn_disagree);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first two taps show a toast asking for consent, and the third finishes the
                // activity.
                disagree_count++;
                if (disagree_count < 3) {
                    Toast.makeText(SettingActivity.this, "请您同意隐私政策，否则无法处理网络请求", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
            }
        });
        View btn3 = findViewById(R.id.btn_zhiding);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the content ScrollView back to the top. The scroll is posted so it runs
                // after pending layout.
                rLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ScrollView scol = (ScrollView) SettingActivity.this.findViewById(R.id.scrollView);
                        scol.smoothScrollTo(scol.getScrollX(), 0);
                    }
                });
            }
        });

        // Loads the yszc.txt asset through PrivacyCenter on a background thread. On the UI thread
        // it then shows the detail text view and the back-to-top button. After 300 ms, giving
        // layout time to measure the new text, it scrolls to 50 px above the text: a text top of
        // 800 scrolls to 750.
        TextView yszc = (TextView) privacyLayout.findViewById(R.id.yszc);
        yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thread tt = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        PrivacyCenter pc = new PrivacyCenter(SettingActivity.this.context);
                        final String content = pc.initAssets("yszc.txt");
                        ((Activity) SettingActivity.this.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SettingActivity.this.findViewById(R.id.xq_content).setVisibility(View.VISIBLE);
                                SettingActivity.this.findViewById(R.id.btn_zhiding).setVisibility(View.VISIBLE);
                                final TextView tv = (TextView) SettingActivity.this.findViewById(R.id.xq_content);
                                tv.setText(content);
                                rLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ScrollView scol = (ScrollView) SettingActivity.this.findViewById(R.id.scrollView);
                                        scol.smoothScrollTo(scol.getScrollX(), tv.getTop() - 50);
                                    }
                                }, 300);
                            }
                        });
                    }
                };
                tt.start();
            }
        });
        // Same flow as the handler above, but it loads yhxy.txt into the same detail view,
        // replacing whatever text was shown before.
        TextView yhxy = (TextView) privacyLayout.findViewById(R.id.yhxy);
        yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thread tt = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        PrivacyCenter pc = new PrivacyCenter(SettingActivity.this.context);
                        final String content = pc.initAssets("yhxy.txt");
                        ((Activity) SettingActivity.this.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SettingActivity.this.findViewById(R.id.xq_content).setVisibility(View.VISIBLE);
                                SettingActivity.this.findViewById(R.id.btn_zhiding).setVisibility(View.VISIBLE);
                                final TextView tv = (TextView) SettingActivity.this.findViewById(R.id.xq_content);
                                tv.setText(content);
                                rLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ScrollView scol = (ScrollView) SettingActivity.this.findViewById(R.id.scrollView);
                                        scol.smoothScrollTo(scol.getScrollX(), tv.getTop() - 50);
                                    }
                                }, 300);
                            }
                        });
                    }
                };
                tt.start();
            }
        });
    }
}
