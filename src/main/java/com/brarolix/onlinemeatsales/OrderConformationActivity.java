/*
 * Shows a confirmation for a placed order, sends the customer an SMS summary through an HTTP
 * gateway, and offers a phone call. onCreate copies the order details from intent extras into
 * fields, shows the order or payment IDs, and starts a background thread that runs MessageBody,
 * which reads those fields. Tapping the call text opens a confirmation dialog that leads to
 * CallTryBlock. MoveToHome and MoveToMyOrders open other screens.
 */
package com.brarolix.onlinemeatsales;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.auth.FirebaseAuth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class OrderConformationActivity extends AppCompatActivity{

    private static final String TAG = "OrderConformationActivi";

    /**
     * Written once in onCreate before the SMS thread starts, then read by MessageBody on that
     * thread.
     */
    String orderId,KiyaOrderID,PaymentId,mobile,name,deliveryDate;
    float TotalAmount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_conformation);

        TextView orderIdTV = findViewById(R.id.orderIdTV);
        TextView callUsTV = findViewById(R.id.tv);

        callUsTV.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/kiya.otf"));

        Intent intent = getIntent();
        orderId = intent.getStringExtra("OrderId");
        KiyaOrderID = intent.getStringExtra("KiyaOrderId");
        PaymentId = intent.getStringExtra("PaymentId");
        mobile = intent.getStringExtra("Phone");
        name = intent.getStringExtra("Name");
        // A missing extra gives 0, which the SMS then shows as ₹0.0.
        TotalAmount = intent.getFloatExtra("TotalAmount",0);
        deliveryDate = intent.getStringExtra("DeliveryDate");

        // With a PaymentId the text shows orderId and PaymentId; without one only KiyaOrderID is
        // shown and orderId is not displayed.
        if (PaymentId != null) {
            orderIdTV.setText("Order ID: "+orderId+"\nPayment ID: "+PaymentId);
        }else{
            orderIdTV.setText("Order ID: " + KiyaOrderID);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The order summary goes to the customer by SMS; MessageBody blocks on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageBody();
            }
        }).start();

        callUsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(OrderConformationActivity.this).setMessage("Do you want to make call to us").setTitle("Make sure?").setCancelable(true)
                        .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CallTryBlock();
                            }
                        }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
    }

    private void CallTryBlock() {
        try{
            // The permission check runs on every version above 16; below API 23
            // checkSelfPermission reports the install-time grant.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Only the request is made here, with request code 101; no call is placed on
                    // this tap.
                    ActivityCompat.requestPermissions(OrderConformationActivity.this,new String[]{Manifest.permission.CALL_PHONE},101);
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL dials straight away without the dialer screen, which is why
                    // CALL_PHONE is required.
                    callIntent.setData(Uri.parse("tel:" + "+910000000000"));
                    startActivity(callIntent);
                }
            }else{
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + "+910000000000"));
                startActivity(callIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "Cannot place the call.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A public void method taking a View has the signature Android needs for a handler named in a
     * layout's onClick attribute; the same holds for MoveToMyOrders.
     */
    public void MoveToHome(View view) {
        Intent intent = new Intent(OrderConformationActivity.this, MainActivity.class);
        startActivity(intent);
    }

    public void MoveToMyOrders(View view) {
        Intent intent = new Intent(OrderConformationActivity.this, MyOrdersActivity.class);
        startActivity(intent);
    }

    private void MessageBody(){
        String phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().trim();
        String customerMob = null;
        if (phoneNumber.startsWith("+91")) {
            if (phoneNumber.length() == 13) {
                customerMob = phoneNumber.substring(3);
            } else if (phoneNumber.length() == 14) {
                customerMob = phoneNumber.substring(4);
            }
        }

        // TotalAmount is a float, so a total of 450 prints as ₹450.0; deliveryDate is inserted as
        // passed, after the word Tomorrow.
        String s = "Thanks for choosing us ! \n" + "Dear " + name + "," +
                "\n" + "We received your order. Your order value is ₹" + TotalAmount + " " +
                "Your order Delivery scheduled on Tomorrow " + deliveryDate + " 6 AM-8.30 AM" + "\n\n" + "~FRESHCUT Team.";

        // The one-argument encode uses the platform default charset, which is UTF-8 on Android;
        // spaces become + and newlines %0A, so the whole text fits in one query value.
        String message = URLEncoder.encode(s);
        // The SMS goes to the Phone extra from the intent, not to the signed-in user's number.
        String mobiles = "&mobiles=" + mobile;
        String authKey = "YOUR_SMS_AUTH_KEY";
        URL url;

        String mainUrl = "https://sms-gateway.example/api/sendhttp.php?";

        // Only the message is URL-encoded; the mobile number and the fixed values are appended as
        // they are.
        mainUrl = mainUrl + "authkey=" + authKey + mobiles + "&message=" + message + "&sender=" + "SENDER" + "&route=" + "2" + "&type=" + "1";
        // The key is masked before logging, while the message text is logged in full below.
        Log.d(TAG, "MessageBody: ::::::::::::::::::::::::::::::::::::::::" + mainUrl.replace(authKey, "****"));

        try {
            Log.d(TAG, "MessageBody: :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::" + s);
            //prepare connection
            url = new URL(mainUrl);
            URLConnection myURLConnection = url.openConnection();
            // connect and the reads block on the network, which is why onCreate runs MessageBody
            // on its own thread; Android throws NetworkOnMainThreadException for network use on
            // the main thread.
            myURLConnection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream()));
            String line;
            // The gateway's reply is only logged, line by line; nothing reaches the user and
            // nothing is retried.
            while ((line = reader.readLine()) != null) {
                Log.d("RESPONSE:", ":::::::::::::::::::::::::::::::::::::" + line);
            }
            reader.close();

        } catch (IOException e) {
            // Network failures are logged and otherwise ignored, so the confirmation screen works
            // even when no SMS is sent.
            Log.d(TAG, "MessageBody: :::::::::::::::::::::::::::::::::::::::::::::::::::::::" + e.getMessage());
            e.printStackTrace();
        }
    }
}
