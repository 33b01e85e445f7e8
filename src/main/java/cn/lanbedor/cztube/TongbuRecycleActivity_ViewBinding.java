/*
 * Binds TongbuRecycleActivity's three view fields by id from the decor view, or from a given root
 * view. Each lookup throws if the id is missing or the view has the wrong type.
 */
package cn.lanbedor.cztube;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TongbuRecycleActivity_ViewBinding implements Unbinder {
  private TongbuRecycleActivity target;

  public TongbuRecycleActivity_ViewBinding(TongbuRecycleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TongbuRecycleActivity_ViewBinding(TongbuRecycleActivity target, View source) {
    this.target = target;

    target.layoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loadingText, "field 'loadingText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.selection_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TongbuRecycleActivity target = this.target;
    // Unbinding is allowed once; it nulls the three fields, and a second call throws because
    // target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutLoading = null;
    target.loadingText = null;
    target.recyclerView = null;
  }
}
