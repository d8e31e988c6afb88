/*
 * Plain public pair of a first-letter group name and its city list.
 */
package com.brivezo.model.data;

import com.brivezo.model.City;

import java.util.List;

/**
 * 按首字母分组的城市
 */
public class CityGroup {
    /** 分组名（首字母） */
    public String group;
    public List<City> citys;
}
