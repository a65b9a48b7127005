package com.brarolix.onlinemeatsales;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one saved address row: name, address lines, the "deliver here" pick and its delete button.
 */
public class AddressViewHolder extends RecyclerView.ViewHolder {
    TextView Name, Address, DefaultAddress;
    Button Delete;

    /**
     * Looks up the four row views once per holder, so binding a recycled row does not search its
     * layout again.
     */
    public AddressViewHolder(@NonNull View itemView) {
        super(itemView);
        Name = itemView.findViewById(R.id.addressName);
        Address = itemView.findViewById(R.id.addressText);
        DefaultAddress = itemView.findViewById(R.id.defaultAddress);
        Delete = itemView.findViewById(R.id.deleteAddress);
    }
}
