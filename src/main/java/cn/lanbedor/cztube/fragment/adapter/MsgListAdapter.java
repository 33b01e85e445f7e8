/*
 * Shows the messages of GlobleData.g_pushMsgSet in a RecyclerView, one row per message with its
 * title and content. The item count is read once, in the constructor. Each bind fetches the
 * message at its position from the global list and then hands the holder to the base adapter.
 */
package cn.lanbedor.cztube.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.R;
import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.entity.pushmsg.PushMessage;

public class MsgListAdapter extends AbsRecyclerViewAdapter {

    Context mContext;
    LayoutInflater inflater;

    int count = 0;

    public MsgListAdapter(Context context, RecyclerView recyclerView) {
        super(recyclerView);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // getItemCount returns this snapshot, so messages added or removed later are not counted,
        // and binding assumes the global list still holds at least this many entries.
        count = GlobleData.g_pushMsgSet.getMessages().size();
    }

    @Override
    public ThisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.msg_adapter_listitem, parent, false);
        return new ThisViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, final int position) {
        if (holder instanceof ThisViewHolder) {
            ThisViewHolder h = (ThisViewHolder) holder;

            // The position indexes the global message list directly.
            PushMessage msg = GlobleData.g_pushMsgSet.getMessages().get(position);
            h.tv1.setText(msg.getTitle());
            h.tv2.setText(msg.getContent());
        }
        // Called after the texts are set, so the base class receives the holder already filled in
        // for this position.
        super.onBindViewHolder(holder, position);
    }

    class ThisViewHolder extends ClickableViewHolder {
        TextView tv1;
        TextView tv2;

        public ThisViewHolder(View itemView) {
            super(itemView);
            tv1 = (TextView)itemView.findViewById(R.id.text1);
            tv2 = (TextView)itemView.findViewById(R.id.text2);
        }
    }
}
