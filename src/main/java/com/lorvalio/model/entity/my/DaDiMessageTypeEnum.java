/*
 * Declares int codes 1 to 8 for message categories in a plain class, so values compare with == and
 * fit int fields.
 */
package com.lorvalio.model.entity.my;

public class DaDiMessageTypeEnum {

    public static  final  int MESSAGE_TYPE_TICKET=1;
    public static  final  int MESSAGE_TYPE_SELL=2;
    public static  final  int MESSAGE_TYPE_CARD=3;
    public static  final  int MESSAGE_TYPE_COUPON=4;
    public static  final  int MESSAGE_TYPE_ACTIVITY=5;
    public static  final  int MESSAGE_TYPE_SYSTEM=6;
    public static  final  int MESSAGE_TYPE_NEWS=7;
    public static  final  int MESSAGE_TYPE_REPLAY=8;
}
