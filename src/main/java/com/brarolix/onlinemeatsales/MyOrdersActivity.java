/*
 * Shows the signed-in user's order items from Users/<uid>/Shops/MyOrders in a RecyclerView. It
 * lets the user cancel an item saved today, review a product, or clear the whole history. A
 * FirebaseRecyclerAdapter binds each row and then fills it with one-shot reads for the order ID
 * and for the product's name and banner. A Cancel tap loads that order's OrderID into OID and
 * opens a shared bottom sheet, whose Submit stores the reason in OrderCancel and calls
 * CancelOrderRequest. CancelOrderRequest refunds a Razorpay payment at most once, then writes the
 * same OrderCancel map to the user's item and to today's admin Orders and OrdersApp entries. OID,
 * Key, postKey and OrderCancel are fields shared across these callbacks, so each step relies on
 * the one before having set them.
 */
package com.brarolix.onlinemeatsales;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.firebase.ui.database.FirebaseListAdapter;
import com.firebase.ui.database.FirebaseListOptions;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.razorpay.RazorpayClient;
import com.razorpay.RazorpayException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * MyOrdersReference points at the user's order items; AdminPanelRef is
     * ADMIN/Orders/<uid>/<today>, so admin lookups only reach entries stored under the current
     * date.
     */
    DatabaseReference MyOrdersReference, AdminPanelRef;
    String today, uid, postKey, productName, adminKey;
    FirebaseAuth mAuth;
    LinearLayoutManager linearLayoutManager;
    FirebaseRecyclerAdapter adapter;
    FirebaseRecyclerOptions<Orders> options;
    LottieAnimationView LoadAnim;
    TextView LoadState;
    String OrderId;
    /**
     * Refund amount, read from AmountToPay and then scaled by 100 before it is sent.
     */
    float amount;
    private static final String TAG = "////////////////////////////////////MyOrdersActivity.......................................";
    RazorpayClient razorpayClient;
    BottomSheetDialog bottomSheetDialog;
    EditText ReasonForCancel;
    Button Submit;
    ProgressBar progressBar;
    /**
     * OID holds the OrderID of the order whose Cancel was tapped last, and every cancel query
     * matches on it. Key holds the item key in the cancel loop, and UpdateDB reads it right after
     * it is set.
     */
    String OID, reason, Key;
    String RazorPayId;
    String UserMobile;
    String CancelRequest;
    /**
     * Reused for every cancellation: each Submit overwrites CancelReason, UpdateDB adds
     * CancelRequest, and the same map is written to all three order locations.
     */
    Map<String, Object> OrderCancel = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        recyclerView = findViewById(R.id.MyOrderRecycelerView);
        LoadAnim = findViewById(R.id.loadAnim);
        LoadState = findViewById(R.id.StateTv);

        // One bottom sheet and its views are built once and reused for every order's cancel; only
        // Submit's click listener changes per tap.
        bottomSheetDialog = new BottomSheetDialog(MyOrdersActivity.this);
        bottomSheetDialog.setContentView(R.layout.activity_cancel_order);
        bottomSheetDialog.setCancelable(true);

        ReasonForCancel = bottomSheetDialog.findViewById(R.id.ETreason);
        Submit = bottomSheetDialog.findViewById(R.id.submitBtn);
        progressBar = bottomSheetDialog.findViewById(R.id.progress_circular);

        // today, in dd-MM-yyyy, is compared with each item's SaveDate to decide whether Cancel
        // shows. It is also a path segment in the admin order nodes, so both must use this exact
        // format.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        today = format.format(new Date());
        // Requires a signed-in user: getCurrentUser() returns null otherwise, and this dereference
        // throws before anything loads.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The refund request runs on the main thread
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The loader stays visible until the first row binds; onBindViewHolder hides it.
        LoadAnim.setVisibility(View.VISIBLE);
        LoadState.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        MyOrdersReference = FirebaseDatabase.getInstance().getReference("Users").child(uid).child("Shops").child("MyOrders");
        AdminPanelRef = FirebaseDatabase.getInstance().getReference("ADMIN").child("Orders").child(uid).child(today);

        // Separate from the adapter, this listener only drives the empty state. With no orders it
        // shows the sad animation and message; with any orders it shows Loading... until a row
        // binds. It fires again after ClearHistroy removes the node.
        MyOrdersReference.orderByKey().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.exists()) {
                    LoadState.setText("Your Order histroy is Empty..");
                    LoadAnim.setAnimation("sad.json");
                    LoadState.setVisibility(View.VISIBLE);

                } else {
                    LoadState.setText("Loading...");
                    LoadAnim.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // The adapter query sorts items by their OrderID child, so items of one order sit next to
        // each other.
        options = new FirebaseRecyclerOptions.Builder<Orders>().setQuery(MyOrdersReference.orderByChild("OrderID"), Orders.class).build();

        adapter = new FirebaseRecyclerAdapter<Orders, MyOrdersViewHolder>(options) {
            @NonNull
            @Override
            public MyOrdersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_recycler, parent, false);
                return new MyOrdersViewHolder(view);
            }


            @Override
            protected void onBindViewHolder(@NonNull MyOrdersViewHolder holder, int position, @NonNull Orders model) {
                // Any bind means data exists, so the loading text and animation are hidden here
                // rather than in the value listener.
                LoadAnim.setVisibility(View.GONE);
                LoadState.setVisibility(View.GONE);
                DatabaseReference myRef = getRef(position);
                // postKey is a shared field that every bind overwrites; the Cancel handler takes
                // the key again from getRef(position) instead of reading it.
                postKey = myRef.getKey();

                // Weight is hidden for the Eggs type and for four specific product keys; this code
                // never sets it back to VISIBLE.
                if (model.Type.equals("Eggs") || model.getOrderedProducts().equals("05WholeChickenSkinOn") || model.getOrderedProducts().equals("05Kudal") || model.getOrderedProducts().equals("06Brain") || model.getOrderedProducts().equals("07MuttonLeg")) {
                    holder.Weight.setVisibility(View.GONE);
                }
                // No status hides the status text and leaves Cancel as the layout has it.
                // Cancelled or Delivered hides Cancel. Any other status shows Cancel only when
                // SaveDate equals today: an item saved today with status Pending shows Cancel,
                // while the same item saved on an earlier day hides it and its status text is not
                // set.
                if (model.getOrderStatus() == null || model.getOrderStatus().isEmpty()) {
                    holder.Status.setVisibility(View.GONE);
                } else if (model.getOrderStatus().equals("Cancelled")) {
                    holder.CancelOrder.setVisibility(View.GONE);
                    holder.Status.setText(model.getOrderStatus());
                } else if (model.getOrderStatus().equals("Delivered")) {
                    holder.Status.setText(model.getOrderStatus());
                    holder.CancelOrder.setVisibility(View.GONE);
                } else if (today.equals(model.getSaveDate())) {
                    holder.CancelOrder.setVisibility(View.VISIBLE);
                    holder.Status.setText(model.getOrderStatus());
                } else {
                    holder.CancelOrder.setVisibility(View.GONE);
                }


                // A one-shot read of this row's node decides whether the order ID is shown: only
                // items with a RazorPayOrderId child display their OrderID, and the rest hide the
                // field.
                MyOrdersReference.orderByKey().equalTo(myRef.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            if (snapshot1.child("RazorPayOrderId").exists()) {
                                holder.OrderID.setText(String.format("Order ID: %s", snapshot1.child("OrderID").getValue()));
                            } else {
                                holder.OrderID.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                // Pay Now is labelled Paid, and any other method is shown as stored;
                // getPaymentMethod() must not be null here.
                if (model.getPaymentMethod().equals("Pay Now")) {
                    holder.PaymentMethod.setText("Paid");
                } else {
                    holder.PaymentMethod.setText(model.getPaymentMethod());
                }

                holder.OrderedDate.setText("Ordered on: " + model.getSaveDate() + "  " + model.getOrderedDate());
                holder.QTY.setText("QTY: " + model.getProductQty());
                holder.Weight.setText("Weight: " + model.getWeight() + "kg");
                holder.Amount.setText("Price: " + model.getProductWiseAmount() + "₹");


                // The stored CancelRequest flag, set by UpdateDB, greys out and disables Cancel.
                // Both branches set text, colour and enabled state, so every row gets all three.
                if ("Cancelled".equals(model.getCancelRequest())) {
                    holder.CancelOrder.setText("Cancelled");
                    holder.CancelOrder.setTextColor(Color.GRAY);
                    holder.CancelOrder.setEnabled(false);
                } else {
                    holder.CancelOrder.setText("Cancel");
                    holder.CancelOrder.setTextColor(Color.parseColor("#d22237"));
                    holder.CancelOrder.setEnabled(true);
                }
                holder.CancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The key is taken at tap time from the position captured when the row was
                        // bound.
                        DatabaseReference MyOrdersRef = getRef(position);
                        postKey = MyOrdersRef.getKey();
                        // Submit waits for this order's ID.
                        Submit.setEnabled(false);
                        // Reads this item's node once. Each pass of the loop sets OID from the
                        // same OrderID child of the parent, and Submit is re-enabled when the read
                        // returns. With no children the loop does not run and OID keeps its
                        // previous value.
                        MyOrdersReference.child(postKey).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                    OID = String.valueOf(snapshot.child("OrderID").getValue());
                                    Log.d(TAG, "onDataChange: :::::::::::::::::::::::::::::::::::OderID:::::" + OID);
                                }
                                Submit.setEnabled(true);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                        // The sheet opens before the read finishes; Submit stays disabled until
                        // then.
                        bottomSheetDialog.show();
                        // setOnClickListener replaces the listener from any earlier Cancel tap, so
                        // Submit acts on the latest OID.
                        Submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progressBar.setVisibility(View.VISIBLE);
                                Submit.setEnabled(false);
                                // An empty reason is stored as the fixed text No Found.
                                if (ReasonForCancel.getText().toString().isEmpty()) {
                                    reason = "No Found";
                                } else {
                                    reason = ReasonForCancel.getText().toString();
                                }

                                OrderCancel.put("CancelReason", reason);
                                // CancelOrderRequest reads OID and OrderCancel from fields, so
                                // both must be set before this call.
                                CancelOrderRequest();
                            }
                        });
                    }
                });
                holder.AddReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reviews are stored per product key under ADMIN/UserReview, not per
                        // order, so every order of the same product opens the same list.
                        DatabaseReference ReviewRef = FirebaseDatabase.getInstance().getReference("ADMIN").child("UserReview").child(model.getOrderedProducts());
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyOrdersActivity.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.db_review, viewGroup, false);
                        builder.setView(dialogView);
                        AlertDialog alertDialog = builder.create();

                        ArrayList<ReviewModelClass> list = new ArrayList<>();
                        EditText ETReview = dialogView.findViewById(R.id.reviewET);
                        ImageButton BtnAddReview = dialogView.findViewById(R.id.btnAddReview);
                        ListView listView = dialogView.findViewById(R.id.reviewlist);

                        FirebaseListOptions<ReviewModelClass> options = new FirebaseListOptions.Builder<ReviewModelClass>()
                                .setQuery(ReviewRef, ReviewModelClass.class)
                                .setLayout(R.layout.review_list_item)
                                .build();
                        // Inside populateView, model is the ReviewModelClass parameter and shadows
                        // the row's Orders model only within that method.
                        FirebaseListAdapter listAdapter = new FirebaseListAdapter<ReviewModelClass>(options) {
                            @Override
                            protected void populateView(@NonNull View v, @NonNull ReviewModelClass model, int position) {
                                TextView name = v.findViewById(R.id.customerName);
                                name.setText("" + model.CustomerName);
                                TextView review = v.findViewById(R.id.tvComment);
                                review.setText("" + model.Review);
                            }
                        };
                        // The adapter is attached and started only once the review node has data;
                        // with none, the list is hidden. The returned listener is kept so the
                        // dismiss handler can remove it.
                        ValueEventListener reviewListener = ReviewRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (!snapshot.exists()) {
                                    listView.setVisibility(View.GONE);
                                } else {
                                    listView.setAdapter(listAdapter);
                                    listAdapter.startListening();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                        BtnAddReview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ETReview.getText().toString().isEmpty()) {
                                    ETReview.setError("Enter Review.");
                                } else {
                                    // The button stays disabled while the write runs and is
                                    // re-enabled on either outcome, which blocks double posts
                                    // during the write.
                                    BtnAddReview.setEnabled(false);
                                    Map<String, Object> data = new HashMap<>();
                                    // Here model is the row's Orders model, and ReviewedOn holds
                                    // this order item's database key from myRef.
                                    data.put("CustomerName", model.getName());
                                    data.put("OrderID", model.getKiyaOrderID());
                                    data.put("Review", ETReview.getText().toString());
                                    data.put("ReviewedOn", myRef.getKey());
                                    // push() creates a new child with a generated key, so each
                                    // review is a separate entry.
                                    ReviewRef.push().setValue(data).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                BtnAddReview.setEnabled(true);
                                                Toast.makeText(MyOrdersActivity.this, "Thanks for your review.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                BtnAddReview.setEnabled(true);
                                                Toast.makeText(MyOrdersActivity.this, "Something went wrong, Try again later", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }
                        });

                        // Dismissing the dialog removes the review listener and stops the list
                        // adapter, so neither keeps reading after the dialog closes.
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ReviewRef.removeEventListener(reviewListener);
                                listAdapter.stopListening();
                            }
                        });
                        alertDialog.show();
                    }
                });

                // Product name and banner come from AppContents/<Type>/<OrderedProducts>. The loop
                // reads from the parent snapshot, so it sets the same name and image once per
                // child and sets nothing when the product node has no children.
                FirebaseDatabase.getInstance().getReference("AppContents").child(model.getType()).child(model.getOrderedProducts()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                            productName = dataSnapshot.child("ProductName").getValue().toString();
                            holder.ProductName.setText(productName);
                            // NetworkPolicy.OFFLINE makes Picasso load only from its cache; on a
                            // cache miss, onError repeats the load without that policy, which
                            // fetches from the network.
                            Picasso.get().load(dataSnapshot.child("Banner").getValue().toString()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.an).noFade().into(holder.ProductBanner, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception e) {
                                    Picasso.get().load(dataSnapshot.child("Banner").getValue().toString()).into(holder.ProductBanner);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }
        };

        // reverseLayout together with stackFromEnd shows the adapter's last item first, at the top
        // of the list.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        // View type 0 keeps no holders in the recycled pool, so new rows are inflated rather than
        // rebinding pooled holders whose views an earlier bind set to GONE.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Finds every item with OrderID equal to OID and refunds the payment once, from the first item
     * that holds a RazorPaymentId. It calls UpdateDB for each item in turn. For example, an order
     * of three items gives three children: the first with a payment id triggers the refund, and
     * all three are then marked Cancelled.
     */
    private void CancelOrderRequest() {
        MyOrdersReference.orderByChild("OrderID").equalTo(OID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Every item of the order carries the same payment, refunded once in full.
                    boolean refunded = false;
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        // Key is set here because UpdateDB runs synchronously below and reads it
                        // as the item to update.
                        Key = snapshot1.getKey();
                        Log.d(TAG, "onDataChange: ::::::::::::::::::::::::::::::key:::::::::::::::::::::::" + Key);
                        if (snapshot1.child("RazorPaymentId").exists() && !refunded) {
                            amount = Float.parseFloat(String.valueOf(snapshot1.child("AmountToPay").getValue()));
                            OrderId = String.valueOf(snapshot1.child("RazorPaymentId").getValue());
                            // Razorpay takes the amount in the currency's smallest unit, so an
                            // AmountToPay of 249.5 is sent as 24950.0.
                            amount = amount * 100;
                            try {
                                razorpayClient = new RazorpayClient("YOUR_RAZORPAY_KEY_ID", "YOUR_RAZORPAY_KEY_SECRET");
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("amount", amount);
                                // Payments.refund sends the refund for this payment id and waits
                                // for the reply; a failed request throws RazorpayException, which
                                // the catch below handles.
                                razorpayClient.Payments.refund(OrderId, jsonObject);
                                refunded = true;
                                Log.d(TAG, "onDataChange: :::::::::::::::::::::::" + OrderId);
                            } catch (RazorpayException | JSONException e) {
                                e.printStackTrace();
                                // Without its refund the order stays as it is.
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(MyOrdersActivity.this, "Refund failed, your order is not cancelled. Try again later.", Toast.LENGTH_SHORT).show();
                                // return leaves onDataChange, so UpdateDB runs for neither this
                                // item nor any later one.
                                return;
                            }


                        } else {
                            OrderId = String.valueOf(snapshot1.child("OrderID").getValue());
                        }
                        UpdateDB();
                    }
                }
            }

            // Writes OrderCancel, now with CancelRequest set to Cancelled, to the user's item at
            // Key. On success it finds today's admin entries with the same OrderID and updates
            // each one; each success then finds today's OrdersApp entries with that OrderID and
            // updates those. It runs once per item, so the admin lookups repeat for every item of
            // the order.
            private void UpdateDB() {
                OrderCancel.put("CancelRequest", "Cancelled");
                MyOrdersReference.child(Key).updateChildren(OrderCancel).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Matching on OID under AdminPanelRef only finds orders stored under
                            // today's date, which fits the bind step showing Cancel only for items
                            // saved today.
                            AdminPanelRef.orderByChild("OrderID").equalTo(OID).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                                            adminKey = snapshot1.getKey();
                                            Log.d(TAG, "onDataChange: ::::::::::::::::::::::::::::::::::::adminKey:::::::::::::::::::" + adminKey);
                                            AdminPanelRef.child(adminKey).updateChildren(OrderCancel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        // ADMIN/OrdersApp/<today> is keyed by date only,
                                                        // with no uid segment, and is filtered here by
                                                        // OrderID.
                                                        FirebaseDatabase.getInstance().getReference("ADMIN").child("OrdersApp").child(today).orderByChild("OrderID").equalTo(OID).addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                if (snapshot.exists()) {
                                                                    for (DataSnapshot orderID : snapshot.getChildren()) {
                                                                        String OrderKey = orderID.getKey();
                                                                        FirebaseDatabase.getInstance().getReference("ADMIN").child("OrdersApp").child(today).child(OrderKey).updateChildren(OrderCancel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                            @Override
                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                if (task.isSuccessful()) {
                                                                                    // The sheet closes and the progress indicator hides
                                                                                    // only after the OrdersApp write succeeds.
                                                                                    bottomSheetDialog.dismiss();
                                                                                    progressBar.setVisibility(View.GONE);
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(@NonNull DatabaseError error) {

                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Listening starts in onStart and is requested again in onResume, and onStop ends it, so the
     * list gets updates only while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.startListening();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.stopListening();
        }
    }

    /**
     * Takes a View so it can serve as a layout onClick handler. It first checks that any orders
     * exist, asks for confirmation, and then deletes the user's whole MyOrders node; the admin
     * copies are not touched here.
     */
    public void ClearHistroy(View view) {
        MyOrdersReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    new AlertDialog.Builder(MyOrdersActivity.this).setIcon(R.drawable.icon).setTitle("Clear").setMessage("Are you sure you want to Clear?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FirebaseDatabase.getInstance().getReference("Users").child(uid).child("Shops").child("MyOrders").removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // Shows the empty-state animation directly; the value
                                        // listener from onCreate also sees the removal and sets
                                        // the empty message.
                                        LoadAnim.setAnimation("sad.json");
                                        LoadAnim.setVisibility(View.VISIBLE);
                                        LoadState.setVisibility(View.VISIBLE);
                                        Toast.makeText(MyOrdersActivity.this, "Your order history cleared.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("No", null).show();
                } else {
                    Toast.makeText(MyOrdersActivity.this, "Your order history is already empty", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
