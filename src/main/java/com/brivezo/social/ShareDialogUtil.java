/*
 * Builds share dialogs for a movie, a privilege and an e-business item. Each is an anonymous
 * ShareEBusinessDialog whose createShareData maps its model onto one webpage ShareData through
 * createWebpageData, so all three use the same field layout.
 */
package com.brivezo.social;

import android.content.Context;

import com.brivezo.lib.jar.sharesdk.core.social.ShareData;
import com.brivezo.model.EBusinessShareModel;
import com.brivezo.model.MovieDetail;
import com.brivezo.model.Privilege;
import com.brivezo.util.CollectionUtil;

/**
 * 创建各类内容的分享对话框（网页分享：标题、描述、链接、图片）
 */
public final class ShareDialogUtil {

    private ShareDialogUtil() {
    }

    private static ShareData createWebpageData(String title, String content, String url, String imageUrl) {
        ShareData data = new ShareData();
        data.type = ShareData.ShareType.webpage;
        data.title = title;
        // 微信以content为标题
        data.content = title;
        // The description goes into text, and the same url fills url, titleUrl and link, so
        // whichever of these fields a platform reads holds the link.
        data.text = content;
        data.url = url;
        data.titleUrl = url;
        data.link = url;
        data.imageUrl = imageUrl;
        return data;
    }

    public static ShareEBusinessDialog<MovieDetail> createShareMovieDetail(Context context, MovieDetail detail) {
        return new ShareEBusinessDialog<MovieDetail>(context, detail) {
            @Override
            protected ShareData createShareData(String platform, MovieDetail movieDetail) {
                String imageUrl = null;
                // The first picture's link becomes the image, or the image stays null when the
                // picture list is empty.
                if (!CollectionUtil.isEmpty(movieDetail.getMoviePicList())) {
                    imageUrl = movieDetail.getMoviePicList().get(0).getPictureLink();
                }
                return createWebpageData(movieDetail.getMovieName(), movieDetail.getIntroduction(),
                        movieDetail.getShareUrl(), imageUrl);
            }
        };
    }

    public static ShareEBusinessDialog<Privilege> createSharePrivilege(Context context, Privilege privilege) {
        return new ShareEBusinessDialog<Privilege>(context, privilege) {
            @Override
            protected ShareData createShareData(String platform, Privilege p) {
                // A privilege has no separate description here, so its title fills both the title
                // and the description.
                return createWebpageData(p.getTitle(), p.getTitle(), p.getUrl(), p.getPic());
            }
        };
    }

    public static ShareEBusinessDialog<EBusinessShareModel> createShareEBusiness(Context context,
                                                                                 EBusinessShareModel model) {
        return new ShareEBusinessDialog<EBusinessShareModel>(context, model) {
            @Override
            protected ShareData createShareData(String platform, EBusinessShareModel m) {
                // All four webpage fields come straight from the model.
                return createWebpageData(m.getTitle(), m.getContent(), m.getUrl(), m.getImageUrl());
            }
        };
    }
}
