/*
 * A plain seat record whose flag moves between available and selected through selectSeat and
 * cancelSelected; locked and none are never changed by these methods. typeInd holds a one-letter
 * seat kind that is checked against the lover-seat codes. The numeric row and column form a key
 * such as "3-7".
 */
package com.brivezo.view.seat;

public class Seat {
    public static final int SEAT_STATE_AVAILABLE = 0;
    public static final int SEAT_STATE_SELECTED = 2;
    public static final int SEAT_STATE_LOCKED = 1;
    public static final int SEAT_STATE_NONE = 3;

    public static final String NORMAL_SEAT = "N";
    public static final String LOVER_LEFT_SEAT = "L";
    public static final String LOVER_RIGHT_SEAT = "R";
    public static final String DISABILITY_SEAT = "W";
    public static final String KEEP_SEAT = "H";

    public String cinemaId;
    public String hallId;
    public String rowId;
    public String columnId;
    public int rowNum;
    public int columnNum;
    public String sectionId;
    public String sectionName;
    public String linkId;
    public String loveInd;
    public String typeInd;
    public String damagedFlg;
    public String seatUnique;
    public String addTime;
    public String updateTime;
    public String seatDate;
    /**
     * Holds one of the SEAT_STATE values, where 0 means available.
     */
    public int flag;

    /**
     * Returns false and leaves flag unchanged unless the seat is available, so a locked or already
     * selected seat stays as it is.
     */
    public boolean selectSeat() {
        if (flag == SEAT_STATE_AVAILABLE) {
            flag = SEAT_STATE_SELECTED;
            return true;
        }
        return false;
    }

    public String getSeatInfo() {
        // Builds a label from the row and column ids with row and seat markers, so row "5" and
        // column "8" give "5排8座".
        return rowId + "排" + columnId + "座";
    }

    public boolean cancelSelected() {
        // Only a selected seat goes back to available, and any other state returns false.
        if (flag == SEAT_STATE_SELECTED) {
            flag = SEAT_STATE_AVAILABLE;
            return true;
        }
        return false;
    }

    public boolean isSelectable() {
        return flag == SEAT_STATE_AVAILABLE;
    }

    public boolean isSelected() {
        return flag == SEAT_STATE_SELECTED;
    }

    public boolean isLoverL() {
        return LOVER_LEFT_SEAT.equals(typeInd);
    }

    public boolean isLoverR() {
        return LOVER_RIGHT_SEAT.equals(typeInd);
    }

    public boolean isLover() {
        return LOVER_LEFT_SEAT.equals(typeInd)
                || LOVER_RIGHT_SEAT.equals(typeInd);
    }

    public String getSeatKey() {
        // Uses the numeric row and column, not the string ids, so 3 and 12 give "3-12".
        return rowNum + "-" + columnNum;
    }
}
