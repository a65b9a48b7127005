/*
 * Wraps one coupon string, with a no-argument constructor, a getter and a setter, the shape data
 * mappers need.
 */
package com.brarolix.onlinemeatsales;

public class CouponsModelClass {
    String Coupon;

    public CouponsModelClass() {
    }

    public CouponsModelClass(String coupon) {
        Coupon = coupon;
    }

    public String getCoupon() {
        return Coupon;
    }

    public void setCoupon(String coupon) {
        Coupon = coupon;
    }
}
