/*
 * Binds the same nine ids to the same field names on VipActivity as the VipActivityOne binding
 * does. The constructor assigns each found view, and unbind sets every one of those fields back to
 * null.
 */
package cn.lanbedor.cztube;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  @UiThread
  public VipActivity_ViewBinding(VipActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipActivity_ViewBinding(VipActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent, naming the field from the given string in the error.
    // The AsType variant also casts the view to the given class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.layout_buy, "field 'recyclerView'", RecyclerView.class);
    target.dialogLogin = Utils.findRequiredView(source, R.id.login_dialog, "field 'dialogLogin'");
    target.layoutParentcheckDialog = Utils.findRequiredView(source, R.id.layout_parentcheck_dialog, "field 'layoutParentcheckDialog'");
    target.layoutDialogRelogin = Utils.findRequiredView(source, R.id.layout_relogin_dialog, "field 'layoutDialogRelogin'");
    target.dialogRelogin = Utils.findRequiredView(source, R.id.relogin_dialog, "field 'dialogRelogin'");
    target.layoutPayLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutPayLoading'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loadingText, "field 'loadingText'", TextView.class);
    target.vipInfoText2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'vipInfoText2'", TextView.class);
    target.layoutDialogLogin = Utils.findRequiredView(source, R.id.layout_gologin_dialog, "field 'layoutDialogLogin'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VipActivity target = this.target;
    // Prevents a double unbind: target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.dialogLogin = null;
    target.layoutParentcheckDialog = null;
    target.layoutDialogRelogin = null;
    target.dialogRelogin = null;
    target.layoutPayLoading = null;
    target.loadingText = null;
    target.vipInfoText2 = null;
    target.layoutDialogLogin = null;
  }
}
