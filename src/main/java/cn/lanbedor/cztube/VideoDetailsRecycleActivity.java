/*
 * Shows one album episode with an embedded MDPlayer, an episode list, and login and VIP prompts,
 * reading album data from the global GlobleData cache by lid and cid. initViews reads lid and cid
 * from the launching intent, resolves the title and purchase state, wires the list adapter and the
 * clicks, then configures the player. Tapping play runs the access checks in playSelectVideo.
 * getVideoUrl then asks the video source service for a playable address, signs it with the session
 * and hands it to the player. The request, prepare, error and completion callbacks switch between
 * the preparing overlay, the loading animation and the HUD. Switching episodes goes through
 * updateCurrentVideoInfo, which replaces the mLid and mCid that the next request uses.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.common.TVBuyInfo;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.entity.album.AlbumData;
import cn.lanbedor.cztube.entity.album.AlbumVideo;
import cn.lanbedor.cztube.mdplayer.MDPlayer;
import cn.lanbedor.cztube.network.RetrofitHelper;
import cn.lanbedor.cztube.utils.NetUtils;
import cn.lanbedor.cztube.utils.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Activity for one episode page. It receives its own clicks and, through the player's net change
 * hooks, connectivity changes, whose handlers here do nothing.
 */
public class VideoDetailsRecycleActivity extends CzBaseActivity implements View.OnClickListener, MDPlayer.OnNetChangeListener{

    @BindView(R.id.layout_bottom) RelativeLayout mBottomLayout;
    @BindView(R.id.buffering_indicator) View mBufferingIndicator;
    @BindView(R.id.playerView) MDPlayer player;
    @BindView(R.id.video_title) TextView mVideoTitleTextView;
    @BindView(R.id.id_collect) ImageView mCollectImage;
    @BindView(R.id.videolist) RecyclerView videoListView;
    @BindView(R.id.id_hud) View mVideoHud;
    @BindView(R.id.video_start) RelativeLayout mVideoPrepareLayout;
    @BindView(R.id.video_screen) RelativeLayout fullScreen;
    @BindView(R.id.video_start_info) TextView mPrepareText;
    @BindView(R.id.loading_anim) ImageView mAnimImageView;
    @BindView(R.id.layout_gologin_dialog) View layoutDialogLogin;
    @BindView(R.id.layout_govip_dialog) View layoutDialogVip;

    /**
     * Album id, used as the key into GlobleData.g_albumDatas and sent with the URL request.
     */
    String mLid;
    /**
     * Episode id. Album episode entries are keyed by its decimal string, so cid 3 is looked up as
     * "3".
     */
    int mCid;
    String mTitle = "";
    String strBack = "";
    /**
     * playSelectVideo treats 1 as unlimited and any larger value as an expiry in Unix seconds,
     * compared with System.currentTimeMillis()/1000, so 0 never passes either check.
     */
    int isTVBuy = 0;//0:未授权   1:直接播放  时间: 时间有效期内播放
    /**
     * Episode list adapter. The player's completion callback asks it to advance to the next
     * episode.
     */
    VideoDetailsListAdapter mVideoDetailsListAdapter;
    /**
     * Frame animation taken from the loading image's background in getVideoUrl, and stopped on
     * prepare, on error and on a failed reply.
     */
    private AnimationDrawable mLoadingAnim;
    Context context;
    int av;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void onResume() {
        super.onResume();
        // If looking up the album in the global cache throws, the app's launch activity is started
        // with CLEAR_TOP and the player is not resumed.
        boolean really_lose = false;
        try {
            // Only an exception from the lookup sets the flag; the returned value itself is not
            // checked.
            AlbumData data = GlobleData.g_albumDatas.get(mLid);
        } catch (Exception e) {
            really_lose = true;
        }
        if (really_lose) {
            Log.e("data lose","restart app");
            Intent restartCztube = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // CLEAR_TOP brings an existing instance of the launch activity to the top of the task,
            // closing the activities above it.
            restartCztube.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(restartCztube);
            return;
        }
        if (player != null) {
            player.onResume();
        }
    }

