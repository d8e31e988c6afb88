/*
 * Maps a zero-based index from 0 to 5 to the labels "第一份" through "第六份", so 2 returns "第三份"; any
 * other value, including negatives, returns an empty string.
 */
package com.lorvalio.utils;

public class NumberSwitchUtil {
    public static String getNumChar(int num){
        String text="";
        switch (num){
            case 0:
                text="第一份";
                break;
            case 1:
                text="第二份";
                break;
            case 2:
                text="第三份";
                break;
            case 3:
                text="第四份";
                break;
            case 4:
                text="第五份";
                break;
            case 5:
                text="第六份";
                break;
            default:
                break;
        }
        return text;
    }
}
