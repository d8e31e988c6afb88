/*
 * Callback for comment list taps: opening a comment passes only the model, while like and report
 * also pass the item's position.
 */
package com.lorvalio.business.home.interfc;

import com.lorvalio.model.entity.home.filmdetail.DaDiCommentModel;

/**
 * 评论列表点击：查看评论、点赞、举报
 */
public interface IClickComment {
    void clickComment(DaDiCommentModel model);

    void clickLike(int position, DaDiCommentModel model);

    void clickReport(int position, DaDiCommentModel model);
}
