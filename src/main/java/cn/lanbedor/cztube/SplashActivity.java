/*
 * Runs the launch screen. It shows one of four bundled images with an animation, and if a network
 * connection exists it fetches seven server resources one after another, storing each parsed
 * result in static GlobleData fields. When every request has completed, it may show a
 * server-supplied image. With a stored session it then chains the expiry-time, phone-number and
 * app-list steps before opening MainActivity; without one it opens MainActivity straight away, or
 * after the remaining display time. startTS is shared by these steps so the launch image stays up
 * for about 3500 ms. With no connection, or when loading fails, it shows a toast and finishes
 * instead.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.common.UniqueDeviceID;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.entity.FlashUIInfo;
import cn.lanbedor.cztube.entity.activeui.ActiveUIInfo;
import cn.lanbedor.cztube.entity.album.AlbumData;
import cn.lanbedor.cztube.entity.album.AlbumInfo;
import cn.lanbedor.cztube.entity.courseinfo.Course;
import cn.lanbedor.cztube.entity.courseinfo.CourseInfo;
import cn.lanbedor.cztube.entity.homeui.HomeUIInfo;
import cn.lanbedor.cztube.entity.netimage.NetImageSet;
import cn.lanbedor.cztube.entity.pushmsg.PushMessageSet;
import cn.lanbedor.cztube.network.RetrofitHelper;
import cn.lanbedor.cztube.utils.NetUtils;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * initViews holds all the startup work. onCreate adds nothing to the base class, and the screen's
 * layout comes from getLayoutId.
 */
public class SplashActivity extends CzBaseActivity {

    /**
     * Set in initViews and used to load the show animation.
     */
    Context context;
    @BindView(R.id.flash) ImageView imageView;

    /**
     * Stays null until the splash-image request emits. onCompleted reads it to decide whether to
     * load a network image and how to reach MainActivity.
     */
    String flashImageUrl = null;

    /**
     * Counts the retries made after a "Connection reset" failure. onError compares it with 3.
     */
    int restartTimes = 0;

    /**
     * Cleared only on the no-network path. onDestroy reads it to decide whether to end the
     * process.
     */
    boolean startAppSuccess = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        context = SplashActivity.this;
        // The device id and the session set up on the next lines live in GlobleData. The later
        // requests read g_session from there.
        GlobleData.g_uuid = UniqueDeviceID.getDeviceId(getApplicationContext());
        Log.i(GlobleData.TAG,"device uuid is " + GlobleData.g_uuid);
        GlobleData.initSession();
        // 设置图片随机展示效果
        animShow = AnimationUtils.loadAnimation( context , R.anim.anim_view_show_longdis);
        Random rand = new Random();
        // nextInt(4) returns 0 to 3, one index for each of the four drawables below. Adding an
        // image needs both the bound and the array changed.
        int imgid = rand.nextInt(4);
        int [] imageList = {
                R.drawable.flash_1,R.drawable.flash_2,
                R.drawable.flash_3,R.drawable.flash_4};

        imageView.setImageResource(imageList[imgid]);
        imageView.startAnimation(animShow);
        // Baseline for the 3500 ms minimum display time. beginMainUI and onCompleted measure
        // elapsed time from here.
        startTS =  System.currentTimeMillis();


