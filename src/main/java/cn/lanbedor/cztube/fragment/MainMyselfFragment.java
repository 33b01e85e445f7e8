/*
 * Builds the personal tab from mainview3 and redraws it from GlobleData on every resume: the login
 * entry, the VIP days left, the nickname, the avatar, and up to four recent-play and four
 * collection tiles. onCreateView caches the views that onResume rewrites. onViewCreated wires
 * listeners that open settings, login, VIP, lesson lists or video details. mRecentLids and
 * mCollectLids link the two: onResume fills them, and the tile listeners read them by position, so
 * tile taps depend on the last onResume. updateVipUI repeats the VIP text rules on the UI thread
 * so it can be called from any thread.
 */
package cn.lanbedor.cztube.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentActivity;

import cn.lanbedor.cztube.LessonActivity;
import cn.lanbedor.cztube.LoginMobileActivity;
import cn.lanbedor.cztube.MainActivity;
import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.SettingActivity;
import cn.lanbedor.cztube.VideoDetailsRecycleActivity;
import cn.lanbedor.cztube.VipActivity;
import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.utils.DeviceUtils;
import cn.lanbedor.cztube.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;

public class MainMyselfFragment extends RxFragment {

    private View parentView;
    ImageView headImageView;
    View headImageViewBg;
    TextView nickTextView;
    TextView vipTextView;
    View gologinView;
    FragmentActivity activity;
    LayoutInflater inflater;
    /**
     * Up to four non-empty collection lids in display order, rebuilt by each onResume; index t
     * belongs to the t-th item_5 tile and is read by that tile's click listener.
     */
    ArrayList<String> mCollectLids = new ArrayList<String>();
    /**
     * Up to four non-empty recent entries of the form lid-cid in display order, rebuilt by each
     * onResume; index t belongs to the t-th item_3 tile and is read by that tile's click listener.
     */
    ArrayList<String> mRecentLids = new ArrayList<String>();