    @Override public void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // cid defaults to "1" both when there is no intent and when the cid extra is absent.
        String cid_string = "1";
        if (intent != null) {
            strBack = intent.getStringExtra("backstring");
            strBack = "";
            mLid = intent.getStringExtra("lid");
            cid_string = intent.getStringExtra("cid");
            if (cid_string == null) {
                cid_string = "1";
            }
            Log.d("video detail", "from:" + strBack+",lid:"+mLid);
        }

        // Same guard as onResume: if the cache lookup throws, setup stops here, leaving views
        // unwired and the player unconfigured, and restarting is left to onResume.
        boolean really_lose = false;
        try {
            AlbumData data = GlobleData.g_albumDatas.get(mLid);
        } catch (Exception e) {
            really_lose = true;
        }
        if (really_lose) {
            return;
        }

        context = this;
        // Integer.valueOf throws NumberFormatException for a non-numeric cid extra.
        mCid = Integer.valueOf(cid_string);
        // TV purchase state is read only with a logged-in session and auth type 3; otherwise
        // isTVBuy stays 0.
        if (!GlobleData.g_session.isEmpty()) {
            if (GlobleData.g_authType == 3) {
                TVBuyInfo tvBuyInfo = GlobleData.getTVBuyInfo(context);
                // The null check avoids unboxing a missing entry into the int field, which would
                // throw.
                if (tvBuyInfo != null && tvBuyInfo.getBuylist().get(mLid) != null) {
                    isTVBuy = tvBuyInfo.getBuylist().get(mLid);
                }
            }
        }

        //load anim
        animShow = AnimationUtils.loadAnimation(context, R.anim.anim_view_show);
        animHide = AnimationUtils.loadAnimation(context, R.anim.anim_view_hide);
        // Initial system UI flags of the player container, restored when the screen returns to
        // portrait.
        mShowFlags = fullScreen.getSystemUiVisibility();

        //videolistview
        videoListView.setHasFixedSize(false);
        videoListView.setNestedScrollingEnabled(false);
        videoListView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the cid as a string, matching the cache's episode keys.
        mVideoDetailsListAdapter = new VideoDetailsListAdapter(context,mLid,mCid+"",videoListView);
        videoListView.setAdapter(mVideoDetailsListAdapter);

        //set Title
        mTitle = GlobleData.g_albumDatas.get(mLid).getAlbumVideoDatas().get(mCid+"").getTitle();
        mVideoTitleTextView.setText(mTitle);

