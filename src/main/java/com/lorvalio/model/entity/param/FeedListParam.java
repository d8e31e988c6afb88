/*
 * Request parameters for a paged feed list: cinema code, city code, feed class id, page index and
 * page size, all set through setters, with no getters.
 */
package com.lorvalio.model.entity.param;

import com.lorvalio.utils.httputil.HttpParam;

/**
 * 资讯流请求参数
 */
public class FeedListParam extends HttpParam {

    private String cinema;//影院编码
    private String cityCode;
    private String feedFrontendClassId;//资讯分类
    /**
     * Page index and size are stored as given; no range check rejects zero or negatives.
     */
    private int pageIndex;
    private int pageSize;

    public void setCinema(String cinema) {
        this.cinema = cinema;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setFeedFrontendClassId(String feedFrontendClassId) {
        this.feedFrontendClassId = feedFrontendClassId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
