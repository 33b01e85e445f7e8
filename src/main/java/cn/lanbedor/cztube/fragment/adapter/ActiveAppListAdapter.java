/*
 * Feeds a RecyclerView with a screen built from the shared GlobleData.g_activeUIInfo. The first
 * three items come from its two sections: a banner image and a title from the first section, then
 * a second banner from the second section. Every later item is a row of up to four apps from the
 * second section's app list. getItemViewType maps positions to three holder kinds, getItemCount
 * sizes the app rows from the list captured at construction, and onBindViewHolder fills each row
 * from the global data. Tapping an app column goes through exchangeAppList, which checks the app's
 * state, whether its package is installed and whether a session exists. It then calls
 * MainActivity.getVipByAppID, opens the app, or opens an app store through goAppStore.
 */
package cn.lanbedor.cztube.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.MainActivity;
import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.entity.activeui.ActiveUi2App;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ActiveAppListAdapter extends AbsRecyclerViewAdapter {

    /**
     * Captured once in the constructor and used both to count the app rows and to slice them into
     * groups of four.
     */
    ArrayList<ActiveUi2App> appList; // 数据源
    /**
     * Used to inflate rows, show toasts, reach the package manager and start activities;
     * exchangeAppList also casts it to MainActivity.
     */
    Context mContext;

    public ActiveAppListAdapter(Context context, RecyclerView recyclerView) {
        super(recyclerView);
        mContext = context;

        // GlobleData.g_activeUIInfo and its second section must already be loaded, since both are
        // dereferenced here at construction.
        appList = GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList();
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other type, and onBindViewHolder returns early on a null holder.
        ClickableViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mainview2_image_itemlist, parent, false);
            viewHolder = new ImageViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mainview2_txt_itemlist, parent, false);
            viewHolder = new TextViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.active_applist_listitem, parent, false);
            viewHolder = new AppListViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 2 both use type 1, so their image holders are interchangeable when
        // recycled, and binding tells them apart by position; every position from 3 on is a row of
        // four app columns.
        if (position == 0)
        { // image item
            return 1;
        }
        else if (position == 1) { // txt item
            return 2;
        }
        else if (position == 2) { // img item 2

            return 1;
        }
        else {
            return 3;
        }

    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        if(holder == null) return;
        int viewType = getItemViewType(position);

        if (viewType == 1)
        {
            ImageViewHolder imgHolder = (ImageViewHolder) holder;
            if (position == 0)
            {
                // Position 0 shows the first section's image only when that section is open and
                // has a URL; otherwise the whole item container is hidden, not just the image.
                if (!GlobleData.g_activeUIInfo.getActiveUi1().isOpen() || GlobleData.g_activeUIInfo.getActiveUi1().getImg_url() == null) {
                    imgHolder.imgvItem.setVisibility(View.GONE);
                } else {
                    imgHolder.imgvItem.setVisibility(View.VISIBLE);
                    ImageView imageView = imgHolder.imgv;
                    String url = GlobleData.g_activeUIInfo.getActiveUi1().getImg_url();
                    //注意此处context采用View的上下文
                    Glide.with(imageView.getContext())
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存到SD卡
                            .placeholder(R.drawable.loading_s)
                            .dontAnimate()
                            .into(imageView);
                }
            }
            else if (position == 2)
            {

                // Position 2 draws from the second section's top entry and checks no open flag; a
                // missing entry or a missing URL hides the item.
                if (GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2Top() == null)
                {
                    imgHolder.imgvItem.setVisibility(View.GONE);
                }
                else {
                    if (GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2Top().getImg_url() == null) {
                        imgHolder.imgvItem.setVisibility(View.GONE);
                    } else {
                        imgHolder.imgvItem.setVisibility(View.VISIBLE);
                        ImageView imageView = imgHolder.imgv;
                        String url = GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2Top().getImg_url();
                        //注意此处context采用View的上下文
                        Glide.with(imageView.getContext())
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存到SD卡
                                .placeholder(R.drawable.loading_s)
                                .dontAnimate()
                                .into(imageView);
                    }
                }


            }
        }
        else if (viewType == 2)
        {
            TextViewHolder textHolder = (TextViewHolder) holder;
            if (!GlobleData.g_activeUIInfo.getActiveUi1().isOpen() || GlobleData.g_activeUIInfo.getActiveUi1().getTitle() == null) {
                textHolder.textView.setVisibility(View.GONE);

            } else {
                textHolder.textView.setVisibility(View.VISIBLE);
                textHolder.textView.setText(GlobleData.g_activeUIInfo.getActiveUi1().getTitle());
            }
        }
        else if (viewType == 3)
        {
            AppListViewHolder appListHolder = (AppListViewHolder) holder;
            // These two checks hide the whole row for a null or empty list, which is the single
            // app row getItemCount still reports in that case.
            if (GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList() == null) {
                appListHolder.layoutView.setVisibility(View.GONE);
                return;
            }
            if (GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().size() == 0) {
                appListHolder.layoutView.setVisibility(View.GONE);
                return;
            }

            ArrayList<ActiveUi2App> list = new ArrayList<>();

            // Row position p holds apps (p-3)*4 through (p-3)*4+3; with 9 apps, position 5 starts
            // at index 8 and collects just that one app.
            int beginPos = (position - 3) * 4;
            for (int i = beginPos; i < beginPos + 4; i++) {
                if (i < appList.size()) {
                    list.add(appList.get(i));
                }
            }

            // Parallel arrays, so one index reaches column j's image, label and clickable
            // container.
            ImageView imgvs[] = {appListHolder.imgv1, appListHolder.imgv2, appListHolder.imgv3, appListHolder.imgv4};
            TextView txts[] = {appListHolder.tv1, appListHolder.tv2, appListHolder.tv3, appListHolder.tv4};
            View views[] = {appListHolder.v1, appListHolder.v2, appListHolder.v3, appListHolder.v4};

            // Rebuilt on every bind so that the constructor's click listeners, which index this
            // list by column, act on the apps now shown.
            appListHolder.applist.clear();
            appListHolder.appcount = list.size();
            for (int j = 0; j < 4; j++) {
                ImageView imageView = imgvs[j];
                TextView textView = txts[j];
                if (j < list.size()) {
                    appListHolder.applist.add(list.get(j));

                    String url = list.get(j).getImg_url();
                    //注意此处context采用View的上下文
                    Glide.with(imageView.getContext())
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存到SD卡
                            .placeholder(R.drawable.loading_s)
                            .dontAnimate()
                            .into(imageView);


                    // Label and background follow the app's state: 1 shows the day count from the
                    // app's detail, 2 and 3 have fixed labels, and any other state shows the
                    // not-logged-in label.
                    if (list.get(j).getState() == 1) {
                        textView.setText("领" + list.get(j).getActiveUi2AppDetail().getAddday() + "天VIP");
                        textView.setBackgroundResource(R.drawable.act_get_vip_btn);
                        textView.setVisibility(View.VISIBLE);
                    } else if (list.get(j).getState() == 2) {
                        textView.setText("已领取");
                        textView.setBackgroundResource(R.drawable.act_dl_app_btn);
                        textView.setVisibility(View.VISIBLE);
                    } else if (list.get(j).getState() == 3) {
                        textView.setText("打开");
                        textView.setBackgroundResource(R.drawable.act_open_app_btn);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setText("未登录");
                        textView.setBackgroundResource(R.drawable.act_get_vip_btn);
                        textView.setVisibility(View.VISIBLE);
                    }


                    views[j].setVisibility(View.VISIBLE);

                    views[j].setEnabled(true);
                } else {
                    // INVISIBLE keeps the column's width so the filled columns stay in place, and
                    // a view that is not visible receives no taps, so an empty column's listener
                    // is never reached.
                    views[j].setVisibility(View.INVISIBLE);
                }
            }
        }

        // The hidden app-row cases return above and never reach this call.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // One row per four apps, rounded up: 9 apps give (9-1)/4+1 = 3 rows, so 6 items. Integer
        // division truncates toward zero, so an empty list still counts one app row, which binding
        // then hides; a null list counts the same.
        return 3 + (appList == null ? 0 : (appList.size()-1)/4) + 1;
    }



    /**
     * imgvItem is the container whose visibility binding toggles; imgv is the image Glide loads
     * into.
     */
    class ImageViewHolder extends ClickableViewHolder {
        ImageView imgv;
        View imgvItem;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imgvItem = itemView.findViewById(R.id.image_item);
            imgv = itemView.findViewById(R.id.item_imageview);
        }
    }

    class TextViewHolder extends ClickableViewHolder {

        TextView textView;
        public TextViewHolder(View itemView) {
            super(itemView);
            textView= itemView.findViewById(R.id.textview_item);

        }

    }

    /**
     * Each column's listener is set once here and reads applist by its column index, so applist
     * holds at least j+1 apps whenever column j is visible.
     */
    class AppListViewHolder extends ClickableViewHolder {


        ImageView imgv1;
        ImageView imgv2;
        ImageView imgv3;
        ImageView imgv4;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        View v1;
        View v2;
        View v3;
        View v4;

        ArrayList<ActiveUi2App> applist;
        int appcount;
        View layoutView;
        public AppListViewHolder(View itemView) {
            super(itemView);
            layoutView =  itemView.findViewById(R.id.applist_item);
            applist = new ArrayList<ActiveUi2App>();
            v1 = itemView.findViewById(R.id.item_col_1);
            v2 = itemView.findViewById(R.id.item_col_2);
            v3 = itemView.findViewById(R.id.item_col_3);
            v4 = itemView.findViewById(R.id.item_col_4);
            imgv1 = itemView.findViewById(R.id.item_col_1_img);
            imgv2 = itemView.findViewById(R.id.item_col_2_img);
            imgv3 = itemView.findViewById(R.id.item_col_3_img);
            imgv4 = itemView.findViewById(R.id.item_col_4_img);
            tv1 = itemView.findViewById(R.id.item_col_1_txt);
            tv2 = itemView.findViewById(R.id.item_col_2_txt);
            tv3 = itemView.findViewById(R.id.item_col_3_txt);
            tv4 = itemView.findViewById(R.id.item_col_4_txt);

            v1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeAppList(applist.get(0));
                }
            });

            v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeAppList(applist.get(1));
                }
            });

            v3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeAppList(applist.get(2));
                }
            });

            v4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeAppList(applist.get(3));
                }
            });
        }

    }

    /**
     * State 0 does nothing. A missing app sends the user to a store, and an installed app with no
     * session only shows a notice. Otherwise state 1 claims the app's VIP days and state 3 opens
     * the app.
     */
    void exchangeAppList(ActiveUi2App app) {

        // The bundle id serves as the Android package name for the install check, the store lookup
        // and the launch intent.
        String appid = app.getBundle_Id();
        int state = app.getState();
        String url = app.getRedirect_url();
        if (state == 0) {
            return;
        }

        if (!isAppInstall(appid)) {
            Toast.makeText(mContext, "未安装此应用", Toast.LENGTH_LONG).show();
            goAppStore(appid);

            return;
        }

        // Reached only for installed apps; a null or empty g_session counts as logged out.
        if (TextUtils.isEmpty(GlobleData.g_session)) {
            Toast.makeText(mContext, "未登录", Toast.LENGTH_LONG).show();
            return;
        }

        // mContext must be a MainActivity here or the cast throws ClassCastException; state 2 and
        // unknown states do nothing at this point.
        if (state == 1) {
            ((MainActivity) mContext).getVipByAppID(app.getId());
        } else if (state == 3) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // and then nothing opens; FLAG_ACTIVITY_NEW_TASK lets the start work from any Context.
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(appid);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    boolean isAppInstall(String pkgname) {
        try {

            // getApplicationInfo throws when the package is not found, which the catch turns into
            // false; the flag also matches packages that were removed with their data kept.
            mContext.getPackageManager().getApplicationInfo(pkgname, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    boolean ishuawei() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null || manufacturer.length() <= 0)
            return false;
        // Lowercased so that case does not matter; only an exact match on the second case returns
        // true, and the first case returns false just like the default.
        manufacturer = manufacturer.toLowerCase();
        Log.i("manufacturer",  "initView: "+manufacturer);
        switch (manufacturer) {
            case "xiaomi":
                return false;
            case "huawei":
                return true;
        }
        return false;
    }

    void goAppStore(String pkg) {
        // Both lists hold the same ten store packages and differ only in which of the first two is
        // tried first; the device check picks the order.
        String marketPkgs[] = {"com.huawei.appmarket","com.tencent.android.qqdownloader","com.baidu.appsearch","com.qihoo.appstore","com.oppo.market","com.bbk.appstore" ,"com.wandoujia.phoenix2","com.yingyonghui.market","com.hiapk.marketpho",
                "com.xiaomi.market"};

        String defaultMarkets[] = {"com.tencent.android.qqdownloader", "com.huawei.appmarket", "com.baidu.appsearch" , "com.qihoo.appstore", "com.oppo.market", "com.bbk.appstore" ,"com.wandoujia.phoenix2","com.yingyonghui.market","com.hiapk.marketpho",
                "com.xiaomi.market"};
        if(ishuawei()) {
            defaultMarkets = marketPkgs;
        }

        boolean isOpend = false;
        for (String pkgn : defaultMarkets) {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgn);
            if (intent != null) {
                intent.setData(Uri.parse("market://details?id=" + pkg));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                isOpend = true;
                break;
            }
        }
        // Reached only when none of the listed stores is installed.
        if (!isOpend)
        {
            Toast.makeText(mContext, "未安装腾讯应用宝", Toast.LENGTH_SHORT).show();
        }
    }
}
