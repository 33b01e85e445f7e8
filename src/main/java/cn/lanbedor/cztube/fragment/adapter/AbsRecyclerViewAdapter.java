/*
 * Abstract base for RecyclerView adapters that keeps the RecyclerView it serves and binds nothing
 * by default; subclasses create ClickableViewHolder rows and fill them.
 */
package cn.lanbedor.cztube.fragment.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's RecyclerView adapters; each keeps the list it fills.
 */
public abstract class AbsRecyclerViewAdapter extends RecyclerView.Adapter<AbsRecyclerViewAdapter.ClickableViewHolder> {

    protected RecyclerView mRecyclerView;

    public AbsRecyclerViewAdapter(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    /**
     * Empty, so a subclass that does not override it leaves rows as inflated.
     */
    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
    }

    public static class ClickableViewHolder extends RecyclerView.ViewHolder {

        public ClickableViewHolder(View itemView) {
            super(itemView);
        }
    }
}
