package cn.lanbedor.cztube;

import android.view.View;

import butterknife.ButterKnife;

public class LoginActivity$$ViewBinder<T extends cn.lanbedor.cztube.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mWechatLoginBtn'");
    target.mWechatLoginBtn = finder.castView(view, R.id.imageView1, "field 'mWechatLoginBtn'");
    view = finder.findRequiredView(source, R.id.imageView3, "field 'mLocalLoginBtn'");
    target.mLocalLoginBtn = finder.castView(view, R.id.imageView3, "field 'mLocalLoginBtn'");
    view = finder.findRequiredView(source, R.id.imageView4, "field 'mTVLoginBtn'");
    target.mTVLoginBtn = finder.castView(view, R.id.imageView4, "field 'mTVLoginBtn'");
    view = finder.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.layoutLoading = view;
    view = finder.findRequiredView(source, R.id.loadingText, "field 'loadingText'");
    target.loadingText = finder.castView(view, R.id.loadingText, "field 'loadingText'");
  }

  @Override public void unbind(T target) {
    target.mWechatLoginBtn = null;
    target.mLocalLoginBtn = null;
    target.mTVLoginBtn = null;
    target.layoutLoading = null;
    target.loadingText = null;
  }
}
