/*
 * Caches the views of one cart row so an adapter can fill in banner, name, quantity, weight and
 * total price, and wire the remove button, without repeated lookups.
 */
package com.brarolix.onlinemeatsales;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class MyCartViewHolder extends RecyclerView.ViewHolder {
    ImageView ProductBanner;
    TextView ProductName;
    TextView TotalWeight;
    TextView PickedQTY;
    TextView TotalPrice;
    Button Remove;

    public MyCartViewHolder(View itemView) {
        super(itemView);
        // Each lookup searches only inside itemView; an id missing from the row layout leaves that
        // field null.
        ProductBanner = itemView.findViewById(R.id.pBanner);
        ProductName = itemView.findViewById(R.id.pName);
        PickedQTY = itemView.findViewById(R.id.Qty);
        TotalWeight = itemView.findViewById(R.id.totalWeight);
        TotalPrice = itemView.findViewById(R.id.total);
        Remove = itemView.findViewById(R.id.remove);
    }
}
