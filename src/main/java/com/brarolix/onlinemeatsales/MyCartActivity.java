/*
 * Shows the signed-in user's cart from Users/<uid>/Shops/MyCart and lets them remove items or go
 * to checkout. A value listener on the cart node sums price and quantity on each change and prunes
 * productNames and outOfStock to the keys still present. A FirebaseRecyclerAdapter draws each item
 * and, on each bind, reads the product once from AppContents/<type>/<productId> for its name,
 * banner and stock status. Those reads fill productNames and outOfStock, which decide whether
 * checkout shows and what it sends. The value listener lives until onDestroy; the adapter listens
 * from onStart until onStop.
 */
package com.brarolix.onlinemeatsales;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MyCartActivity extends AppCompatActivity {
    private static final String TAG = "MyCartActivity";
    RecyclerView recyclerView;
    FirebaseRecyclerAdapter adapter;
    FirebaseRecyclerOptions<MyCartModelClass> options;
    LinearLayoutManager linearLayoutManager;
    /**
     * The cart node; the totals listener, the adapter query and item removal all use it.
     */
    DatabaseReference reference;
    TextView StateTV;
    /**
     * Shared by all rows: each product read overwrites stockStatus and productName, and each bind
     * overwrites type, so they hold whichever item was handled last.
     */
    String type,stockStatus,productName,uid;
    /**
     * PreLoader spins until data arrives; loadingAnim and StateTV show the empty-cart state.
     */
    LottieAnimationView PreLoader;
    LottieAnimationView loadingAnim;
    Button ProceedCheckout;
    /**
     * The cart's total price and quantity, summed over all its items; checkout gets these.
     */
    int price,qty;
    /**
     * The names of the cart's products and its items out of stock, by cart key.
     */
    Map<String, String> productNames = new TreeMap<>();
    /**
     * A HashSet, so an item that is bound more than once is still held only once.
     */
    Set<String> outOfStock = new HashSet<>();
    /**
     * Kept so onDestroy can detach this exact listener; the adapter holds its own listener
     * separately.
     */
    ValueEventListener cartListener;
    /**
     * The totals listener and the error dialog builder are set up before the adapter, because
     * binds read the sets and show the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);

        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        recyclerView=findViewById(R.id.mycartRecycler);
        StateTV = findViewById(R.id.stateTV);
        loadingAnim = findViewById(R.id.lottieview);
        ProceedCheckout = findViewById(R.id.checkout);
        PreLoader = findViewById(R.id.lottieloadview);

        // getSupportActionBar() returns null when the theme has no action bar, so this screen's
        // theme must provide one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        reference= FirebaseDatabase.getInstance().getReference("Users").child(uid).child("Shops").child("MyCart");
        options=new FirebaseRecyclerOptions.Builder<MyCartModelClass>().setQuery(reference,MyCartModelClass.class).build();

        // Stays visible until the cart listener finds nothing or the first item is bound.
        PreLoader.setVisibility(View.VISIBLE);

        // Shows the empty-cart state when there is nothing stored under the cart
        cartListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Reset before summing, since the listener runs on every change; for example,
                // items priced 200 and 150 with quantities 1 and 2 give price 350 and qty 3.
                price = 0;
                qty = 0;
                List<String> keys = new ArrayList<>();
                for (DataSnapshot item : snapshot.getChildren()) {
                    keys.add(item.getKey());
                    MyCartModelClass cartItem = item.getValue(MyCartModelClass.class);
                    price += cartItem.getTotalPrice();
                    qty += cartItem.getTotalQuantity();
                }
                // Removed items leave the names, and checkout shows once none is out of stock.
                productNames.keySet().retainAll(keys);
                outOfStock.retainAll(keys);
                ProceedCheckout.setVisibility(outOfStock.isEmpty() ? View.VISIBLE : View.GONE);
                if (!snapshot.exists()){
                    StateTV.setText("Your Cart is Empty..");
                    PreLoader.setVisibility(View.GONE);
                    StateTV.setVisibility(View.VISIBLE);
                    loadingAnim.setVisibility(View.VISIBLE);
                }else {
                    StateTV.setText("Loading...");
                    loadingAnim.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                StateTV.setText(error.getMessage());
                PreLoader.setVisibility(View.GONE);
            }
        });

        // Each show() on this builder creates a new dialog, so every out-of-stock product read
        // opens its own.
        AlertDialog.Builder ErrorDB = new AlertDialog.Builder(this);
        ErrorDB.setMessage("Sorry.! Some of your cart items are currently Out of stock.Please remove it and Try again.")
                .setTitle("Out of Stock")
                .setIcon(R.drawable.remove_shopping_cart)
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        adapter=new FirebaseRecyclerAdapter<MyCartModelClass, MyCartViewHolder>(options) {
            @NonNull
            @Override
            public MyCartViewHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_cart_recycler, parent, false);
                return new MyCartViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull MyCartViewHolder holder, int position, @NonNull MyCartModelClass model) {
                // The cart child's key ties this row to productNames, outOfStock and removal.
                final String postKey=getRef(position).getKey();
                // Any bound row means the cart has items, so the loading and empty-state views are
                // hidden here.
                StateTV.setVisibility(View.GONE);
                PreLoader.setVisibility(View.GONE);
                loadingAnim.setVisibility(View.GONE);
                // Weight is not shown for items sold by the piece
                if(model.type != null && model.productId != null){
                    if(model.type.equals("Eggs") || model.productId.equals("05Kudal") ||  model.productId.equals("06Brain")
                            || model.productId.equals("07MuttonLeg")){
                        holder.TotalWeight.setVisibility(View.GONE);
                    }else {
                        holder.TotalWeight.setVisibility(View.VISIBLE);
                    }
                }else {
                    holder.TotalWeight.setVisibility(View.VISIBLE);
                }
                // A one-time read on each bind, so a row scrolled back into view reads its product
                // again.
                FirebaseDatabase.getInstance().getReference("AppContents").child(model.getType()).child(model.getProductId())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // String.valueOf turns a missing StockStatus into the text "null",
                                // which does not equal "Out of Stock", so such an item counts as
                                // in stock.
                                stockStatus = String.valueOf(snapshot.child("StockStatus").getValue());
                                productName = snapshot.child("ProductName").getValue().toString();
                                // A TreeMap keyed by cart key, so names come out in key order and
                                // a rebound item replaces its earlier name instead of adding a
                                // second one.
                                productNames.put(postKey, productName);

                                // An exact, case-sensitive match; any other status text is treated
                                // as in stock. The banner is dimmed to half opacity to mark the
                                // item.
                                if(stockStatus.equals("Out of Stock")){
                                    holder.ProductBanner.setAlpha(0.5f);
                                    holder.ProductName.setText(String.format("%s (Out of Stock)", productName));
                                    // Checkout stays hidden until the item is removed.
                                    outOfStock.add(postKey);
                                    ProceedCheckout.setVisibility(View.GONE);
                                    ErrorDB.show();
                                }else {
                                    holder.ProductName.setText(productName);
                                }

                                for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                                    holder.TotalPrice.setText("Amount: ₹" + model.getTotalPrice());
                                    holder.TotalWeight.setText("Weight: " + model.getTotalWeight() + "kg");
                                    holder.PickedQTY.setText("Qty: "+ model.getTotalQuantity());
                                    type = model.getType();
                                    // Tries Picasso's local cache first with the OFFLINE policy
                                    // and no fade; if that misses, onError loads the same URL
                                    // again from the network.
                                    Picasso.get().load(snapshot.child("Banner").getValue().toString()).networkPolicy(NetworkPolicy.OFFLINE)
                                            .placeholder(R.drawable.an).noFade().into(holder.ProductBanner, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            Picasso.get().load(snapshot.child("Banner").getValue().toString()).into(holder.ProductBanner);

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                // Asks for confirmation first. A confirmed removal deletes only this cart child,
                // and the cart listener and adapter then update totals, names and rows; a failed
                // delete shows no message.
                holder.Remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder =  new AlertDialog.Builder(MyCartActivity.this);
                        builder.setMessage("Want to remove from your Cart?")
                                .setTitle("Confirmation")
                                .setIcon(R.drawable.icon)
                                .setCancelable(true)
                                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        reference.child(postKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if(task.isSuccessful()){
                                                    Toast.makeText(MyCartActivity.this, "Removed from your Cart.", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
        };

        ProceedCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the cart's total price and quantity and its products' names, with the last
                // bound item's type.
                Intent intent = new Intent(MyCartActivity.this, CheckOut.class);
                // Names are joined in key order, for example A and B become "A, B"; price and qty
                // are the totals from the latest cart snapshot.
                intent.putExtra("ProductName",TextUtils.join(", ", productNames.values()));
                intent.putExtra("TotalPrice",price);
                intent.putExtra("TotalQuantity",qty);
                intent.putExtra("Type",type);
                startActivity(intent);

            }
        });
        // Reverse layout puts the last child of the cart node at the top of the list.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if(adapter != null){
            adapter.startListening();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adapter != null){
            adapter.startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(adapter != null){
            adapter.stopListening();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reference.removeEventListener(cartListener);
    }
}
