/*
 * Plays one video URL at a time in a SurfaceView and passes the player's events to listeners set
 * through chained setters. play() frees any earlier MediaPlayer, builds a new one, wires its
 * callbacks to the listener fields and prepares it in the background; playback starts as soon as
 * it is prepared. The surface callbacks keep surfaceHolder current and attach or detach it, so a
 * player made before the surface exists still gets a picture. The host activity is expected to
 * forward onPause, onResume, onDestroy and onConfigurationChanged, which share the playOnResume
 * and isFullScreen state. While switched on, a connectivity receiver maps each network change to
 * an OnNetChangeListener callback.
 */
package cn.lanbedor.cztube.mdplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.utils.NetUtils;

/**
 * The video view of the details screens. It plays through Android's MediaPlayer on a surface
 * inside the view and passes the player's prepared, info, completion and error events on.
 */
public class MDPlayer extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * The receiver picks one callback from NetUtils.getNetworkType: wifi, mobile, none
     * (onDisConnect), or any other connected type (onNoAvailable).
     */
    public interface OnNetChangeListener {
        void onWifi();

        void onMobile();

        void onDisConnect();

        void onNoAvailable();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    /**
     * Gets MediaPlayer's what and extra codes, or MEDIA_ERROR_UNKNOWN with extra 0 when setting
     * the source or starting preparation throws.
     */
    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    /**
     * Flipped by toggleFullScreen, and set from the real orientation in onConfigurationChanged
     * when that handling is on.
     */
    public boolean isFullScreen = false;

    MediaPlayer mediaPlayer;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    TextView titleView;
    /**
     * fitSurface only tests for "fitXY"; every other value keeps the aspect ratio.
     */
    String scaleType = "fitParent";
    boolean handleConfigurationChanged = false;
    /**
     * Set only when onPause pauses a playing video; onResume reads it and clears it, and stop and
     * release clear it too.
     */
    boolean playOnResume = false;
    /**
     * The layout height from before landscape; 0 means none has been recorded, and the height is
     * then left alone on return to portrait.
     */
    int portraitHeight = 0;

    OnPreparedListener preparedListener;
    Runnable completionListener;
    OnInfoListener infoListener;
    OnErrorListener errorListener;
    OnNetChangeListener netChangeListener;
    /**
     * Non-null exactly while the receiver is registered.
     */
    BroadcastReceiver netChangeReceiver;

    public MDPlayer(Context context) {
        this(context, null);
    }

    public MDPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view with attachToRoot true, so the following findViewById calls find
        // the layout's children.
        LayoutInflater.from(context).inflate(R.layout.md_player, this, true);
        surfaceView = (SurfaceView) findViewById(R.id.md_surface);
        titleView = (TextView) findViewById(R.id.md_title);
        // Without this callback surfaceHolder would stay null and the player would never get a
        // display.
        surfaceView.getHolder().addCallback(this);
    }

    public void play(String url) {
        // Frees the previous player so its callbacks stop firing, and clears playOnResume.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts playback before notifying, so the prepared listener already sees a
                // playing video.
                mp.start();
                if (preparedListener != null)
                    preparedListener.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null)
                    completionListener.run();
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (infoListener != null)
                    infoListener.onInfo(what, extra);
                return true;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (errorListener != null)
                    errorListener.onError(what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Runs when the size first becomes known and on each later change, so the surface
                // always matches the current video.
                fitSurface(width, height);
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // With no surface yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null)
                mediaPlayer.setDisplay(surfaceHolder);
            // Returns at once; the prepared callback above starts playback when loading finishes.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or a state error is reported like any player error; the new player stays
            // in mediaPlayer until the next release.
            if (errorListener != null)
                errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void pause() {
        // Only a playing video is paused, so calling this before preparation or after stop does
        // nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    /** Stops the current video; play starts the next one. */
    public void stop() {
        // Returns the player to its idle state but keeps the object; play() still replaces it.
        if (mediaPlayer != null)
            mediaPlayer.reset();
        playOnResume = false;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so every later call sees that no player exists.
            mediaPlayer = null;
        }
        playOnResume = false;
    }

    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Remembered so that onResume restarts only a video this pause interrupted, not one
            // the user had paused.
            playOnResume = true;
        }
    }

    public void onResume() {
        // The flag is cleared either way, so a second onResume does not restart anything.
        if (playOnResume && mediaPlayer != null)
            mediaPlayer.start();
        playOnResume = false;
    }

    public void onDestroy() {
        // Only unregisters the network receiver; the player is freed by release().
        setNetChangeListener(false);
    }

    /** Turns the screen to landscape for full screen, or back to portrait. */
    public void toggleFullScreen() {
        // The flag flips before the orientation request; the context must be an Activity or the
        // cast throws.
        isFullScreen = !isFullScreen;
        ((Activity) getContext()).setRequestedOrientation(isFullScreen
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** With doOnConfigurationChanged(true) the player fills the screen in landscape. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (!handleConfigurationChanged)
            return;
        // Taken from the new configuration, so a rotation the user makes also updates the flag.
        isFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A view not yet added to a parent has no layout params to change.
        if (lp == null)
            return;
        if (isFullScreen) {
            // Recorded only when the height is not already MATCH_PARENT, so two landscape changes
            // in a row keep the real value: a 200 px portrait height is saved as 200, and
            // returning to portrait restores 200.
            if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT)
                portraitHeight = lp.height;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (portraitHeight != 0) {
            lp.height = portraitHeight;
        }
        setLayoutParams(lp);
    }

    public MDPlayer doOnConfigurationChanged(boolean handle) {
        handleConfigurationChanged = handle;
        return this;
    }

    /** "fitXY" stretches the video over the view; any other type keeps its aspect ratio. */
    public MDPlayer setScaleType(String scaleType) {
        // Applied at once to the current video; before preparation the sizes are 0 and the surface
        // simply fills the view.
        this.scaleType = scaleType;
        if (mediaPlayer != null)
            fitSurface(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        return this;
    }

    private void fitSurface(int videoWidth, int videoHeight) {
        // LayoutParams here is FrameLayout's, so the surface's parent in md_player must be a
        // FrameLayout.
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        // Fills the view for fitXY, for an unknown video size, and before layout, when a zero view
        // size would make the scale 0.
        if ("fitXY".equals(scaleType) || videoWidth <= 0 || videoHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else {
            // The smaller ratio makes both sides fit: a 1080x600 view and a 1280x720 video give
            // min(0.84375, 0.8333) = 0.8333, so the surface is 1066x600.
            float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
            lp.width = (int) (videoWidth * scale);
            lp.height = (int) (videoHeight * scale);
        }
        // Centering splits the leftover space evenly into bars on both sides.
        lp.gravity = android.view.Gravity.CENTER;
        surfaceView.setLayoutParams(lp);
    }

    public MDPlayer setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /** Listens for network changes while on, reporting them to the OnNetChangeListener. */
    public MDPlayer setNetChangeListener(boolean on) {
        // Repeated calls with true keep the one receiver instead of registering another.
        if (on && netChangeReceiver == null) {
            netChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // With no listener the broadcast is ignored; a listener set later is used from
                    // the next change on.
                    if (netChangeListener == null)
                        return;
                    // Reads the current network state rather than the broadcast's extras.
                    int type = NetUtils.getNetworkType(context);
                    if (type == NetUtils.NETWORK_WIFI)
                        netChangeListener.onWifi();
                    else if (type == NetUtils.NETWORK_MOBILE)
                        netChangeListener.onMobile();
                    else if (type == NetUtils.NETWORK_NONE)
                        netChangeListener.onDisConnect();
                    else
                        netChangeListener.onNoAvailable();
                }
            };
            // Registered on the view's context, so it must be turned off (onDestroy does this)
            // before that context goes away.
            getContext().registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!on && netChangeReceiver != null) {
            getContext().unregisterReceiver(netChangeReceiver);
            // Nulled so a later call with true registers a new receiver.
            netChangeReceiver = null;
        }
        return this;
    }

    public MDPlayer setOnNetChangeListener(OnNetChangeListener listener) {
        netChangeListener = listener;
        return this;
    }

    /**
     * These setters replace the previous listener, and null silences it; the player callbacks read
     * the fields at event time, so setting them after play() still takes effect.
     */
    public MDPlayer onPrepared(OnPreparedListener listener) {
        preparedListener = listener;
        return this;
    }

    public MDPlayer onComplete(Runnable runnable) {
        completionListener = runnable;
        return this;
    }

    public MDPlayer onInfo(OnInfoListener listener) {
        infoListener = listener;
        return this;
    }

    public MDPlayer onError(OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that a later play() can attach the display right away.
        surfaceHolder = holder;
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detaches before the surface goes away so the player does not keep drawing into a dead
        // surface.
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(null);
    }
}
