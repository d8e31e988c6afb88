package com.lorvalio.utils;

import com.lorvalio.R;

/**
 * 分区座位颜色图片，下标与座位图（SeatTableNew）中的分区下标一致：0 为默认白色，1~10 为各分区颜色
 */
public class SeatColorUtil {

    private static final int[] SEAT_PICS = {
            R.mipmap.selection_ico_seat_white_b,
            R.mipmap.selection_ico_seat_1_b,
            R.mipmap.selection_ico_seat_2_b,
            R.mipmap.selection_ico_seat_3_b,
            R.mipmap.selection_ico_seat_4_b,
            R.mipmap.selection_ico_seat_5_b,
            R.mipmap.selection_ico_seat_6_b,
            R.mipmap.selection_ico_seat_7_b,
            R.mipmap.selection_ico_seat_8_b,
            R.mipmap.selection_ico_seat_9_b,
            R.mipmap.selection_ico_seat_10_b
    };

    /**
     * 分区价格列表中的图例
     */
    public static int getSeatColorPic(int index) {
        return index >= 0 && index < SEAT_PICS.length ? SEAT_PICS[index] : SEAT_PICS[0];
    }

    /**
     * 已选座位列表中的座位图
     */
    public static int getSeatColorPicBottom(Integer index) {
        return index == null ? SEAT_PICS[0] : getSeatColorPic(index);
    }
}
