/*
 * Six boolean flags carried between Android components as a Parcelable. writeToParcel packs them
 * into one boolean array, and CREATOR reads them back by array position. Both sides must therefore
 * keep the same order: balance, coupon, aliPay, unionPay, membercardPay, wxPay.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayConfig implements Parcelable {
    /**
     * The fields are package-private and there is no constructor, so every flag starts false until
     * a setter runs.
     */
    boolean balance;
    boolean coupon;
    boolean aliPay;
    boolean unionPay;
    boolean membercardPay;
    boolean wxPay;

    public boolean isAliPay() {
        return aliPay;
    }

    public boolean isBalance() {
        return balance;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public boolean isMembercardPay() {
        return membercardPay;
    }

    public boolean isUnionPay() {
        return unionPay;
    }

    public boolean isWxPay() {
        return wxPay;
    }

    public void setAliPay(boolean aliPay) {
        this.aliPay = aliPay;
    }

    public void setBalance(boolean balance) {
        this.balance = balance;
    }

    public void setCoupon(boolean coupon) {
        this.coupon = coupon;
    }

    public void setMembercardPay(boolean membercardPay) {
        this.membercardPay = membercardPay;
    }

    public void setUnionPay(boolean unionPay) {
        this.unionPay = unionPay;
    }

    public void setWxPay(boolean wxPay) {
        this.wxPay = wxPay;
    }

    @Override
    public String toString() {
        return "PayConfig{" +
                "balance=" + balance +
                ", coupon=" + coupon +
                ", aliPay=" + aliPay +
                ", unionPay=" + unionPay +
                ", membercardPay=" + membercardPay +
                ", wxPay=" + wxPay +
                '}';
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // To add a flag, extend this array, the array size in createFromParcel and its index reads
        // together.
        dest.writeBooleanArray(new boolean[]{balance, coupon, aliPay, unionPay, membercardPay, wxPay});
    }

    public static final Creator<PayConfig> CREATOR = new Creator<PayConfig>() {
        @Override
        public PayConfig createFromParcel(Parcel source) {
            // The size 6 must equal the length that was written, because Parcel.readBooleanArray
            // throws a RuntimeException when the stored length differs.
            boolean[] array = new boolean[6];
            source.readBooleanArray(array);

            PayConfig config = new PayConfig();
            config.setBalance(array[0]);
            config.setCoupon(array[1]);
            config.setAliPay(array[2]);
            config.setUnionPay(array[3]);
            config.setMembercardPay(array[4]);
            config.setWxPay(array[5]);

            return config;
        }

        @Override
        public PayConfig[] newArray(int size) {
            return new PayConfig[size];
        }
    };
}
