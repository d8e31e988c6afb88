/*
 * Request parameters for liking a comment: the comment id and a flag where false cancels the like.
 */
package com.lorvalio.model.entity.param;

import com.lorvalio.utils.httputil.HttpParam;

/**
 * 点赞请求参数
 */
public class LikeParam extends HttpParam {

    private String id;//评论id
    private boolean like;//true点赞，false取消

    public void setId(String id) {
        this.id = id;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
