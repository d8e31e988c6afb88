/*
 * Request parameters for a want-to-see vote: cinema, platform and film ids, the vote type and the
 * want-or-cancel value, all strings set through setters.
 */
package com.lorvalio.model.entity.param;

import com.lorvalio.utils.httputil.HttpParam;

/**
 * 想看投票请求参数
 */
public class VoteParam extends HttpParam {

    private String cinemaCode;
    private String platformId;
    private String filmId;
    private String voteType;
    /**
     * A string, not a boolean; the accepted values are not fixed here.
     */
    private String wantVote;//想看/取消想看

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public void setVoteType(String voteType) {
        this.voteType = voteType;
    }

    public void setWantVote(String wantVote) {
        this.wantVote = wantVote;
    }
}
