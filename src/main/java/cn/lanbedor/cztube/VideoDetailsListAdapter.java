/*
 * Lists one album: position 0 is a header with the course name and a purchase-status suffix, and
 * position p ≥ 1 shows album video p-1. Entitlement comes from GlobleData: the TV purchase value
 * for this lid is read once in the constructor, and the global expiry is checked at bind time. The
 * selected row is tracked in selectedIndex, currHolder and currAlbumDataIndex. A tap on a row or a
 * call to playNextVideo highlights the row, tells the hosting activity which cid to play and
 * records it as recent.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.common.TVBuyInfo;
import cn.lanbedor.cztube.entity.album.AlbumData;
import cn.lanbedor.cztube.entity.album.AlbumVideo;
import cn.lanbedor.cztube.fragment.adapter.AbsRecyclerViewAdapter;

import java.util.HashMap;

public class VideoDetailsListAdapter extends AbsRecyclerViewAdapter {
    Context mContext;
    int isTVBuy=0;//电视端购买返回0=没购买,1=单个视频,>1 vip到期时间戳
    /**
     * -1 means no row is selected; onBindViewHolder compares this with the bound index to restore
     * the highlight on recycled holders.
     */
    int selectedIndex=-1;
    String mCid,mLid;
    int currAlbumDataIndex=0;
    AlbumData mAlbumData;
    /**
     * Maps a video index to the holder last bound for it, so it holds only rows that have been
     * bound at least once. playNextVideo looks holders up here.
     */
    HashMap<Integer,VideoListViewHolder> mHolderSet;
    VideoListViewHolder currHolder=null;

    public VideoDetailsListAdapter(Context context, String lid, String cid, RecyclerView recyclerView) {
        super(recyclerView);

        mContext=context;
        mLid=lid;
        mCid=cid;
        mAlbumData= GlobleData.g_albumDatas.get(mLid);
        mHolderSet=new HashMap<Integer, VideoListViewHolder>();
        // Finds the index whose cid equals mCid; if several match the last one wins, and if none
        // match the index stays 0.
        for(int i=0;mAlbumData!=null&&i<mAlbumData.getAlbumVideoDatasList().size();i++){
            if(mAlbumData.getAlbumVideoDatasList().get(i).getCid().equals(mCid))
                currAlbumDataIndex=i;
        }

        // The TV purchase value is consulted only with a non-empty session and g_authType 3;
        // otherwise isTVBuy stays 0.
        if(!GlobleData.g_session.isEmpty()&&GlobleData.g_authType==3){
            TVBuyInfo tvBuyInfo = GlobleData.getTVBuyInfo(context);
            if(tvBuyInfo!=null) {
                Integer buy=tvBuyInfo.getBuylist().get(mLid);
                if(buy!=null)
                    isTVBuy=buy;
            }
        }
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==1)
            return new AlbumInfoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_video_list_desc_listitem,parent,false));
        else
            return new VideoListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.video_adapter_listitem,parent,false));
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        if(getItemViewType(position)==1){
            AlbumInfoViewHolder albumInfoViewHolder=(AlbumInfoViewHolder)holder;
            String s=GlobleData.g_courseDatas.get(mLid).getName();
            // Order matters: isTVBuy 1 shows "(TV已购)"; a larger value later than now in seconds
            // (for example now+3600) shows the single-item VIP tag; otherwise an unexpired global
            // expiry shows the TV-wide VIP tag for auth type 3 and the membership tag for other
            // auth types.
            if(isTVBuy==1){
                s+=" (TV已购)";
            }
            else if(isTVBuy>(System.currentTimeMillis()/1000)){
                s+=" (TV单品VIP)";
            }
            else if(GlobleData.g_expiredTime>(System.currentTimeMillis()/1000)){
                if(GlobleData.g_authType==3)
                    s+=" (TV全场VIP) ";
                else
                    s+=" (会员开通中) ";
            }
            albumInfoViewHolder.titleTV.setText(s);
            s=GlobleData.g_courseDatas.get(mLid).getDesp();
            albumInfoViewHolder.despTV.setText(s);
        }
        else{
            // The header occupies position 0, so position 3 shows video index 2.
            int videoIndexInAlbumData=position-1;
            VideoListViewHolder videoListViewHolder=(VideoListViewHolder)holder;
            AlbumVideo video=mAlbumData.getAlbumVideoDatasList().get(videoIndexInAlbumData);
            videoListViewHolder.setCid(Integer.valueOf(video.getCid()));
            videoListViewHolder.setVideoDataIndex(videoIndexInAlbumData);

            videoListViewHolder.tv2.setText(video.getTitle());

            boolean isCanPlay=true;
            // The user can play everything when any of the three entitlements is active; the "免费"
            // tag appears only on videos with a non-zero free flag when none of them is.
            if(!(isTVBuy==1||isTVBuy>(System.currentTimeMillis()/1000)||GlobleData.g_expiredTime>(System.currentTimeMillis()/1000)))
                isCanPlay=false;

            if(video.getFree()!=0&& !isCanPlay){
                videoListViewHolder.tv3.setText("免费");
                videoListViewHolder.tv3.setBackgroundResource(R.drawable.text_btn_pink);
            }
            else{
                videoListViewHolder.tv3.setText(null);
                videoListViewHolder.tv3.setBackground(null);
            }

            videoListViewHolder.tv4.setText(video.getDuration());
            // A recycled holder may still carry another row's highlight, so every non-selected row
            // is reset explicitly.
            if(videoIndexInAlbumData==selectedIndex){
                setListItemSelect(videoListViewHolder,videoIndexInAlbumData,false);
            }
            else {
                removeOldItemSelected(videoListViewHolder);
            }
            mHolderSet.put(videoIndexInAlbumData,videoListViewHolder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0)
            return 1;
        else
            return 2;
    }

    class AlbumInfoViewHolder extends ClickableViewHolder {
        TextView titleTV;
        TextView despTV;
        public AlbumInfoViewHolder(View itemView) {
            super(itemView);
            titleTV=itemView.findViewById(R.id.album_name);
            despTV=itemView.findViewById(R.id.album_desp);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with no album data for mLid the list is empty.
        if(mAlbumData!=null)
            return mAlbumData.getAlbumVideoDatasList().size()+1;
        else
            return 0;
    }

    public void playNextVideo(){
        // Stops at the last video: with 5 videos and current index 4, nothing happens.
        if(currAlbumDataIndex>=(mAlbumData.getAlbumVideoDatasList().size()-1))
            return;
        VideoListViewHolder viewHolder=mHolderSet.get(currAlbumDataIndex+1);

        if(currHolder !=null)
            removeOldItemSelected(currHolder);

        // Selecting with isClick true also notifies the activity and records the video as recent.
        setListItemSelect(viewHolder,currAlbumDataIndex+1,true);
    }
    void removeOldItemSelected(VideoListViewHolder viewHolder){
        viewHolder.itemView.setBackground(null);
        viewHolder.playView.setVisibility(View.INVISIBLE);
        viewHolder.tv4.setVisibility(View.VISIBLE);
    }
    /**
     * Marks a holder as current and copies its videoDataIndex into currAlbumDataIndex, so
     * playNextVideo continues from this row. With isClick true, the hosting activity is told the
     * cid to play; any context that is not VideoDetailsActivity is cast to
     * VideoDetailsRecycleActivity. The video is then added to the recent list, where a video with
     * a zero free flag is added only while the global expiry lies in the future.
     */
    void setListItemSelect(VideoListViewHolder videoListViewHolder,int selIndex,boolean isClick) {
        selectedIndex=selIndex;
        currHolder=videoListViewHolder;
        currAlbumDataIndex = currHolder.videoDataIndex;

        currHolder.itemView.setBackgroundResource(R.color.black_alpha_30);
        currHolder.playView.setVisibility(View.VISIBLE);
        currHolder.tv4.setVisibility(View.INVISIBLE);

        if(isClick) {
            if(mContext instanceof VideoDetailsActivity)
                ((VideoDetailsActivity) mContext).updateCurrentVideoInfo(mLid, currHolder.cid);
            else
                ((VideoDetailsRecycleActivity) mContext).updateCurrentVideoInfo(mLid, currHolder.cid);
            Log.d("click video item cid",""+currHolder.cid);
        }

        if(isClick) {
            AlbumVideo video = GlobleData.g_albumDatas.get(mLid).getAlbumVideoDatas().get("" + currHolder.cid);
            if(video.getFree()==0) {
                if (GlobleData.g_expiredTime > System.currentTimeMillis() / 1000)
                    GlobleData.addRecentLid(mLid, "" + currHolder.cid);
            }
            else{
                GlobleData.addRecentLid(mLid, "" + currHolder.cid);
            }
        }
    }

    class VideoListViewHolder extends ClickableViewHolder implements View.OnClickListener{
        public void setCid(int cid) {
            this.cid = cid;
        }

        public void setVideoDataIndex(int videoDataIndex) {
            this.videoDataIndex = videoDataIndex;
        }

        int cid;
        int videoDataIndex;
        TextView tv2,tv3,tv4;
        View playView;
        public VideoListViewHolder(View view) {
            super(view);
            tv2=(TextView)view.findViewById(R.id.text2);
            tv3=(TextView)view.findViewById(R.id.text3);
            tv4=(TextView)view.findViewById(R.id.text4);

            playView=view.findViewById(R.id.item_play);

            tv2.setOnClickListener(this);
            tv3.setOnClickListener(this);
            tv4.setOnClickListener(this);
            playView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Tapping the row that is already current does nothing; otherwise the old highlight is
            // cleared before this row is selected.
            if(currHolder==null||currHolder.cid!=cid) {
                if(currHolder!=null&&currHolder.cid!=cid){
                    removeOldItemSelected(currHolder);
                }
                setListItemSelect(this, videoDataIndex,true);
            }
        }
    }
}
