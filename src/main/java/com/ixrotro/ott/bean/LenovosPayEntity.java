/*
 * Carries six payment strings between components as a Parcelable. writeToParcel writes them in a
 * fixed order, the Parcel constructor reads them back in that order, and CREATOR is what the
 * platform uses to rebuild an instance. After construction the fields can only be read.
 */
package com.ixrotro.ott.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联想支付订单，经Intent的"payInfo"传给支付页面
 */
public class LenovosPayEntity implements Parcelable {
    private String trade_no;
    private String subject;
    private String total_fee;
    private String body;
    private String notify_url;
    private String third_app_id;

    public LenovosPayEntity(String trade_no, String subject, String total_fee, String body, String notify_url, String third_app_id) {
        this.trade_no = trade_no;
        this.subject = subject;
        this.total_fee = total_fee;
        this.body = body;
        this.notify_url = notify_url;
        this.third_app_id = third_app_id;
    }

    protected LenovosPayEntity(Parcel in) {
        // Java evaluates these arguments left to right, so the six reads match the write order
        // trade_no, subject, total_fee, body, notify_url, third_app_id; a new field must go in the
        // same place in both methods.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<LenovosPayEntity> CREATOR = new Creator<LenovosPayEntity>() {
        @Override
        public LenovosPayEntity createFromParcel(Parcel in) {
            return new LenovosPayEntity(in);
        }

        @Override
        public LenovosPayEntity[] newArray(int size) {
            return new LenovosPayEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trade_no);
        dest.writeString(subject);
        dest.writeString(total_fee);
        dest.writeString(body);
        dest.writeString(notify_url);
        dest.writeString(third_app_id);
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getBody() {
        return body;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getThird_app_id() {
        return third_app_id;
    }
}
