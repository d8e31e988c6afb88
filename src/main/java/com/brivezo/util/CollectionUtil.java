/*
 * Wraps collection reads, bulk adds and sorting so that null is tolerated. A null collection reads
 * as empty, and a null list makes the write calls do nothing.
 */
package com.brivezo.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 集合工具，null集合按空集合处理
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 越界或集合为null时返回null
     */
    public static <T> T get(List<T> list, int position) {
        // A negative or past-the-end position gives null. This cannot be told apart from a list
        // that holds null at that position.
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    public static <T> void addAll(List<T> target, List<T> source) {
        // Nothing is added when either list is null.
        if (target != null && source != null) {
            target.addAll(source);
        }
    }

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        // Lists with fewer than two elements are already in order, so sort is skipped for them.
        if (list != null && list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }
}
