/*
 * Fills SettingActivity's eighteen view fields from a layout and clears them again in unbind.
 * Fields kept as plain View come from findRequiredView. The text views, edit texts and the two
 * switches go through findRequiredViewAsType, which also checks each view's type. Several ids
 * differ from their field names, so the pairing has to be read from the lookups themselves. unbind
 * sets each of these fields back to null, and a second call throws.
 */
package cn.lanbedor.cztube;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches from the window's decor view, so the dialog layouts must already be part of the
    // activity's hierarchy for their lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.dialogPhone = Utils.findRequiredView(source, R.id.phone_dialog, "field 'dialogPhone'");
    target.dialogCode = Utils.findRequiredView(source, R.id.code_dialog, "field 'dialogCode'");
    target.dialogLogin = Utils.findRequiredView(source, R.id.login_dialog, "field 'dialogLogin'");
    target.layoutDialogLogin = Utils.findRequiredView(source, R.id.layout_gologin_dialog, "field 'layoutDialogLogin'");
    target.layoutDialogTip = Utils.findRequiredView(source, R.id.layout_tip_dialog, "field 'layoutDialogTip'");
    target.layoutDialogInputPhone = Utils.findRequiredView(source, R.id.layout_inputphone_dialog, "field 'layoutDialogInputPhone'");
    target.layoutDialogInputCode = Utils.findRequiredView(source, R.id.layout_inputcode_dialog, "field 'layoutDialogInputCode'");
    // item_logout feeds loginoutBtn while item_logout_text feeds loginBtnText, so the button view
    // and its label are bound as separate fields.
    target.loginoutBtn = Utils.findRequiredView(source, R.id.item_logout, "field 'loginoutBtn'");
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phoneText, "field 'phoneTextView'", TextView.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_edittext, "field 'phoneEditText'", EditText.class);
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.code_edittext, "field 'codeEditText'", EditText.class);
    target.loginBtnText = Utils.findRequiredViewAsType(source, R.id.item_logout_text, "field 'loginBtnText'", TextView.class);
    target.layoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loadingText, "field 'loadingText'", TextView.class);
    // switch1 fills switchFCMLock and switch2 fills switchChildLock; swapping these ids in the
    // layout would swap which field each switch lands in.
    target.switchFCMLock = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'switchFCMLock'", Switch.class);
    target.switchChildLock = Utils.findRequiredViewAsType(source, R.id.switch2, "field 'switchChildLock'", Switch.class);
    target.upgradeBtn = Utils.findRequiredView(source, R.id.item_upgrade, "field 'upgradeBtn'");
    target.cacheText = Utils.findRequiredViewAsType(source, R.id.id_cache_text, "field 'cacheText'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Only the first unbind succeeds; target is cleared before the fields, so any later call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field reads null, so code in SettingActivity that runs after
    // unbind cannot reach these views.
    target.dialogPhone = null;
    target.dialogCode = null;
    target.dialogLogin = null;
    target.layoutDialogLogin = null;
    target.layoutDialogTip = null;
    target.layoutDialogInputPhone = null;
    target.layoutDialogInputCode = null;
    target.loginoutBtn = null;
    target.phoneTextView = null;
    target.phoneEditText = null;
    target.codeEditText = null;
    target.loginBtnText = null;
    target.layoutLoading = null;
    target.loadingText = null;
    target.switchFCMLock = null;
    target.switchChildLock = null;
    target.upgradeBtn = null;
    target.cacheText = null;
  }
}
