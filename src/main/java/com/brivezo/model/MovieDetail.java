/*
 * Serializable holder for a film's detail: names, type, country, release date, length, synopsis,
 * several scores and counts, flags, a share link, and three lists of posters, stills and trailers
 * held in the nested classes below. Every scalar is a String with a plain getter and setter, and
 * the lists are stored and returned as the same references.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 影片详情
 */
public class MovieDetail implements Serializable {

    private String movieName;
    /** 英文名 */
    private String enName;
    private String movieType;
    private String country;
    /** 上映日期 */
    private String dateIn;
    /** 片长 */
    private String duration;
    private String introduction;
    /**
     * A third score string beside the viewer and expert ones; the class does not derive it from
     * them, so all three are set independently.
     */
    private String score;
    /** 观众评分 */
    private String viewerScore;
    /** 观众评分人数 */
    private String viewerNum;
    /** 专家评分 */
    private String expertScore;
    /** 专家评分人数 */
    private String expertNum;
    /**
     * Flag strings are kept as received; their values are not checked here, so callers decide
     * which text counts as set.
     */
    private String hotFlag;
    /** 当前用户是否已评分 */
    private String isScored;
    /**
     * Same as hotFlag: stored text with no check, read back unchanged.
     */
    private String recommendFlag;
    private String shareUrl;
    /**
     * Each list is null until its setter runs; getters return the stored list, so a caller that
     * adds to it changes this object's list.
     */
    private List<MoviePic> moviePicList;
    private List<MovieShow> movieShowPicList;
    private List<MoviewVideo> movieVideoList;

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getMovieType() {
        return movieType;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDateIn() {
        return dateIn;
    }

    public void setDateIn(String dateIn) {
        this.dateIn = dateIn;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getViewerScore() {
        return viewerScore;
    }

    public void setViewerScore(String viewerScore) {
        this.viewerScore = viewerScore;
    }

    public String getViewerNum() {
        return viewerNum;
    }

    public void setViewerNum(String viewerNum) {
        this.viewerNum = viewerNum;
    }

    public String getExpertScore() {
        return expertScore;
    }

    public void setExpertScore(String expertScore) {
        this.expertScore = expertScore;
    }

    public String getExpertNum() {
        return expertNum;
    }

    public void setExpertNum(String expertNum) {
        this.expertNum = expertNum;
    }

    public String getHotFlag() {
        return hotFlag;
    }

    public void setHotFlag(String hotFlag) {
        this.hotFlag = hotFlag;
    }

    public String getIsScored() {
        return isScored;
    }

    public void setIsScored(String isScored) {
        this.isScored = isScored;
    }

    public String getRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(String recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * No empty-list default: a film with no posters yields null here unless setMoviePicList was
     * called.
     */
    public List<MoviePic> getMoviePicList() {
        return moviePicList;
    }

    public void setMoviePicList(List<MoviePic> moviePicList) {
        this.moviePicList = moviePicList;
    }

    public List<MovieShow> getMovieShowPicList() {
        return movieShowPicList;
    }

    public void setMovieShowPicList(List<MovieShow> movieShowPicList) {
        this.movieShowPicList = movieShowPicList;
    }

    public List<MoviewVideo> getMovieVideoList() {
        return movieVideoList;
    }

    public void setMovieVideoList(List<MoviewVideo> movieVideoList) {
        this.movieVideoList = movieVideoList;
    }

    /**
     * 海报
     */
    public static class MoviePic implements Serializable {
        /**
         * A poster entry carries just this address string; it is Serializable so the whole detail,
         * lists included, can be serialized.
         */
        private String pictureLink;

        public String getPictureLink() {
            return pictureLink;
        }

        public void setPictureLink(String pictureLink) {
            this.pictureLink = pictureLink;
        }
    }

    /**
     * 剧照
     */
    public static class MovieShow implements Serializable {
        /**
         * Still entries mirror the poster entry but name the field pictureUrl, so code reading
         * both lists uses different getters.
         */
        private String pictureUrl;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }

    /**
     * 预告片
     */
    public static class MoviewVideo implements Serializable {
        /**
         * Trailer entry holding a single video address, also Serializable for the same reason as
         * the poster entry.
         */
        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
