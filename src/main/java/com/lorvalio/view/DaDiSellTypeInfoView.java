/*
 * Renders one ordered goods line: the goods name, the sale quantity prefixed by "x", and an
 * optional merchant description. When some units were rejected, setData appends a refund tag image
 * to the name and picks the tag and the name colour by comparing the rejected count with the sale
 * count. TextToDrawable paints a string resource onto a bitmap and is not called from setData.
 */
package com.lorvalio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.order.DaDiAppOrderGoodsVOs;

/**
 * 商品显示
 */
public class DaDiSellTypeInfoView extends LinearLayout {
    private Context mContext;//上下文
    private DaDiAppOrderGoodsVOs mData;//数据
    private LayoutInflater inflater;//视图加载器
    private View rootView;//总视图
    private TextView tvSellName, tvSellNum, tvSellDes;


    public DaDiSellTypeInfoView(Context context) {
        super(context);
        this.init(context);
    }

    public DaDiSellTypeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public DaDiSellTypeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(R.layout.layout_sell_type_info_item, this);
        tvSellName = (TextView) rootView.findViewById(R.id.tvSellName);
        tvSellNum = (TextView) rootView.findViewById(R.id.tvSellNum);
        tvSellDes = (TextView) rootView.findViewById(R.id.tvSellDes);
    }

    /**
     * Expects a non-null item; every branch sets both the name text and its colour, so calling
     * this again on the same view fully replaces the previous item's look.
     */
    public void setData(DaDiAppOrderGoodsVOs data) {
        mData = data;

        if (mData.getRejectNum() > 0) {
            // Three trailing spaces make room for the tag: the last space is later covered by the
            // image span and the other two keep a gap after the name, so "Cola" becomes "Cola   "
            // with the span on index 6.
            String space = "   ";
            if (!TextUtils.isEmpty(mData.getGoodsName())) {
                space = mData.getGoodsName() + "   ";
            }
            SpannableString spanString = new SpannableString(space);
            Drawable drawable = null;
            // getSaleNum is a String and is parsed here, so a value that is not a plain integer
            // makes Integer.parseInt throw NumberFormatException; when the rejected count reaches
            // the sale count, e.g. rejectNum 3 against "3", the name turns color_9b with the
            // generic ic_refund_tag.
            if (data.getRejectNum() >= Integer.parseInt(data.getSaleNum())) {
                tvSellName.setTextColor(mContext.getResources().getColor(R.color.color_9b));
                drawable = getResources().getDrawable(R.mipmap.ic_refund_tag);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                VerticalImageSpan span = new VerticalImageSpan(drawable);
                // The range space.length()-1 to space.length() covers exactly the last space, and
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the image.
                spanString.setSpan(span, space.length() - 1, space.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                tvSellName.setTextColor(mContext.getResources().getColor(R.color.color_4a));
                // For a partial rejection the name keeps color_4a and the tag follows the exact
                // count: 1 to 5 map to ic_refund_tag1 to ic_refund_tag5, so rejectNum 2 with
                // saleNum "5" uses ic_refund_tag2.
                if (data.getRejectNum() == 1) {
                    drawable = getResources().getDrawable(R.mipmap.ic_refund_tag1);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                    spanString.setSpan(span, space.length() - 1, space.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (data.getRejectNum() == 2) {
                    drawable = getResources().getDrawable(R.mipmap.ic_refund_tag2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                    spanString.setSpan(span, space.length() - 1, space.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (data.getRejectNum() == 3) {
                    drawable = getResources().getDrawable(R.mipmap.ic_refund_tag3);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                    spanString.setSpan(span, space.length() - 1, space.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (data.getRejectNum() == 4) {
                    drawable = getResources().getDrawable(R.mipmap.ic_refund_tag4);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                    spanString.setSpan(span, space.length() - 1, space.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (data.getRejectNum() == 5) {
                    drawable = getResources().getDrawable(R.mipmap.ic_refund_tag5);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                    spanString.setSpan(span, space.length() - 1, space.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Partial counts above 5 fall back to the generic ic_refund_tag, the same
                    // image as a full rejection but without the grey colour.
                    drawable = getResources().getDrawable(R.mipmap.ic_refund_tag);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                    spanString.setSpan(span, space.length() - 1, space.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            tvSellName.setText(spanString);

        } else {
            // The colour is set here as well, so a view that earlier showed a fully rejected item
            // does not stay grey.
            tvSellName.setTextColor(mContext.getResources().getColor(R.color.color_4a));
            tvSellName.setText(TextUtils.isEmpty(mData.getGoodsName()) ? "" : mData.getGoodsName());
        }


        tvSellNum.setText("x" + mData.getSaleNum());
        tvSellDes.setText(TextUtils.isEmpty(mData.getMerDesc()) ? "" : mData.getMerDesc());
        // GONE rather than an empty text, so a missing description takes no space in the row.
        tvSellDes.setVisibility(TextUtils.isEmpty(mData.getMerDesc()) ? View.GONE : View.VISIBLE);

    }


    /**
     * Draws the string resource text in grey at text size 65, left-aligned at x 0, into a new
     * 200x250 ARGB_8888 bitmap, and wraps it as a drawable bounded to the bitmap's size.
     */
    public Drawable TextToDrawable(int text) {

        Bitmap icon = Bitmap.createBitmap(200, 250,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(icon);

        Paint contentPaint = new Paint(); // 建立画笔
        contentPaint.setTextSize(65);
        contentPaint.setTextAlign(Paint.Align.LEFT);

        contentPaint.setColor(Color.GRAY);

        String content = getResources().getString(text);
        Paint.FontMetrics fontMetrics = contentPaint.getFontMetrics();

        // top and ascent are negative, with top at or above ascent, so the baseline sits at 145
        // minus their gap; for top -70 and ascent -60 the text is drawn at y 135.
        float baseline = fontMetrics.top + 145 - fontMetrics.ascent;

        canvas.drawText(content, 0, baseline, contentPaint);
        canvas.save();

        Drawable draw = new BitmapDrawable(icon);
        draw.setBounds(0, 0, draw.getMinimumWidth(),
                draw.getMinimumHeight()); // 注意这里必须要调用，否则看不到图片

        return draw;
    }
}
