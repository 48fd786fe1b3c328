/*
 * Holds one pay request that API.pay fills from the game's JSON. Only orderID has a setter:
 * API.pay sets it once the pay server returns the new order id, so it stays null until then.
 */
package com.fendatro;

/**
 * Pay request of the game page, read from its JSON.
 */
public class PayParams {
    private String productId;
    private String productName;
    private int buyNum;
    private double price;
    private String orderID;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public double getPrice() {
        return price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
