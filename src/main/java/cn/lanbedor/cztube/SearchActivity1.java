/*
 * Lets the user pick a search term and passes it on to SearchActivity2. A term can come from the
 * text box via the search button, from four fixed suggestion TextViews routed through onClick, or
 * from the recent-search list. All three paths end in goSearchListView, which closes the keyboard,
 * records the term in the shared RecentSearchListAdapter and starts SearchActivity2 with the term
 * in the "keyword" extra. The bound view fields are read straight after super.onCreate, so they
 * must already be filled in by then.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.fragment.adapter.RecentSearchListAdapter;
import cn.lanbedor.cztube.utils.KeyBoardUtil;

public class SearchActivity1 extends CzBaseActivity implements View.OnClickListener{

    /**
     * Holds this activity; it is set first in onCreate so the adapter below can be built from it.
     */
    Context context;

    @BindView(R.id.editText)
    EditText searchEditView;

    @BindView(R.id.item_clear)
    RelativeLayout btnClear;

    @BindView(R.id.item_search)
    RelativeLayout btnSearch;

    @BindView(R.id.listRecent)
    ListView listView;

    /**
     * Backs the recent-search list. goSearchListView adds to it and the list click reads from it
     * by position, so both paths share one record of terms.
     */
    RecentSearchListAdapter adapter;

    @BindView(R.id.item_1_1)
    TextView textView1;

    @BindView(R.id.item_1_2)
    TextView textView2;

    @BindView(R.id.item_1_3)
    TextView textView3;

    @BindView(R.id.item_1_4)
    TextView textView4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        adapter = new RecentSearchListAdapter(context);
        listView.setAdapter(adapter);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        textView4.setOnClickListener(this);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text launches nothing. goSearchListView would drop an empty term anyway,
                // but this check also skips closing the keyboard.
                if(searchEditView.getText()!=null && !searchEditView.getText().toString().isEmpty()) {
                    goSearchListView(searchEditView.getText().toString() );
                }
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks arrive on the UI thread, so the posted runnable runs at once; it empties
                // the box and hides the keyboard without starting a search.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchEditView.setText("");
                        KeyBoardUtil.closeKeybord(searchEditView,SearchActivity1.this);
                    }
                });


            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // Row i maps to the stored term at index i, and searching it again also records it
                // again through addSearchRecord.
                String keyword =  adapter.getRecentData(i);
                goSearchListView(keyword);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_search1;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void initToolBar() {

    }


    public void goSearchListView(String name) {

        // The keyboard is closed even when name is null or empty and no search follows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.closeKeybord(searchEditView,SearchActivity1.this);
            }
        });


        if(name!=null && !name.isEmpty()) {
            // The term is recorded before startActivity, so it is already in the recent list once
            // SearchActivity2 is launched.
            addSearchRecord(name);
            Intent intent = new Intent(this, SearchActivity2.class);
            intent.putExtra("keyword", name);
            startActivity(intent);
        }
    }


    void addSearchRecord(String name) {


        adapter.addRecentListData(name);

    }

    @Override
    public void onClick(View v) {

        // Each of the four suggestion views sends its own visible text, so a view reading "Java"
        // runs goSearchListView("Java"); clicks from any other id do nothing.
        if(v.getId()== R.id.item_1_1) {
            goSearchListView( ((TextView)v) .getText().toString()  );
        } else if(v.getId()== R.id.item_1_2) {
            goSearchListView( ((TextView)v) .getText().toString() );
        } else if(v.getId()== R.id.item_1_3) {
            goSearchListView( ((TextView)v) .getText().toString() );
        } else if(v.getId()== R.id.item_1_4) {
            goSearchListView( ((TextView)v) .getText().toString() );
        }
    }

}
