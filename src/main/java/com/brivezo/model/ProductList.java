/*
 * A cart count kept as a String, alongside the list of products.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.List;

public class ProductList implements Serializable {

    public String shopCartCount;
    public List<Product> commodityList;
}
