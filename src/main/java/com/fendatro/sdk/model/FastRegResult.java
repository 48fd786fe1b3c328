/*
 * Answer to the generated-account request. Its info holds the name and password that the quick
 * registration view fills in.
 */
package com.fendatro.sdk.model;

public class FastRegResult extends BaseResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
