/*
 * Holds the views of one order row, looked up once when the row is inflated. onBindViewHolder in
 * the activity then sets text, visibility and listeners on them without repeating the lookups.
 */
package com.brarolix.onlinemeatsales;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MyOrdersViewHolder extends RecyclerView.ViewHolder {
    ImageView ProductBanner;
    TextView ProductName, OrderedDate, QTY, Weight, Amount, PaymentMethod, OrderID, Status;
    /**
     * CancelOrder and AddReview are TextViews used as tap targets; the activity sets their click
     * listeners, and for CancelOrder also the text colour and enabled state.
     */
    TextView CancelOrder, AddReview;
    ImageButton AddReviewBtn;

    public MyOrdersViewHolder(@NonNull View itemView) {
        super(itemView);
        AddReview = itemView.findViewById(R.id.reviewTV);
        CancelOrder = itemView.findViewById(R.id.cancelOrder);
        AddReviewBtn = itemView.findViewById(R.id.btnAddReview);
        Weight = itemView.findViewById(R.id.weight);
        ProductBanner = itemView.findViewById(R.id.productBanner);
        ProductName = itemView.findViewById(R.id.productName);
        OrderedDate = itemView.findViewById(R.id.orderDate);
        QTY = itemView.findViewById(R.id.qTY);
        Amount = itemView.findViewById(R.id.TotalRate);
        PaymentMethod = itemView.findViewById(R.id.paymentTV);
        OrderID = itemView.findViewById(R.id.orderId);
        Status = itemView.findViewById(R.id.status);

    }
}
