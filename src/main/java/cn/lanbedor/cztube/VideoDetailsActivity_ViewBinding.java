/*
 * Binds VideoDetailsActivity's nineteen view fields by id: list, texts, play controls, the login
 * and VIP dialogs, the player and its loading views. On unbind it nulls them again. The
 * one-argument constructor searches the activity's decor view; the two-argument one accepts any
 * root that holds all of these ids.
 */
package cn.lanbedor.cztube;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.mdplayer.MDPlayer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VideoDetailsActivity_ViewBinding implements Unbinder {
  private VideoDetailsActivity target;

  /**
   * Searches from the decor view, so it must run after setContentView, or the lookups find nothing
   * and throw.
   */
  public VideoDetailsActivity_ViewBinding(VideoDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoDetailsActivity_ViewBinding(VideoDetailsActivity target, View source) {
    this.target = target;

    // Lookups run in order, and the first missing or wrong-typed id stops the constructor, which
    // leaves the fields after it unset.
    target.videoListView = Utils.findRequiredViewAsType(source, R.id.videolist, "field 'videoListView'", RecyclerView.class);
    target.mAlbumNameTextView = Utils.findRequiredViewAsType(source, R.id.album_name, "field 'mAlbumNameTextView'", TextView.class);
    target.mAlbumDespTextView = Utils.findRequiredViewAsType(source, R.id.album_desp, "field 'mAlbumDespTextView'", TextView.class);
    target.mVideoTitleTextView = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitleTextView'", TextView.class);
    // mBtnPlay, mVideoHud, the two dialogs, their layouts and mBufferingIndicator are bound as
    // plain Views, with no type check.
    target.mBtnPlay = Utils.findRequiredView(source, R.id.item_play, "field 'mBtnPlay'");
    target.mVideoHud = Utils.findRequiredView(source, R.id.id_hud, "field 'mVideoHud'");
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mBottomLayout'", RelativeLayout.class);
    target.dialogLogin = Utils.findRequiredView(source, R.id.login_dialog, "field 'dialogLogin'");
    target.layoutDialogLogin = Utils.findRequiredView(source, R.id.layout_gologin_dialog, "field 'layoutDialogLogin'");
    target.dialogVip = Utils.findRequiredView(source, R.id.vip_dialog, "field 'dialogVip'");
    target.layoutDialogVip = Utils.findRequiredView(source, R.id.layout_govip_dialog, "field 'layoutDialogVip'");
    target.fullScreen = Utils.findRequiredViewAsType(source, R.id.video_screen, "field 'fullScreen'", RelativeLayout.class);
    // The field has the app's MDPlayer type, so the layout's playerView must be that class or a
    // subclass of it.
    target.player = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'player'", MDPlayer.class);
    target.mBufferingIndicator = Utils.findRequiredView(source, R.id.buffering_indicator, "field 'mBufferingIndicator'");
    target.mVideoPrepareLayout = Utils.findRequiredViewAsType(source, R.id.video_start, "field 'mVideoPrepareLayout'", RelativeLayout.class);
    target.mAnimImageView = Utils.findRequiredViewAsType(source, R.id.loading_anim, "field 'mAnimImageView'", ImageView.class);
    target.mPrepareText = Utils.findRequiredViewAsType(source, R.id.video_start_info, "field 'mPrepareText'", TextView.class);
    target.mCollectImage = Utils.findRequiredViewAsType(source, R.id.id_collect, "field 'mCollectImage'", ImageView.class);
  }

  @Override public void unbind() {
    VideoDetailsActivity target = this.target;
    // Guards against a second unbind; the first one clears target before it nulls the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once unbind is done.
    target.videoListView = null;
    target.mAlbumNameTextView = null;
    target.mAlbumDespTextView = null;
    target.mVideoTitleTextView = null;
    target.mBtnPlay = null;
    target.mVideoHud = null;
    target.mNestedScrollView = null;
    target.mBottomLayout = null;
    target.dialogLogin = null;
    target.layoutDialogLogin = null;
    target.dialogVip = null;
    target.layoutDialogVip = null;
    target.fullScreen = null;
    target.player = null;
    target.mBufferingIndicator = null;
    target.mVideoPrepareLayout = null;
    target.mAnimImageView = null;
    target.mPrepareText = null;
    target.mCollectImage = null;
  }
}
