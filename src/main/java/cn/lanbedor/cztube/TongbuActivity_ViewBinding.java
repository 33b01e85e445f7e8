/*
 * Binds TongbuActivity's button, loading views, phone input and hint text by id, and nulls them on
 * unbind. The one-argument constructor searches the decor view; each lookup throws when its id is
 * missing or the view has the wrong type.
 */
package cn.lanbedor.cztube;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TongbuActivity_ViewBinding implements Unbinder {
  private TongbuActivity target;

  public TongbuActivity_ViewBinding(TongbuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TongbuActivity_ViewBinding(TongbuActivity target, View source) {
    this.target = target;

    target.mTongbuBtn = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'mTongbuBtn'", ImageView.class);
    // Only layoutLoading is bound as a plain View; the other fields are cast and checked against
    // their field types.
    target.layoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loadingText, "field 'loadingText'", TextView.class);
    // The view with id editText must be an EditText, not just a TextView.
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'phoneEditText'", EditText.class);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.hintText, "field 'hintText'", TextView.class);
  }

  @Override public void unbind() {
    TongbuActivity target = this.target;
    // Refuses a second unbind, since the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTongbuBtn = null;
    target.layoutLoading = null;
    target.loadingText = null;
    target.phoneEditText = null;
    target.hintText = null;
  }
}
