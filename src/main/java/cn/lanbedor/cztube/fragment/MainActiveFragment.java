/*
 * Shows a vertical list driven by ActiveAppListAdapter from the mainview2 layout, and swaps it for
 * a hint text while GlobleData.g_authType equals 3. onCreateView keeps the root view;
 * onViewCreated finds the recycler in it and attaches a LinearLayoutManager and the adapter;
 * onResume reapplies the list-or-hint choice each time the fragment comes back. updateData lets an
 * owner ask the adapter to redraw after shared data changes.
 */
package cn.lanbedor.cztube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.fragment.adapter.ActiveAppListAdapter;

import com.trello.rxlifecycle.components.support.RxFragment;

public class MainActiveFragment extends RxFragment {

    private View parentView;
    RecyclerView mAppRecyclerView;

    public MainActiveFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.mainview2, container, false);
        return parentView;
    }

    @Override
    public void onResume() {
        // Checked on every resume so that a g_authType change made elsewhere shows once the user
        // returns; 3 hides the list and shows the hint, any other value does the reverse.
        if (GlobleData.g_authType == 3) {
            parentView.findViewById(R.id.selection_recycler).setVisibility(View.GONE);
            parentView.findViewById(R.id.hintText).setVisibility(View.VISIBLE);
        } else {
            parentView.findViewById(R.id.selection_recycler).setVisibility(View.VISIBLE);
            parentView.findViewById(R.id.hintText).setVisibility(View.GONE);
        }
        super.onResume();
    }

    public void updateData() {
        // The recycler is only set in onViewCreated, so a call that comes before the view exists
        // does nothing.
        if (mAppRecyclerView != null) {
            mAppRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAppRecyclerView = (RecyclerView) parentView.findViewById(R.id.selection_recycler);
        mAppRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAppRecyclerView.setAdapter(new ActiveAppListAdapter(getContext(), mAppRecyclerView));
    }

}
