/*
 * Shows a five-row VIP page: a header image, three selectable price rows and a buy-button image.
 * Rows 1 to 3 get vipNo 1 to 3, price images from the GlobleData key map under "andvip1" to
 * "andvip3", and an entry in mHolderSet. A click on any of these rows leaves exactly one check
 * mark visible and sends the matching fixed pay id to the hosting VipActivity. The row count is
 * fixed at five, and positions, view types and vipNo values are all hardcoded to agree.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.entity.PayConfigInfo;
import cn.lanbedor.cztube.fragment.adapter.AbsRecyclerViewAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

public class VipActivityAdapterOne extends AbsRecyclerViewAdapter {
    Context mContext;
    /**
     * Holders keyed by vipNo 1 to 3, added as each price row is bound and read back through
     * checkMark when a row is clicked.
     */
    HashMap<Integer,DoubleImageViewHolder> mHolderSet;
    VIPItemSelectClick onVipClick;
    View.OnClickListener onVipBuyBtnClick;
    ArrayList<PayConfigInfo> payData;

    public void setPayData(ArrayList<PayConfigInfo> payData) {
        this.payData = payData;
    }

    public VipActivityAdapterOne(Context context, RecyclerView recyclerView, View.OnClickListener onBuyBtn ){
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
         * Option number 1 to 3; it equals the row position and the key in mHolderSet.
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
            // Reads all three price rows up front. A row not bound yet has no check mark to set.
            ImageView imgv2 = checkMark(1);
            ImageView imgv3 = checkMark(2);
            ImageView imgv4=checkMark(3);
            // The tag holds the clicked row's holder, set during binding.
            DoubleImageViewHolder tag=(DoubleImageViewHolder)view.getTag();
            // Each branch leaves exactly one of the three check marks visible; for example, a
            // click on vipNo 2 hides rows 1 and 3, shows row 2 and sets pay id "102". The host
            // context must be a VipActivity.
            if(tag.vipNo==1){
                imgv2.setVisibility(View.VISIBLE);
                imgv3.setVisibility(View.INVISIBLE);
                imgv4.setVisibility(View.INVISIBLE);
                ((VipActivity) mContext).setCurPayId("101");
            }
            else if(tag.vipNo==2){
                imgv2.setVisibility(View.INVISIBLE);
                imgv3.setVisibility(View.VISIBLE);
                imgv4.setVisibility(View.INVISIBLE);
                ((VipActivity) mContext).setCurPayId("102");
            }
            else if(tag.vipNo==3){
                imgv2.setVisibility(View.INVISIBLE);
                imgv3.setVisibility(View.INVISIBLE);
                imgv4.setVisibility(View.VISIBLE);
                ((VipActivity) mContext).setCurPayId("103");
            }

        }

        /** The check mark of price row vipNo, or a detached view while that row is not bound. */
        ImageView checkMark(int vipNo) {
            DoubleImageViewHolder holder = mHolderSet.get(vipNo);
            // Because the fallback is a fresh unattached view, onClick never dereferences a null
            // holder, and its visibility changes on an unbound row have no effect on screen.
            return holder != null ? holder.imgv2 : new ImageView(mContext);
        }
    }





    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 4 are single-image rows and 1 to 3 are price rows, matching the fixed
        // count of 5.
        if(position==0) return 1;
        if(position>=1 && position<=3) return 2;
        if(position==4) return 1;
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
        // Branches go by position, which must agree with getItemViewType for the holder casts to
        // succeed.
        if(i==0){
            ImageViewHolder holder=(ImageViewHolder)viewHolder;
            int img = mContext.getResources().getIdentifier("vip_desp", "drawable", mContext.getPackageName());
            holder.imgv1.setImageResource(img);
        }else if(i==4){
            ImageViewHolder holder=(ImageViewHolder)viewHolder;
            // Only the buy row receives the listener passed to the constructor.
            holder.imgvItem.setOnClickListener(onVipBuyBtnClick);
            int img = mContext.getResources().getIdentifier("vip_btn_1", "drawable", mContext.getPackageName());
            holder.imgv1.setImageResource(img);
        }
        else if(i==1){
            DoubleImageViewHolder holder= (DoubleImageViewHolder) viewHolder;
            // Each price row reads its own key, "andvip1" to "andvip3", from the shared image map.
            String img1 = GlobleData.g_netImageSet.getKvImages().get("andvip1");
            Glide.with(holder.imgv1.getContext())
                    .load(img1)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(holder.imgv1);
            // vipNo and the map key both equal the position, so checkMark(1) finds this row once
            // it is bound.
            holder.vipNo=1;
            mHolderSet.put(1,holder);
            holder.imgvItem.setTag(holder);
            holder.imgvItem.setOnClickListener(onVipClick);
        }else if(i==2){
            DoubleImageViewHolder holder= (DoubleImageViewHolder) viewHolder;
            String img2 = GlobleData.g_netImageSet.getKvImages().get("andvip2");
            Glide.with(holder.imgv1.getContext())
                    .load(img2)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(holder.imgv1);
            holder.vipNo=2;
            mHolderSet.put(2,holder);
            holder.imgvItem.setTag(holder);
            holder.imgvItem.setOnClickListener(onVipClick);
        }else if(i==3){
            DoubleImageViewHolder holder= (DoubleImageViewHolder) viewHolder;
            String img3 = GlobleData.g_netImageSet.getKvImages().get("andvip3");
            Glide.with(holder.imgv1.getContext())
                    .load(img3)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(holder.imgv1);
            holder.vipNo=3;
            mHolderSet.put(3,holder);
            holder.imgvItem.setTag(holder);
            holder.imgvItem.setOnClickListener(onVipClick);
        }
    }

    @Override
    public int getItemCount() {
        // The header, three price rows and the buy button.
        return 5;
    }


}
