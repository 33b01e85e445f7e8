/*
 * Shows one video of an album. It reads the album id and video index from the launching intent,
 * fills the title and description from the GlobleData maps, and lists the album's videos through
 * VideoDetailsListAdapter. Tapping play passes a login check, a child-lock check and, for non-free
 * videos, a VIP-expiry check, then fetches a play URL over Retrofit/RxJava and hands it to the
 * MDPlayer view. The request callbacks and the player's prepare and error listeners share the
 * progress text startText and the animation mLoadingAnim, so getVideoUrl must run before those
 * listeners fire.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.entity.album.AlbumData;
import cn.lanbedor.cztube.entity.album.AlbumVideo;
import cn.lanbedor.cztube.mdplayer.MDPlayer;
import cn.lanbedor.cztube.network.RetrofitHelper;
import cn.lanbedor.cztube.utils.NetUtils;
import cn.lanbedor.cztube.utils.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoDetailsActivity extends CzBaseActivity
        implements View.OnClickListener,MDPlayer.OnNetChangeListener{

    int av;
    Context context;
    String strBack = "";

    @BindView(R.id.videolist)
    RecyclerView videoListView;

    VideoDetailsListAdapter mVideoDetailsListAdapter;

    /**
     * Used both as the key into GlobleData.g_albumDatas and g_courseDatas and as the album
     * argument of the URL request.
     */
    String mLid; //专辑id
    /**
     * Kept as an int so the next video can be computed as mCid + 1, but every map lookup converts
     * it back to a string key, e.g. 3 becomes "3".
     */
    int mCid; //专辑视频
    String mTitle = "";
    /**
     * Each step of URL resolution appends a line to this text, so the prepare screen shows a
     * running log rather than only the latest step.
     */
    String startText = "初始化播放器...";

    @BindView(R.id.album_name)
    TextView mAlbumNameTextView;

    @BindView(R.id.album_desp)
    TextView mAlbumDespTextView;

    @BindView(R.id.video_title)
    TextView mVideoTitleTextView;

    @BindView(R.id.item_play) View mBtnPlay;

    @BindView(R.id.id_hud)
    View mVideoHud;

    @BindView(R.id.nested_scroll_view)
    NestedScrollView mNestedScrollView;

    @BindView(R.id.layout_bottom) RelativeLayout mBottomLayout;

    @BindView(R.id.login_dialog) View dialogLogin = null;
    @BindView(R.id.layout_gologin_dialog) View layoutDialogLogin;

    @BindView(R.id.vip_dialog) View dialogVip = null;
    @BindView(R.id.layout_govip_dialog) View layoutDialogVip;

    //全屏
    @BindView(R.id.video_screen) RelativeLayout fullScreen;
    /**
     * Holds the system UI flags that were in force before the immersive landscape flags were
     * applied, and they are restored on return to portrait; -1 means none were captured.
     */
    int mShowFlags = -1;

    @BindView(R.id.playerView) MDPlayer player;
    @BindView(R.id.buffering_indicator) View mBufferingIndicator;

    ////////// player prepare and loading anim
    @BindView(R.id.video_start) RelativeLayout mVideoPrepareLayout;
    @BindView(R.id.loading_anim) ImageView mAnimImageView;
    @BindView(R.id.video_start_info) TextView mPrepareText;
    @BindView(R.id.id_collect) ImageView mCollectImage;

    /**
     * Only assigned inside getVideoUrl, from the background of mAnimImageView, so the prepare and
     * error listeners that stop it depend on a URL request having started first.
     */
    private AnimationDrawable mLoadingAnim;
    private Animation animShow = null;
    private Animation animHide = null;

    /**
     * Buffering start shows mBufferingIndicator and buffering end hides it; any other info code is
     * ignored but still reported as handled by returning true.
     */
    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // show loading
                if(mBufferingIndicator!=null) mBufferingIndicator.setVisibility(View.VISIBLE);
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // hide loading
                if(mBufferingIndicator!=null) mBufferingIndicator.setVisibility(View.GONE);
            }
            return true;
        }
    };

    /**
     * Pauses rather than stops on completion, so the last frame stays on screen.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            player.pause();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // The extras give the album id "lid" and the video index "cid"; without an intent or a cid
        // extra the index falls back to "1".
        Intent intent = getIntent();
        String cid = "1";
        if (intent != null) {
            strBack = intent.getStringExtra("backstring");
            strBack = "";
            mLid = intent.getStringExtra("lid");
            cid = intent.getStringExtra("cid");
            if(cid==null) cid="1";
            Log.d("video detail", "from:" + strBack + ",lid:" + mLid);
        }
        context = this;

        // A cid extra that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException, so callers must pass digits such as "3".
        mCid = Integer.valueOf(cid);

        //////////// init animation
        animShow = AnimationUtils.loadAnimation(context, R.anim.anim_view_show);
        animHide = AnimationUtils.loadAnimation(context, R.anim.anim_view_hide);

        // Takes the portrait baseline of the system UI flags so a later return from landscape can
        // restore them even if no rotation has saved newer ones.
        mShowFlags = fullScreen.getSystemUiVisibility();

        videoListView.setHasFixedSize(false);
        // The list sits inside the NestedScrollView, so its own nested scrolling is switched off
        // and the outer view scrolls the whole page.
        videoListView.setNestedScrollingEnabled(false);
        videoListView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the same album id and video index as strings, so its idea of the
        // current video starts in step with this activity.
        mVideoDetailsListAdapter = new VideoDetailsListAdapter(context,mLid,""+mCid,videoListView);
        videoListView.setAdapter(mVideoDetailsListAdapter);

        mNestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        mNestedScrollView.setNestedScrollingEnabled(true);
        mNestedScrollView.setSmoothScrollingEnabled(true);

        // Assumes the global album map already holds an entry for mLid with a video keyed by the
        // current index; the same title is kept in mTitle for the prepare screen text.
        String name = GlobleData.g_albumDatas.get(mLid).getAlbumVideoDatas().get(""+mCid).getTitle();
        mTitle = name;
        mVideoTitleTextView.setText(name);

        name = GlobleData.g_courseDatas.get(mLid).getName();
        mAlbumNameTextView.setText(name);
        name = GlobleData.g_courseDatas.get(mLid).getDesp();
        mAlbumDespTextView.setText(name);

        View view = findViewById(R.id.tag_1);
        view.setOnClickListener(this);

        view = findViewById(R.id.tag_2);
        view.setOnClickListener(this);

        view = findViewById(R.id.item_back);
        view.setOnClickListener(this);

        TextView tv = (TextView)findViewById(R.id.item_back_txt);
        tv.setText(strBack);

        // login and vip dialogs
        layoutDialogLogin.setVisibility(View.INVISIBLE);
        layoutDialogLogin.setOnClickListener(this);

        findViewById(R.id.item_login_end).setOnClickListener(this);

        layoutDialogVip.setVisibility(View.INVISIBLE);
        layoutDialogVip.setOnClickListener(this);

        findViewById(R.id.item_vip_end).setOnClickListener(this);

        ///////播放
        mBtnPlay = findViewById(R.id.item_play);
        // Playback never starts automatically; only this button, or the adapter through its own
        // calls, leads to playSelectVideo and a URL request.
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSelectVideo();
            }
        });

        // 收藏状态图标
        if(GlobleData.existCollectLid(mLid))
            mCollectImage.setImageResource(R.drawable.ic_btn_col_2);

        initMDPlayer();
    }

    /**
     * Checks run in a fixed order: an empty session shows the login dialog, an active child lock
     * shows a toast, and only then is the video's free flag consulted. A free value of 0 requires
     * g_expiredTime, in seconds, to be no earlier than now; for example, with now at 1000 an
     * expiry of 999 shows the VIP dialog, while 1000 still plays.
     */
    private void playSelectVideo() {
        // check login
        if(GlobleData.g_session.isEmpty())
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogLogin.startAnimation(animShow);
                    layoutDialogLogin.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // check children lock
            if(GlobleData.g_childlock)
            {
                Toast.makeText(context,"设置开启了儿童锁，禁止播放",Toast.LENGTH_LONG).show();
            } else {
                // check vip
                AlbumData albumData = GlobleData.g_albumDatas.get(mLid);

                if(albumData.getAlbumVideoDatas().get("" + mCid).getFree() == 0)
                {
                    // checkVip
                    long timeNow = System.currentTimeMillis() / 1000L;
                    if (GlobleData.g_expiredTime < timeNow) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogVip.startAnimation(animShow);
                                layoutDialogVip.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // can play
                        hideVideoHUD();
                        getVideoUrl();
                    }
                } else {
                    // can play
                    hideVideoHUD();
                    getVideoUrl();
                }
            }
        }
    }

    private void initMDPlayer()
    {
        // A first configuration pass sets fitXY scaling, lets the player handle configuration
        // changes itself, and pauses on completion; the longer chain below then switches network
        // monitoring on and adds the remaining listeners.
        player
                .setNetChangeListener(false)
                .setScaleType("fitXY");
        player.doOnConfigurationChanged(true);
        player.requestFocus();
        player.onComplete(new Runnable() {
            @Override
            public void run() {
                player.pause();
            }
        });

        player.setNetChangeListener(true)//监听网络状态
                .setOnNetChangeListener(this) //网络状态改变监听
                .onPrepared(new MDPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {

                        // The prepare overlay and its animation are dismissed only once the player
                        // reports it is prepared, not when the URL arrives.
                        mLoadingAnim.stop();
                        mVideoPrepareLayout.setVisibility(View.GONE);
                    }
                })
                .onComplete(new Runnable() {
                    @Override
                    public void run() {
                        // play the next video if it is free or the vip is still valid
                        AlbumData albumData = GlobleData.g_albumDatas.get(mLid);

                        int nextCid = mCid + 1;
                        AlbumVideo nextVideo = albumData.getAlbumVideoDatas().get(""+nextCid);
                        if(nextVideo == null) return;
                        // A free value of 1 plays on at once; any other value needs g_expiredTime
                        // to be at or after the current time in seconds, otherwise playback stops
                        // after this video.
                        if(nextVideo.getFree() == 1)
                        {
                            mVideoDetailsListAdapter.playNextVideo();
                        }
                        else {
                            long timeNow = System.currentTimeMillis() / 1000L;
                            if (timeNow <= GlobleData.g_expiredTime) {
                                mVideoDetailsListAdapter.playNextVideo();
                            }
                        }
                    }
                })
                .onInfo(new MDPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {

                        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            // show loading
                            if(mBufferingIndicator!=null) mBufferingIndicator.setVisibility(View.VISIBLE);
                        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            // hide loading
                            if(mBufferingIndicator!=null) mBufferingIndicator.setVisibility(View.GONE);
                        }
                    }
                })
                .onError(new MDPlayer.OnErrorListener() {
                    @Override
                    public void onError(int framework_err, int impl_err) {
                        // The failure text replaces the accumulated log, and the overlay stays
                        // visible for three seconds before the HUD returns so the user can tap
                        // play again.
                        startText = "视频播放失败";
                        mPrepareText.setText(startText);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mLoadingAnim.stop();
                                mVideoPrepareLayout.setVisibility(View.GONE);
                                showVideoHUD();
                            }
                        }, 3000);
                    }
                })
                .setTitle("")
                .setScaleType("fitXY");
    }

    private void getVideoUrl()
    {
        // Because getVideoUrl is called from a click on the main thread, runOnUiThread runs the
        // block at once, so mLoadingAnim is set before the network response can arrive.
        mVideoPrepareLayout.setVisibility(View.VISIBLE);
        startText = mTitle + "\n准备解析视频地址...";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPrepareText.setText(startText);
                mLoadingAnim = (AnimationDrawable) mAnimImageView.getBackground();
                mLoadingAnim.start();
            }
        });

        // The request carries the album id, the video index and the current session; it runs on
        // the io scheduler and delivers its result on the main thread so the callbacks can touch
        // views directly.
        RetrofitHelper.getVideoSourceService().getVideoUrl(mLid,mCid,GlobleData.g_session)
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        String str = "";
                        try {
                            str = responseBody.string();
                            // Any body containing "err" counts as a failure; if it also mentions
                            // "session", the stored session is cleared as well, so the next play
                            // attempt shows the login dialog.
                            if(str.contains("err"))
                            {
                                startText = startText + "\n视频地址解析【失败】";
                                mPrepareText.setText(startText);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        mLoadingAnim.stop();
                                        mVideoPrepareLayout.setVisibility(View.GONE);
                                        showVideoHUD();
                                    }
                                }, 3000);

                                if(str.contains("session"))
                                {
                                    Toast.makeText(VideoDetailsActivity.this,"登录失效 请重新登录",Toast.LENGTH_SHORT).show();
                                    GlobleData.clearSession();
                                }
                            } else {
                                startText = startText + "\n视频地址解析【完毕】";
                                mPrepareText.setText(startText);
                                // The body is parsed as URL parameters to read its "video" value,
                                // and the same body with an se parameter for the session and a vs
                                // parameter is the string given to player.play. The vs value is
                                // Utils.getMD5 over the session, that video value and a fixed
                                // suffix, joined in that order.
                                String video = NetUtils.getUrlParam(str).get("video");
                                str = str + "&se="+GlobleData.g_session+"&vs="+Utils.getMD5(GlobleData.g_session+video+"cztube");
                                player.play(str);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            mLoadingAnim.stop();
                            mVideoPrepareLayout.setVisibility(View.GONE);
                            showVideoHUD();
                        }
                    }
                }, new Action1<Throwable>() {
                    // Network or parsing errors thrown by the stream end here, with the same
                    // immediate reset of the overlay and HUD.
                    @Override
                    public void call(Throwable throwable) {
                        mLoadingAnim.stop();
                        mVideoPrepareLayout.setVisibility(View.GONE);
                        showVideoHUD();
                    }
                });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After onDestroy the player is null, and then only the player container is hidden.
        if(player!=null)
        {
            player.onConfigurationChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                //转换成竖屏了
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // In portrait the page content and bottom bar come back, and the player
                        // and HUD are re-added to the container in that order, so the HUD draws
                        // above the video.
                        mNestedScrollView.setVisibility(View.VISIBLE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        fullScreen.removeAllViews();
                        fullScreen.addView(player);
                        fullScreen.addView(mVideoHud);
                        player.requestFocus();

                        if(mShowFlags!=-1) {
                            fullScreen.setSystemUiVisibility(mShowFlags );
                        }
                    }
                });

            } else {
                //转换成横屏了

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The current flags are saved before being overwritten, so the portrait
                        // branch can restore exactly what was in force before full screen.
                        mShowFlags = fullScreen.getSystemUiVisibility();

                        mNestedScrollView.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                        fullScreen.removeAllViews();
                        fullScreen.addView(player);
                        fullScreen.addView(mVideoHud);
                        player.requestFocus();

                        // These flags hide the status and navigation bars and lay the content out
                        // beneath them; SYSTEM_UI_FLAG_IMMERSIVE keeps the bars hidden until the
                        // user swipes from an edge.
                        int mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE;

                        fullScreen.setSystemUiVisibility(mHideFlags);
                    }
                });

            }
        } else {
            fullScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.item_back == id) {
            finish();
        } else if (R.id.tag_1 == id) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (R.id.tag_2 == id) {
            // collect
            if(GlobleData.g_session.isEmpty())
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLogin.startAnimation(animShow);
                        layoutDialogLogin.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // The collect icon changes only when GlobleData reports that the add or remove
                // succeeded, so the icon keeps matching the stored list.
                if(GlobleData.existCollectLid(mLid)) {
                    if(GlobleData.removeCollectLid(mLid))
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCollectImage.setImageResource(R.drawable.ic_btn_col_1);
                            }
                        });
                } else {
                    if(GlobleData.addCollectLid(mLid))
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCollectImage.setImageResource(R.drawable.ic_btn_col_2);
                            }
                        });
                }
            }
        }
        else if(R.id.item_login_end == id)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogLogin.setVisibility(View.GONE);
                }
            });
            GlobleData.clearSession();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        else if(R.id.item_vip_end == id)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogVip.setVisibility(View.GONE);
                }
            });
            Intent intent = new Intent(this, VipActivity.class);
            startActivity(intent);
        }
        else if(R.id.layout_govip_dialog == id)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogVip.setVisibility(View.GONE);
                }
            });
        }
        else if(R.id.layout_gologin_dialog == id)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDialogLogin.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Switches this screen to another video: the ids are replaced, any current playback is stopped
     * and the HUD is shown, so the new video starts only after another play tap. The new mCid is
     * also the base for the next autoplay lookup in onComplete.
     */
    public void updateCurrentVideoInfo(String lid,int cid)
    {
        mLid = lid;
        mCid = cid;
        AlbumData albumData = GlobleData.g_albumDatas.get(lid);
        // Expects the album map to hold lid and a video keyed by cid; the title also becomes
        // mTitle for the next prepare text.
        final String title = albumData.getAlbumVideoDatas().get(""+cid).getTitle();
        mTitle = title;
        if(player!=null)player.stop();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoTitleTextView.setText(title);
                showVideoHUD();
            }
        });
    }

    /**
     * The HUD holds the play button; it is shown whenever playback is stopped or has failed and
     * hidden while a URL is being resolved.
     */
    private void showVideoHUD()
    {
        mVideoHud.setVisibility(View.VISIBLE);
    }

    private void hideVideoHUD()
    {
        mVideoHud.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Leaving full screen takes priority over leaving the activity, so the first back press in
        // full screen only restores the normal layout.
        if(player!=null &&
            player.isFullScreen)
        {
            player.toggleFullScreen();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // The player is paused and resumed together with the activity, and each call is skipped
        // once onDestroy has released it.
        if(player!=null)
            player.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(player!=null)
            player.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The player is released and its reference cleared, which is why the lifecycle,
        // configuration and back handlers test it for null.
        if(player!=null) {
            player.onDestroy();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    //NetChangeListener
    @Override
    public void onWifi() {

    }

    @Override
    public void onMobile() {

    }

    @Override
    public void onDisConnect() {

    }

    @Override
    public void onNoAvailable() {

    }
}
