/*
 * Feeds a ListView with course rows for one of three lid lists, and supports multi-select deletion
 * for the collect and recent lists. Each setXxxListData call fills its list, sets listType and
 * refreshes the view; getCount and getView then read only the list that listType selects. Row data
 * is looked up by lid in GlobleData.g_courseDatas, and the inner ViewHolder binds the image, name,
 * episode count and a click listener. In delete state a row click toggles that row's entry in
 * mDeleteFlags instead of opening VideoDetailsRecycleActivity. deleteItem later removes the
 * flagged lids through GlobleData and rebuilds the list with every flag cleared.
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

import cn.lanbedor.cztube.LessonActivity;
import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.VideoDetailsRecycleActivity;
import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.entity.courseinfo.Course;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Adapter showing one of three lesson-id lists, chosen by listType. mDeleteFlags runs parallel to
 * the collect or recent list: entry i is the delete selection of row i, so both must always have
 * the same length.
 */
public class LessonListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;

    ArrayList<String> mCollectLids = new ArrayList<String>();
    ArrayList<String> mRecentLids = new ArrayList<String>();
    ArrayList<String> mCommonLids = new ArrayList<String>();
    /**
     * The collect and recent lists share this one flag list, so whichever of their setters ran
     * last defines its length; setCommonListData leaves it unchanged.
     */
    ArrayList<Boolean> mDeleteFlags = new ArrayList<Boolean>();

    /**
     * Click listeners read this field at click time rather than capturing it, so switching the
     * state changes what an already bound row does on its next click.
     */
    boolean isDeleteState = false;

    public LessonListAdapter(Context context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // With listType 0, getCount returns 0, so the list stays empty until one of the setters
        // runs.
        listType = 0;
    }

    int listType; // 0 : NONE 1 : Collect 2 : History 3: Common

    /**
     * Replaces the collect list and starts every row unselected, adding one false flag per lid so
     * the indexes of mDeleteFlags match.
     */
    public void setCollectListData(String[] lids) {
        listType = 1;
        mCollectLids.clear();
        mDeleteFlags.clear();
        if (lids != null) {
            for(int i = 0; i < lids.length; i++) {
                mCollectLids.add(lids[i]);
                mDeleteFlags.add(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Works like setCollectListData for the recent list; each entry is expected in "lid-episode"
     * form, because getView splits it on '-'.
     */
    public void setRecentListData(String[] lids) {
        listType = 2;
        mRecentLids.clear();
        mDeleteFlags.clear();
        if (lids != null) {
            for(int i = 0; i < lids.length; i++) {
                mRecentLids.add(lids[i]);
                mDeleteFlags.add(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Gives every row the same selection, for example select-all or clear-all; on an empty flag
     * list nothing changes, but the view is still refreshed.
     */
    public void setAllDeleteState(boolean isselete) {
        for (int i = 0; i < mDeleteFlags.size(); i++) {
            mDeleteFlags.set(i, isselete);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps only lids that have a course in g_courseDatas, so binding never looks up a missing
     * course; a dropped lid shifts the later rows up, e.g. ["a","x","b"] with no course for "x"
     * gives rows "a" and "b" at positions 0 and 1.
     */
    public void setCommonListData(String[] lids) {
        listType = 3;
        mCommonLids.clear();
        if (lids != null) {
            for(int i = 0; i < lids.length; i++) {
                String lid = lids[i];
                Course course = GlobleData.g_courseDatas.get(lid);
                if (course != null) {
                    mCommonLids.add(lid);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * type 1 works on the collect list and type 2 on the recent list; any other value only
     * refreshes the view. Flagged lids are passed to GlobleData one by one, and only those whose
     * removal returned true leave the adapter, so a row whose removal failed stays visible.
     */
    public void deleteItem(int type) {
        ArrayList<String> removeList = new ArrayList<>();
        if (type == 1) {
            // Flag i belongs to row i of the list loaded last, so type must match that list for
            // the indexes to line up.
            for (int i = 0; i < mDeleteFlags.size(); i++) {
                if (mDeleteFlags.get(i)) {
                    removeList.add(mCollectLids.get(i));
                }
            }
            ArrayList<String> keptLids = new ArrayList<>();
            for (String lid : mCollectLids) {
                keptLids.add(lid);
            }
            for (int i = 0; i < removeList.size(); i++) {
                boolean suc = GlobleData.removeCollectLid(removeList.get(i));
                if (suc) {
                    // ArrayList.remove(Object) drops only the first equal entry, so each
                    // successful removal takes out one row.
                    keptLids.remove(removeList.get(i));
                }
            }
            // Rebuilds the list in its kept order with a fresh false flag per row, so the indexes
            // match again and no selection carries over.
            mCollectLids.clear();
            mDeleteFlags.clear();

            for (int i = 0; i < keptLids.size(); i++) {
                mCollectLids.add(keptLids.get(i));
                mDeleteFlags.add(false);
            }
        } else if (type == 2) {
            // The same steps for the recent list; the whole "lid-episode" string is what gets
            // passed to removeRecentLid.
            for (int i = 0; i < mDeleteFlags.size(); i++) {
                if (mDeleteFlags.get(i)) {
                    removeList.add(mRecentLids.get(i));
                }
            }
            ArrayList<String> keptLids = new ArrayList<>();
            for (String lid : mRecentLids) {
                keptLids.add(lid);
            }
            for (int i = 0; i < removeList.size(); i++) {
                boolean suc = GlobleData.removeRecentLid(removeList.get(i));
                if (suc) {
                    keptLids.remove(removeList.get(i));
                }
            }
            mRecentLids.clear();
            mDeleteFlags.clear();

            for (int i = 0; i < keptLids.size(); i++) {
                mRecentLids.add(keptLids.get(i));
                mDeleteFlags.add(false);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isDeleteState() {
        return isDeleteState;
    }

    /**
     * Only stores the flag and does not call notifyDataSetChanged, so rows show or hide their
     * delete controls only after the next refresh.
     */
    public void setDeleteState(boolean deleteState) {
        isDeleteState = deleteState;
    }

    @Override
    public int getCount() {
        if (listType == 1) return mCollectLids.size();
        else if (listType == 2) return mRecentLids.size();
        else if (listType == 3) return mCommonLids.size();
        return 0;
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
        // A recycled row already carries its holder as the view tag, so v1 is looked up only once,
        // when the row is inflated.
        ViewHolder viewHolder = null;
        if (view == null ) {
            view = inflater.inflate(R.layout.lesson_adapter_listitem, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.v1 = view.findViewById(R.id.id_click);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both visibilities are set on every bind because a recycled row may have been bound in
        // the other state.
        if (isDeleteState) {
            view.findViewById(R.id.item_go_video).setVisibility(View.GONE);
            view.findViewById(R.id.item_delete).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.item_go_video).setVisibility(View.VISIBLE);
            view.findViewById(R.id.item_delete).setVisibility(View.GONE);
        }

        if (listType == 1) {
            viewHolder.settingCollectViewHolder(mCollectLids.get(position), view, position);
        } else if (listType == 2) {
            // For example "123-4" gives lid "123" and episode "4"; an entry without '-' has no
            // index 1, and the split throws ArrayIndexOutOfBoundsException.
            String historyID = mRecentLids.get(position);
            viewHolder.settingRecentViewHolder(historyID.split("-")[0], historyID.split("-")[1], view, position);
        } else if (listType == 3) {
            viewHolder.settingCommonViewHolder(mCommonLids.get(position), view, position);
        }

        return view;
    }

    /**
     * A ViewHolder is created once for each inflated row. Each binder resets every field and
     * replaces the click listener, so the captured lid and position belong to the row now shown,
     * not to the row the view held before it was recycled.
     */
    class ViewHolder {
        View v1;
        String lid;
        void settingCommonViewHolder(String lid, View view, final int postion) {
            this.lid = lid;

            ImageView im = (ImageView)view.findViewById(R.id.item_col_1_img);
            // The course lookups assume the lid is present in g_courseDatas, which
            // setCommonListData ensures for this list.
            String imgURL = GlobleData.g_courseDatas.get(lid).getImg_url();
            // Glide shows loading_s until the image arrives, caches the resized result on disk,
            // and skips the fade-in animation.
            Glide.with(im.getContext()).load(imgURL).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.loading_s).dontAnimate().into(im);

            TextView tx = (TextView)view.findViewById(R.id.item_col_1_txt);
            tx.setText(GlobleData.g_courseDatas.get(lid).getName());

            tx = (TextView)view.findViewById(R.id.item_col_2_txt);
            // The second column shows the course's episode count, e.g. "共12集" for a count of 12.
            tx.setText("共"+GlobleData.g_courseDatas.get(lid).getCount()+"集");

            tx = (TextView)view.findViewById(R.id.item_col_3_txt);
            tx.setVisibility(View.GONE);

            v1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDeleteState) {
                        boolean flag = mDeleteFlags.get(postion);
                        v1.findViewById(R.id.ic_delete).setSelected(!flag);
                        mDeleteFlags.set(postion, !flag);
                    }else {
                        ((LessonActivity) mContext).showLoading(true);
                        Intent intent = new Intent(mContext, VideoDetailsRecycleActivity.class);
                        intent.putExtra("lid", lid);
                        intent.putExtra("backstring", "");
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        void settingCollectViewHolder(String lid, View view, final int postion) {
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
            // In delete state the radio background is redrawn from the stored flag on every bind,
            // so a recycled row shows its own selection rather than the previous row's.
            if (isDeleteState) {
                if (mDeleteFlags.get(postion)) {
                    v1.findViewById(R.id.ic_delete).setBackgroundResource(R.drawable.ic_radio_s);
                } else {
                    v1.findViewById(R.id.ic_delete).setBackgroundResource(R.drawable.ic_radio);
                }
            }

            v1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDeleteState) {
                        // flag holds the value from before the toggle, so run() draws its
                        // opposite: a row that was selected gets the plain radio.
                        final boolean flag = mDeleteFlags.get(postion);
                        mDeleteFlags.set(postion, !flag);

                        ((LessonActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (flag) {
                                    v1.findViewById(R.id.ic_delete).setBackgroundResource(R.drawable.ic_radio);
                                } else {
                                    v1.findViewById(R.id.ic_delete).setBackgroundResource(R.drawable.ic_radio_s);
                                }
                            }
                        });
                    } else {
                        ((LessonActivity) mContext).showLoading(true);
                        Intent intent = new Intent(mContext, VideoDetailsRecycleActivity.class);
                        intent.putExtra("lid", lid);
                        intent.putExtra("backstring", "");
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        /**
         * episode is the part after '-' that getView split off the history entry.
         */
        void settingRecentViewHolder(String lid, String episode, View view, final int postion) {
            this.lid = lid;
            ImageView im = (ImageView)view.findViewById(R.id.item_col_1_img);
            String imgURL = GlobleData.g_courseDatas.get(lid).getImg_url();
            Glide.with(im.getContext()).load(imgURL).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.loading_s).dontAnimate().into(im);
            TextView tx = (TextView)view.findViewById(R.id.item_col_1_txt);
            tx.setText(GlobleData.g_courseDatas.get(lid).getName());

            tx = (TextView)view.findViewById(R.id.item_col_2_txt);
            tx.setText("共"+GlobleData.g_courseDatas.get(lid).getCount()+"集");

            tx = (TextView)view.findViewById(R.id.item_col_3_txt);
            // The third column is made visible here because the other two binders hide it; it
            // shows the episode reached, e.g. "看到第4集" for episode "4".
            tx.setVisibility(View.VISIBLE);
            tx.setText("看到第"+episode+"集");

            if (isDeleteState) {
                if (mDeleteFlags.get(postion)) {
                    v1.findViewById(R.id.ic_delete).setBackgroundResource(R.drawable.ic_radio_s);
                } else {
                    v1.findViewById(R.id.ic_delete).setBackgroundResource(R.drawable.ic_radio);
                }
            }

            v1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDeleteState) {
                        final boolean flag = mDeleteFlags.get(postion);
                        mDeleteFlags.set(postion, !flag);

                        ((LessonActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (flag) {
                                    v1.findViewById(R.id.ic_delete).setBackgroundResource(R.drawable.ic_radio);
                                } else {
                                    v1.findViewById(R.id.ic_delete).setBackgroundResource(R.drawable.ic_radio_s);
                                }
                            }
                        });
                    } else {
                        ((LessonActivity) mContext).showLoading(true);
                        Intent intent = new Intent(mContext, VideoDetailsRecycleActivity.class);
                        intent.putExtra("lid", lid);
                        intent.putExtra("backstring", "");
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
}
