/*
 * One page of the feed: the total page count and that page's Feed records, both read-only.
 */
package com.lorvalio.model.entity.home.feed;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯流分页
 */
public class FeedRecieve implements Serializable {

    private int pages;
    private List<Feed> records;

    public int getPages() {
        return pages;
    }

    public List<Feed> getRecords() {
        return records;
    }
}
