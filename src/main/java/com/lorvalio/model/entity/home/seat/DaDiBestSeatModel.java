/*
 * Recommended seat lists for parties of one to six people, each size in its own field with its own
 * getter. To pick by party size, a caller maps 1 to bestOne through 6 to bestSix; there is no
 * lookup by number, and any list that was never filled stays null.
 */
package com.lorvalio.model.entity.home.seat;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐座位(1~6人)
 */
public class DaDiBestSeatModel implements Serializable {

    private List<DaDiSeatDetailModel> bestOne;
    private List<DaDiSeatDetailModel> bestTwo;
    private List<DaDiSeatDetailModel> bestThree;
    private List<DaDiSeatDetailModel> bestFour;
    private List<DaDiSeatDetailModel> bestFive;
    private List<DaDiSeatDetailModel> bestSix;

    public List<DaDiSeatDetailModel> getBestOne() {
        return bestOne;
    }

    public List<DaDiSeatDetailModel> getBestTwo() {
        return bestTwo;
    }

    public List<DaDiSeatDetailModel> getBestThree() {
        return bestThree;
    }

    public List<DaDiSeatDetailModel> getBestFour() {
        return bestFour;
    }

    public List<DaDiSeatDetailModel> getBestFive() {
        return bestFive;
    }

    public List<DaDiSeatDetailModel> getBestSix() {
        return bestSix;
    }
}
