/*
 * Fills HelpActivity's two input fields and send button from a root view, checking the class of
 * each view, and sets them back to null on unbind; a second unbind throws IllegalStateException.
 */
package cn.lanbedor.cztube;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.editText1 = Utils.findRequiredViewAsType(source, R.id.id_input1, "field 'editText1'", EditText.class);
    target.editText2 = Utils.findRequiredViewAsType(source, R.id.id_input2, "field 'editText2'", EditText.class);
    target.btnClick = Utils.findRequiredViewAsType(source, R.id.id_click, "field 'btnClick'", TextView.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // The target reference is the only sign of a live binding, so it is cleared before the fields,
    // which makes any repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText1 = null;
    target.editText2 = null;
    target.btnClick = null;
  }
}
