/*
 * Shows a message list screen: onCreate, after super.onCreate, puts a vertical RecyclerView with
 * MsgListAdapter in place and registers this activity as the back button's listener. initToolBar
 * and initViews are empty, so all the setup happens in onCreate.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.customui.CzBaseActivity;
import cn.lanbedor.cztube.fragment.adapter.MsgListAdapter;

public class MsgActivity extends CzBaseActivity implements View.OnClickListener {

    Context context;
    RecyclerView  recyclerView;

    @Override
    public int  getLayoutId() {
        return R.layout.activity_msglist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        recyclerView = (RecyclerView ) findViewById(R.id.selection_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is handed both the context and the RecyclerView itself.
        recyclerView.setAdapter(new MsgListAdapter(context, recyclerView));

        findViewById(R.id.item_back).setOnClickListener(this);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // Only item_back is registered with this listener; any other id falls through the switch
        // and does nothing.
        switch (v.getId()) {
            case R.id.item_back:
                finish();
                break;
        }
    }
}
