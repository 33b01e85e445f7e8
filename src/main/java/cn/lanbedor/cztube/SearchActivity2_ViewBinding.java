/*
 * Fills SearchActivity2's view fields from a layout and clears them again. The list is found under
 * the platform id android.R.id.list and the other fields under app ids. layoutLoading uses
 * findRequiredView and stays a plain View, while the rest are cast to their field types. unbind
 * nulls every field it set, and only the first call succeeds.
 */
package cn.lanbedor.cztube;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchActivity2_ViewBinding implements Unbinder {
  private SearchActivity2 target;

  public SearchActivity2_ViewBinding(SearchActivity2 target) {
    // Searches from the window's decor view, so every id must be somewhere in the activity's view
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity2_ViewBinding(SearchActivity2 target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
    target.searchEditView = Utils.findRequiredViewAsType(source, R.id.editText, "field 'searchEditView'", EditText.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.item_clear, "field 'btnClear'", RelativeLayout.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.item_search, "field 'btnSearch'", RelativeLayout.class);
    target.item_none = Utils.findRequiredViewAsType(source, R.id.id_none, "field 'item_none'", TextView.class);
    target.layoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
  }

  @Override
  public void unbind() {
    SearchActivity2 target = this.target;
    // A repeated unbind finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.searchEditView = null;
    target.btnClear = null;
    target.btnSearch = null;
    target.item_none = null;
    target.layoutLoading = null;
  }
}
