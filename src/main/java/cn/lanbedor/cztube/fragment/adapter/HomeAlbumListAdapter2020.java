/*
 * Fills a six-row home screen list: row 0 is a banner carousel, row 1 a grid of ten quick search
 * keywords, row 2 four album entry cells, and rows 3 to 5 one age row each, with up to three
 * course cells. The constructor reads GlobleData once and turns each age group's top-3 lid list
 * into Course objects, which onBindViewHolder later reads by row. getItemViewType maps each
 * position to the type that onCreateViewHolder inflates. Every click handler starts an activity
 * through the shared mContext.
 */
package cn.lanbedor.cztube.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.AlbumActivity;
import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.SearchActivity2;
import cn.lanbedor.cztube.VideoDetailsRecycleActivity;
import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.entity.courseinfo.Course;
import cn.lanbedor.cztube.entity.homeui.HomeUiInfoBanner;
import cn.lanbedor.cztube.widget.banner.BannerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class HomeAlbumListAdapter2020 extends AbsRecyclerViewAdapter {
    String TAG = HomeAlbumListAdapter2020.class.getSimpleName();
    List<HomeUiInfoBanner> bannerList;
    ArrayList<String>[] albums;
    Context mContext;
    /**
     * Course lists for rows 3, 4 and 5, built once in the constructor in the order of their lid
     * lists, so later changes to GlobleData do not reach them. An entry may be null, because the
     * result of g_courseDatas.get is added unchecked; bind clears the cell for such an entry.
     */
    ArrayList<Course> ageAlbums34 = new ArrayList<>();
    ArrayList<Course> ageAlbums45 = new ArrayList<>();
    ArrayList<Course> ageAlbums56 = new ArrayList<>();

    public HomeAlbumListAdapter2020(Context context, RecyclerView rv) {
        super(rv);
        this.mContext = context;
        /*----------fill the list line1-3-------------------*/
        ArrayList<String> lids34 = GlobleData.g_homeUiInfo.getAge34().getTop3();
        // A null top-3 list leaves the age list empty rather than null, so the row still binds and
        // shows three cleared cells.
        if (lids34 != null) {
            for (int i = 0; i < lids34.size(); i++) {
                String lid = lids34.get(i);
                Course course = GlobleData.g_courseDatas.get(lid);
                ageAlbums34.add(course);
            }
        }
        ArrayList<String> lids45 = GlobleData.g_homeUiInfo.getAge45().getTop3();
        if (lids45 != null) {
            for (int i = 0; i < lids45.size(); i++) {
                String lid = lids45.get(i);
                Course course = GlobleData.g_courseDatas.get(lid);
                ageAlbums45.add(course);
            }
        }
        ArrayList<String> lids56 = GlobleData.g_homeUiInfo.getAge56().getTop3();
        if (lids56 != null) {
            for (int i = 0; i < lids56.size(); i++) {
                String lid = lids56.get(i);
                Course course = GlobleData.g_courseDatas.get(lid);
                ageAlbums56.add(course);
            }
        }
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClickableViewHolder holder = null;
        // Each branch matches a value from getItemViewType; any other viewType falls through and
        // returns null.
        if (viewType == 4) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mainview1_quick_listitem, parent, false);
            holder = new QuickViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mainview1_age_listitem, parent, false);
            holder = new AgeViewHolder(view);
        } else if (viewType == 2) {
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
        super.onBindViewHolder(holder, position);
        // Only age rows (type 3) need binding; the banner, quick and block holders set up their
        // content and listeners once, in their constructors.
        int index = getItemViewType(position);
        if (index == 3) {
            AgeViewHolder vh = (AgeViewHolder) holder;
            ImageView imageView = null;
            int[] titleimgs = new int[]{R.drawable.line1, R.drawable.line2, R.drawable.line3};
            int[] titlestrings = new int[]{R.string.home_nl_34, R.string.home_nl_45, R.string.home_nl_56};
            // Age rows start at position 3, so positions 3, 4 and 5 give no = 0, 1 and 2, which
            // index the age list, the title image and the title string alike.
            int no = position - 3;
            ArrayList<Course> ageList = null;
            if (no == 0) ageList = ageAlbums34;
            if (no == 1) ageList = ageAlbums45;
            if (no == 2) ageList = ageAlbums56;
            // Stops a position outside 3 to 5 from indexing past the three-entry arrays below.
            if (ageList == null) return;
            vh.titleImageView.setImageResource(titleimgs[no]);
            // Tapping the title opens the album page with that age group's title text, resolved
            // now rather than at tap time.
            vh.titleImageView.setOnClickListener(new HomeAlbumListAdapter2020.AlbumSetClick(mContext.getString(titlestrings[no])));
            // There are always three cells. A cell past the end of the list, or with a null
            // course, is cleared of the image and click listener a recycled row may still hold.
            for (int j = 0; j < 3; j++) {
                if (j == 0) imageView = vh.imageViewAlbum1;
                else if (j == 1) imageView = vh.imageViewAlbum2;
                else if (j == 2) imageView = vh.imageViewAlbum3;
                // Example: if ageAlbums45 holds two courses, j = 2 reaches past its end and gets
                // null, so the third cell of row 4 is cleared.
                Course item = j < ageList.size() ? ageList.get(j) : null;
                Log.d(TAG, "pos:" + position + "lid:" + (item != null ? item.getLid() : null));
                if (item != null && imageView != null) {
                    // DiskCacheStrategy.RESULT keeps the decoded, resized image on disk; loading_s
                    // shows until the image arrives, and dontAnimate skips the fade so a recycled
                    // cell switches at once.
                    Glide.with(mContext).load(item.getImg_url()).diskCacheStrategy(
                            DiskCacheStrategy.RESULT).placeholder(R.drawable.loading_s).dontAnimate().into(imageView);
                    ((View) imageView.getParent()).setOnClickListener(new HomeAlbumListAdapter2020.AlbumItemClick(item.getLid()));
                } else if (imageView != null) {
                    // Glide.clear cancels any load still pending for this view, so an older course
                    // image cannot land in a cell that is now empty.
                    Glide.clear(imageView);
                    imageView.setImageDrawable(null);
                    ((View) imageView.getParent()).setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One banner row, one quick row, one block row and three age rows; getItemViewType and the
        // position - 3 arithmetic in bind rely on this count of six.
        return 1 + 1 + 1 + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a negative position keeps -1; every position from 3 up is an age row.
        int index = -1;
        if (position == 0) {
            index = 1;
        } else if (position == 1) index = 4;
        else if (position == 2) index = 2;
        else if (position >= 3) {
            index = 3;
        }
        return index;
    }

    class BannerViewHolder extends ClickableViewHolder {
        public BannerViewHolder(View itemView) {
            super(itemView);
            BannerView bannerView = itemView.findViewById(R.id.layout_1);
            if (bannerView != null) {
                // The banner list is read from GlobleData each time a banner holder is created and
                // stored in the adapter field, replacing any earlier list.
                bannerList = GlobleData.g_homeUiInfo.getBanners();
                if (bannerList != null && bannerList.size() > 0) {
                    // The carousel is built here in the constructor and onBindViewHolder never
                    // touches it, so banner changes after the holder exists are not shown.
                    bannerView.delayTime(5)
                            .build(bannerList);
                } else { // no banners
                    bannerView.setVisibility(View.GONE);
                }
            }
        }
    }

    class BlockViewHolder extends ClickableViewHolder {
        public BlockViewHolder(View itemView) {
            super(itemView);
            // The four cells differ only in the title resource passed to the album page, along
            // with a fixed back label; each title is looked up when its cell is tapped.
            itemView.findViewById(R.id.item_col_1_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AlbumActivity.class);
                    intent.putExtra("backstring", "首页");
                    intent.putExtra("titlestring", mContext.getString(R.string.home_nl_23));
                    mContext.startActivity(intent);
                }
            });
            itemView.findViewById(R.id.item_col_2_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AlbumActivity.class);
                    intent.putExtra("backstring", "首页");
                    intent.putExtra("titlestring", mContext.getString(R.string.home_nl_34));
                    mContext.startActivity(intent);
                }
            });
            itemView.findViewById(R.id.item_col_3_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AlbumActivity.class);
                    intent.putExtra("backstring", "首页");
                    intent.putExtra("titlestring", mContext.getString(R.string.home_nl_45));
                    mContext.startActivity(intent);
                }
            });
            itemView.findViewById(R.id.item_col_4_img).setOnClickListener(new View.OnClickListener() {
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

    class AgeViewHolder extends ClickableViewHolder {
        ImageView imageViewAlbum1;
        ImageView imageViewAlbum2;
        ImageView imageViewAlbum3;
        ImageView titleImageView;

        public AgeViewHolder(View itemView) {
            super(itemView);
            // Views are found once so every bind reuses them; the three album ImageViews are cells
            // j = 0, 1 and 2 in onBindViewHolder.
            this.titleImageView = itemView.findViewById(R.id.title_item_img);
            this.imageViewAlbum1 = itemView.findViewById(R.id.item_col_1_img);
            this.imageViewAlbum2 = itemView.findViewById(R.id.item_col_2_img);
            this.imageViewAlbum3 = itemView.findViewById(R.id.item_col_3_img);
        }
    }

    /**
     * Opens the album page with a title fixed when the listener is made; a new instance replaces
     * the old one on each bind.
     */
    class AlbumSetClick implements View.OnClickListener {
        String titlestring;

        public AlbumSetClick(String s) {
            this.titlestring = s;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, AlbumActivity.class);
            intent.putExtra("backstring", "首页");
            intent.putExtra("titlestring", titlestring);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the course detail page, passing the lid under the key "lid".
     */
    class AlbumItemClick implements View.OnClickListener {
        String lid;

        public AlbumItemClick(String lid) {
            this.lid = lid;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, VideoDetailsRecycleActivity.class);
            intent.putExtra("lid", lid);
            mContext.startActivity(intent);
        }
    }

    class QuickViewHolder extends ClickableViewHolder {
        public QuickViewHolder(View itemView) {
            super(itemView);
            // stringids and ids are paired by index, so both must keep ten entries to match the
            // loop bound of 10.
            int[] stringids = new int[]{R.string.home_quick_1, R.string.home_quick_2, R.string.home_quick_3, R.string.home_quick_4, R.string.home_quick_5,
                    R.string.home_quick_6, R.string.home_quick_7, R.string.home_quick_8, R.string.home_quick_9, R.string.home_quick_10};

            int[] ids = new int[]{R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6, R.id.item_7, R.id.item_8, R.id.item_9, R.id.item_10};
            for (int i = 0; i < 10; i++) {
                // Each keyword is resolved once, when the holder is created, not on each tap.
                String keyword = mContext.getString(stringids[i]);
                itemView.findViewById(ids[i]).setOnClickListener(new QuickItemClick(keyword));
            }
        }
    }

    /**
     * Starts SearchActivity2 with the cell's keyword and searchbar set to false; one instance is
     * made per quick cell.
     */
    class QuickItemClick implements View.OnClickListener {
        String keyword;

        public QuickItemClick(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, SearchActivity2.class);
            intent.putExtra("keyword", keyword);
            intent.putExtra("searchbar", false);
            mContext.startActivity(intent);
        }
    }

}
