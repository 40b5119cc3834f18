package com.ixrotro.ott.util;

/**
 * 服务器生成的订单（当贝支付用）
 */
public class ProductDetails {
    private String subject_id;
    private String subject;
    private String price;
    private String partner_order_no;

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getPrice() {
        return price;
    }

    public String getPartner_order_no() {
        return partner_order_no;
    }
}
