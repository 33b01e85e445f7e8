/*
 * Lists search-result courses by lid in a ListView, reusing the lesson row layout with the third
 * text column hidden. setCommonListData copies the lids in order and refreshes the view. getView
 * binds each row from GlobleData.g_courseDatas, and a row click shows the search activity's
 * loading indicator and opens VideoDetailsRecycleActivity for that lid.
 */
package cn.lanbedor.cztube.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.SearchActivity2;
import cn.lanbedor.cztube.VideoDetailsRecycleActivity;
import cn.lanbedor.cztube.common.GlobleData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;

    ArrayList<String> mCommonLids = new ArrayList<>();

    public SearchListAdapter(Context context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Unlike LessonListAdapter.setCommonListData, no lid is checked here, so every lid needs a
     * course in g_courseDatas or binding its row finds none; a null array leaves the list empty.
     */
    public void setCommonListData(String[] lids) {
        mCommonLids.clear();
        if (lids != null) {
            for(int i = 0; i < lids.length; i++) {
                mCommonLids.add(lids[i]);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mCommonLids.size();
    }
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        getItemViewType(position);
        ViewHolder viewHolder = null;
        // The row is inflated and its holder tagged only when no recycled view is offered;
        // otherwise the tagged holder is reused.
        if (view == null ) {
            view = inflater.inflate(R.layout.lesson_adapter_listitem, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.v1 = view.findViewById(R.id.id_click);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.settingCommonViewHolder(mCommonLids.get(position), view);
        return view;
    }

    class ViewHolder {
        View v1;
        String lid;
        /**
         * Every field and the click listener are rebound on each call, so a recycled row opens the
         * lid it now shows.
         */
        void settingCommonViewHolder(String lid, View view) {
            this.lid = lid;

            ImageView im = (ImageView)view.findViewById(R.id.item_col_1_img);
            String imgURL = GlobleData.g_courseDatas.get(lid).getImg_url();
            Glide.with(im.getContext()).load(imgURL).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.loading_s).dontAnimate().into(im);

            TextView tx = (TextView)view.findViewById(R.id.item_col_1_txt);
            tx.setText(GlobleData.g_courseDatas.get(lid).getName());

            tx = (TextView)view.findViewById(R.id.item_col_2_txt);
            tx.setText("共"+GlobleData.g_courseDatas.get(lid).getCount()+"集");

            tx = (TextView)view.findViewById(R.id.item_col_3_txt);
            tx.setVisibility(View.GONE);

            v1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SearchActivity2) mContext).showLoading(true);
                    Intent intent = new Intent(mContext, VideoDetailsRecycleActivity.class);
                    intent.putExtra("lid", lid);
                    intent.putExtra("backstring", "");
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
