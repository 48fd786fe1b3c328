/*
 * Holds the parsed init reply: the base result plus one info object with login and registration
 * switches, a media config, service contact text and optional update details. None of these
 * classes has a setter or constructor, so their fields get values only by reflection, as Gson does
 * in JsonUtils.fromJson. Gson matches JSON keys to field names exactly, so renaming a field breaks
 * its mapping. Keys missing from the reply leave ints at 0, booleans false and objects null.
 */
package com.fendatro.sdk.model;

/**
 * The init answer: login switches, media config, customer service and update info.
 */
public class Initialation extends BaseResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * These switches are plain ints, so a reply that lacks can_normal_login yields 0 here
         * rather than any default.
         */
        private int can_normal_login;
        private int can_mobile_login;
        private int can_normal_reg;
        private int check_reg_virtual;
        private int virtual_check_type;
        /**
         * Null when the key is absent or the reply sends null.
         */
        private String check_reg_virtual_url;
        private Media_config media_config;
        private Service service;
        private Update update;

        public int getCan_normal_login() {
            return can_normal_login;
        }

        public int getCan_mobile_login() {
            return can_mobile_login;
        }

        public int getCan_normal_reg() {
            return can_normal_reg;
        }

        public int getCheck_reg_virtual() {
            return check_reg_virtual;
        }

        public int getVirtual_check_type() {
            return virtual_check_type;
        }

        public String getCheck_reg_virtual_url() {
            return check_reg_virtual_url;
        }

        public Media_config getMedia_config() {
            return media_config;
        }

        public Service getService() {
            return service;
        }

        /** null when there is no new version */
        public Update getUpdate() {
            return update;
        }

        /**
         * is_switch is read as a JSON boolean, and media_app_id stays null when absent.
         */
        public static class Media_config {
            private boolean is_switch;
            private String media_app_id;

            public boolean isIs_switch() {
                return is_switch;
            }

            public String getMedia_app_id() {
                return media_app_id;
            }
        }

        public static class Service {
            private String qq;
            private String tel;
            private String time;

            public String getQq() {
                return qq;
            }

            public String getTel() {
                return tel;
            }

            public String getTime() {
                return time;
            }
        }

        public static class Update {
            private String tip;
            /** 3: forced */
            private String type;
            private String url;
            /** 1: open in the browser */
            private String download_type;
            private String version_name;

            public String getTip() {
                return tip;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getDownload_type() {
                return download_type;
            }

            public String getVersion_name() {
                return version_name;
            }
        }
    }
}
