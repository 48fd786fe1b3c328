/*
 * Plain holder for one stored order row, filled through setters and read through getters; id has a
 * setter but no getter. OrderDao.delete takes both the order id and isMediaReport, so a row is
 * picked by that pair.
 */
package com.fendatro.sdk.sql.dao;

/**
 * A stored order: pay params JSON, kept until the pay (is_media_report 0) or its media report
 * (is_media_report 1) is confirmed.
 */
public class Order {
    private int id;
    private String orderId;
    private String payParams;
    private String type;
    private int isMediaReport;

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsMediaReport() {
        return isMediaReport;
    }

    public void setIsMediaReport(int isMediaReport) {
        this.isMediaReport = isMediaReport;
    }
}
