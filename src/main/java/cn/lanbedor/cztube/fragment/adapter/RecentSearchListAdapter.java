/*
 * Feeds a list widget with recent search words, stored as one newline-joined string in
 * SharedPreferences. The constructor reads them once. addRecentListData moves or adds a word to
 * the front, writes the whole list back and refreshes the view.
 */
package cn.lanbedor.cztube.fragment.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanbedor.cztube.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The recent search terms, newest first and without repeats, kept in SharedPreferences so they
 * show again on the next visit.
 */
public class RecentSearchListAdapter extends BaseAdapter {

    /**
     * The same name serves as both the preferences file and the key inside it.
     */
    private static final String PREFS = "recent_search";

    Context mContext;
    ArrayList<String> mRecentDatas = new ArrayList<>();

    public RecentSearchListAdapter(Context context) {
        mContext = context;
        String stored = prefs().getString(PREFS, "");
        if (!stored.isEmpty()) {
            // Words are split on newlines, so a keyword that contains a newline comes back as two
            // entries.
            mRecentDatas.addAll(Arrays.asList(stored.split("\n")));
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void addRecentListData(String keyword) {
        // Removing first keeps a single copy; for example, [a, b, c] plus b becomes [b, a, c]. The
        // list has no size limit.
        mRecentDatas.remove(keyword);
        mRecentDatas.add(0, keyword);
        prefs().edit().putString(PREFS, TextUtils.join("\n", mRecentDatas)).commit();
        notifyDataSetChanged();
    }

    public String getRecentData(int position) {
        return mRecentDatas.get(position);
    }

    @Override
    public int getCount() {
        return mRecentDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecentDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row when one is passed in, and inflates a new one only otherwise.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.recent_search_listitem, parent, false);
        }
        ((TextView) view.findViewById(R.id.text1)).setText(mRecentDatas.get(position));
        return view;
    }
}
