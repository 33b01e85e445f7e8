/*
 * Feeds a RecyclerView with a fixed nine-item screen of course albums for one age range chosen at
 * construction. Position 0 shows a banner picked by ageRange, odd positions 1 to 7 are subject
 * title rows, and even positions 2 to 8 are course grids. Each title and the grid after it read
 * the same subject list: 1 and 2 use the AlbumSet's getYw list, 3 and 4 getSx, 5 and 6 getYy, and
 * 7 and 8 getYs. Binding reads the AlbumSet from GlobleData.g_homeUiInfo, turns its ids into
 * Course objects through GlobleData.g_courseDatas, and lays them out three per row. Tapping a
 * course image opens VideoDetailsRecycleActivity with that course's lid.
 */
package cn.lanbedor.cztube.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.VideoDetailsRecycleActivity;
import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.entity.album.AlbumSet;
import cn.lanbedor.cztube.entity.courseinfo.Course;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends AbsRecyclerViewAdapter {
    String TAG = AlbumListAdapter.class.getSimpleName();
    Context mContext;
    /**
     * Values 1 to 4 select the banner and the AlbumSet; any other value leaves the banner
     * unchanged and makes title and grid rows return without binding.
     */
    int ageRange;

    public AlbumListAdapter(Context context, int age, RecyclerView recyclerView) {
        super(recyclerView);
        mContext = context;
        ageRange = age;
    }

    @Override
    public int getItemViewType(int position) {
        // With nine items, position 0 is the banner, odd positions 1, 3, 5 and 7 are titles, and
        // even positions 2, 4, 6 and 8 are grids.
        if (position == 0) {
            return 1;
        }

        if (position % 2 ==  1) {

            return 2;
        }

        return 3;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClickableViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.album_pic_listitem, parent, false);
            viewHolder = new AlbumViewPicHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.album_title_listitem, parent, false);
            viewHolder = new AlbumViewTitleHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.album_kc_listitem, parent, false);
            viewHolder = new AlbumViewKCHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        if(holder == null) return;
        int ptype = getItemViewType(position);
        if (ptype == 1) {
            ImageView imageView = ((AlbumViewPicHolder)holder).getImageView();
            if(ageRange == 1){
                imageView.setImageResource(R.drawable.bt0);
            }else if(ageRange == 2){
                imageView.setImageResource(R.drawable.bt1);
            }else if(ageRange == 3){
                imageView.setImageResource(R.drawable.bt2);
            }else if(ageRange == 4) {
                imageView.setImageResource(R.drawable.bt3);
            }

        }

        if (ptype == 2) {
            List<String> lids = new ArrayList<>();
            //适龄专辑列表只有4个年龄
            AlbumSet albumSet = null;
            if(ageRange == 1){
                // 2_3岁专辑
                albumSet = GlobleData.g_homeUiInfo.getAge23();
            }else if(ageRange == 2){
                // 3_4岁专辑
                albumSet = GlobleData.g_homeUiInfo.getAge34();
            }else if(ageRange == 3){
                // 4_5岁专辑
                albumSet = GlobleData.g_homeUiInfo.getAge45();
            }else if(ageRange == 4){
                // 5_6岁专辑
                albumSet = GlobleData.g_homeUiInfo.getAge56();
            }

            // Without a set for this age, the row returns and keeps whatever it showed before.
            if(albumSet == null)
                return;

            int clsId = 0;
            int rsId = -1;
            if (position == 1) {
                lids = albumSet.getYw();
                clsId = R.string.home_block_yw;
                rsId = R.drawable.fl1;
            } else if (position == 3) {
                lids = albumSet.getSx();
                clsId = R.string.home_block_sx;
                rsId = R.drawable.fl2;
            } else if (position == 5) {
                lids = albumSet.getYy();
                clsId = R.string.home_block_yy;
                rsId = R.drawable.fl3;
            } else if (position == 7) {
                lids = albumSet.getYs();
                clsId = R.string.home_block_ys;
                rsId = R.drawable.fl4;
            }

            LinearLayout contentView = ((AlbumViewTitleHolder)holder).getTitleView();

            // A subject with no entries hides its title row's icon and text instead of showing a
            // heading with no courses. They are shown again when a recycled row is bound to a
            // subject with entries.
            if(lids == null || lids.size() == 0) {
                contentView.findViewById(R.id.fl1).setVisibility(View.GONE);
                contentView.findViewById(R.id.title1).setVisibility(View.GONE);
                return;
            }

            ImageView imageView = (ImageView) contentView.findViewById(R.id.fl1);
            imageView.setImageResource(rsId);
            imageView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) contentView.findViewById(R.id.title1);
            // clsId holds a string resource id, so the resource overload of setText looks up the
            // text.
            textView.setText(clsId);
            textView.setVisibility(View.VISIBLE);
        }
        if (ptype == 3) {
            List<Course> courses = new ArrayList<>();
            //适龄专辑列表只有4个年龄
            AlbumSet albumSet = null;
            if(ageRange == 1){
                // 2_3岁专辑
                albumSet = GlobleData.g_homeUiInfo.getAge23();

            }else if(ageRange == 2){
                // 3_4岁专辑
                albumSet = GlobleData.g_homeUiInfo.getAge34();
            }else if(ageRange == 3){
                // 4_5岁专辑
                albumSet = GlobleData.g_homeUiInfo.getAge45();
            }else if(ageRange == 4){
                // 5_6岁专辑
                albumSet = GlobleData.g_homeUiInfo.getAge56();
            }

            if(albumSet == null)
                return;

            List<String> lids = new ArrayList<>();
            if (position == 2) {
                lids = albumSet.getYw();
                for (int i = 0; i < lids.size(); i++) {

                    // Ids with no entry in g_courseDatas are dropped, so a grid can hold fewer
                    // courses than its list has ids.
                    Course course = GlobleData.g_courseDatas.get(lids.get(i));
                    if (course != null)
                        courses.add(course);
                }
            } else if (position == 4) {
                lids = albumSet.getSx();
                for (int i = 0; i < lids.size(); i++) {
                    Course course = GlobleData.g_courseDatas.get(lids.get(i));
                    if (course != null)
                        courses.add(course);
                }

            } else if (position == 6) {
                lids = albumSet.getYy();
                for (int i = 0; i < lids.size(); i++) {
                    Course course = GlobleData.g_courseDatas.get(lids.get(i));
                    if (course != null)
                        courses.add(course);
                }

            } else if (position == 8) {
                lids = albumSet.getYs();
                for (int i = 0; i < lids.size(); i++) {
                    Course course = GlobleData.g_courseDatas.get(lids.get(i));
                    if (course != null)
                        courses.add(course);
                }
            }

            // A recycled row keeps its old grid, so it is emptied here too.
            if (courses.size() == 0) {
                ((AlbumViewKCHolder)holder).getKcListView().removeAllViews();
                return;
            }

            LinearLayout contentv = ((AlbumViewKCHolder)holder).getKcListView();
            contentv.removeAllViews();
            // Rounds up to whole rows of three: 7 courses give (7-1)/3+1 = 3 rows, and the last
            // row has one filled column.
            int rows = (courses.size() - 1) / 3 + 1;

            LayoutInflater inflater = LayoutInflater.from(mContext);
            int[] imv = {R.id.item_col_1_img, R.id.item_col_2_img, R.id.item_col_3_img};
            int[] txt = {R.id.item_col_1_txt, R.id.item_col_2_txt, R.id.item_col_3_txt};
            // idx advances with every column, including skipped ones, so row i column j always
            // shows course 3*i+j.
            int idx = 0;
            for (int i = 0; i < rows; i++) {

                // A fresh row of three columns for each group of courses, added to the container
                // before its columns are filled.
                LinearLayout lieView = (LinearLayout) inflater.inflate(R.layout.album_kc3_listitem, null, false);
                contentv.addView(lieView);

                for (int j = 0; j < 3; j++) {
                    if (idx < courses.size()) {
                        Course course = courses.get(idx);
                        // A course with no image URL leaves its column with the inflated layout's
                        // defaults, since both idx and j move on.
                        if (course == null || course.getImg_url() == null) {
                            Log.d(TAG, idx + " error bad");
                            idx++;
                            continue;
                        }

                        String url = course.getImg_url();
                        String id = course.getLid();
                        String name = course.getName();

                        ImageView img = lieView.findViewById(imv[j]);
                        if (img != null) {
                            //注意此处context采用View的上下文
                            Glide.with(img.getContext())
                                    .load(url)
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .placeholder(R.drawable.loading_s)
                                    .dontAnimate()
                                    .into(img);
                            // Each image gets its own listener carrying that course's lid.
                            img.setOnClickListener(new AlbumItemClick(id));
                        }

                        TextView textView = lieView.findViewById(txt[j]);
                        if (textView != null) {
                            textView.setText(name);
                        }
                        idx++;
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // One banner plus four title and grid pairs, fixed whatever the data holds.
        return 5 + 4;
    }


    class AlbumItemClick implements View.OnClickListener {
        String lid;

        public AlbumItemClick(String id) {
            super();
            this.lid = id;
        }

        @Override
        public void onClick(View v) {
            // Started without FLAG_ACTIVITY_NEW_TASK, so mContext needs to be an Activity context.
            Intent intent = new Intent(mContext, VideoDetailsRecycleActivity.class);
            intent.putExtra("lid", lid);
            mContext.startActivity(intent);
        }
    }

    /**
     * Holds the layout whose fl1 icon and title1 text binding either sets or hides.
     */
    class AlbumViewTitleHolder extends ClickableViewHolder {

        LinearLayout titleView;

        public LinearLayout getTitleView() {
            return titleView;
        }

        public AlbumViewTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleview);
        }
    }

    class AlbumViewPicHolder extends ClickableViewHolder {
        ImageView imageView;

        public ImageView getImageView() {
            return imageView;
        }

        public AlbumViewPicHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bt1);
        }

    }
    /**
     * kcListView is the container that grid rows are added to and cleared from on every bind.
     */
    class AlbumViewKCHolder extends ClickableViewHolder {
        LinearLayout kcListView;

        public LinearLayout getKcListView() {
            return kcListView;
        }

        public AlbumViewKCHolder(View itemView) {
            super(itemView);
            kcListView = itemView.findViewById(R.id.kclistview);

        }
    }

}
