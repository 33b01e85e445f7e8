/*
 * Binds six of LessonActivity's fields from a root view: the delete panel, the select-all row, the
 * cancel and delete buttons, the loading overlay and the delete banner. Four of the lookups also
 * check the view's class, while the overlay and banner are taken as plain views; unbind sets all
 * six back to null and may run only once.
 */
package cn.lanbedor.cztube;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LessonActivity_ViewBinding implements Unbinder {
  private LessonActivity target;

  public LessonActivity_ViewBinding(LessonActivity target) {
    // Without an explicit root, the lookups search the whole window through its decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LessonActivity_ViewBinding(LessonActivity target, View source) {
    this.target = target;

    target.deleteView = Utils.findRequiredViewAsType(source, R.id.id_deleteview, "field 'deleteView'", RelativeLayout.class);
    target.btnAllRadio = Utils.findRequiredViewAsType(source, R.id.item_all_radio, "field 'btnAllRadio'", RelativeLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", TextView.class);
    target.layoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.itemBannerDel = Utils.findRequiredView(source, R.id.item_banner_delete, "field 'itemBannerDel'");
  }

  @Override
  public void unbind() {
    LessonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteView = null;
    target.btnAllRadio = null;
    target.btnCancel = null;
    target.btnDelete = null;
    target.layoutLoading = null;
    target.itemBannerDel = null;
  }
}
