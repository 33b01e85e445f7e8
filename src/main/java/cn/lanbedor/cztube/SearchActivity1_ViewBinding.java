/*
 * Connects SearchActivity1's view fields to the views of a layout and clears them again. The
 * one-argument constructor searches from the activity window's decor view. The two-argument one
 * looks up each id under source and casts the view to the field's type, failing when a view is
 * missing or has the wrong type. unbind drops the target and nulls every field it set.
 */
package cn.lanbedor.cztube;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchActivity1_ViewBinding implements Unbinder {
  private SearchActivity1 target;

  public SearchActivity1_ViewBinding(SearchActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity1_ViewBinding(SearchActivity1 target, View source) {
    this.target = target;

    target.searchEditView = Utils.findRequiredViewAsType(source, R.id.editText, "field 'searchEditView'", EditText.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.item_clear, "field 'btnClear'", RelativeLayout.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.item_search, "field 'btnSearch'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listRecent, "field 'listView'", ListView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.item_1_1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.item_1_2, "field 'textView2'", TextView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.item_1_3, "field 'textView3'", TextView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.item_1_4, "field 'textView4'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchActivity1 target = this.target;
    // Only the first unbind succeeds; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes any repeated call reach the check above.
    this.target = null;

    target.searchEditView = null;
    target.btnClear = null;
    target.btnSearch = null;
    target.listView = null;
    target.textView1 = null;
    target.textView2 = null;
    target.textView3 = null;
    target.textView4 = null;
  }
}
