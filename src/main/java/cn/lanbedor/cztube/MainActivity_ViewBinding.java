/*
 * Assigns MainActivity's three ButterKnife-bound fields: the one-argument constructor searches the
 * window's decor view, and the other searches any given root. Each lookup fails if the view is
 * absent or of the wrong type. unbind nulls the fields and the stored target.
 */
package cn.lanbedor.cztube;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.exitView = Utils.findRequiredViewAsType(source, R.id.id_exitview, "field 'exitView'", RelativeLayout.class);
    target.btnExitClick = Utils.findRequiredViewAsType(source, R.id.id_click, "field 'btnExitClick'", TextView.class);
    target.layoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exitView = null;
    target.btnExitClick = null;
    target.layoutLoading = null;
  }
}
