/*
 * Fills a two-row home screen list: row 0 is the banner carousel and row 1 a block of three
 * age-group cells. Both holders do all their work in their constructors. They read banners from
 * GlobleData and wire click listeners that open the album page through the shared mContext, so
 * binding adds no per-position data. getItemViewType maps each position to the type that
 * onCreateViewHolder inflates.
 */
package cn.lanbedor.cztube.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.AlbumActivity;
import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.entity.homeui.HomeUiInfoBanner;
import cn.lanbedor.cztube.widget.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

public class HomeAlbumListAdapter2020alpha extends AbsRecyclerViewAdapter {
    Context mContext;
    List<HomeUiInfoBanner> bannerList;
    ArrayList<String>[] albums;
    String[] mTopListLids = new String[3];

    public HomeAlbumListAdapter2020alpha(Context context, RecyclerView rv) {
        super(rv);
        this.mContext = context;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClickableViewHolder holder = null;
        // Types 1 and 2 match getItemViewType's results for positions 0 and 1; any other type
        // returns a null holder.
        if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mainview1_enter_listitem, parent, false);
            holder = new BlockViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mainview1_banner_listitem, parent, false);
            holder = new BannerViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        // Neither row needs per-position data, so the base class's bind is the only work done for
        // a row.
        super.onBindViewHolder(holder, position);
        getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One banner row plus one block row; a position past 1 would map to type -1, which
        // onCreateViewHolder does not handle.
        return 1 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else if (position == 1) return 2;
        else
            return -1;
    }

    class BannerViewHolder extends ClickableViewHolder {
        public BannerViewHolder(View itemView) {
            super(itemView);
            BannerView bannerView = itemView.findViewById(R.id.layout_1);
            if (bannerView != null) {
                // The banner list is read from GlobleData when the holder is created and stored in
                // the adapter field; a null or empty list hides the carousel instead of building
                // it.
                bannerList = GlobleData.g_homeUiInfo.getBanners();
                if (bannerList != null && bannerList.size() > 0) {
                    bannerView.delayTime(5)
                            .build(bannerList);
                } else { // no banners
                    bannerView.setVisibility(View.GONE);
                }
            }
        }
    }

    class BlockViewHolder extends ClickableViewHolder {
        /**
         * Holds the three cell images in layout order, indexes 0 to 2, for callers of getImgvs;
         * only the constructor fills it.
         */
        ArrayList<ImageView> imgvs = new ArrayList<>();

        public ArrayList<ImageView> getImgvs() {
            return imgvs;
        }

        public BlockViewHolder(View itemView) {
            super(itemView);
            imgvs.add(0, itemView.findViewById(R.id.item_col_1_img));
            imgvs.add(1, itemView.findViewById(R.id.item_col_2_img));
            imgvs.add(2, itemView.findViewById(R.id.item_col_3_img));
            // Each cell opens the album page with a fixed back label and one age group's title:
            // cells 1 to 3 use home_nl_34, home_nl_45 and home_nl_56, and each title is looked up
            // when its cell is tapped.
            itemView.findViewById(R.id.item_col_1_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AlbumActivity.class);
                    intent.putExtra("backstring", "首页");
                    intent.putExtra("titlestring", mContext.getString(R.string.home_nl_34));
                    mContext.startActivity(intent);
                }
            });
            itemView.findViewById(R.id.item_col_2_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AlbumActivity.class);
                    intent.putExtra("backstring", "首页");
                    intent.putExtra("titlestring", mContext.getString(R.string.home_nl_45));
                    mContext.startActivity(intent);
                }
            });
            itemView.findViewById(R.id.item_col_3_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AlbumActivity.class);
                    intent.putExtra("backstring", "首页");
                    intent.putExtra("titlestring", mContext.getString(R.string.home_nl_56));
                    mContext.startActivity(intent);
                }
            });
        }
    }

}
