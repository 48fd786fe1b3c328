/*
 * Parsed order reply whose info gives the server's order id and a pay URL, both strings left null
 * when absent.
 */
package com.fendatro.sdk.model;

public class PayOrderResult extends BaseResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String order_id;
        private String pay_url;

        public String getOrder_id() {
            return order_id;
        }

        public String getPay_url() {
            return pay_url;
        }
    }
}
