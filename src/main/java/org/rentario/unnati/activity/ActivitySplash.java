/*
 * Shows a fading logo and title for a fixed delay. It then opens the main screen if the session
 * reports a logged-in user, or the login screen otherwise. It preloads Razorpay's checkout while
 * the splash is showing.
 */
package org.rentario.unnati.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.razorpay.Checkout;

import org.rentario.unnati.R;
import org.rentario.unnati.helper.SessionHelper;

public class ActivitySplash extends AppCompatActivity {

    private String TAG = ActivitySplash.class.getSimpleName();
    /**
     * The delay is in milliseconds, so 3000 is three seconds.
     */
    private static final int SPLASH_TIME = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Checkout.preload(ActivitySplash.this);
        
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
        View logo = findViewById(R.id.activity_splash_logo);
        TextView title = findViewById(R.id.activity_splash_txt_title);
        // One Animation instance drives both views, so the logo and the title fade in together.
        logo.setAnimation(animation);
        title.setAnimation(animation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The login state is read when the delay ends, not when the screen is created.
                if(SessionHelper.getInstance(ActivitySplash.this).isUserLoggedIn()){
                    startActivity(new Intent(ActivitySplash.this , ActivityMain.class));
                }else {
                    startActivity(new Intent(ActivitySplash.this , ActivityLogin.class));
                }
                // finish removes the splash from the task, so back from the next screen does not
                // return here.
                finish();
            }
        }, SPLASH_TIME);
    }
}
