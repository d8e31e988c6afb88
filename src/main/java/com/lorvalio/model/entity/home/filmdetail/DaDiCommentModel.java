/*
 * One film review or reply, with two parallel name fields and two avatar fields for the author,
 * reply details, counts, and like and report state. Only totalLike, like and reportStatus have
 * setters, so a like or report action is reflected by changing this object in place.
 */
package com.lorvalio.model.entity.home.filmdetail;

import java.io.Serializable;

/**
 * 影评
 */
public class DaDiCommentModel implements Serializable {

    private long id;
    private String name;//昵称
    /**
     * name and nickName are stored separately and neither is derived from the other; the same
     * holds for photo and headImage.
     */
    private String nickName;
    private String photo;//头像
    private String headImage;//头像
    private String content;
    private String createTime;
    private String replyName;//回复人
    /**
     * The field keeps the spelling relpyedName, and its getter is getRelpyedName, so any rename
     * must change both together.
     */
    private String relpyedName;//被回复人
    private String replyContent;
    private int replyNum;//回复数
    private int totalLike;//点赞数
    private boolean like;//是否已赞
    private boolean reportStatus;//是否已举报

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getRelpyedName() {
        return relpyedName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getTotalLike() {
        return totalLike;
    }

    /**
     * Setting like does not update this count: toggling like from false to true leaves totalLike
     * at 12 until setTotalLike(13) is also called.
     */
    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(boolean reportStatus) {
        this.reportStatus = reportStatus;
    }
}
