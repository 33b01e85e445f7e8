/*
 * Builds the home tab from mainview1: a vertical list filled by HomeAlbumListAdapter2020 and a
 * search entry that opens SearchActivity1. onCreateView inflates the layout and stores the host
 * activity, which onViewCreated then passes to the adapter. The fragment is itself the click
 * listener for the search view.
 */
package cn.lanbedor.cztube.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.MainActivity;
import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.SearchActivity1;
import cn.lanbedor.cztube.entity.homeui.HomeUiInfoBanner;
import cn.lanbedor.cztube.fragment.adapter.HomeAlbumListAdapter2020;

import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.List;

public class MainHomeFragment extends RxFragment implements View.OnClickListener{

    private View parentView;
    private FragmentActivity activity;
    RecyclerView mAlbumRecyclerView;
    List<HomeUiInfoBanner> bannerList;
    String[] mTopListLids = new String[3];

    public MainHomeFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.mainview1, container, false);
        activity = this.getActivity();
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAlbumRecyclerView = (RecyclerView) parentView.findViewById(R.id.selection_recycler);
        mAlbumRecyclerView.setHasFixedSize(false);
        // Fixed size is off so that item changes may resize the recycler, and nested scrolling is
        // off so that it does not dispatch nested scroll events to a parent.
        mAlbumRecyclerView.setNestedScrollingEnabled(false);
        mAlbumRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAlbumRecyclerView.setAdapter(new HomeAlbumListAdapter2020(activity, mAlbumRecyclerView));

        View searchClickView = view.findViewById(R.id.item_search);
        // The search view is optional; when the layout lacks it, no listener is set and that entry
        // does nothing.
        if (searchClickView != null) {
            searchClickView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search view is handled. The host is cast to MainActivity to show its loading
        // indicator before SearchActivity1 starts, so this fragment must be hosted by a
        // MainActivity.
        if (R.id.item_search == v.getId()) {
            ((MainActivity) getActivity()).showLoading(true);
            Intent intent = new Intent(getContext(), SearchActivity1.class);
            startActivity(intent);
        }
    }

}
