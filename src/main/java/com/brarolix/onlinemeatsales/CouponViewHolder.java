/*
 * Holds the views of one coupon row, the coupon name text and its apply button, looked up once so
 * binding code can reuse them.
 */
package com.brarolix.onlinemeatsales;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CouponViewHolder extends RecyclerView.ViewHolder {
    TextView CouponName;
    Button ApplyCoupon;
    public CouponViewHolder(@NonNull View itemView) {
        super(itemView);
        CouponName = itemView.findViewById(R.id.couponName);
        ApplyCoupon = itemView.findViewById(R.id.applyCoupon);
    }
}
