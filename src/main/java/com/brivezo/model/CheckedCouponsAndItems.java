package com.brivezo.model;

import android.util.SparseBooleanArray;

import java.io.Serializable;
import java.util.List;

/**
 * 已选中的卡券及其在列表中的位置
 */
public class CheckedCouponsAndItems implements Serializable {
    /** 选中的卡券 */
    public List<Coupon> selectedCoupons;
    /** 选中的列表位置；SparseBooleanArray不能序列化，经Intent传递后为null */
    public transient SparseBooleanArray checkedItems;
}
