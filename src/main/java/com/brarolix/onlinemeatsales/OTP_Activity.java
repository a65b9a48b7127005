/*
 * Signs a user in by phone number with Firebase SMS verification, then makes sure a profile node
 * exists before opening MainActivity. onCreate takes the number from the launching intent, saves
 * it under USER_PREF and starts verification at once. mCallback either stores the verification ID
 * for a code the user types, or completes sign-in by itself when verification happens
 * automatically. Every code path then runs through verifyCode and signInWithCredential to
 * checkUserProfile, which finds or writes the number under Users/<uid>/UserDetails and starts
 * MainActivity. onStart sends an already signed-in user straight to checkUserProfile.
 */
package com.brarolix.onlinemeatsales;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OTP_Activity extends AppCompatActivity {

    EditText editText;
    CardView layoutUserName;
    Button buttonSignIn, Enter;
    ProgressBar VerifyProgressBar;
    RelativeLayout stateLayout;
    String verificationId;
    /**
     * phoneNumber is both the number verified and the value checkUserProfile searches for and
     * stores; uid is filled in by checkUserProfile.
     */
    String phoneNumber, username, uid;
    TextView state;

    FirebaseAuth mAuth;
    ProgressBar progressBar;
    EditText ETUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        mAuth = FirebaseAuth.getInstance();
        VerifyProgressBar = findViewById(R.id.verifyprogressbar);
        editText = findViewById(R.id.editTextCode);
        buttonSignIn = findViewById(R.id.buttonSignIn);

        // Firebase phone auth expects the number in international form, with a leading + and
        // country code.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        sendVerificationCode(phoneNumber);

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("phoneNumber", phoneNumber);
        editor.apply();

        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code = editText.getText().toString().trim();

                // Anything shorter than six characters, including an empty field, is stopped here;
                // longer input is still passed on.
                if (code.isEmpty() || code.length() < 6) {

                    editText.setError("Enter code...");
                    editText.requestFocus();
                    return;
                }

                verifyCode(code);
            }
        });
    }

    /**
     * verificationId stays null until onCodeSent runs. An exception from building the credential
     * is shown to the user.
     */
    private void verifyCode(String code) {
        try {
            // No check of the code happens here; a wrong code only shows up as a failed sign-in
            // task in signInWithCredential.
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithCredential(credential);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(OTP_Activity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        // The bar stays visible until sign-in fails or checkUserProfile's query or write finishes,
        // since every branch there hides it.
        VerifyProgressBar.setVisibility(View.VISIBLE);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful()) {
                            // A successful task leaves getCurrentUser set, which checkUserProfile
                            // needs for the uid.
                            checkUserProfile();
                        } else {
                            Toast.makeText(OTP_Activity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            VerifyProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Firebase's verification events. onVerificationCompleted covers instant or auto-retrieved
     * verification; it fills in and submits the code when an SMS code is present, and otherwise
     * signs in with the credential itself.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {


        @Override
        public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
            // getSmsCode is null for instant verification, where no SMS was read; then the
            // credential itself is used to sign in.
            String code = phoneAuthCredential.getSmsCode();
            if (code != null) {
                // The auto-read code is shown in the field before being submitted the same way as
                // a typed one.
                editText.setText(code);
                verifyCode(code);
            } else {
                signInWithCredential(phoneAuthCredential);
            }
        }

        @Override
        public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            // verifyCode pairs each later code with this ID.
            verificationId = s;
        }

        @Override
        public void onVerificationFailed(@NonNull FirebaseException e) {
            // Firebase's message is shown as it comes and no retry is made; the user must reopen
            // the screen to request another code.
            Toast.makeText(OTP_Activity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            VerifyProgressBar.setVisibility(View.GONE);
        }
    };

    private void sendVerificationCode(String number) {
        VerifyProgressBar.setVisibility(View.VISIBLE);

        // The 60-second timeout bounds how long automatic SMS retrieval is attempted; setActivity
        // ties the callbacks to this activity's lifecycle.
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(number)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(mCallback)          // OnVerificationStateChangedCallbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);

        // verifyPhoneNumber returns at once and reports only through mCallback, so the bar is
        // hidden again before any callback arrives.
        VerifyProgressBar.setVisibility(View.GONE);
    }

    private void checkUserProfile() {
        // A new profile holds a single entry, Mobile, set to the verified number.
        final Map User = new HashMap();
        User.put("Mobile",phoneNumber);

        // Both callers reach this only with a signed-in user: after a successful sign-in task, or
        // from onStart's non-null check.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference UserDetails = FirebaseDatabase.getInstance().getReference("Users")
                .child(uid).child("UserDetails");
        // Matches when any direct child of UserDetails has a value equal to the number, such as an
        // earlier Mobile entry; a profile stored with a different number does not match and gets
        // overwritten below.
        Query query = UserDetails.orderByValue().equalTo(phoneNumber);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    VerifyProgressBar.setVisibility(View.GONE);
                    startActivity(new Intent(OTP_Activity.this, MainActivity.class));
                    // Finishing keeps Back from returning to the code screen.
                    finish();
                }else {
                    // setValue replaces the whole UserDetails node with the one-entry map, so any
                    // other keys stored there are removed.
                    FirebaseDatabase.getInstance().getReference("Users")
                            .child(uid).child("UserDetails").setValue(User)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        VerifyProgressBar.setVisibility(View.GONE);
                                        Intent intent = new Intent(OTP_Activity.this, MainActivity.class);
                                        Toast.makeText(getApplicationContext(), "Your phone verified successfully.", Toast.LENGTH_SHORT).show();
                                        // This branch starts MainActivity with CLEAR_TOP and
                                        // NEW_TASK but does not call finish(), unlike the branch
                                        // for an existing profile.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        VerifyProgressBar.setVisibility(View.GONE);
                                        Toast.makeText(OTP_Activity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled or denied read leaves the user on this screen with the error shown.
                VerifyProgressBar.setVisibility(View.GONE);
                Toast.makeText(OTP_Activity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // An already signed-in user goes on to MainActivity once checkUserProfile's query returns.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // onCreate has already requested a new SMS code by this point, because it runs before
            // onStart.
            checkUserProfile();
        }
    }

}