    public MainMyselfFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        parentView = inflater.inflate(R.layout.mainview3, container, false);
        // The views cached here are the ones onResume rewrites on each visit: item_1_txt for the
        // VIP text, text1 for the nickname, imageView1 and imageView1Bg for the avatar and its
        // backdrop, and item_6 for the login entry.
        vipTextView = (TextView) parentView.findViewById(R.id.item_1_txt);
        nickTextView = (TextView) parentView.findViewById(R.id.text1);
        headImageView = (ImageView) parentView.findViewById(R.id.imageView1);
        headImageViewBg = parentView.findViewById(R.id.imageView1Bg);
        gologinView = parentView.findViewById(R.id.item_6);
        // Kept for updateVipUI, which posts its work through this activity's runOnUiThread.
        activity = this.getActivity();
        return parentView;
    }

    @Override
    public void onResume() {
        // TextUtils.isEmpty treats both a null and an empty session as logged out, which shows the
        // login entry.
        if(TextUtils.isEmpty(GlobleData.g_session)) {
            gologinView.setVisibility(View.VISIBLE);
        } else {
            gologinView.setVisibility(View.GONE);
        }

        // The expiry is compared in seconds against the current milliseconds divided by 1000.
        // Example: at 5,000,000 ms, now is 5,000 s; an expiry of 4,000 is past and falls into this
        // branch, while an expiry of 6,000 goes to the getRestDay branch below.
        if (GlobleData.g_expiredTime < System.currentTimeMillis() / 1000) {
            if (TextUtils.isEmpty(GlobleData.g_session)) {
                vipTextView.setText("未登录");
            } else {
                // With a session present, an expiry of 0 shows the not-subscribed text, and any
                // other past expiry shows zero days left.
                if (GlobleData.g_expiredTime == 0) {
                    vipTextView.setText("未订购VIP");
                } else {
                    Utils.getFormatVipTill(GlobleData.g_expiredTime);
                    vipTextView.setText("还剩余0天");
                }
            }
        } else {
            // For a future expiry, the number of days shown comes from Utils.getRestDay on the
            // same seconds value.
            vipTextView.setText("还剩余" + Utils.getRestDay(GlobleData.g_expiredTime) + "天");
        }

        // g_nickname and g_headimgurl are tested with isEmpty, so both must be non-null when this
        // runs; an empty nickname shows the fixed default name instead.
        if (!GlobleData.g_nickname.isEmpty()) {
            nickTextView.setText(GlobleData.g_nickname);
        } else {
            nickTextView.setText("哈利");
        }

        if (!GlobleData.g_headimgurl.isEmpty()) {
            headImageViewBg.setVisibility(View.VISIBLE);

            // Glide decodes the avatar as a bitmap and center-crops it, and the overridden
            // setResource wraps the result in a circular RoundedBitmapDrawable before it is placed
            // in headImageView.
            Glide.with(headImageView.getContext()).load(GlobleData.g_headimgurl).asBitmap().centerCrop().into(new BitmapImageViewTarget(headImageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    headImageView.setImageDrawable(circularBitmapDrawable);
                }
            });

            // 用户头像要尺寸缩小
            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams)headImageView.getLayoutParams();
            // A network avatar is shrunk to 36dp with 12dp top and left margins on the white
            // circle background. The default avatar branch below sets back the layout's 40dp, 10dp
            // margins and no background.
            l1.width = DeviceUtils.dp2px(getContext(),36);
            l1.height = DeviceUtils.dp2px(getContext(),36);
            l1.topMargin = DeviceUtils.dp2px(getContext(),12);
            l1.leftMargin = DeviceUtils.dp2px(getContext(),12);
            headImageView.setLayoutParams(l1);

            headImageView.setBackgroundResource(R.drawable.bg_circle_while);
        } else {
            headImageViewBg.setVisibility(View.GONE);
            headImageView.setImageResource(R.drawable.ic_myhead);
            // 默认头像保持原样大小
            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams)headImageView.getLayoutParams();
            l1.width = DeviceUtils.dp2px(getContext(),40);
            l1.height = DeviceUtils.dp2px(getContext(),40);
            l1.topMargin = DeviceUtils.dp2px(getContext(),10);
            l1.leftMargin = DeviceUtils.dp2px(getContext(),10);
            headImageView.setLayoutParams(l1);

            // Resource 0 removes the white circle that the network-avatar branch may have set on
            // an earlier resume, since the same view is reused each time.
            headImageView.setBackgroundResource(0);
        }


        // ============== 更新Recent相关的内容 ==============
        String[] recent_list = GlobleData.getRecentLids();
        // A null list hides both the recent section and its count. An empty array keeps the
        // section visible with no count, and all four tiles become invisible because mRecentLids
        // ends up empty.
        if(recent_list == null) {
            View mRecentTitleContainerView = parentView.findViewById(R.id.id_recent);
            mRecentTitleContainerView.setVisibility(View.GONE);

            View mRecentTitleCountContainerView = parentView.findViewById(R.id.id_recent_count);
            mRecentTitleCountContainerView.setVisibility(View.GONE);

        } else {
            if (recent_list.length > 0) {
                parentView.findViewById(R.id.id_recent_count).setVisibility(View.VISIBLE);
                ((TextView)parentView.findViewById(R.id.id_recent_count)).setText("" + recent_list.length);
            } else {
                parentView.findViewById(R.id.id_recent_count).setVisibility(View.GONE);
            }

            View mRecentTitleContainerView = parentView.findViewById(R.id.id_recent);
            mRecentTitleContainerView.setVisibility(View.VISIBLE);

            ArrayList<String> recent_list1 = new ArrayList<String>();
            for(int i = 0;i < recent_list.length;i++) {
                recent_list1.add(recent_list[i]);
            }

            int[] recentContainerViewIds = new int[] {
                    R.id.item_3_1, R.id.item_3_2, R.id.item_3_3, R.id.item_3_4
            };

            // Only the first four raw entries are looked at, and null or empty ones are dropped
            // rather than kept as gaps, so later tiles move up. Example: [a-1, "", b-2, c-3, d-4]
            // keeps a-1, b-2 and c-3 and leaves the fourth tile invisible.
            mRecentLids.clear();
            for (int i = 0; i < 4; i++) {
                if(recent_list1.size() > i) {
                    if(recent_list1.get(i)!= null && !recent_list1.get(i).isEmpty()) {
                        mRecentLids.add(recent_list1.get(i));
                    }
                }
            }

            // The three id arrays run in parallel: index i names the tile container, its image and
            // its text.
            int[] mRecentImageViewIds = new int[] {
                    R.id.item_3_1_img, R.id.item_3_2_img, R.id.item_3_3_img, R.id.item_3_4_img
            };
            int[] mRecentTextViewIds = new int[] {
                    R.id.item_3_1_txt, R.id.item_3_2_txt, R.id.item_3_3_txt, R.id.item_3_4_txt
            };

            for (int i = 0; i < recentContainerViewIds.length; i++) {

                View mItemViews = parentView.findViewById(recentContainerViewIds[i]);

                // Tiles past the kept entries are made INVISIBLE rather than GONE, so they keep
                // their space in the row.
                if(i>=mRecentLids.size()) {
                    mItemViews.setVisibility(View.INVISIBLE);
                    continue;
                } else {
                    mItemViews.setVisibility(View.VISIBLE);
                    ImageView headImgImageView = (ImageView)parentView.findViewById(mRecentImageViewIds[i]);

                    String lid_cid_combined = mRecentLids.get(i);
                    // Each entry is split at '-' into lid and cid, so it needs at least one '-'.
                    // Example: "12-7" gives lid 12 and cid 7.
                    String lid = lid_cid_combined.split("-")[0];
                    String cid = lid_cid_combined.split("-")[1];

                    // The image comes from the course keyed by lid, and the title from that
                    // album's video keyed by cid; both lookups expect the entries to be present in
                    // g_courseDatas and g_albumDatas.
                    String imgUrl = GlobleData.g_courseDatas.get(lid).getImg_url();
                    // DiskCacheStrategy.RESULT caches the transformed image on disk, loading_s
                    // shows until the image arrives, and dontAnimate skips the fade-in.
                    Glide.with(headImgImageView.getContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).
                            placeholder(R.drawable.loading_s).dontAnimate().into(headImgImageView);

                    TextView headTxtTextView = (TextView)parentView.findViewById(mRecentTextViewIds[i]);
                    headTxtTextView.setText(GlobleData.g_albumDatas.get(lid).getAlbumVideoDatas().get(cid).getTitle());
                }
            }
        }


        // ============== 更新Collect相关的内容 ==============
        String[] collect_list = GlobleData.getCollections();
        // The collection section follows the same rules as the recent one, except that each entry
        // is a plain lid and both its image and its name come from g_courseDatas.
        if(collect_list == null) {
            View mCollectTitleCountContainerView = parentView.findViewById(R.id.id_collect_count);
            mCollectTitleCountContainerView.setVisibility(View.GONE);

            View mCollectTitleContainerView = parentView.findViewById(R.id.id_collect);
            mCollectTitleContainerView.setVisibility(View.GONE);

        } else {
            if (collect_list.length > 0) {
                parentView.findViewById(R.id.id_collect_count).setVisibility(View.VISIBLE);
                ((TextView)parentView.findViewById(R.id.id_collect_count)).setText("" + collect_list.length);
            } else {
                parentView.findViewById(R.id.id_collect_count).setVisibility(View.GONE);
            }

            View mCollectTitleContainerView = parentView.findViewById(R.id.id_collect);
            mCollectTitleContainerView.setVisibility(View.VISIBLE);

            ArrayList<String> collect_list1 = new ArrayList<String>();
            for(int i = 0;i < collect_list.length;i++) {
                collect_list1.add(collect_list[i]);
            }

            int[] collectContainerViewIds = new int[] {
                    R.id.item_5_1, R.id.item_5_2, R.id.item_5_3, R.id.item_5_4
            };

            mCollectLids.clear();
            // As with the recent tiles, only the first four raw entries are looked at, and null or
            // empty lids are skipped without leaving a gap.
            for (int i = 0; i < 4; i++) {
                if(collect_list1.size() > i) {
                    if(collect_list1.get(i)!= null && !collect_list1.get(i).isEmpty()) {
                        mCollectLids.add(collect_list1.get(i));
                    }
                }
            }

            int[] mCollectImageViewIds = new int[] {
                    R.id.item_5_1_img, R.id.item_5_2_img, R.id.item_5_3_img, R.id.item_5_4_img
            };
            int[] mCollectTextViewIds = new int[] {
                    R.id.item_5_1_txt, R.id.item_5_2_txt, R.id.item_5_3_txt, R.id.item_5_4_txt
            };

            for (int i = 0; i < collectContainerViewIds.length; i++) {

                View mItemViews = parentView.findViewById(collectContainerViewIds[i]);

                if(i>=mCollectLids.size()) {
                    mItemViews.setVisibility(View.INVISIBLE);
                    continue;
                } else {
                    mItemViews.setVisibility(View.VISIBLE);
                    ImageView headImgImageView = (ImageView)parentView.findViewById(mCollectImageViewIds[i]);
                    String imgUrl = GlobleData.g_courseDatas.get(mCollectLids.get(i)).getImg_url();
                    Glide.with(headImgImageView.getContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).
                            placeholder(R.drawable.loading_s).dontAnimate().into(headImgImageView);

                    TextView headTxtTextView = (TextView)parentView.findViewById(mCollectTextViewIds[i]);
                    headTxtTextView.setText(GlobleData.g_courseDatas.get(mCollectLids.get(i)).getName());
                }
            }
        }

        super.onResume();
    }

    /**
     * Applies the same VIP text rules as onResume inside runOnUiThread, so a caller on a
     * background thread can use it; activity must already have been set by onCreateView.
     */
    public void updateVipUI() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GlobleData.g_expiredTime < System.currentTimeMillis() / 1000) {
                    if (TextUtils.isEmpty(GlobleData.g_session)) {
                        vipTextView.setText("未登录");
                    } else {
                        if (GlobleData.g_expiredTime == 0) {
                            vipTextView.setText("未订购VIP");
                        } else {
                            Utils.getFormatVipTill(GlobleData.g_expiredTime);
                            vipTextView.setText("还剩余0天");
                        }
                    }
                } else {
                    vipTextView.setText("还剩余" + Utils.getRestDay(GlobleData.g_expiredTime) + "天");
                }
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each listener is attached only when its view exists in the layout.
        View settingClickView = view.findViewById(R.id.item_setting);
        if (settingClickView != null) {
            settingClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SettingActivity.class);
                    startActivity(intent);
                }
            });
        }

        View loginClickView = view.findViewById(R.id.item_6_click);
        if (loginClickView != null) {
            loginClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LoginMobileActivity.class);
                    startActivity(intent);
                }
            });
        }

        View vipClickView = view.findViewById(R.id.item_1);
        if (vipClickView != null) {
            vipClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VipActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }

        View recentClickView = view.findViewById(R.id.item_2);
        if (recentClickView != null) {
            recentClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LessonActivity.class);
                    // LessonActivity gets the back label "我的" and the title "最近播放" as extras; the
                    // collection entry below sends "我的收藏" as its title.
                    intent.putExtra("backstring", "我的");
                    intent.putExtra("titlestring", "最近播放");
                    getContext().startActivity(intent);
                }
            });
        }

        // These are the same four tile ids as in onResume's recentContainerViewIds, so position t
        // here matches index t of mRecentLids.
        int[] mRecentLidsView = new int[] {
                R.id.item_3_1, R.id.item_3_2, R.id.item_3_3, R.id.item_3_4
        };

        // Every tile gets its own listener, and each one finds its slot by matching the clicked
        // view's id against the array, so t is the tile's position.
        for (int i =0; i < mRecentLidsView.length; i++) {
            View mItemViews = view.findViewById(mRecentLidsView[i]);
            if (mItemViews != null) {
                mItemViews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();

                        for (int t = 0; t < mRecentLidsView.length; t++) {
                            if(viewId == mRecentLidsView[t]) {
                                if (v.getVisibility() != View.GONE && mRecentLids.get(t)!=null) {

                                    // The entry stored at this position by the last onResume is
                                    // split into lid and cid as before. The host, cast to
                                    // MainActivity, shows its loading indicator, then
                                    // VideoDetailsRecycleActivity opens with both ids.
                                    String lid_cid_combined = mRecentLids.get(t);
                                    String lid = lid_cid_combined.split("-")[0];
                                    String cid = lid_cid_combined.split("-")[1];

                                    ((MainActivity)getContext()).showLoading(true);
                                    Intent intent = new Intent(getContext(), VideoDetailsRecycleActivity.class);
                                    intent.putExtra("lid", lid);
                                    intent.putExtra("cid", cid);
                                    getContext().startActivity(intent);
                                }
                                break;
                            }
                        }
                    }
                });
            }
        }


        View collectClickView = view.findViewById(R.id.item_4);
        if (collectClickView != null) {
            collectClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LessonActivity.class);
                    intent.putExtra("backstring", "我的");
                    intent.putExtra("titlestring", "我的收藏");
                    getContext().startActivity(intent);
                }
            });
        }

        // These match collectContainerViewIds in onResume, so position t lines up with
        // mCollectLids index t.
        int[] mCollectLidsView = new int[] {
                R.id.item_5_1, R.id.item_5_2, R.id.item_5_3, R.id.item_5_4
        };

        for (int i =0; i < mCollectLidsView.length; i++) {
            View mItemViews = view.findViewById(mCollectLidsView[i]);
            if (mItemViews != null) {
                mItemViews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();

                        for (int t = 0; t < mCollectLidsView.length; t++) {
                            if(viewId == mCollectLidsView[t]) {
                                // Collection taps pass only the lid to
                                // VideoDetailsRecycleActivity, with no cid, and the host must be a
                                // MainActivity to show the loading indicator.
                                if (v.getVisibility() != View.GONE && mCollectLids.get(t)!=null) {
                                    ((MainActivity)getContext()).showLoading(true);
                                    Intent intent = new Intent(getContext(), VideoDetailsRecycleActivity.class);
                                    intent.putExtra("lid", mCollectLids.get(t));
                                    getContext().startActivity(intent);
                                }
                                break;
                            }
                        }
                    }
                });
            }
        }

    }

}
