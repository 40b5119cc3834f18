/*
 * Holds a nested UserInfo with three string fields set through setters; uid and stu_no also have
 * getters, app_code has none, and userInfo stays null until assigned.
 */
package com.ixrotro.ott.entity;

/**
 * 网页版首页的用户数据，由网页的 setUserInfo 设定
 */
public class UserDataBean {
    public UserInfo userInfo;

    public static class UserInfo {
        private String uid;
        private String stu_no;
        private String app_code;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getStu_no() {
            return stu_no;
        }

        public void setStu_no(String stu_no) {
            this.stu_no = stu_no;
        }

        public void setApp_code(String app_code) {
            this.app_code = app_code;
        }
    }
}
