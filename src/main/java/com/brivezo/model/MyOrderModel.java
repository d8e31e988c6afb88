/*
 * A Serializable holder of two order lists, packagesList of MyOrder and virtualOrderList of
 * VirtualOrderItem, plus a total kept as a String. Each list is null until its setter runs, so
 * callers must check before iterating.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.List;

public class MyOrderModel implements Serializable {

    private List<MyOrder> packagesList;
    private String total;
    private List<VirtualOrderItem> virtualOrderList;

    public List<VirtualOrderItem> getVirtualOrderList() {
        return virtualOrderList;
    }

    public void setVirtualOrderList(List<VirtualOrderItem> virtualOrderList) {
        this.virtualOrderList = virtualOrderList;
    }

    public List<MyOrder> getPackagesList() {
        return packagesList;
    }

    public String getTotal() {
        return total;
    }

    public void setPackagesList(List<MyOrder> packagesList) {
        this.packagesList = packagesList;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
