/*
 * Holds a payment response with a status, a message, a callback URL and one order record in data.
 * Every value in the record is a string, including times, months and price.
 */
package com.ixrotro.ott.bean;

public class SkyworthPayBean {
    public String status;
    public jsonPayData data;
    public String msg;
    public String callbackUrl;

    public class jsonPayData {
        public String appid;
        public String begin_time;
        public String codes;//支付码
        public String courseware_code;//课件
        public String end_time;
        public String id;
        public String months;
        public String names;
        public String order_source;
        public String order_time;
        public String other_codes;
        public String price;
        public String product_code;
        public String remark;
        public String state;
        public String uid;
    }
}
