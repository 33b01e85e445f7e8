/*
 * Shows a lesson list whose rows depend on the title passed in the intent: favourites, recent
 * plays, or one of four home blocks. onResume reloads the adapter's data from GlobleData each
 * time; for favourites and recent plays it also shows a delete banner and passes the delete flag
 * to the adapter. The banner, the cancel button and the delete button toggle a delete mode that
 * swaps the banner icon and slides a bottom panel in or out using two loaded animations.
 * Select-all toggles a second flag, which the adapter also receives.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.fragment.adapter.LessonListAdapter;

public class LessonActivity extends CzBaseActivity {

    Context context;
    LessonListAdapter adapter;
    ListView listView;
    String strBack="";
    String strTitle="";
    /**
     * 1 for favourites, 2 for recent plays and 3 for any other title; it is used only when the
     * delete button removes items.
     */
    int listType;
    /**
     * True while the delete panel is shown or sliding in; onResume passes it to the adapter for
     * the two editable lists.
     */
    boolean isDeleteState=false;
    /**
     * Select-all flag; every path that leaves delete mode resets it to false.
     */
    boolean isAllDeleteState=false;

    @BindView(R.id.id_deleteview)
    RelativeLayout deleteView;
    @BindView(R.id.item_all_radio)
    RelativeLayout btnAllRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        strBack=intent.getStringExtra("backstring");
        strBack="";
        // The intent must carry titlestring, because the title is compared straight away and again
        // on every resume.
        strTitle=intent.getStringExtra("titlestring");

        context=this;
        isDeleteState=false;
        if (strTitle.equals("我的收藏")){
            listType=1;
        }else if(strTitle.equals("最近播放")){
            listType=2;
        }else{
            listType=3;
        }
        ((TextView)findViewById(R.id.title)).setText(strTitle);
        findViewById(R.id.item_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list view is looked up by the platform id android.R.id.list, so the layout must
        // declare it with that id.
        listView=(ListView) findViewById(android.R.id.list);
        adapter=new LessonListAdapter(context);
        listView.setAdapter(adapter);

        // The banner stays hidden until onResume shows it for favourites or recent plays; the
        // other lists never show it.
        itemBannerDel.setVisibility(View.GONE);
        itemBannerDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering delete mode swaps the icon and slides the panel in; leaving it swaps
                // the icon back, slides the panel out and clears select-all.
                isDeleteState=!isDeleteState;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isDeleteState) {
                            ((ImageView) findViewById(R.id.ic_delete)).setImageResource(R.drawable.ic_banner_play);
                            deleteView.startAnimation(deleteAnimShow);
                        }else{
                            ((ImageView) findViewById(R.id.ic_delete)).setImageResource(R.drawable.ic_banner_delete);
                            deleteView.startAnimation(deleteAnimHide);
                            isAllDeleteState=false;
                        }
                    }
                });
                // onResume is called directly so that the new isDeleteState reaches the adapter;
                // it also reloads the list data and hides the loading overlay.
                onResume();//set state
            }
        });

        // INVISIBLE keeps the panel's space in the layout; from here on, the show and hide
        // animation listeners control its visibility.
        deleteView.setVisibility(View.INVISIBLE);
        deleteAnimShow=AnimationUtils.loadAnimation(context,R.anim.anim_view_up_show);
        deleteAnimShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                    // The panel becomes visible as the slide-in starts, so it is drawn for the
                    // whole animation.
                    deleteView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        deleteAnimHide=AnimationUtils.loadAnimation(context,R.anim.anim_view_down_hide);
        deleteAnimHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden only once the slide-out ends, so it stays drawn while it
                // moves.
                deleteView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        btnAllRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips select-all, for example off, tap, on with ic_radio_s, tap again,
                // off with ic_radio, and the new flag is passed to the adapter.
                isAllDeleteState=!isAllDeleteState;
                if(isAllDeleteState){
                    findViewById(R.id.ic_all_radio).setBackgroundResource(R.drawable.ic_radio_s);
                }else{
                    findViewById(R.id.ic_all_radio).setBackgroundResource(R.drawable.ic_radio);
                }
                adapter.setAllDeleteState(isAllDeleteState);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the adapter's selection for this listType, then leaves delete mode: rows
                // and icon restored, panel slides out, select-all cleared. Unlike cancel, this does
                // not call onResume.
                adapter.setDeleteState(false);
                // setDeleteState(false) runs before deleteItem, so the adapter has left delete
                // mode by the time it removes the selected rows.
                adapter.deleteItem(listType);
                isDeleteState=!isDeleteState;
                ((ImageView) findViewById(R.id.ic_delete)).setImageResource(R.drawable.ic_banner_delete);
                deleteView.startAnimation(deleteAnimHide);
                isAllDeleteState=false;
                findViewById(R.id.ic_all_radio).setBackgroundResource(R.drawable.ic_radio);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles delete mode the same way the banner does, but when leaving it also
                // resets the select-all icon to ic_radio.
                isDeleteState = !isDeleteState;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDeleteState) {
                            ((ImageView) findViewById(R.id.ic_delete)).setImageResource(R.drawable.ic_banner_play);
                            deleteView.startAnimation(deleteAnimShow);
                        } else {
                            ((ImageView) findViewById(R.id.ic_delete)).setImageResource(R.drawable.ic_banner_delete);
                            deleteView.startAnimation(deleteAnimHide);
                            isAllDeleteState = false;
                            findViewById(R.id.ic_all_radio).setBackgroundResource(R.drawable.ic_radio);
                        }
                    }
                });
                onResume();//set state
            }
        });
    }

    @BindView(R.id.item_banner_delete)
    View itemBannerDel;

    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.btn_delete)
    TextView btnDelete;

    private Animation deleteAnimShow=null;
    private Animation deleteAnimHide=null;

    @BindView(R.id.layout_loading)
    View layoutLoading;
    /**
     * Posts the change to the main thread so callers on other threads may use it; GONE also frees
     * the overlay's space in the layout.
     */
    public void showLoading(final boolean isLoading){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLoading){
                    layoutLoading.setVisibility(View.VISIBLE);
                }else{
                    layoutLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        // Every resume hides the loading overlay and reloads the list for the current title; the
        // listView null checks guard only the adapter calls made through listView.
        showLoading(false);

        // The favourite and recent lists pass isDeleteState to the adapter on every resume, and
        // this is how toggling delete mode updates the rows.
        if(strTitle.equals("我的收藏")){
            String[] strColls= GlobleData.getCollections();
            if(listView!=null){
                ((LessonListAdapter) listView.getAdapter()).setCollectListData(strColls);
            }
            itemBannerDel.setVisibility(View.VISIBLE);
            adapter.setDeleteState(isDeleteState);

        }else if(strTitle.equals("最近播放")){
            String[] strColls= GlobleData.getRecentLids();

            if(listView!=null){
                ((LessonListAdapter) listView.getAdapter()).setRecentListData(strColls);
            }

            itemBannerDel.setVisibility(View.VISIBLE);
            adapter.setDeleteState(isDeleteState);
        }else if(strTitle.equals(context.getString(R.string.home_block_yw))){
            // Copies the home block's list into an array in the same order, so a list of three
            // entries becomes a String[3]; g_homeUiInfo must be set before this screen resumes.
            String[] strColls=new String[GlobleData.g_homeUiInfo.getAlbumset_yw().size()];
            for(int i=0;i<strColls.length;i++){
                strColls[i]=GlobleData.g_homeUiInfo.getAlbumset_yw().get(i);
            }
            if(listView!=null){
                ((LessonListAdapter) listView.getAdapter()).setCommonListData(strColls);
            }
        }else if(strTitle.equals(context.getString(R.string.home_block_sx))){
            String[] strColls=new String[GlobleData.g_homeUiInfo.getAlbumset_sx().size()];
            for(int i=0;i<strColls.length;i++){
                strColls[i]=GlobleData.g_homeUiInfo.getAlbumset_sx().get(i);
            }
            if(listView!=null){
                ((LessonListAdapter) listView.getAdapter()).setCommonListData(strColls);
            }
        }else if(strTitle.equals(context.getString(R.string.home_block_yy))){
            String[] strColls=new String[GlobleData.g_homeUiInfo.getAlbumset_yy().size()];
            for(int i=0;i<strColls.length;i++){
                strColls[i]=GlobleData.g_homeUiInfo.getAlbumset_yy().get(i);
            }
            if(listView!=null){
                ((LessonListAdapter) listView.getAdapter()).setCommonListData(strColls);
            }
        }else if(strTitle.equals(context.getString(R.string.home_block_ys))){
            String[] strColls=new String[GlobleData.g_homeUiInfo.getAlbumset_ys().size()];
            for(int i=0;i<strColls.length;i++){
                strColls[i]=GlobleData.g_homeUiInfo.getAlbumset_ys().get(i);
            }
            if(listView!=null){
                ((LessonListAdapter) listView.getAdapter()).setCommonListData(strColls);
            }
        }
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lessonlist;
    }
}
