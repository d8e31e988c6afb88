/*
 * One item of the home information feed. Its content fields are read-only; only the placeholder
 * fields nodata, msg and resource have setters. A placeholder item is therefore an ordinary Feed
 * with those three set and every content field left at null or zero. relatedData links the item to
 * a DaDiSellModel, so serializing a Feed also serializes that sell item.
 */
package com.lorvalio.model.entity.home.feed;

import com.lorvalio.model.entity.home.order.DaDiSellModel;

import java.io.Serializable;

/**
 * 首页资讯流
 */
public class Feed implements Serializable {

    private String relatedCode;//关联编码
    private int feedTypeId;//资讯类型
    private int feedClassificationId;//资讯分类
    private String feedTitle;
    private String feedDesc;
    private String feedPictureOssUrl;
    /**
     * For a value such as "750*400", split on "\\*" to get width 750 and height 400, because
     * String.split takes a regex and a bare "*" throws PatternSyntaxException; null or malformed
     * text needs a fallback.
     */
    private String feedPicSize;//图片尺寸，宽*高
    private String picPosition;//图片位置
    private String feedFirstSource;//来源
    /**
     * Both label fields hold comma-separated text, so "a,b" yields two labels after splitting on
     * ","; neither field is derived from the other.
     */
    private String feedLabels;//标签，逗号分隔
    private String label;//标签，逗号分隔
    private int readNum;//阅读数
    private String feedPriceDesc;//价格文案
    private String validDateStart;
    private String validDateEnd;
    private String validDateDesc;
    /**
     * Serializing a Feed also serializes this DaDiSellModel and everything it holds, including its
     * dispatchingHomeVo.
     */
    private DaDiSellModel relatedData;//关联卖品
    private boolean nodata;//空数据占位
    private String msg;//占位提示
    private int resource;//占位图片

    public String getRelatedCode() {
        return relatedCode;
    }

    public int getFeedTypeId() {
        return feedTypeId;
    }

    public int getFeedClassificationId() {
        return feedClassificationId;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public String getFeedDesc() {
        return feedDesc;
    }

    public String getFeedPictureOssUrl() {
        return feedPictureOssUrl;
    }

    public String getFeedPicSize() {
        return feedPicSize;
    }

    public String getPicPosition() {
        return picPosition;
    }

    public String getFeedFirstSource() {
        return feedFirstSource;
    }

    public String getFeedLabels() {
        return feedLabels;
    }

    public String getLabel() {
        return label;
    }

    public int getReadNum() {
        return readNum;
    }

    public String getFeedPriceDesc() {
        return feedPriceDesc;
    }

    public String getValidDateStart() {
        return validDateStart;
    }

    public String getValidDateEnd() {
        return validDateEnd;
    }

    public String getValidDateDesc() {
        return validDateDesc;
    }

    public DaDiSellModel getRelatedData() {
        return relatedData;
    }

    /**
     * Named getNodata instead of isNodata, unlike the other models here, so callers must use this
     * exact name.
     */
    public boolean getNodata() {
        return nodata;
    }

    public void setNodata(boolean nodata) {
        this.nodata = nodata;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * An int resource id rather than a URL; it is 0 unless setResource was called.
     */
    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
