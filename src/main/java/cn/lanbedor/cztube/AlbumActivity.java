/*
 * Shows an album list screen: it reads a title from the launching intent, maps it to a list type,
 * sets the header and back button, and hands a RecyclerView to an AlbumListAdapter built with that
 * type. The loading overlay, which AlbumActivity_ViewBinding fills in, is hidden on every resume
 * through showLoading.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.fragment.adapter.AlbumListAdapter;

public class AlbumActivity extends CzBaseActivity {

    Context context;
    AlbumListAdapter adapter;
    ListView listView;
    String strBack="";
    String strTitle="";
    /**
     * Stays 0 when the title matches none of the four home strings, and that 0 is then passed to
     * the adapter unchanged.
     */
    int listType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        strBack=intent.getStringExtra("backstring");
        strBack="";
        strTitle=intent.getStringExtra("titlestring");

        context=this;
        // strTitle must be non-null here, so the intent has to carry titlestring; for example, a
        // title equal to R.string.home_nl_34 gives listType 2.
        if(strTitle.equals(getString(R.string.home_nl_23))){
            listType=1;
        }else if(strTitle.equals(getString(R.string.home_nl_34))){
            listType=2;
        }else if(strTitle.equals(getString(R.string.home_nl_45))){
            listType=3;
        }else if(strTitle.equals(getString(R.string.home_nl_56))){
            listType=4;
        }
        ((TextView)findViewById(R.id.title)).setText(strTitle);
        findViewById(R.id.item_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView rv= (RecyclerView) findViewById(R.id.selection_recycler);
        rv.setHasFixedSize(false);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Created only after listType is chosen above; the RecyclerView is passed to the adapter
        // as well as being given it as its adapter.
        AlbumListAdapter adapterRec=new AlbumListAdapter(this,listType,rv);
        rv.setAdapter(adapterRec);
    }

    @BindView(R.id.layout_loading)
    View layoutLoading;
    /**
     * Posts the change to the main thread, so callers on any thread may use it; VISIBLE shows the
     * overlay, and GONE also removes it from the layout.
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
    protected void onResume() {
        showLoading(false);
        super.onResume();
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_albumlist;
    }
}
