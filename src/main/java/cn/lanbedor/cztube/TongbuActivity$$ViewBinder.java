package cn.lanbedor.cztube;

import android.view.View;

import butterknife.ButterKnife;

public class TongbuActivity$$ViewBinder<T extends cn.lanbedor.cztube.TongbuActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mTongbuBtn'");
    target.mTongbuBtn = finder.castView(view, R.id.imageView1, "field 'mTongbuBtn'");
    view = finder.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.layoutLoading = view;
    view = finder.findRequiredView(source, R.id.loadingText, "field 'loadingText'");
    target.loadingText = finder.castView(view, R.id.loadingText, "field 'loadingText'");
    view = finder.findRequiredView(source, R.id.editText, "field 'phoneEditText'");
    target.phoneEditText = finder.castView(view, R.id.editText, "field 'phoneEditText'");
    view = finder.findRequiredView(source, R.id.hintText, "field 'hintText'");
    target.hintText = finder.castView(view, R.id.hintText, "field 'hintText'");
  }

  @Override public void unbind(T target) {
    target.mTongbuBtn = null;
    target.layoutLoading = null;
    target.loadingText = null;
    target.phoneEditText = null;
    target.hintText = null;
  }
}
