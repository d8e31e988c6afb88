/*
 * Describes one film in a cinema schedule: id, name, poster, length, sale status, score, promotion
 * labels, cast and summary text. showList holds DaDiSessionDateModel entries, each grouping
 * DaDiSessionFilmListModel showings, giving a film, then dates, then showings chain. A few getters
 * replace missing values: a null score or yearn reads as 0 and a null showList as a new empty
 * list, so callers can iterate or unbox without null checks. Other fields, such as displayList and
 * dimensionalList, are returned as stored and may be null.
 */
package com.lorvalio.model.entity.home.session;

import com.lorvalio.model.entity.home.DaDiActivityLabelModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DaDiSessionFilmModel implements Serializable {

    /**
     * id : 2023011401
     * name : 八角笼中
     * filmLength : 99
     * hitOrPresell : PRE_SALES
     * score : 9
     * showList : []
     * displayList : [{"activityNo":"10101010","activityName":"测试还减5块，限2个","labelPic":"","wordIntroduction":"会员折上折满10减5，限买2个","favorable":"1.spu限购2个\n2.团累计减5","defIcon":1}]
     * choose : true
     */
    private long id;
    private String name;
    private String poster;
    private int filmLength;
    private String hitOrPresell;
    /**
     * Boxed so an absent value stays null until getScore turns it into 0.
     */
    private Integer score;
    private List<DaDiSessionDateModel> showList;
    private boolean hasPromotion;
    private List<DaDiActivityLabelModel> displayList;
    private boolean choose;
    private Long yearn;
    private String filmType;
    private String director;
    private String actor;
    private List<String> dimensionalList;
    private String foreignName;
    private String summaryClob;
    private String summaryClobId;
    /**
     * Holds this default until setDominantColor replaces it.
     */
    private int dominantColor = -14469774;
    private String wordIntroduction;

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * May be null, unlike getShowList, so check before iterating.
     */
    public List<DaDiActivityLabelModel> getDisplayList() {
        return displayList;
    }

    public void setDisplayList(List<DaDiActivityLabelModel> displayList) {
        this.displayList = displayList;
    }

    public int getFilmLength() {
        return filmLength;
    }

    public void setFilmLength(int filmLength) {
        this.filmLength = filmLength;
    }

    public String getHitOrPresell() {
        return hitOrPresell;
    }

    public void setHitOrPresell(String hitOrPresell) {
        this.hitOrPresell = hitOrPresell;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }


    /**
     * Null becomes 0, so callers unboxing the result do not hit a null; the sample score 9 is
     * returned as is.
     */
    public Integer getScore() {
        if (score!=null){
            return score;
        }
        return 0;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public List<DaDiSessionDateModel> getShowList() {
        // When the field is null, a new list is made on each call, so items added to it are lost.
        return showList == null ? new ArrayList<>() : showList;
    }

    public void setShowList(List<DaDiSessionDateModel> showList) {
        this.showList = showList;
    }

    public boolean isHasPromotion() {
        return hasPromotion;
    }

    public void setHasPromotion(boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    /**
     * Boxed field read as a primitive; null gives 0. setYearn takes a primitive, so once set
     * through it the field is never null again.
     */
    public long getYearn() {
        if (yearn!=null){
            return yearn;
        }
        return 0;
    }

    public void setYearn(long yearn) {
        this.yearn = yearn;
    }

    public String getFilmType() {
        return filmType;
    }

    public void setFilmType(String filmType) {
        this.filmType = filmType;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public List<String> getDimensionalList() {
        return dimensionalList;
    }

    public void setDimensionalList(List<String> dimensionalList) {
        this.dimensionalList = dimensionalList;
    }

    public String getForeignName() {
        return foreignName;
    }

    public void setForeignName(String foreignName) {
        this.foreignName = foreignName;
    }

    public String getSummaryClob() {
        return summaryClob;
    }

    public void setSummaryClob(String summaryClob) {
        this.summaryClob = summaryClob;
    }

    public String getSummaryClobId() {
        return summaryClobId;
    }

    public void setSummaryClobId(String summaryClobId) {
        this.summaryClobId = summaryClobId;
    }

    public String getWordIntroduction() {
        return wordIntroduction;
    }

    public void setWordIntroduction(String wordIntroduction) {
        this.wordIntroduction = wordIntroduction;
    }

    public int getDominantColor() {
        return dominantColor;
    }

    public void setDominantColor(int dominantColor) {
        this.dominantColor = dominantColor;
    }
}
