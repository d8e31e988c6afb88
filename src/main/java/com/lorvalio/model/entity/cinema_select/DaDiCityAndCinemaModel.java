/*
 * Takes two shapes. It can be a city as delivered, with cityId, CityInfo and its cinemas, or it
 * can be a row in a city picker list using name, pinyin, titleName and the yingyuan flag. When
 * yingyuan is true the row stands for a cinema, which cinema holds; otherwise the row is a city.
 * Any field not set keeps its default of false, 0 or null.
 */
package com.lorvalio.model.entity.cinema_select;

import java.io.Serializable;
import java.util.List;

/**
 * 城市及其影院；选城市列表里也用作一行(城市或影院)
 */
public class DaDiCityAndCinemaModel implements Serializable {

    private long cityId;
    private CityInfo cityInfo;
    private List<DadiCinemaModel> cinemas;
    private String name;//列表显示的城市名
    private String pinyin;
    private String titleName;//首字母分组
    private boolean yingyuan;//true为影院行
    private DadiCinemaModel cinema;//影院行对应的影院

    public DaDiCityAndCinemaModel() {
    }

    /**
     * Leaves yingyuan false, so the new row counts as a city until setYingyuan and setCinema are
     * called.
     */
    public DaDiCityAndCinemaModel(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    /**
     * 城市信息
     */
    public static class CityInfo implements Serializable {
        private String chName;//中文名
        private String enName;//拼音
        private String first;//首字母

        public String getChName() {
            return chName;
        }

        public String getEnName() {
            return enName;
        }

        public String getFirst() {
            return first;
        }
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public CityInfo getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(CityInfo cityInfo) {
        this.cityInfo = cityInfo;
    }

    public List<DadiCinemaModel> getCinemas() {
        return cinemas;
    }

    public void setCinemas(List<DadiCinemaModel> cinemas) {
        this.cinemas = cinemas;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public boolean isYingyuan() {
        return yingyuan;
    }

    /**
     * Setting true without calling setCinema leaves cinema null on a cinema row.
     */
    public void setYingyuan(boolean yingyuan) {
        this.yingyuan = yingyuan;
    }

    public DadiCinemaModel getCinema() {
        return cinema;
    }

    public void setCinema(DadiCinemaModel cinema) {
        this.cinema = cinema;
    }
}
