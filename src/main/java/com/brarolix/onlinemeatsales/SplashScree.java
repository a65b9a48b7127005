/*
 * Shows a splash layout whose text uses a custom font from the app assets, then posts a delayed
 * task that opens MainActivity after 500 ms.
 */
package com.brarolix.onlinemeatsales;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScree extends AppCompatActivity {
    ImageView SplashImage;
    TextView TV;
String Status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_scree);
        SplashImage=findViewById(R.id.splash);
        TV=findViewById(R.id.textView);
        // If this asset path is missing, createFromAsset throws and the activity crashes on start.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/kiya.otf");
        TV.setTypeface(tf);

      // open the main screen after a short delay
      new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScree.this, MainActivity.class);
                intent.putExtra("Status",Status);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from the main screen
                // does not return here.
                finish();
            }
        }, 500);

    }
}
