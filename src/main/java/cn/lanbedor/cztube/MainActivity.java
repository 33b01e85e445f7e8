/*
 * Shows the app's main screen: a custom ViewPager with three pages, built lazily by the inner
 * adapter and kept in step with three tab buttons whose icons and clickability flip on each page
 * change. Both initViews and onResume first probe home-screen data held in GlobleData; when it is
 * missing, initViews skips all setup and onResume relaunches the app's launch activity. On the
 * third miss it finishes instead. A back press slides in an exit bar rather than leaving, with
 * backKeyCount recording whether the bar is up. Until the user agrees, a privacy dialog covers the
 * screen, and the agreement is stored in shared preferences.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.lanbedor.cztube.cheerzsdk.CzAppSafetyRecord;
import cn.lanbedor.cztube.cheerzsdk.InitManyThirdSDK;
import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.customui.CustomViewPager;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.fragment.MainActiveFragment;
import cn.lanbedor.cztube.fragment.MainHomeFragment;
import cn.lanbedor.cztube.fragment.MainMyselfFragment;
import cn.lanbedor.cztube.network.RetrofitHelper;
import cn.lanbedor.cztube.privacy.PrivacyCenter;
import cn.lanbedor.cztube.utils.CheckTVBuyInfoUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends CzBaseActivity {

    public static final String czkey_cktvbuyinfo_time = "czkey_cktvbuyinfo_time";

    Context context;

    /**
     * Filled in by MainActivity_ViewBinding, which assigns these package-private fields directly.
     */
    @BindView(R.id.id_exitview)
    RelativeLayout exitView ;
    @BindView(R.id.id_click)
    TextView btnExitClick ;
    @BindView(R.id.layout_loading)
    View layoutLoading;

    /**
     * Null until initViewPager runs; tab clicks and setCurrentTab dereference it.
     */
    CustomViewPager mViewPager;

    /**
     * Posts to the UI thread so network callbacks on any thread can call it; false uses GONE, so
     * the loader also gives up its layout space.
     */
    public void showLoading(boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(show)
                    layoutLoading.setVisibility(View.VISIBLE);
                else
                    layoutLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loaded in initViews only when home data is present; otherwise they stay null, which is why
     * onBackPressed checks them.
     */
    private Animation exitAnimShow = null;
    private Animation exitAnimHide = null;

    /**
     * Index i of both lists matches pager page i and row i of imgTabsResIds; a view that is not
     * found is skipped, which would shift every later index.
     */
    ArrayList<View> itemTabs = new ArrayList<>();
    ArrayList<ImageView> itemTabImages = new ArrayList<>();

    /**
     * Each row holds {unselected icon, selected icon}: onPageSelected uses [i][1] for the current
     * page and [i][0] for the rest.
     */
    int[][] imgTabsResIds = new int[][]{
            {R.drawable.ic_btn_home_1,R.drawable.ic_btn_home_2},
            {R.drawable.ic_btn_act_1,R.drawable.ic_btn_act_2},
            {R.drawable.ic_btn_myself_1,R.drawable.ic_btn_myself_2},
    };

    /**
     * Each click listener looks up its tab's index with indexOf at click time and moves the pager
     * there. The pager listener is only added after setCurrentItem(0), so tab 0 is marked selected
     * here by hand, with the selected icon and made non-clickable.
     */
    private void initTabButton(){
        int[] tabBtnIds = new int[]{R.id.item_1, R.id.item_2, R.id.item_3};
        int[] tabImgIds = new int[]{R.id.item_1_img, R.id.item_2_img, R.id.item_3_img};
        for (int i=0;i<tabBtnIds.length;i++) {
            View itemTab = findViewById(tabBtnIds[i]);
            if (itemTab != null)
                itemTabs.add(itemTab);
            itemTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = itemTabs.indexOf(itemTab);
                    mViewPager.setCurrentItem(index);
                }
            });
            ImageView itemTabImg = (ImageView) findViewById(tabImgIds[i]);
            if (itemTabImg != null) {
                itemTabImages.add(itemTabImg);
            }
        }
        itemTabImages.get(0).setImageResource(imgTabsResIds[0][1]);
        itemTabs.get(0).setClickable(false);
    }

    /**
     * 0 while the exit bar is hidden; exitAnimShow's start sets it to 1 and exitAnimHide's end
     * sets it back to 0.
     */
    int backKeyCount = 0;

    /**
     * super is never called, so the back key does not close the activity; leaving goes through
     * btnExitClick. While the bar is up (count 1), further presses do nothing.
     */
    @Override
    public void onBackPressed() {
        if(backKeyCount == 0){
            // Cancelling first lets the show animation restart cleanly if it is still running.
            if (exitAnimShow != null) {
                exitAnimShow.cancel();
                exitView.startAnimation(exitAnimShow);
            }
            // After 3.5 s, hides the bar only if the show animation actually started and set the
            // count; when exitAnimShow is null the count stays 0 and nothing is hidden.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(backKeyCount>0){
                        if(exitAnimHide!=null) {
                            exitView.startAnimation(exitAnimHide);
                        }
                    }
                }
            }, 3500);
        }
    }

    /**
     * Static, so it survives the relaunches below for as long as the process lives; a successful
     * resume never resets it.
     */
    static int selfRestartAppCount = 0;
    @Override
    protected void onResume() {
        super.onResume();
        boolean homeDataMissing = false;
        // toString throws, for instance on a null home info or a null album set, and any exception
        // is treated as missing data.
        try {
            String getAlbumset_1 = GlobleData.g_homeUiInfo.getAlbumset_sx().toString();
        }catch (Exception e){
            homeDataMissing = true;
        }
        if(homeDataMissing){
            Log.e("test code","getAlbumset_1 == null");
            // Trace: first miss 0→1 and relaunch, second miss 1→2 and relaunch, third miss finds
            // 2, resets it to 0 and finishes.
            if(selfRestartAppCount==2){
                selfRestartAppCount = 0;
                finish();
                return;
            }else{
                selfRestartAppCount ++;
            }
            Log.e("data lose","restart app");
            // CLEAR_TOP clears the activities above an existing launch activity in the task before
            // it is shown again.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            // Hides the loader that getVipByAppID may have left on, then runs the once-a-day TV
            // order check.
            showLoading(false);
            getTVOrderInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("app info", "onDestroy()");

        // Kills the app's own process once this screen is destroyed, so finishing the main screen
        // ends the app and wipes static state such as GlobleData and selfRestartAppCount.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).run();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // This probe uses getAlbumset_yw, while onResume probes getAlbumset_sx; if it fails, no
        // tabs, pager, animations or privacy dialog are set up and mViewPager stays null.
        boolean homeDataMissing = false;
        try {
            //检测字段丢失，不然会闪退
            String getAlbumset_1 = GlobleData.g_homeUiInfo.getAlbumset_yw().toString();
        }catch (Exception e){
            homeDataMissing = true;
        }
        if(homeDataMissing){
            Log.e("test code","getAlbumset_1 == null");
        }else {
            // Must be set before addPrivacy and the animation listeners, which all read this
            // field.
            context = this;
            // INVISIBLE keeps the bar's layout space; it only becomes visible when the show
            // animation starts.
            exitView.setVisibility(View.INVISIBLE);
            exitAnimShow = AnimationUtils.loadAnimation(context, R.anim.anim_view_up_show);
            exitAnimShow.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    exitView.setVisibility(View.VISIBLE);
                    // Marks the bar as up so onBackPressed ignores presses until the hide
                    // animation ends.
                    backKeyCount = 1;
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            exitAnimHide = AnimationUtils.loadAnimation(context, R.anim.anim_view_down_hide);
            exitAnimHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    exitView.setVisibility(View.INVISIBLE);
                    // Reset only after the slide-down finishes, so the next back press shows the
                    // bar again.
                    backKeyCount = 0;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            btnExitClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing here triggers onDestroy, which ends the process.
                    finish();
                }
            });

            // Tabs must exist before the pager, because the pager's page listener indexes itemTabs
            // and itemTabImages.
            initTabButton();
            //设置 ViewPager
            initViewPager();

            addPrivacy();

            //发送启动app日志
            CzAppSafetyRecord czAppSafetyRecord = new CzAppSafetyRecord();
            // Sent on each successful initViews; the agree button in addPrivacy sends one more
            // after consent.
            czAppSafetyRecord.sendOpenAppLog(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViewPager() {
        final MainViewPagerAdapter pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), this);
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 2 around any page of three keeps all three fragments alive, so the adapter's
        // cached instances stay attached.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page gets its selected icon, turns non-clickable and has its
                // fragment refreshed; every other page gets its unselected icon and becomes
                // clickable again.
                for (int i=0;i<pagerAdapter.getCount();i++) {
                    if(i==position) {
                        itemTabImages.get(i).setImageResource(imgTabsResIds[i][1]);
                        itemTabs.get(i).setClickable(false);
                        ((MainViewPagerAdapter) mViewPager.getAdapter()).notifyDataSetChanged(i);
                    }else{
                        itemTabImages.get(i).setImageResource(imgTabsResIds[i][0]);
                        itemTabs.get(i).setClickable(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pages come from a fixed array of three, so getCount is always 3 even before any fragment is
     * created.
     */
    public class MainViewPagerAdapter extends FragmentPagerAdapter {

        private Fragment[] fragments = null;

        public MainViewPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            fragments = new Fragment[3];
        }

        /**
         * Refreshes one cached page by exact class: getClass().equals does not match subclasses,
         * and the home page gets no refresh. fragments[index] must already have been created by
         * getItem, or getClass() throws.
         */
        public void notifyDataSetChanged(int index){
            Fragment fragment = fragments[index];
            if(fragment.getClass().equals(MainActiveFragment.class)) {
                ((MainActiveFragment) fragment).updateData();
            }

            if(fragment.getClass().equals(MainMyselfFragment.class)){
                ((MainMyselfFragment) fragment).updateVipUI();
            }


            super.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each page on first request and caches it, so notifyDataSetChanged(int)
            // reaches the same instance the pager shows.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = new MainHomeFragment();
                        break;
                    case 1:
                        fragments[position] = new MainActiveFragment();
                        break;
                    case 2:
                        fragments[position] = new MainMyselfFragment();
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * The pager's page listener then updates the tab icons; initViewPager must have run first.
     */
    public void setCurrentTab(int currentTabIndex) {
        mViewPager.setCurrentItem(currentTabIndex);
    }

    public void getVipByAppID(final String appId){
        // Nothing is sent without a session, and the loader is not shown.
        if(TextUtils.isEmpty(GlobleData.g_session))
            return;

        showLoading(true);

        // The request runs on the io scheduler and its results arrive on the main thread;
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        Observable<ResponseBody> dataTmp = RetrofitHelper.getVipByAppIDService().getVipByAppID(GlobleData.g_session,appId)
            .compose(this.<ResponseBody>bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

        dataTmp.subscribe(new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
                // Both onCompleted and onError hide the loader, so it does not stay on after
                // either outcome.
                showLoading(false);

            }

            @Override
            public void onError(Throwable e) {
                showLoading(false);
                Log.i(GlobleData.TAG,"活动领取vip天数"+ e.getMessage());

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body can be read only once, so it is kept in result for all the checks
                    // below.
                    String result = responseBody.string();
                    // The exact "err:dup" is checked before the general contains("err"); otherwise
                    // it would only be logged. Replies that are neither "0" nor contain "err" are
                    // ignored.
                    if(result.equals("err:dup")){
                        String tipString = "已领取过了";
                        Toast.makeText(MainActivity.this, tipString, Toast.LENGTH_SHORT).show();
                    }else if(result.equals("0")){
                        // Marks the matching app as state 2 and stops at the first id match;
                        // nothing changes if the id is not in the list.
                        for(int i = 0;i<GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().size();i++){
                            if(GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().get(i).getId().equals(appId)){
                                GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().get(i).setState(2);
                                String successTip = "领取成功" + GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().get(i).getActiveUi2AppDetail().getAddday() + "天VIP";
                                Toast.makeText(MainActivity.this, "成功领取", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                        // After a successful grant, it fetches the new VIP expiry and refreshes
                        // the active page (1) and the profile page (2).
                        getViptill();

                        MainViewPagerAdapter adapter = ((MainViewPagerAdapter) mViewPager.getAdapter());
                        adapter.notifyDataSetChanged(1);
                        adapter.notifyDataSetChanged(2);
                    }else if(result.contains("err")){
                        Log.i(GlobleData.TAG,result);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The server replies with either an error string or a number. "err:session invalid" also
     * clears the stored session, other errors are only logged, and a number is stored as the
     * expiry in g_expiredTime.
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

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG,"获取Vip时间失败" + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String tipString = responseBody.string();
                            if(tipString.contains("err")){
                                if(tipString.equals("err:session invalid")){
                                    GlobleData.clearSession();
                                }
                                Log.i(GlobleData.TAG,tipString);
                            }else {
                                GlobleData.g_expiredTime = Long.valueOf(tipString);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Runs only when there is a session and a phone, the auth type equals 3, and checkIsNewDay
     * approves the stored check time; then the phone's TV purchases are looked up.
     */
    private void getTVOrderInfo(){
        if(TextUtils.isEmpty(GlobleData.g_session))
            return;

        if(TextUtils.isEmpty(GlobleData.g_phone))
            return;

        if(GlobleData.g_authType != 3)
            return;

        //每天检测一次
        if(!GlobleData.checkIsNewDay(this, GlobleData.getTVBuyInfoCheckTime()))
            return;

        CheckTVBuyInfoUtil checkTVBuyInfoUtil = new CheckTVBuyInfoUtil(this);
        checkTVBuyInfoUtil.getTVBuyList(GlobleData.g_phone);
    }

    /**
     * The first decline shows a toast and finishes after 1.5 s; a second tap in that window
     * finishes at once.
     */
    int disagree_count = 0;
    void addPrivacy(){
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            // Falls back to the older getWidth/getHeight calls when getSize is missing on the
            // device.
            display.getSize(size);
        }catch (java.lang.NoSuchMethodError ignore){ // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        float screenWidth = size.x;
        float screenHeight = size.y;
        RelativeLayout root = (RelativeLayout) findViewById(R.id.ContextLayout);//根视图
        SharedPreferences sharedP = context.getSharedPreferences("privacy_agree", MODE_PRIVATE);
        boolean isAgree = false;
        // Any non-zero value counts as agreed; the default 0 shows the dialog.
        if(sharedP.getInt("privacy_agree",0) != 0){
            isAgree = true;
        }
        if(!isAgree){
            ///弹出隐私声明
            int width = (int) screenWidth;
            int height = (int) screenHeight;
            //要加的全部
            RelativeLayout privacy_gray = new RelativeLayout(context);
            // The clickable, half-transparent black layer covers the whole screen and takes the
            // touches meant for the views beneath it.
            privacy_gray.setClickable(true);
            privacy_gray.setBackgroundColor(Color.parseColor("#000000"));
            privacy_gray.setAlpha(0.5f);
            root.addView(privacy_gray, new RelativeLayout.LayoutParams(width, height));
            privacy_gray.bringToFront();
            //要加的根view
            RelativeLayout privacy_root = new RelativeLayout(context);
            // The dialog uses 86% of each screen side and is centered: on a 1080×1920 screen it is
            // 928 wide, x = (1080−928)·0.5 = 76, about 1651 tall, and y = (1920−1651.2)·0.5 → 134.
            int rootWidth = (int) (screenWidth * 0.86);
            double rootHeight = screenHeight * 0.86;
            privacy_root.setLayoutParams(new ViewGroup.LayoutParams(rootWidth, (int) rootHeight));
            privacy_root.setX((int) ((width - rootWidth) * 0.5f));
            privacy_root.setY((int) ((height - rootHeight) * 0.5));
            LinearLayout l_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_privacy_pro, null);
            privacy_root.addView(l_layout);
            root.addView(privacy_root);
            privacy_root.bringToFront();

            // The inflated layout is already attached to root, so the activity's findViewById
            // finds the dialog's buttons.
            findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    root.removeView(privacy_gray);
                    root.removeView(privacy_root);
                    SharedPreferences sharedP = context.getSharedPreferences("privacy_agree", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedP.edit();
                    edit.putInt("privacy_agree", 1);
                    // commit writes synchronously, so the flag is on disk before the third-party
                    // SDKs start.
                    edit.commit();
                    //发送启动app日志
                    CzAppSafetyRecord czAppSafetyRecord = new CzAppSafetyRecord();
                    czAppSafetyRecord.sendOpenAppLog(context);
                    InitManyThirdSDK initManyThirdSDK = new InitManyThirdSDK();
                    // Third-party SDKs are only started here, after the user agrees.
                    initManyThirdSDK.init(getApplicationContext());
                }
            });
            findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disagree_count++;
                    if(disagree_count < 2) {
                        Toast.makeText(context, "请您同意隐私政策", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1500);
                    }else {
                        finish();
                    }
                }
            });
            findViewById(R.id.btn_zhiding).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posted so the scroll runs after any pending layout.
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                            scrollView.smoothScrollTo(scrollView.getScrollX(), 0);
                        }
                    });
                }
            });
            // Loads the text asset on a worker thread, then on the UI thread shows the content and
            // the to-top button. After 300 ms it scrolls so the text starts 50 px below the view's
            // top, leaving time for the new text to lay out.
            TextView yszc = l_layout.findViewById(R.id.yszc);
            yszc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            String content = new PrivacyCenter(context).initAssets("yszc.txt");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.xq_content).setVisibility(View.VISIBLE);
                                    findViewById(R.id.btn_zhiding).setVisibility(View.VISIBLE);
                                    TextView xq_content = (TextView) findViewById(R.id.xq_content);
                                    xq_content.setText(content);
                                    root.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                                            scrollView.smoothScrollTo(scrollView.getScrollX(), xq_content.getTop() - 50);
                                        }
                                    }, 300);
                                }
                            });
                        }
                    }.start();
                }
            });
            // Same flow as the handler above, but it loads the second text asset.
            TextView yhxy = l_layout.findViewById(R.id.yhxy);
            yhxy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            String content = new PrivacyCenter(context).initAssets("yhxy.txt");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.xq_content).setVisibility(View.VISIBLE);
                                    findViewById(R.id.btn_zhiding).setVisibility(View.VISIBLE);
                                    TextView xq_content = (TextView) findViewById(R.id.xq_content);
                                    xq_content.setText(content);
                                    root.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                                            scrollView.smoothScrollTo(scrollView.getScrollX(), xq_content.getTop() - 50);
                                        }
                                    }, 300);
                                }
                            });
                        }
                    }.start();
                }
            });
        }
    }

    class Student {
        String name;
        String[] course;
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        Student(String name){
            setName(name);
        }

        public String[] getCourse() {
            return course;
        }

        public void setCourse(String[] course) {
            this.course = course;
        }

    }
}
