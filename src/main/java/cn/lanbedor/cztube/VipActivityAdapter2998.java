/*
 * Shows a three-row VIP page: a header image, a single price row and a buy-button image. The price
 * row is bound with vipNo 3, stored in mHolderSet and given the shared selection listener.
 * Clicking it shows its check mark and sends a fixed pay id to the hosting VipActivity. Its image
 * address comes from the global key-to-image map in GlobleData under key "andvip3", and Glide
 * loads it without disk caching.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.fragment.adapter.AbsRecyclerViewAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.Set;

public class VipActivityAdapter2998 extends AbsRecyclerViewAdapter {
    Context mContext;
    /**
     * Holders keyed by vipNo; the click handler sets each one's check mark by comparing its key
     * with the clicked row's number.
     */
    HashMap<Integer,DoubleImageViewHolder> mHolderSet;
    VIPItemSelectClick onVipClick;
    View.OnClickListener onVipBuyBtnClick;

    public VipActivityAdapter2998(Context context, RecyclerView recyclerView, View.OnClickListener onBuyBtn ){
        super(recyclerView);
        mContext = context;
        mHolderSet = new HashMap<>();
        onVipClick = new VIPItemSelectClick();
        onVipBuyBtnClick = onBuyBtn;
    }

    class ImageViewHolder extends ClickableViewHolder {
        View imgvItem;
        ImageView imgv1;

        public ImageViewHolder(View view) {
            super(view);
            imgvItem = view.findViewById(R.id.image_item);
            imgv1 = (ImageView) view.findViewById(R.id.imageView);
        }
    }


    class DoubleImageViewHolder extends ClickableViewHolder {
        View imgvItem;
        ImageView imgv1;
        ImageView imgv2;
        /**
         * Number of the option this row offers; it serves both as the map key and to choose the
         * pay id.
         */
        int vipNo;

        public DoubleImageViewHolder(View view) {
            super(view);
            imgvItem = view.findViewById(R.id.item_vip_price);
            imgv1 = (ImageView) view.findViewById(R.id.imageView1);
            imgv2 = (ImageView) view.findViewById(R.id.imageView2);
        }
    }

    class VIPItemSelectClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // The holder was stored as the tag during binding.
            DoubleImageViewHolder tag=(DoubleImageViewHolder) view.getTag();
            Set<Integer> keys=mHolderSet.keySet();
            // Shows the check mark only on the row whose key equals the clicked vipNo and hides it
            // on all others.
            for(int key:keys){
                DoubleImageViewHolder value=mHolderSet.get(key);
                if(key!=tag.vipNo)
                    value.imgv2.setVisibility(View.INVISIBLE);
                else
                    value.imgv2.setVisibility(View.VISIBLE);
            }
            // The host context must be a VipActivity; each vipNo maps to its own fixed id string,
            // and any other number sets nothing.
            if(tag.vipNo==1) ((VipActivity) mContext).setCurPayId("101");
            else if(tag.vipNo==2) ((VipActivity) mContext).setCurPayId("102");
            else if(tag.vipNo==3) ((VipActivity) mContext).setCurPayId("103");

        }
    }





    @Override
    public int getItemViewType(int position) {
        // Fixed layout: positions 0 and 2 are type 1 image rows, and position 1 is the type 2
        // price row.
        if(position==0) return 1;
        if(position==1) return 2;
        if(position==2) return 1;
        return -1;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        if (i == 1) {
            ImageViewHolder holder = new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_vip_listitem1, parent, false));
            return holder;
        } else if(i==2){
            DoubleImageViewHolder holder = new DoubleImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_vip_listitem2, parent, false));
            return holder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder viewHolder, int i) {
        // Positions here are hardcoded to match getItemViewType, and the holder casts below hold
        // only while the two stay in step.
        if(i==0){
            ImageViewHolder holder=(ImageViewHolder)viewHolder;
            int img = mContext.getResources().getIdentifier("vip_desp", "drawable", mContext.getPackageName());
            holder.imgv1.setImageResource(img);
        }else if(i==2){
            ImageViewHolder holder=(ImageViewHolder)viewHolder;
            // Only the buy row receives the listener passed to the constructor.
            holder.imgvItem.setOnClickListener(onVipBuyBtnClick);
            int img = mContext.getResources().getIdentifier("vip_btn_1", "drawable", mContext.getPackageName());
            holder.imgv1.setImageResource(img);
        }
        else if(i==1){
            DoubleImageViewHolder holder= (DoubleImageViewHolder) viewHolder;
            // The image address is looked up by key in the shared map; NONE below makes Glide
            // neither read this image from nor write it to its disk cache.
            String img1 = GlobleData.g_netImageSet.getKvImages().get("andvip3");
            Glide.with(holder.imgv1.getContext())
                    .load(img1)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(holder.imgv1);
            holder.vipNo=3;
            // Registered under 3, the only key this adapter ever stores, which is why the click
            // loop touches a single row.
            mHolderSet.put(holder.vipNo,holder);
            holder.imgvItem.setTag(holder);
            holder.imgvItem.setOnClickListener(onVipClick);
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }


}
