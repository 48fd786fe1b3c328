/*
 * Parsed login reply: beside the base result it carries one info object with the user id, user
 * name, a password field and the session id, each null when its key is absent.
 */
package com.fendatro.sdk.model;

public class LoginReturn extends BaseResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uid;
        private String uname;
        /** the account's password */
        private String p;
        private String sessionid;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getP() {
            return p;
        }

        public String getSessionid() {
            return sessionid;
        }
    }
}
