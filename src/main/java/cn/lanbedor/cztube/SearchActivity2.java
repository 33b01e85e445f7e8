/*
 * Runs a keyword search over the in-memory course list GlobleData.g_searchCourseDatas and shows
 * the ids of the matching courses. The term arrives in the "keyword" extra and is searched once in
 * onCreate, then again each time the search button is pressed with non-empty text. goSearch fills
 * SearchListAdapter from searchData and returns whether anything was found. Each caller then shows
 * either the list or the "none" message based on that result. showLoading toggles a loading view,
 * and onResume uses it to hide that view.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.entity.courseinfo.Course;
import cn.lanbedor.cztube.fragment.adapter.SearchListAdapter;
import cn.lanbedor.cztube.utils.KeyBoardUtil;

import java.util.ArrayList;

public class SearchActivity2  extends CzBaseActivity {

    Context context;

    @BindView(R.id.editText)
    EditText searchEditView;

    @BindView(R.id.item_clear)
    RelativeLayout btnClear;

    @BindView(R.id.item_search)
    RelativeLayout btnSearch;

    @BindView(android.R.id.list)
    ListView listView;

    @BindView(R.id.id_none)
    TextView item_none;

    @BindView(R.id.layout_loading)
    View layoutLoading;


    SearchListAdapter adapter;

    /**
     * Read from the "searchbar" extra, and true when that extra is absent.
     */
    boolean showSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;



        Intent intent = getIntent();
        String keyword = intent.getStringExtra("keyword");
        showSearch = intent.getBooleanExtra("searchbar",true);


        adapter=new SearchListAdapter(context);
        listView.setAdapter(adapter);


        // The adapter must be set before this call, because goSearch reports success only when
        // adapter is non-null.
        if(goSearch(keyword)){

            item_none.setVisibility(View.GONE );
            listView.setVisibility(View.VISIBLE);

        }else{

            item_none.setVisibility(View.VISIBLE );
            listView.setVisibility(View.GONE);
        }

        // The box is filled after the search, so it shows the term that produced the current
        // results.
        searchEditView.setText(keyword);


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(searchEditView.getText()!=null && !searchEditView.getText().toString().isEmpty()) {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            KeyBoardUtil.closeKeybord(searchEditView,SearchActivity2.this);
                        }
                    });

                    // On a hit the list shows and the message hides. On a miss the adapter keeps
                    // its previous rows but the list is hidden, so those old rows are not shown.
                    boolean found = goSearch(searchEditView.getText().toString());
                    if(found){
                        item_none.setVisibility(View.GONE );
                        listView.setVisibility(View.VISIBLE);
                    }else {
                        item_none.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                }
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchEditView.setText("");
                        // Clearing hides the message but leaves the list as it was, so earlier
                        // results stay visible.
                        item_none.setVisibility(View.GONE);
                        KeyBoardUtil.closeKeybord(searchEditView,SearchActivity2.this);
                    }
                });


            }
        });

    }

    /**
     * Returns true only when name is non-empty, at least one course matches, and the adapter
     * exists. For example, a term matching two courses puts their two ids into a two-element array
     * and returns true. A term with zero matches returns false and leaves the adapter untouched.
     */
    public  boolean goSearch(String name) {

        String[] resultStrings;
        if(name!=null && !name.isEmpty()) {
            ArrayList<String> resultDatas= searchData(name);
            if(resultDatas!=null && resultDatas.size()>0) {
                resultStrings = new String[ resultDatas.size()];
                for (int i = 0; i < resultDatas.size(); i++) {
                    resultStrings[i] = resultDatas.get(i);
                }
                if( adapter!=null) {
                    adapter.setCommonListData(resultStrings);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Scans courses in list order and collects each match's lid, so the result order follows
     * g_searchCourseDatas. Returns null for a null or empty keyword, and an empty list when
     * nothing matches.
     */
    public ArrayList<String> searchData(String keyword) {

        if(keyword!=null && !keyword.isEmpty()) {
            ArrayList<String> arraylist = new ArrayList<String>();
            for (int i = 0; i < GlobleData.g_searchCourseDatas.size(); i++) {

                Course course = GlobleData.g_searchCourseDatas.get(i);

                String c_keyword = course.getKeyword();
                String c_name = course.getName();
                String c_desc= course.getDesp();

                // The else-if chain adds a course at most once, even when the term appears in its
                // keyword, name and description. contains is case-sensitive, so the term "java"
                // does not match a name containing only "Java".
                if (c_keyword.contains(keyword)) {
                    arraylist.add(course.getLid());
                } else if (c_name.contains(keyword)) {
                    arraylist.add(course.getLid());
                } else if (c_desc.contains(keyword)) {
                    arraylist.add(course.getLid());
                }
            }

            return arraylist;
        }

        return null;
    }


    /**
     * The visibility change is posted to the UI thread, so callers on other threads can use this
     * too.
     */
    public void showLoading(final boolean show) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(show) {
                    layoutLoading.setVisibility(View.VISIBLE);
                } else {
                    layoutLoading.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onResume() {

        // Hides the loading view every time the activity comes to the front, before the base
        // class's onResume runs.
        showLoading(false);

        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search2;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void initToolBar() {

    }


}
