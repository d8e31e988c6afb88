/*
 * Represents one user message with type, title, content, send time, read flag and jump target.
 * getImgTypeResource maps the message type to an Android drawable resource id, so a message list
 * can show an icon per type. Every other member is a plain getter.
 */
package com.lorvalio.model.entity.my;

import com.lorvalio.R;

import java.io.Serializable;

/**
 * 我的消息
 */
public class DaDiMsgModel implements Serializable {

    /**
     * Must match the DaDiMessageTypeEnum constants used as switch cases, or the default icon is
     * shown.
     */
    private int messageType;//消息类型，见DaDiMessageTypeEnum
    private String messageTitle;
    private String messageContent;
    /**
     * Send time is kept as raw text; no parsing or formatting happens here.
     */
    private String sendTime;
    private int haveRead;//1为已读
    private int strategyId;//跳转类型
    private String urlParameter;//跳转参数

    /**
     * 按消息类型取图标
     */
    public int getImgTypeResource() {
        // Ticket, sale, card, coupon, activity and replay types each get their own icon. News,
        // system and any unrecognized value all fall through to the same settings icon, so a new
        // type shows that icon until a case is added for it.
        switch (messageType) {
            case DaDiMessageTypeEnum.MESSAGE_TYPE_TICKET:
                return R.mipmap.my_order_ic_movie;
            case DaDiMessageTypeEnum.MESSAGE_TYPE_SELL:
                return R.mipmap.my_order_ic_sell;
            case DaDiMessageTypeEnum.MESSAGE_TYPE_CARD:
                return R.mipmap.my_order_ic_vip;
            case DaDiMessageTypeEnum.MESSAGE_TYPE_COUPON:
                return R.mipmap.ic_home_coupon;
            case DaDiMessageTypeEnum.MESSAGE_TYPE_ACTIVITY:
                return R.mipmap.ic_huodong;
            case DaDiMessageTypeEnum.MESSAGE_TYPE_REPLAY:
                return R.mipmap.icon_comment_good;
            case DaDiMessageTypeEnum.MESSAGE_TYPE_NEWS:
            case DaDiMessageTypeEnum.MESSAGE_TYPE_SYSTEM:
            default:
                return R.mipmap.ic_set_setting_red;
        }
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getSendTime() {
        return sendTime;
    }

    public int getHaveRead() {
        return haveRead;
    }

    public int getStrategyId() {
        return strategyId;
    }

    public String getUrlParameter() {
        return urlParameter;
    }
}
