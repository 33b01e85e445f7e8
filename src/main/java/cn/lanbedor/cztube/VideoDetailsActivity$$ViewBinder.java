package cn.lanbedor.cztube;

import android.view.View;

import butterknife.ButterKnife;

public class VideoDetailsActivity$$ViewBinder<T extends cn.lanbedor.cztube.VideoDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videolist, "field 'videoListView'");
    target.videoListView = finder.castView(view, R.id.videolist, "field 'videoListView'");
    view = finder.findRequiredView(source, R.id.album_name, "field 'mAlbumNameTextView'");
    target.mAlbumNameTextView = finder.castView(view, R.id.album_name, "field 'mAlbumNameTextView'");
    view = finder.findRequiredView(source, R.id.album_desp, "field 'mAlbumDespTextView'");
    target.mAlbumDespTextView = finder.castView(view, R.id.album_desp, "field 'mAlbumDespTextView'");
    view = finder.findRequiredView(source, R.id.video_title, "field 'mVideoTitleTextView'");
    target.mVideoTitleTextView = finder.castView(view, R.id.video_title, "field 'mVideoTitleTextView'");
    view = finder.findRequiredView(source, R.id.item_play, "field 'mBtnPlay'");
    target.mBtnPlay = view;
    view = finder.findRequiredView(source, R.id.id_hud, "field 'mVideoHud'");
    target.mVideoHud = view;
    view = finder.findRequiredView(source, R.id.nested_scroll_view, "field 'mNestedScrollView'");
    target.mNestedScrollView = finder.castView(view, R.id.nested_scroll_view, "field 'mNestedScrollView'");
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'mBottomLayout'");
    target.mBottomLayout = finder.castView(view, R.id.layout_bottom, "field 'mBottomLayout'");
    view = finder.findRequiredView(source, R.id.login_dialog, "field 'dialogLogin'");
    target.dialogLogin = view;
    view = finder.findRequiredView(source, R.id.layout_gologin_dialog, "field 'layoutDialogLogin'");
    target.layoutDialogLogin = view;
    view = finder.findRequiredView(source, R.id.vip_dialog, "field 'dialogVip'");
    target.dialogVip = view;
    view = finder.findRequiredView(source, R.id.layout_govip_dialog, "field 'layoutDialogVip'");
    target.layoutDialogVip = view;
    view = finder.findRequiredView(source, R.id.video_screen, "field 'fullScreen'");
    target.fullScreen = finder.castView(view, R.id.video_screen, "field 'fullScreen'");
    view = finder.findRequiredView(source, R.id.playerView, "field 'player'");
    target.player = finder.castView(view, R.id.playerView, "field 'player'");
    view = finder.findRequiredView(source, R.id.buffering_indicator, "field 'mBufferingIndicator'");
    target.mBufferingIndicator = view;
    view = finder.findRequiredView(source, R.id.video_start, "field 'mVideoPrepareLayout'");
    target.mVideoPrepareLayout = finder.castView(view, R.id.video_start, "field 'mVideoPrepareLayout'");
    view = finder.findRequiredView(source, R.id.loading_anim, "field 'mAnimImageView'");
    target.mAnimImageView = finder.castView(view, R.id.loading_anim, "field 'mAnimImageView'");
    view = finder.findRequiredView(source, R.id.video_start_info, "field 'mPrepareText'");
    target.mPrepareText = finder.castView(view, R.id.video_start_info, "field 'mPrepareText'");
    view = finder.findRequiredView(source, R.id.id_collect, "field 'mCollectImage'");
    target.mCollectImage = finder.castView(view, R.id.id_collect, "field 'mCollectImage'");
  }

  @Override public void unbind(T target) {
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
