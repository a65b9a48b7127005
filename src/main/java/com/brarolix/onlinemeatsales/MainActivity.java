/*
 * Shows the home banner slider and one of two layouts, chosen by whether FirebaseAuth has a
 * current user when the screen is created: the phone sign-in form or the user's buttons. Sign-in
 * hands the number on to OTP_Activity, and the four Open methods each start their screen.
 */
package com.brarolix.onlinemeatsales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.smarteist.autoimageslider.SliderView;

/**
 * Home screen: the banner slider and the way to every other screen. Signed out, it asks for the
 * phone number instead of offering the screens that need a user.
 */
public class MainActivity extends AppCompatActivity {
    SliderView sliderView;
    LinearLayout SignInLayout, UserLayout;
    EditText PhoneNumber;
    Button SignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sliderView = findViewById(R.id.imageSlider);
        SignInLayout = findViewById(R.id.signInLayout);
        UserLayout = findViewById(R.id.userLayout);
        PhoneNumber = findViewById(R.id.phoneNumber);
        SignIn = findViewById(R.id.signInBtn);

        sliderView.setSliderAdapter(new HomepageSliderAdapter(this));

        // Checked once in onCreate, so signing in elsewhere changes the layout only when
        // MainActivity is created again.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            UserLayout.setVisibility(View.GONE);
        } else {
            SignInLayout.setVisibility(View.GONE);
        }

        SignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or all-space number is refused with an inline error, and nothing starts.
                String number = PhoneNumber.getText().toString().trim();
                if (number.isEmpty()) {
                    PhoneNumber.setError("Required.");
                } else {
                    Intent intent = new Intent(MainActivity.this, OTP_Activity.class);
                    // +91 is prefixed to whatever was typed: 9876543210 becomes +919876543210.
                    intent.putExtra("phoneNumber", "+91" + number);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Public with a View parameter, the form a layout's android:onClick calls; none of these
     * methods checks sign-in itself.
     */
    public void OpenMyCart(View view) {
        startActivity(new Intent(MainActivity.this, MyCartActivity.class));
    }

    public void OpenMyOrders(View view) {
        startActivity(new Intent(MainActivity.this, MyOrdersActivity.class));
    }

    public void OpenAddresses(View view) {
        startActivity(new Intent(MainActivity.this, AddressManageActivity.class));
    }

    public void OpenAboutUs(View view) {
        startActivity(new Intent(MainActivity.this, AboutUs.class));
    }
}
