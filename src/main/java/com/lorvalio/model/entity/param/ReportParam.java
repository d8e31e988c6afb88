/*
 * Request parameters for reporting a comment: its id, a numeric report type and a free-text
 * reason.
 */
package com.lorvalio.model.entity.param;

import com.lorvalio.utils.httputil.HttpParam;

/**
 * 举报评论请求参数
 */
public class ReportParam extends HttpParam {

    private String commentId;
    /**
     * The allowed type values are not defined in this class.
     */
    private int type;//举报类型
    private String reason;//举报理由

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