        findViewById(R.id.tag_1).setOnClickListener(this);
        findViewById(R.id.tag_2).setOnClickListener(this);
        findViewById(R.id.item_back).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.item_back_txt);
        tv.setText(strBack);
        // Both dialog overlays start hidden. Tapping an overlay dismisses it, and its end button
        // leads on to the login or VIP screen.
        layoutDialogLogin.setVisibility(View.INVISIBLE);
        layoutDialogLogin.setOnClickListener(this);
        findViewById(R.id.item_login_end).setOnClickListener(this);

        layoutDialogVip.setVisibility(View.INVISIBLE);
        layoutDialogVip.setOnClickListener(this);
        findViewById(R.id.item_vip_end).setOnClickListener(this);

        mBtnPlay = findViewById(R.id.item_play);
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                playSelectVideo();
            }
        });

        // Only the collected icon is set here; for an uncollected album the icon is left as it is.
        if (GlobleData.existCollectLid(mLid)) {
            mCollectImage.setImageResource(R.drawable.ic_btn_col_2);
        }

        // initMDPlayer registers callbacks that read mLid, mCid and the adapter, all of which are
        // set above.
        initMDPlayer();
    }

    /**
     * Checks run in order and the first match wins: no session shows the login dialog, the child
     * lock shows a toast, then come purchase, then the episode's free flag with VIP expiry.
     * Example: isTVBuy 0, free 0 and g_expiredTime an hour in the past show the VIP dialog. The
     * same episode with g_expiredTime in the future falls through to play.
     */
    private void playSelectVideo() {
        if (TextUtils.isEmpty(GlobleData.g_session)) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    dialogLogin.startAnimation(animShow);
                    layoutDialogLogin.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        if (GlobleData.g_childlock) {
            Toast.makeText(context ,"设置开启了儿童锁，禁止播放" ,Toast.LENGTH_LONG).show();
            return ;
        }

        // A purchase of 0, or one whose expiry has passed, falls through to the free and VIP
        // checks.
        if (isTVBuy == 1) {
            hideVideoHUD();
            getVideoUrl();
        } else if(isTVBuy > System.currentTimeMillis() / 1000){
            hideVideoHUD();
            getVideoUrl();
        } else if (GlobleData.g_albumDatas.get(mLid).getAlbumVideoDatas().get(mCid+"").getFree() == 0 &&
                (GlobleData.g_expiredTime < System.currentTimeMillis()/1000)) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    dialogVip.startAnimation(animShow);
                    layoutDialogVip.setVisibility(View.VISIBLE);
                }
            });
            return;
        } else {
            hideVideoHUD();
            getVideoUrl();
        }
    }

    @Override public int getLayoutId() {
        return R.layout.activity_video_list;
    }

    @Override public void initToolBar() {
    }

    @Override protected void onPause() {
        if (player != null) {
            player.onPause();
        }
        super.onPause();
    }

    /**
     * The player is torn down before the base destroy and the field is cleared, so the later
     * handlers that null-check player skip it.
     */
    @Override protected void onDestroy() {
        if (player != null) {
            player.onDestroy();
            player.release();
        }
        player = null;
        super.onDestroy();
    }

    /**
     * Back always stops playback. In full screen it only leaves full screen and restores the HUD,
     * staying on this page.
     */
    @Override public void onBackPressed() {
        if (player != null) {
            player.stop();
            if(player.isFullScreen){
                player.toggleFullScreen();
                showVideoHUD();
                return;
            }
        }
        finish();
        super.onBackPressed();
    }

    /**
     * The player gets the new configuration first. Both orientations then rebuild the container
     * with the HUD added after the player, so the HUD draws above it.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
            // Portrait brings back the list and the bottom bar and restores the saved UI flags; -1
            // means no flags were captured.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        videoListView.setVisibility(View.VISIBLE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        fullScreen.removeAllViews();
                        fullScreen.addView(player);
                        fullScreen.addView(mVideoHud);
                        player.requestFocus();
                        if (mShowFlags != -1) {
                            fullScreen.setSystemUiVisibility(mShowFlags);
                        }
                    }
                });
            } else {
                //横屏
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // Current flags are saved before the immersive ones replace them, so
                        // returning to portrait can restore them.
                        mShowFlags = fullScreen.getSystemUiVisibility();
                        videoListView.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                        fullScreen.removeAllViews();
                        fullScreen.addView(player);
                        fullScreen.addView(mVideoHud);
                        player.requestFocus();
                        fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE);
                    }
                });
            }
        } else {
            // Without a player, the video area is hidden entirely.
            fullScreen.setVisibility(View.GONE);
        }
    }

    private Animation animShow = null;
    private Animation animHide = null;
    @BindView(R.id.login_dialog) View dialogLogin = null;
    @BindView(R.id.vip_dialog) View dialogVip = null;

    @BindView(R.id.item_play) View mBtnPlay;
    /**
     * System UI flags of the player container saved for portrait, or -1 until captured.
     */
    int mShowFlags = -1;
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_back:
                if (player != null) {
                    player.stop();
                }
                finish();
                break;
            case R.id.tag_1:
                // The home tag opens MainActivity and closes this page.
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tag_2:
                // Collecting needs a session. The icon changes only when GlobleData reports that
                // the add or remove succeeded, so a failed call leaves it unchanged.
                if (TextUtils.isEmpty(GlobleData.g_session)) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            dialogLogin.startAnimation(animShow);
                            layoutDialogLogin.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }
                if(GlobleData.existCollectLid(mLid)) {
                    if (GlobleData.removeCollectLid(mLid)) {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                mCollectImage.setImageResource(R.drawable.ic_btn_col_1);
                            }
                        });
                    }
                } else {
                    if (GlobleData.addCollectLid(mLid)) {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                mCollectImage.setImageResource(R.drawable.ic_btn_col_2);
                            }
                        });
                    }
                }
                break;
            case R.id.item_login_end:
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        layoutDialogLogin.setVisibility(View.GONE);
                    }
                });
                // Ending the login dialog clears any stored session before opening the mobile
                // login screen.
                GlobleData.clearSession();
                intent = new Intent(this,LoginMobileActivity.class);
                startActivity(intent);
                break;
            case R.id.item_vip_end:
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        layoutDialogVip.setVisibility(View.GONE);
                    }
                });
                intent = new Intent(this,VipActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_govip_dialog:
                // A tap on the overlay itself only hides it, without opening another screen.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        layoutDialogVip.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.layout_gologin_dialog:
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        layoutDialogLogin.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    /**
     * 切换视频选集:
     * 1.设置mLid和mCid
     * 2.更新title显示
     */
    public void updateCurrentVideoInfo(String lid, int cid) {
        // Also stops playback and shows the HUD, so the new episode starts only when play is
        // tapped again. The title lookup throws if the lid or cid is missing from the cache.
        mLid = lid;
        mCid = cid;
        final String title = GlobleData.g_albumDatas.get(lid).getAlbumVideoDatas().get(""+cid).getTitle();
        mTitle = title;
        if (player != null) {
            player.stop();
        }
        runOnUiThread(new Runnable() {
            @Override public void run() {
                mVideoTitleTextView.setText(title);
                showVideoHUD();
            }
        });
    }

    /**
     * Raw player info listener that shows the buffering indicator on buffering start and hides it
     * on buffering end. It returns true for every event.
     */
    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                //开始缓存 显示缓冲动画
                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.VISIBLE);
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                //缓存完毕 隐藏
                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.GONE);
                }
            }
            return true;
        }
    };

    /**
     * Pauses on completion rather than releasing the player.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override public void onCompletion(IMediaPlayer mp) {
            player.pause();
        }
    };

    /**
     * MDPlayer network change callbacks; none of them acts on the change.
     */
    @Override public void onDisConnect() {
    }

    @Override public void onMobile() {
    }

    @Override public void onNoAvailable() {
    }

    @Override public void onWifi() {
    }

    /**
     * Wires the player events. Prepared hides the preparing overlay, completion moves to the next
     * episode, info toggles the buffering indicator, and error shows a message for three seconds
     * before restoring the HUD.
     */
    private void initMDPlayer() {
        player.setNetChangeListener(false);
        player.setScaleType("fitXY");
        player.doOnConfigurationChanged(true);
        player.requestFocus();
        player.onComplete(new Runnable() {
            @Override public void run() {
                player.pause();
            }
        });

        //开启网络设置改变监听
        player.setNetChangeListener(true).setOnNetChangeListener(this)
                .onPrepared(new MDPlayer.OnPreparedListener() {
                    @Override public void onPrepared() {
                        // Stops the animation started in getVideoUrl, which sets mLoadingAnim
                        // before the player is given a URL.
                        mLoadingAnim.stop();
                        mVideoPrepareLayout.setVisibility(View.GONE);
                    }
                }).onComplete(new Runnable() {
            @Override public void run() {
                // Episode cids run from 1 to the entry count, so the next episode exists while
                // mCid+1 is within it. With 10 entries, mCid 10 is the last, and the current
                // episode is reset to its HUD.
                AlbumData album = GlobleData.g_albumDatas.get(mLid);
                int cid_next = mCid+1;
                if (cid_next>album.getAlbumVideoDatas().size()) {
                    updateCurrentVideoInfo(mLid, mCid);//循环重播
                } else {
                    AlbumVideo info = album.getAlbumVideoDatas().get(""+cid_next);
                    // A free next episode always advances. A paid one advances only while VIP has
                    // not expired; with g_expiredTime equal to the current second it still
                    // advances because of <=. Otherwise no next episode is started.
                    if (info.getFree() == 1) {
                        mVideoDetailsListAdapter.playNextVideo();
                    } else if ((System.currentTimeMillis()/1000) <= GlobleData.g_expiredTime) {
                        mVideoDetailsListAdapter.playNextVideo();
                    }
                }
            }
        }).onInfo(new MDPlayer.OnInfoListener() {
            @Override public void onInfo(int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    //开始缓存 显示缓冲动画
                    if (mBufferingIndicator != null) {
                        mBufferingIndicator.setVisibility(View.VISIBLE);
                    }
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    //缓存完毕 隐藏
                    if (mBufferingIndicator != null) {
                        mBufferingIndicator.setVisibility(View.GONE);
                    }
                }
            }
        }).onError(new MDPlayer.OnErrorListener() {
            @Override public void onError(int what, int extra) {
                // The failure text stays visible for three seconds before the overlay is hidden
                // and the HUD returns for another try.
                startText = "视频播放失败";
                mPrepareText.setText(startText);
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        mLoadingAnim.stop();
                        if (mVideoPrepareLayout != null) {
                            mVideoPrepareLayout.setVisibility(View.GONE);
                        }
                        showVideoHUD();
                    }
                }, 3 * 1000);
            }
        }).setTitle("").setScaleType("fitXY");
    }

    /**
     * Text of the preparing overlay, extended line by line as the request proceeds.
     */
    private String startText = "初始化播放器...";
    /**
     * Shows the preparing overlay, requests the stream address for the current lid, cid and
     * session, and either plays it or restores the HUD.
     */
    private void getVideoUrl() {
        mVideoPrepareLayout.setVisibility(View.VISIBLE);
        startText = mTitle + "\n准备解析视频地址...";

        runOnUiThread(new Runnable() {
            // getVideoUrl is reached only from the play button's click on the UI thread, so this
            // block runs at once and mLoadingAnim is set before any callback stops it. The image
            // background must be an AnimationDrawable, or the cast throws.
            @Override public void run() {
                mPrepareText.setText(startText);
                /*动画*/
                //加载帧动画
                mLoadingAnim = (AnimationDrawable) mAnimImageView.getBackground();
                //开启动画
                mLoadingAnim.start();
            }
        });
        // Bound to the activity lifecycle, so the subscription ends with the page. Network work
        // runs on the IO scheduler and results arrive on the main thread, where views are touched.
        RetrofitHelper.getVideoSourceService().getVideoUrl(mLid, mCid, GlobleData.g_session)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override public void onCompleted() {
                    }
                    // A network error hides the preparing overlay and shows the HUD, as a failed
                    // reply does, so that play can be tapped again.
                    @Override public void onError(Throwable e) {
                        Log.e("Video Source",String.valueOf(e.getMessage()));
                        mLoadingAnim.stop();
                        mVideoPrepareLayout.setVisibility(View.GONE);
                        showVideoHUD();
                    }
                    @Override public void onNext(ResponseBody responseBody) {
                        System.out.println("onNext: " + Thread.currentThread());
                        boolean parse_ok = false;
                        String url = null;
                        try {
                            url = responseBody.string();
                            // A body containing "err" is a failure. One that also contains
                            // "session" means the login is no longer valid, so the session is
                            // cleared and the user is told to log in again.
                            if (url.contains("err")) {
                                startText = startText + "\n视频地址解析【失败】";
                                if (url.contains("session")) {
                                    Toast.makeText(VideoDetailsRecycleActivity.this, "登录失效 请重新登录", Toast.LENGTH_SHORT).show();
                                    GlobleData.clearSession();
                                }
                            } else {
                                // Otherwise the body is taken as the stream URL itself.
                                parse_ok = true;
                                startText = startText + "\n视频地址解析【完毕】";
                                String vid = NetUtils.getUrlParam(url).get("video");
                                // Appends the session and an MD5 signature. For session s and a
                                // video query parameter v, the hash input is s + v + "cztube".
                                url = url + "&se=" + GlobleData.g_session + "&vs=" + Utils.getMD5(GlobleData.g_session + vid + "cztube");
                            }
                        } catch (IOException e) {
                            // A read failure leaves parse_ok false, so the overlay is hidden
                            // below.
                            e.printStackTrace();
                        }
                        if (startText == null) {
                            mLoadingAnim.stop();
                            mVideoPrepareLayout.setVisibility(View.GONE);
                            showVideoHUD();
                        } else {
                            mPrepareText.setText(startText);
                            // Only a parsed URL reaches the player; every other outcome hides the
                            // overlay and restores the HUD so play can be tapped again.
                            if (parse_ok) {
                                player.play(url);
                            } else {
                                mLoadingAnim.stop();
                                mVideoPrepareLayout.setVisibility(View.GONE);
                                showVideoHUD();
                            }
                        }
                    }
                });
    }

    private void showVideoHUD() {
        // Shown when playback is stopped, switched or fails, and hidden by playSelectVideo just
        // before the URL request.
        mVideoHud.setVisibility(View.VISIBLE);
    }

    private void hideVideoHUD() {
        mVideoHud.setVisibility(View.GONE);
    }
}
