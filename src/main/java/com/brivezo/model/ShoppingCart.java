/*
 * Holds one cinema's cart group: the cinema name, its serializable product list and a selection
 * flag.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车
 *
 */
public class ShoppingCart implements Serializable {

    public String cinemaName;
    public List<ShoppingCartProduct> products;
    public boolean isSelected;
}
