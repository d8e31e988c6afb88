/*
 * Binds selectable card entries to rows of one layout, each showing a name, a formatted card
 * number, a status tag, a balance or expiry line and a check icon. Selection is read from each
 * model's isChoosed flag, so the host changes the models and then calls notifyRefresh to redraw
 * the list.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.utils.CardUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;

import java.util.List;

/**
 * 卡选择列表adapter
 */
public class CardChooseAdapter extends BaseAdapter {
    private Context mContext;
    private List<DaDiCardModel> list;
    private LayoutInflater inflater;

    public CardChooseAdapter(Context context,List<DaDiCardModel> list){
        this.mContext=context;
        this.list=list;
        inflater=LayoutInflater.from(mContext);
    }

    /**
     * Replaces the held list reference and redraws; a null list then yields zero rows.
     */
    public void notifyRefresh(List<DaDiCardModel> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; otherwise there is one row per card.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        try {
            // A fresh row looks up its child views once and stores the holder as its tag; a
            // recycled row reads the holder back.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.item_card_choose,null);
                viewHolder=new ViewHolder();
                viewHolder.llCardChoose=(LinearLayout)convertView.findViewById(R.id.llCardChoose);
                viewHolder.tvCardName=(TextView)convertView.findViewById(R.id.tvCardName);
                viewHolder.tvCardNum=(TextView)convertView.findViewById(R.id.tvCardNum);
                viewHolder.tvChooseCardExpiredTimeTag=(TextView)convertView.findViewById(R.id.tvChooseCardExpiredTimeTag);
                viewHolder.tvExpiredTime=(DinProTextView) convertView.findViewById(R.id.tvExpiredTime);
                viewHolder.ivCheck=(ImageView)convertView.findViewById(R.id.ivCheck);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }

            DaDiCardModel cardModel=list.get(position);
            viewHolder.tvCardName.setText(TextUtils.isEmpty(cardModel.getCardNameWithKa())?"":cardModel.getCardNameWithKa());
            // A null or empty card number shows blank; otherwise StringUtils formats the number
            // before display.
            String cardnum=TextUtils.isEmpty(cardModel.getCardNo())?"":StringUtils.translationWithCardFormat(cardModel.getCardNo());
            viewHolder.tvCardNum.setText(cardnum);
            // Store cards show the amount in bold 14dp with a "￥" prefix. Other cards show the
            // expiry date with "到期" appended in normal 12dp, or nothing when the expiry time is 0
            // or less. Each branch sets size, typeface and colour because a recycled row keeps the
            // previous row's styling.
            if(CardUtil.getIsStore(cardModel)) {
                viewHolder.tvExpiredTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                viewHolder.tvExpiredTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                viewHolder.tvExpiredTime.setTextColor(mContext.getResources().getColor(R.color.color_4a));
                viewHolder.tvExpiredTime.setText("￥"+cardModel.getAmount());
            }else{
                String endtm=cardModel.getExpiredTime()>0?DateTools.parserTimeLongToYmdByDevideLine(cardModel.getExpiredTime())+"到期":"";
                viewHolder.tvExpiredTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewHolder.tvExpiredTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                viewHolder.tvExpiredTime.setTextColor(mContext.getResources().getColor(R.color.color_7b));
                viewHolder.tvExpiredTime.setText(endtm);
            }
            // The status text doubles as a tag and is hidden when empty.
            viewHolder.tvChooseCardExpiredTimeTag.setText(cardModel.getCardStatus());
            viewHolder.tvChooseCardExpiredTimeTag.setVisibility(TextUtils.isEmpty(cardModel.getCardStatus())?View.GONE:View.VISIBLE);
            // The icon follows the model's flag on every bind, so toggling selection means
            // changing the model, not the view.
            viewHolder.ivCheck.setImageResource(cardModel.isChoosed()? R.mipmap.ic_order_selected:R.mipmap.ic_order_unselected);
        } catch (Exception e) {
            // Binding errors are printed, and the partly bound row is returned.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the cached child views of one row and is stored as the row view's tag.
     */
    public static class ViewHolder{
        LinearLayout llCardChoose;
        TextView tvCardName;
        TextView tvCardNum;
        TextView tvChooseCardExpiredTimeTag;
        DinProTextView tvExpiredTime;
        ImageView ivCheck;
    }
}