        // NETWORK_NONE counts as no connection. startAppSuccess is cleared so that
        // onDestroy kills the process after finish().
        if(NetUtils.getNetworkType(this) == NetUtils.NETWORK_NONE)
        {
            Log.e("network check","无网络连接");
            startAppSuccess = false;
            //为保动画展示出来,Toast延时展示

            new Handler().postDelayed(new Runnable(){
                public void run() {
                    // The toast is posted 550 ms later so it does not appear before the launch
                    // animation is visible.
                    Toast.makeText(SplashActivity.this, "启动失败 请检查网络连接" ,Toast.LENGTH_LONG).show();

                }
            }, 550);
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    // Finishing at 3500 ms gives the same display time as a normal launch.
                    // onDestroy then sees startAppSuccess false.
                    finish();
                }
            }, 3500);

        }
        else
        {
            Log.d("network check","网络连接正常");
            getServerData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole process only when startup failed for lack of network. After a normal
        // finish the process keeps running into MainActivity.
        if(startAppSuccess == false) {
            Log.e("on destroy", "kill progress by self");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // 杀掉进程
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(-1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).run();
        }
    }

    //区分启动界面的广告龟速存在和超时消失,保证回传广告数据和登陆状态后跳转主界面
    private void beginMainUI(){
        // Delays navigation so the launch image has been shown for 3500 ms since startTS. For
        // example, if startTS was 1000 ms ago the delay is 3500 - 1000 = 2500 ms; if it was 4000
        // ms ago the delay is 0.
        long nowTS = System.currentTimeMillis();
        long timeIntervel = 3500;
        //超出展示时间
        if(nowTS - startTS > 3500) {
            timeIntervel = 0;
        } else {
            timeIntervel = 3500 - (nowTS - startTS);
        }
        //延时Intent跳转
        Handler handler=new Handler(Looper.getMainLooper());
        // Posting through the main looper lets this run from any thread. getPhoneNum's callbacks,
        // which reach here through getAppList, are not moved to the main thread.
        handler.postDelayed(new Runnable(){
            public void run() {
                //execute the task
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, timeIntervel);
    }
    /**
     * Start of the display window. onCompleted resets it once the network image is scheduled.
     */
    long startTS = 0;
    private Animation animShow  = null;

    /**
     * These Observables are built once when the activity is constructed, but no request runs until
     * getServerData subscribes. Each one writes its result into GlobleData inside doOnNext, and
     * the doOnError and doOnCompleted hooks only log.
     */
    Observable<ResponseBody> observable1 = RetrofitHelper.getCourseInfoService().get_course()
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    Log.d("observer1 msg","completed");
                }
            })
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.d("observer1 error",throwable.toString());
                }
            })
            .doOnNext(new Action1<ResponseBody>() {
                @Override
                public void call(ResponseBody responseBody) {

                    String tempstring = null;
                    try {
                        // The course response is URL-decoded before parsing; the album response is
                        // not. If reading fails, null is passed on to jsonToObj.
                        tempstring = java.net.URLDecoder.decode(responseBody.string(), "UTF-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    CourseInfo courseInfo = new CourseInfo();
                    courseInfo.jsonToObj(tempstring);
                    //过滤解析失败错误
                    if(courseInfo.getCourseDatas() == null || courseInfo.getCourseDatas().size() == 0)
                        return;
                    if(GlobleData.g_courseDatas != null)
                        GlobleData.g_courseDatas.clear();
                    // 课程信息 列表 对应关系key value
                    ArrayList<Course> couserDatas = courseInfo.getCourseDatas();

                    // Both collections are rebuilt rather than reused. The map is keyed by getLid,
                    // so a duplicate lid keeps only the last course, while the search list keeps
                    // every entry in server order.
                    GlobleData.g_courseDatas = new HashMap<String, Course>();
                    GlobleData.g_searchCourseDatas = new ArrayList<>();
                    for(Course data: couserDatas) {
                        GlobleData.g_courseDatas.put(data.getLid(), data);
                        //初始化搜索列表
                        GlobleData.g_searchCourseDatas.add(data);
                    }
                }
            });

    Observable<FlashUIInfo> observable2 = RetrofitHelper.getFlashService().get_img()
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    Log.d("observer2 msg","completed");
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.d("observer2 error",throwable.toString());
                }
            })
            .doOnNext(new Action1<FlashUIInfo>() {
                @Override
                public void call(FlashUIInfo flashUIInfo) {

                    // Written on the thread that runs the request and later read on the main
                    // thread in onCompleted.
                    flashImageUrl =  flashUIInfo.getImg_url();

                }
            });

    Observable<ResponseBody> observable3 = RetrofitHelper.getVideoInfoService().get_album()
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.d("observer3 error",throwable.toString());
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    Log.d("observer3 msg","completed");
                }
            })
            .doOnNext(new Action1<ResponseBody>() {
                @Override
                public void call(ResponseBody responseBody) {
                    String tempstring = null;
                    try {
                        // This body is parsed as returned, without the URL-decoding step the
                        // course, home and active responses get.
                        tempstring = responseBody.string();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.jsonToObj(tempstring);
                    //展示视频列表
                    ArrayList<AlbumData> albumDatas = albumInfo.getAlbumDatas();
                    // Only a null list is skipped. An empty list still replaces g_albumDatas with
                    // an empty map.
                    if(albumDatas ==  null)
                        return;
                    if(GlobleData.g_albumDatas != null)
                        GlobleData.g_albumDatas.clear();
                    GlobleData.g_albumDatas = new HashMap<String, AlbumData>();
                    for(AlbumData data: albumDatas) {

                        GlobleData.g_albumDatas.put(data.getLid(),data);
                    }

                }
            });

    Observable<ResponseBody> observable4 = RetrofitHelper.getHomeUiService().get_home()
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.d("observer4 error",throwable.toString());
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    Log.d("observer4 msg","completed");
                }
            })
            .doOnNext(new Action1<ResponseBody>() {
                @Override
                public void call(ResponseBody responseBody) {

                    String tempstring = null;
                    try {
                        tempstring = java.net.URLDecoder.decode(responseBody.string(), "UTF-8");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    HomeUIInfo homeUIInfo = new HomeUIInfo();
                    // Stored even if parsing fails, because there is no check like the course one.
                    homeUIInfo.jsonToObj(tempstring);
                    GlobleData.g_homeUiInfo = homeUIInfo;

                }
            });
    Observable<ResponseBody> observable5 = RetrofitHelper.getActiveUiService().get_active()
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.d("observer5 error",throwable.toString());
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    Log.d("observer5 msg","completed");
                }
            })
            .doOnNext(new Action1<ResponseBody>() {
                @Override
                public void call(ResponseBody responseBody) {

                    String tempstring = null;
                    try {
                        tempstring = java.net.URLDecoder.decode(responseBody.string(), "UTF-8");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ActiveUIInfo activeUIInfo = new ActiveUIInfo();
                    // getAppList later walks this object's app list, so this request must have
                    // emitted before the session chain reaches that step.
                    activeUIInfo.jsonToObj(tempstring);
                    GlobleData.g_activeUIInfo = activeUIInfo;

                }
            });
    Observable<NetImageSet> observable6 = RetrofitHelper.getNetImagesService().get_netimages()
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.d("observer6 error",throwable.toString());
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    Log.d("observer6 msg","completed");
                }
            })
            .doOnNext(new Action1<NetImageSet>() {
                @Override
                public void call(NetImageSet netImageSet) {
                    // The typed response is stored as delivered, without any parsing step.
                    GlobleData.g_netImageSet = netImageSet;
                }
            });
    Observable<PushMessageSet> observable7 = RetrofitHelper.getPushMessageService().get_message()
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.d("observer7 error",throwable.toString());
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    Log.d("observer7 msg","completed");
                }
            })
            .doOnNext(new Action1<PushMessageSet>() {
                @Override
                public void call(PushMessageSet pushMsgSet) {
                    GlobleData.g_pushMsgSet = pushMsgSet;
                }
            });

    /**
     * Subscribes all seven requests. merge with maxConcurrent 1 runs them strictly one after
     * another, in array order. last() passes on only the final item, so onNext below receives one
     * value that is ignored. An empty merge makes last() fail, which arrives as onError. The first
     * failing request ends the merge, and the later ones are never made. subscribeOn runs the work
     * on the io scheduler, and observeOn moves the callbacks to the main thread.
     */
    void getServerData()
    {
        //网络连接正常，准备访问网络上的数据

        //观察模式1 异步获取多个网络数据，后台线程运行 UI线程更新，merge 合并返回的数据,每个Observable 单独doOnNext
        //onComplete 呼叫一次
        subscription = Observable.merge(new Observable<?>[]{observable1,observable2,observable3,observable4,observable5,observable6,observable7},1)
                .last()
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io(),true)
                .observeOn(AndroidSchedulers.mainThread(),true)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        Log.d("observer msg","finish");
                        // A network splash image exists only if the splash request emitted an
                        // object with a non-null URL.
                        if (flashImageUrl!=null) {
                            long nowTS = System.currentTimeMillis();
                            long timeIntervel = 3500;
                            //超出展示时间
                            if(nowTS - startTS > 3500) {
                                timeIntervel = 0;
                            } else {
                                // 剩下的时间延时后，展示启动图片
                                timeIntervel = timeIntervel - (nowTS - startTS);
                            }
                            // Restarting the window means beginMainUI below waits close to a full
                            // 3500 ms from this point. In the 1200 ms example, the network image
                            // appears at 3500 ms and the switch comes near 4700 ms, so the network
                            // image shows for about 1200 ms.
                            startTS = System.currentTimeMillis();
                            if(timeIntervel > 0) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        //execute the task
                                        Glide.with(getApplicationContext()).load(flashImageUrl)
                                                .into(imageView);
                                    }
                                }, timeIntervel);
                            } else {
                                Glide.with(getApplicationContext()).load(flashImageUrl)
                                        .into(imageView);
                            }

                        }
                        // getViptill returns true when it has started the session chain. That
                        // chain navigates by itself through getAppList or beginMainUI, so
                        // navigation here happens only without a session.
                        if(!getViptill()) {
                            if(flashImageUrl == null){
                                // With no network image there is nothing more to show, so the app
                                // switches immediately without waiting for the 3500 ms.
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            }else {
                                beginMainUI();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // String.valueOf keeps the log call working when the throwable has no
                        // message.
                        Log.d("observer merge msg",String.valueOf(throwable.getMessage()));
                        // Only a "Connection reset" message is retried: up to 3 retries, 1000 ms
                        // apart. The counter rises before each retry, so the fourth failure shows
                        // the toast and finishes, as any other failure does at once.
                        // startAppSuccess stays true on this path, so onDestroy does not kill the
                        // process.
                        if("Connection reset".equals(throwable.getMessage()))
                        {
                            if(restartTimes >= 3) {
                                Toast.makeText(SplashActivity.this, "启动失败 请重新打开应用" ,Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    restartTimes ++;
                                    Log.d("observer restart ","restart times:" + restartTimes);
                                    // Re-subscribes the same seven Observables, so every request
                                    // runs again from the first. Requests that succeeded before
                                    // will overwrite their GlobleData fields again.
                                    getServerData();
                                }
                            },1000);
                        } else {
                            Toast.makeText(SplashActivity.this, "启动失败 请重新打开应用" ,Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_flash;
    }
    /**
     * Marks every app in the active screen's second app list with state 3, then navigates through
     * beginMainUI. It needs g_activeUIInfo and its nested list to be non-null, which depends on
     * the active-screen request having run.
     */
    void getAppList()
    {
        //获取应用列表信息,暂时fake所有关卡按钮都是购买状态如果走到这里说明能够登陆成功：
        for(int i = 0;i<GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().size();i++) {
            GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().get(i).setState(3);
        }
        beginMainUI();
    }

    /**
     * Returns false when there is no session, so the caller must navigate itself. On success it
     * stores the expiry time, then onCompleted continues with getPhoneNum, as onError does.
     */
    boolean getViptill()
    {
        //获取Vip到期时间：
        if(TextUtils.isEmpty(GlobleData.g_session))
            return false;
        // The unsubscribeOn call is given twice, once with the main thread and once with io.
        // Results come back on the main thread through observeOn.
        RetrofitHelper.getViptillService().getViptill(GlobleData.g_session)
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // Whatever onNext did, success and failure both continue to getPhoneNum,
                        // so the chain always reaches its next step.
                        getPhoneNum();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.i(GlobleData.TAG,"获取Vip时间失败" + throwable.getMessage());
                        getPhoneNum();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try
                        {
                            String strData = responseBody.string();
                            // Any body containing "err" is treated as an error message and logged.
                            // Only the exact text "err:session invalid" clears the session and
                            // starts navigation.
                            if(strData.contains("err"))
                            {
                                if(strData.equals("err:session invalid")) {
                                    // After the session is cleared, the getPhoneNum call that
                                    // follows from onCompleted finds an empty g_session and
                                    // returns at its first check.
                                    GlobleData.clearSession();
                                    //清除session信息，跳转主页面准备做登陆过程了
                                    beginMainUI();
                                }
                                Log.i(GlobleData.TAG,strData);
                            }
                        else
                        {
                               // A body without "err" is parsed as a number with Long.valueOf. Any
                               // non-numeric text would fail here, and that failure is not an
                               // IOException.
                               GlobleData.g_expiredTime = Long.valueOf(strData);
                        }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
        return true;
    }
    /**
     * Third step of the session chain. It stores the phone number, then moves on to getAppList
     * whether the request succeeds or fails.
     */
    void getPhoneNum()
    {
        //获取手机号码信息：
        if(TextUtils.isEmpty(GlobleData.g_session))
            return;
        //登录方式为3时认为是匿名登陆，不需要回传Phone信息了
        if(GlobleData.g_authType == 3)
        {
            // Auth type 3 skips the phone request but still goes on to getAppList and navigation.
            getAppList();
            return;
        }
        // No observeOn is used here, so these callbacks run on the io thread. beginMainUI posts to
        // the main looper, which lets getAppList's navigation still start the activity on the main
        // thread.
        RetrofitHelper.getPhoneNumService().getPhoneNumber(GlobleData.g_session)
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        getAppList();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        getAppList();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try
                        {
                            String strData = responseBody.string();
                            // As with the expiry request, a body containing "err" is only logged
                            // and leaves g_phone unchanged.
                            if(strData.contains("err"))
                            {
                                Log.i(GlobleData.TAG,strData);
                            }
                            else
                            {
                                GlobleData.g_phone = strData;
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Nothing is set up here because the launch screen has no toolbar to configure.
     */
    @Override
    public void initToolBar() {

    }
}
