/*
 * Builds a vertical VIP purchase list: a header image comes first, then one selectable price row
 * per pay option, and a buy-button image comes last. getItemCount adds two to the number of pay
 * options, getItemViewType maps both ends to type 1 and the middle to type 2, and
 * onCreateViewHolder inflates a matching layout for each type. Binding a price row records its
 * holder in mHolderSet under its option index and attaches the shared selection listener. A click
 * then shows that row's check mark, hides the others, and passes the option's lid to the hosting
 * VipActivity.
 */
package cn.lanbedor.cztube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.entity.PayConfigInfo;
import cn.lanbedor.cztube.fragment.adapter.AbsRecyclerViewAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipActivityAdapter extends AbsRecyclerViewAdapter {
    Context mContext;
    /**
     * Holder last bound for each option index; the selection listener walks these keys to hide the
     * check mark of every row but the clicked one.
     */
    HashMap<Integer,DoubleImageViewHolder> mHolderSet;
    /**
     * One listener instance is shared by all price rows; it finds the clicked row through the
     * view's tag.
     */
    VIPItemSelectClick onVipClick;
    View.OnClickListener onVipBuyBtnClick;
    ArrayList<PayConfigInfo> payData;

    /**
     * Only stores the reference; the row count and price images are read from this list on the
     * next layout or bind.
     */
    public void setPayData(ArrayList<PayConfigInfo> payData) {
        this.payData = payData;
    }

    public VipActivityAdapter(Context context, RecyclerView recyclerView, View.OnClickListener onBuyBtn ){
        super(recyclerView);
        mContext = context;
        mHolderSet = new HashMap<>();
        onVipClick = new VIPItemSelectClick();
        onVipBuyBtnClick = onBuyBtn;
        // Empty by default, so before setPayData the list holds just the header and the buy
        // button.
        payData=new ArrayList<>();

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
         * Zero-based index into payData of the option this row shows; also its key in mHolderSet.
         */
        int itemIndex;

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
            // The tag is the holder set during binding, so the clicked row's option index comes
            // from it.
            DoubleImageViewHolder tag=(DoubleImageViewHolder) view.getTag();
            int checkPos=tag.itemIndex;
            List<Integer> unSelPos=new ArrayList<Integer>();
            for(int index:mHolderSet.keySet()){
                if (index!=checkPos) unSelPos.add(index);
            }
            // When no holder is stored for the clicked index, nothing changes and no pay id is
            // set.
            if(mHolderSet.get(checkPos)!=null){
                ImageView imgvSel=mHolderSet.get(checkPos).imgv2;
                //选中Item号为checkPos的项目
                imgvSel.setVisibility(View.VISIBLE);

                //清空所有其它选择项
                for(int i=0;i<unSelPos.size();i++){
                    int pos=unSelPos.get(i);
                    mHolderSet.get(pos).imgv2.setVisibility(View.INVISIBLE);
                }
                ((VipActivity) mContext).setCurPayId(String.valueOf(payData.get(checkPos).getLid()));

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three options the count is 5, so positions 0 and 4 give type 1 and positions 1 to 3
        // give type 2; with no options the count is 2 and both positions are type 1.
        int count=getItemCount();
        if(position==0) return 1;
        else if(position>0 && position<count-1)return 2;
        else if(position==count-1) return 1;
        return -1;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Type 1 inflates the single-image layout used by the header and the buy button; type 2
        // inflates the price layout, whose second image serves as the check mark.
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
        int type=viewHolder.getItemViewType();
        int count=getItemCount();
        // Header and buy button are told apart by position, and only the last row gets the buy
        // listener passed to the constructor.
        if (i == 0) {
            VipActivityAdapter.ImageViewHolder holder=(VipActivityAdapter.ImageViewHolder)viewHolder;
            // Drawables are resolved by name at run time; getIdentifier returns 0 when no drawable
            // has that name.
            int img = mContext.getResources().getIdentifier("vip_desp", "drawable", mContext.getPackageName());
            holder.imgv1.setImageResource(img);
        } else if(i==count-1){
            VipActivityAdapter.ImageViewHolder holder=(VipActivityAdapter.ImageViewHolder)viewHolder;
            int img = mContext.getResources().getIdentifier("vip_btn_1", "drawable", mContext.getPackageName());
            holder.imgv1.setImageResource(img);
            holder.imgvItem.setOnClickListener(onVipBuyBtnClick);
        }



        // Position i shows option i - 1; for example position 2 loads payData.get(1) and stores
        // the holder under index 1.
        if(type==2) {//price items, one per pay option
            VipActivityAdapter.DoubleImageViewHolder holder;
            if(i==1) {
                holder= (VipActivityAdapter.DoubleImageViewHolder) viewHolder;
                String img1=payData.get(0).getPriceimg();
                Glide.with(holder.imgv1.getContext())
                        .load(img1)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(holder.imgv1);
                holder.itemIndex=0;
                // Registering the holder lets the click listener reach this row's check mark
                // later; rebinding the same position overwrites the entry.
                mHolderSet.put(holder.itemIndex,holder);
                holder.imgvItem.setTag(holder);
                holder.imgvItem.setOnClickListener(onVipClick);
            }
            else if(i==2){
                holder= (VipActivityAdapter.DoubleImageViewHolder) viewHolder;
                String img1 = payData.get(1).getPriceimg();

                Glide.with(holder.imgv1.getContext())
                        .load(img1)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(holder.imgv1);
                holder.itemIndex=1;
                mHolderSet.put(holder.itemIndex,holder);
                holder.imgvItem.setTag(holder);
                holder.imgvItem.setOnClickListener(onVipClick);
            }
            else if(i==3){
                holder= (VipActivityAdapter.DoubleImageViewHolder) viewHolder;
                String img1 = payData.get(2).getPriceimg();

                Glide.with(holder.imgv1.getContext())
                        .load(img1)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .into(holder.imgv1);
                holder.itemIndex=2;
                mHolderSet.put(holder.itemIndex,holder);
                holder.imgvItem.setTag(holder);
                holder.imgvItem.setOnClickListener(onVipClick);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed rows, the header and the buy button, surround the pay options.
        return payData.size()+2;
    }


}
