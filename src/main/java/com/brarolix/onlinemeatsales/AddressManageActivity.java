/*
 * Lets a signed-in user add, list, delete and pick delivery addresses kept in Firebase Realtime
 * Database under Users/<uid>/UserDetails/Address. A bottom sheet collects and validates the
 * fields, then pushes them as a map under a new generated key. A FirebaseRecyclerAdapter queries
 * the same node and draws one row per address, so saves and deletes show up without a manual
 * refresh. Choosing an address copies it into the "DefaultAddress" shared preferences and returns
 * it as a RESULT_OK result before the activity finishes.
 */
package com.brarolix.onlinemeatsales;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class AddressManageActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Draws the rows from options; it has to stop listening in onDestroy to drop its database
     * listener.
     */
    FirebaseRecyclerAdapter adapter;
    FirebaseRecyclerOptions<AddressModelClass> options;
    /**
     * This user's address node: saves push under it, deletes remove a child of it, and the
     * adapter's query reads all of it.
     */
    DatabaseReference reference;
    String uid;
    /**
     * AddNewAddress opens the bottom sheet; AddAddress sits inside the sheet and runs validation
     * and the save.
     */
    Button AddNewAddress,AddAddress;
    LinearLayoutManager linearLayoutManager;

    /**
     * Input views of the bottom sheet, looked up once in onCreate and reused every time the sheet
     * is shown.
     */
    EditText Name,Address,Mail,Zip,City,Mobile,AdditionalMobile;
    /**
     * The sheet and its views are set up first so the click listeners below can reach them; a user
     * must already be signed in when this runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        recyclerView = findViewById(R.id.recycler);
        AddNewAddress = findViewById(R.id.addAddressBtn);

        // One sheet per activity, reused through show() and dismiss(), so its views are looked up
        // only once.
        BottomSheetDialog bottomSheetDialog=new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottomsheet_new_address);
        bottomSheetDialog.setCancelable(true);
        Name = bottomSheetDialog.findViewById(R.id.name);
        Address = bottomSheetDialog.findViewById(R.id.address);
        Mail = bottomSheetDialog.findViewById(R.id.Email);
        City = bottomSheetDialog.findViewById(R.id.city);
        Zip = bottomSheetDialog.findViewById(R.id.zipcode);
        Mobile = bottomSheetDialog.findViewById(R.id.mobile);
        AdditionalMobile = bottomSheetDialog.findViewById(R.id.additional_mobile);
        AddAddress=bottomSheetDialog.findViewById(R.id.addaddressbtn);


        // getCurrentUser() returns null when nobody is signed in, so opening this screen signed
        // out fails here.
        uid= FirebaseAuth.getInstance().getCurrentUser().getUid();
        reference= FirebaseDatabase.getInstance().getReference("Users")
                .child(uid)
                .child("UserDetails")
                .child("Address");
        AddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               bottomSheetDialog.show();
            }
        });
        AddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed, so input made only of spaces counts as empty.
                String name = Name.getText().toString().trim();
                String address = Address.getText().toString().trim();
                String mobile = Mobile.getText().toString().trim();
                String additionalmobile = AdditionalMobile.getText().toString().trim();
                String city = City.getText().toString().trim();
                String zip = Zip.getText().toString().trim();
                String mail = Mail.getText().toString().trim();

                // Checks run in order and stop at the first failure, so only one field shows an
                // error at a time; for example, a filled name with an empty address marks only
                // Address.
                if (name.isEmpty()) {
                    Name.setError("Required.");
                } else if (address.isEmpty()) {
                    Address.setError("Required.");
                } else if (mobile.isEmpty()) {
                    Mobile.setError("Required.");
                } else if(mobile.length() != 10){
                    Mobile.setError("must be 10 digits.");
                } else if (city.isEmpty()) {
                    City.setError("Required.");
                } else if(zip.length() !=6){
                    Zip.setError("must be 6 digits");
                } else {
                    // Optional fields are stored as "-" when left blank
                    if(additionalmobile.isEmpty()){
                        additionalmobile = "-";
                    }
                    if(mail.isEmpty()){
                        mail = "-";
                    }
                    // Keys written under the new child; the zip is saved as PostalCode, the same
                    // name AddressModelClass uses.
                    Map<String, String> map = new HashMap<>();

                    map.put("Name",name);
                    map.put("Address",address);
                    map.put("Mail",mail);
                    map.put("AdditionalMobile",additionalmobile);
                    map.put("Mobile",mobile);
                    map.put("City",city);
                    map.put("PostalCode",zip);

                    // push() creates a new unique, time-ordered key, so each save adds a record
                    // rather than replacing one; the sheet closes whether the write succeeds or
                    // fails.
                    reference.push().setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            bottomSheetDialog.dismiss();
                            if(task.isSuccessful()){
                                Toast.makeText(AddressManageActivity.this, "Added Successfully.", Toast.LENGTH_SHORT).show();

                            }else {
                                Toast.makeText(AddressManageActivity.this, "Cannot add Address, Try later.", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                }
            }
        });


        // The query is the whole address node, so every child becomes one row while the adapter is
        // listening.
        options = new FirebaseRecyclerOptions.Builder<AddressModelClass>().setQuery(reference,AddressModelClass.class).build();
        adapter = new FirebaseRecyclerAdapter<AddressModelClass, AddressViewHolder>(options) {
            @NonNull
            @Override
            public AddressViewHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_recycler, parent, false);
                return new AddressViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull AddressViewHolder holder, int position, @NonNull AddressModelClass model) {
                // Address, city, postal code, mobile and additional mobile are joined with line
                // breaks into one text block; a blank optional field shows as "-".
                holder.Name.setText(model.Name);
                holder.Address.setText(model.Address + "\n" +
                        model.City + "\n" + model.PostalCode + "\n" + model.Mobile + "\n" + model.AdditionalMobile);

                // The child's push key identifies this address for the default check, the saved
                // preference and deletion, and is final so the click listeners can capture it.
                final String postKey=getRef(position).getKey();

                // Read on every bind so the tick follows whichever key was saved most recently.
                String AddressId = getSharedPreferences("DefaultAddress", MODE_PRIVATE).getString("AddressId","");
                if(AddressId.equals(getRef(position).getKey())){
                    // The default row gets green text and a tick; other rows are set back to gray
                    // with no icon, because recycled holders keep the styling of their last bind.
                    holder.DefaultAddress.setTextColor(getResources().getColor(R.color.LogoGreen));
                    holder.DefaultAddress.setCompoundDrawablePadding(10);
                    holder.DefaultAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.done,0,0,0);
                } else {
                    holder.DefaultAddress.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    holder.DefaultAddress.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }

                holder.DefaultAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the whole address, not just its key, so it can be read later
                        // without a database query; apply() writes in the background.
                        SharedPreferences.Editor editor = getSharedPreferences("DefaultAddress", MODE_PRIVATE).edit();
                        editor.putString("AddressId",postKey);
                        editor.putString("name",model.getName());
                        editor.putString("mail",model.getMail());
                        editor.putString("address",model.getAddress());
                        editor.putString("mob",String.valueOf(model.getMobile()));
                        editor.putString("add_mob",String.valueOf(model.getAdditionalMobile()));
                        editor.putString("city",model.getCity());
                        editor.putString("zip",model.getPostalCode());
                        editor.apply();

                        Toast.makeText(AddressManageActivity.this, "Delivery address changed.", Toast.LENGTH_SHORT).show();
                        // The same fields go back as extras, but with different key spelling from
                        // the preferences (for example Mob here, mob there), so readers must use
                        // the matching set.
                        Intent intent = new Intent();
                        intent.putExtra("AddressId",postKey);
                        intent.putExtra("Mail",model.getMail());
                        intent.putExtra("Address",model.getAddress());
                        intent.putExtra("Name",model.getName());
                        intent.putExtra("City",model.getCity());
                        intent.putExtra("Mob",model.getMobile());
                        intent.putExtra("Add_Mob",model.getAdditionalMobile());
                        intent.putExtra("zip",model.getPostalCode());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // Removes only this child; the live adapter then drops the row by itself, and the
                // DefaultAddress preferences are left as they are.
                holder.Delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reference.child(postKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()){
                                    Toast.makeText(AddressManageActivity.this, "Deleted successfully.", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(AddressManageActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        };

        // A plain vertical list, one address per row, in the order of the node's keys.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Listening starts here and stops when this activity is destroyed.
        adapter.startListening();
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.stopListening();
    }

}
