/*
 * A showing's seat map: grid bounds as ints, the flat seat list, the area list with a flag for
 * area pricing, and the recommended seats, all read-only.
 */
package com.lorvalio.model.entity.home.seat;

import java.io.Serializable;
import java.util.List;

/**
 * 场次座位图
 */
public class DaDiSeatModel implements Serializable {

    /**
     * For example, maxLogicRowId 10 and maxLogicColId 20 describe a 10 by 20 grid of 200 cells.
     */
    private int maxLogicRowId;
    private int maxLogicColId;
    private List<DaDiSeatDetailModel> seats;
    private List<AreaInfo> areas;//分区
    private boolean existsAreasPrice;//是否分区定价
    private DaDiBestSeatModel bestSeat;//推荐座位

    public int getMaxLogicRowId() {
        return maxLogicRowId;
    }

    public int getMaxLogicColId() {
        return maxLogicColId;
    }

    public List<DaDiSeatDetailModel> getSeats() {
        return seats;
    }

    public List<AreaInfo> getAreas() {
        return areas;
    }

    public boolean isExistsAreasPrice() {
        return existsAreasPrice;
    }

    public DaDiBestSeatModel getBestSeat() {
        return bestSeat;
    }
}
