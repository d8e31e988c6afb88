/*
 * Plain seat record. rowId and columnId are the text labels used by getSeatInfo, while rowNum and
 * columnNum are the numeric positions used by getSeatKey. typeInd marks the two halves of a lover
 * pair, and only flag has a setter.
 */
package com.brivezo.view.seat;

/**
 * 新版选座接口返回的座位。flag：0可选，1已售/锁定，2已选。
 */
public class NewSeat {

    public static final String LOVER_LEFT_SEAT = "L";
    public static final String LOVER_RIGHT_SEAT = "R";

    public String rowId;
    public String columnId;
    public int rowNum;
    public int columnNum;
    public String typeInd;
    public int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Example: rowId "5" and columnId "12" give "5排12座".
     */
    public String getSeatInfo() {
        return rowId + "排" + columnId + "座";
    }

    public boolean isLoverL() {
        return LOVER_LEFT_SEAT.equals(typeInd);
    }

    /**
     * True for either half of a pair, while isLoverL is true only for the left half; a null
     * typeInd gives false in both, because equals is called on the constant.
     */
    public boolean isLover() {
        return LOVER_LEFT_SEAT.equals(typeInd) || LOVER_RIGHT_SEAT.equals(typeInd);
    }

    /**
     * 按行号、列号生成的键，例如第5行第12列为"5-12"
     */
    public String getSeatKey() {
        return rowNum + "-" + columnNum;
    }
}
