/*
 * Groups shared constants: five string keys for picture and tip kinds and twelve int codes for
 * order tips, usage and card info, logo, icon, agreement and policy entries; it has no behavior.
 */
package com.lorvalio.model.entity.my;

public class DaDiMemberPicType {
    public static final String POSTERS = "posters";//海报
    public static final String USETIP = "useTip";  //使用提示
    public static final String OPENTIP = "openTip"; //开卡提示
    public static final String CARDRIGHTS = "cardRights"; //卡权益
    public static final String UPGRADE_PROTOCOL = "upgrade_protocol"; //提升协议

    /**
     * The int codes run 1 to 12 with no gaps.
     */
    public static final int TICKET_CON_ORDER_TIP = 1;//电影确认订单提示说明
    public static final int TICKET_ORDER_DETIL_TIP = 2;//电影订单详情提示说明
    public static final int GOODS_CON_ORDER_TIP = 3;//商品确认订单提示说明
    public static final int GOODS_ORDER_DETIL_TIP = 4;//商品订单详情提示说明
    public static final int TICKET_USE_INFO = 5;//使用说明
    public static final int TICKET_CARD_INFO = 6;//卡权益
    public static final int LOGO = 7;
    public static final int ZX_BIG = 8;
    public static final int ZX_SMALL = 9;//icon
    public static final int AGREEMENT = 10;//协议
    public static final int POLICY = 11;//政策
    public static final int ZX_TEXT = 12;//信息码
}
