/*
 * Parsed reply whose info holds two ints, a report flag and a money amount; Gson leaves either at
 * 0 when its key is absent.
 */
package com.fendatro.sdk.model;

public class ToutiaoGetOrderResult extends BaseResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /** 1: report it */
        private int report;
        private int money;

        public int getReport() {
            return report;
        }

        public int getMoney() {
            return money;
        }
    }
}
