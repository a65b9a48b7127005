/*
 * Reads the cart total, quantity and product names from the launching intent and the saved default
 * address from SharedPreferences. It lets the user swap the address through AddressManageActivity
 * and pick a coupon from ADMIN/Coupons, then on Place Order either writes the order at once or
 * first opens Razorpay. The address fields are shared state: onCreate fills them, onActivityResult
 * replaces them, showAddress displays them and placeOrder copies them into every record.
 * placeOrder reads the cart once and writes each item, then deletes the cart; only after that
 * deletion completes does it open OrderConformationActivity and finish.
 */
package com.brarolix.onlinemeatsales;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the signed-in user's cart into an order: one record per cart item, all under one OrderID,
 * written to Users/<uid>/Shops/MyOrders, ADMIN/Orders/<uid>/<today> and ADMIN/OrdersApp/<today>.
 * Cash on delivery places it at once; "Pay Now" only once Razorpay reports the payment.
 */
public class CheckOut extends AppCompatActivity implements PaymentResultListener {
    /**
     * Request code that onActivityResult matches, so only the address picker's answer replaces the
     * address fields.
     */
    private static final int PICK_ADDRESS = 1;
    TextView ProductNameTV, QtyTV, AmountTV, AddressTV, CouponTV;
    Button ChangeAddress, PlaceOrder;
    RadioButton PayNow;
    RecyclerView CouponRecycler;
    FirebaseRecyclerAdapter adapter;
    /**
     * coupon stays null until an Apply button is tapped, and the last tap wins; it is only
     * recorded on the order and never changes totalPrice.
     */
    String uid, productName, coupon;
    String name, mail, address, mob, addMob, city, zip;
    /**
     * Whole-rupee cart totals from MyCartActivity's intent; each defaults to 0 when its extra is
     * missing.
     */
    int totalPrice, totalQty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        ProductNameTV = findViewById(R.id.productNameTV);
        QtyTV = findViewById(R.id.qtyTV);
        AmountTV = findViewById(R.id.amountTV);
        AddressTV = findViewById(R.id.addressTV);
        CouponTV = findViewById(R.id.couponTV);
        ChangeAddress = findViewById(R.id.changeAddressBtn);
        PlaceOrder = findViewById(R.id.placeOrderBtn);
        PayNow = findViewById(R.id.payNow);
        CouponRecycler = findViewById(R.id.couponRecycler);

        // getCurrentUser() returns null when nobody is signed in, and getUid() would then throw,
        // so this screen must be opened with a user signed in.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        Intent intent = getIntent();
        productName = intent.getStringExtra("ProductName");
        totalPrice = intent.getIntExtra("TotalPrice", 0);
        totalQty = intent.getIntExtra("TotalQuantity", 0);
        ProductNameTV.setText(productName);
        QtyTV.setText("Qty: " + totalQty);
        AmountTV.setText("Amount: ₹" + totalPrice);

        // The default delivery address that AddressManageActivity saved.
        SharedPreferences preferences = getSharedPreferences("DefaultAddress", MODE_PRIVATE);
        // Each key reads null when no default was ever picked; a null address is what later makes
        // Place Order refuse.
        name = preferences.getString("name", null);
        mail = preferences.getString("mail", null);
        address = preferences.getString("address", null);
        mob = preferences.getString("mob", null);
        addMob = preferences.getString("add_mob", null);
        city = preferences.getString("city", null);
        zip = preferences.getString("zip", null);
        showAddress();

        ChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker answers with RESULT_OK and the chosen address as extras, handled in
                // onActivityResult.
                startActivityForResult(new Intent(CheckOut.this, AddressManageActivity.class), PICK_ADDRESS);
            }
        });

        FirebaseRecyclerOptions<CouponsModelClass> options = new FirebaseRecyclerOptions.Builder<CouponsModelClass>()
                .setQuery(FirebaseDatabase.getInstance().getReference("ADMIN").child("Coupons"), CouponsModelClass.class).build();
        adapter = new FirebaseRecyclerAdapter<CouponsModelClass, CouponViewHolder>(options) {
            @NonNull
            @Override
            public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_recycler, parent, false);
                return new CouponViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull CouponViewHolder holder, int position, @NonNull CouponsModelClass model) {
                holder.CouponName.setText(model.getCoupon());
                holder.ApplyCoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the model bound to this row; tapping another row's Apply overwrites
                        // the choice, and the label shows the latest one.
                        coupon = model.getCoupon();
                        CouponTV.setText("Coupon applied: " + coupon);
                    }
                });
            }
        };
        CouponRecycler.setLayoutManager(new LinearLayoutManager(this));
        CouponRecycler.setAdapter(adapter);

        PlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing address blocks both payment paths, so no record is written and
                // Razorpay never opens.
                if (address == null) {
                    Toast.makeText(CheckOut.this, "Please choose a delivery address.", Toast.LENGTH_SHORT).show();
                } else if (PayNow.isChecked()) {
                    startPayment();
                } else {
                    placeOrder("Cash on Delivery", null);
                }
            }
        });
    }

    private void showAddress() {
        // The shown lines are name, street, city, zip and mobile; mail and the extra mobile are
        // kept for the order but not displayed.
        if (address == null) {
            AddressTV.setText("No delivery address");
        } else {
            AddressTV.setText(name + "\n" + address + "\n" + city + "\n" + zip + "\n" + mob);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker, or getting no data, keeps the current address. Every field is
        // overwritten, so any extra the picker leaves out becomes null; the keys are exactly
        // these, including the lowercase "zip".
        if (requestCode == PICK_ADDRESS && resultCode == RESULT_OK && data != null) {
            name = data.getStringExtra("Name");
            mail = data.getStringExtra("Mail");
            address = data.getStringExtra("Address");
            mob = data.getStringExtra("Mob");
            addMob = data.getStringExtra("Add_Mob");
            city = data.getStringExtra("City");
            zip = data.getStringExtra("zip");
            showAddress();
        }
    }

    /**
     * Opens Razorpay's checkout for the cart's total in paise; it answers through
     * onPaymentSuccess or onPaymentError.
     */
    private void startPayment() {
        Checkout checkout = new Checkout();
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("description", productName);
            options.put("currency", "INR");
            // Razorpay takes the amount in paise, so a 370-rupee cart is sent as 37000.
            options.put("amount", totalPrice * 100);
            options.put("prefill.contact", mob);
            checkout.open(CheckOut.this, options);
        } catch (JSONException e) {
            Toast.makeText(CheckOut.this, "Cannot start payment, Try later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        // The id Razorpay returns is stored as RazorPaymentId on every record and adds the payment
        // extras to the confirmation.
        placeOrder("Pay Now", paymentId);
    }

    @Override
    public void onPaymentError(int code, String response) {
        // Only informs the user: no record is written and the cart is left as it was, so the user
        // can try again.
        Toast.makeText(CheckOut.this, "Payment failed, your order is not placed.", Toast.LENGTH_SHORT).show();
    }

    private void placeOrder(String paymentMethod, String paymentId) {
        Calendar calendar = Calendar.getInstance();
        // SaveDate and the date nodes in the paths use dd-MM-yyyy, while OrderedDate holds a
        // 12-hour clock time such as 04:05 PM.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String today = format.format(calendar.getTime());
        String time = new SimpleDateFormat("hh:mm a").format(calendar.getTime());
        // Delivery is set for the next day; Calendar rolls over the end of a month or year, so the
        // last day of a month gives the 1st of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String deliveryDate = format.format(calendar.getTime());
        // One id is shared by every record of this checkout, so the per-item records can be
        // grouped back into one order.
        String orderId = "OD" + System.currentTimeMillis();

        DatabaseReference cartRef = FirebaseDatabase.getInstance().getReference("Users").child(uid).child("Shops").child("MyCart");
        // Single read: the loop sees the cart as it is now, and later cart changes do not rewrite
        // these orders.
        cartRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // One record per cart item; an empty cart writes nothing but still deletes the
                // cart and opens the confirmation.
                for (DataSnapshot item : snapshot.getChildren()) {
                    MyCartModelClass cart = item.getValue(MyCartModelClass.class);
                    Map<String, Object> order = new HashMap<>();
                    order.put("Type", cart.getType());
                    order.put("OrderedProducts", cart.getProductId());
                    order.put("ProductQty", cart.getTotalQuantity());
                    order.put("ProductWiseAmount", cart.getTotalPrice());
                    order.put("Weight", cart.getTotalWeight());
                    // The whole cart total goes into each record, unlike ProductWiseAmount: for
                    // items of 250 and 120, both records carry AmountToPay 370.
                    order.put("AmountToPay", totalPrice);
                    order.put("OrderID", orderId);
                    order.put("SaveDate", today);
                    order.put("OrderedDate", time);
                    order.put("DeliveryDate", deliveryDate);
                    order.put("Name", name);
                    order.put("Address", address);
                    order.put("MailId", mail);
                    order.put("City", city);
                    order.put("ZipCOde", zip);
                    order.put("Mobile", mob);
                    order.put("AdditionalMobile", addMob);
                    order.put("UserID", uid);
                    order.put("PaymentMethod", paymentMethod);
                    order.put("RazorPaymentId", paymentId);
                    order.put("Coupon", coupon);
                    order.put("OrderStatus", "Order Placed");
                    // The same map goes to three places, each under a fresh push() key: the user's
                    // own list, the admin view grouped by user then day, and the admin view
                    // grouped by day alone. These writes are not awaited.
                    FirebaseDatabase.getInstance().getReference("Users").child(uid).child("Shops").child("MyOrders").push().setValue(order);
                    FirebaseDatabase.getInstance().getReference("ADMIN").child("Orders").child(uid).child(today).push().setValue(order);
                    FirebaseDatabase.getInstance().getReference("ADMIN").child("OrdersApp").child(today).push().setValue(order);
                }
                // Starts once the loop has issued all writes; the confirmation opens when the cart
                // deletion completes, whether it succeeded or failed.
                cartRef.removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Intent intent = new Intent(CheckOut.this, OrderConformationActivity.class);
                        // KiyaOrderId is always set; OrderId and PaymentId are added only for a
                        // paid order.
                        intent.putExtra("KiyaOrderId", orderId);
                        if (paymentId != null) {
                            intent.putExtra("OrderId", orderId);
                            intent.putExtra("PaymentId", paymentId);
                        }
                        intent.putExtra("Phone", mob);
                        intent.putExtra("Name", name);
                        // Sent as a float, so the receiver has to read it with getFloatExtra.
                        intent.putExtra("TotalAmount", (float) totalPrice);
                        intent.putExtra("DeliveryDate", deliveryDate);
                        startActivity(intent);
                        // Finishing removes this checkout from the back stack, so Back does not
                        // return to an order that was already submitted.
                        finish();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The coupon list follows ADMIN/Coupons only between onStart and onStop, so it does not
        // update while the screen is hidden.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopListening();
    }
}
