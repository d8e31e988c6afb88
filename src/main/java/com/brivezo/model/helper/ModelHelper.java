/*
 * Static helpers for model display: a new-release test against the current clock, and a converter
 * from comma-separated seat codes to row and seat text.
 */
package com.brivezo.model.helper;

import android.text.TextUtils;

import com.brivezo.util.TimeUtil;

/**
 * 实体 Model 辅助器。
 * 
 * 
 */
public final class ModelHelper {
    
    private static final int INTERVAL_NEW_MOVIE_DAYS = 7;
    
    public static boolean isNewMovie(long releaseTime) {
        // True when TimeUtil.getDateInterval from the release time to now is at most 7 days.
        return TimeUtil.getDateInterval(releaseTime, System.currentTimeMillis()) <= INTERVAL_NEW_MOVIE_DAYS;
    }
    
    public static String convertSeatInfo(String seatInfo) {
        if(TextUtils.isEmpty(seatInfo))
            return "";
        
        String[] seats = seatInfo.split(",");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < seats.length; i++) {
            String seat = seats[i];
            // "2_5" becomes "2排5座" with no separator after it; "A_2_5" drops the part before the
            // first underscore and becomes "2排5座  ". Any further underscores also turn into 排.
            if(seat.indexOf("_", seat.indexOf("_") + 1) == -1){ // 没有第二个下划线时
                builder.append(new String(seat).replace("_", "排"));
                builder.append("座");
            }else{
                builder.append(seat.substring(seat.indexOf("_") + 1, seat.length()).replace("_", "排"));
                builder.append("座  ");
            }
        }
        
        return builder.toString();
    }
}
