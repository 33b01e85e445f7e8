/*
 * Binds LoginActivity's view fields to views looked up by id, and clears them again on unbind. The
 * one-argument constructor searches the activity's decor view, while the two-argument one takes
 * any root; each lookup throws if its id is missing or the view has the wrong type.
 */
package cn.lanbedor.cztube;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mWechatLoginBtn = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'mWechatLoginBtn'", ImageView.class);
    target.mLocalLoginBtn = Utils.findRequiredViewAsType(source, R.id.imageView3, "field 'mLocalLoginBtn'", ImageView.class);
    target.mTVLoginBtn = Utils.findRequiredViewAsType(source, R.id.imageView4, "field 'mTVLoginBtn'", ImageView.class);
    // layoutLoading is bound as a plain View, so no type check is made for it.
    target.layoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loadingText, "field 'loadingText'", TextView.class);
  }

  @Override public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWechatLoginBtn = null;
    target.mLocalLoginBtn = null;
    target.mTVLoginBtn = null;
    target.layoutLoading = null;
    target.loadingText = null;
  }
}
