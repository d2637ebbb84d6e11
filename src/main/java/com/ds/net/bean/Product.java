package com.ds.net.bean;

/**
 * A product's current price, as the price list answer gives it.
 */
public class Product {

    private int productId;
    /**
     * The price is kept as text, exactly as sent.
     */
    private String productPrice;

    public int getProductId() {
        return productId;
    }

    public String getProductPrice() {
        return productPrice;
    }
}
