/*
 * Entry screen that sends a user whose login flag is set straight to MainActivity without showing
 * a layout. Otherwise it shows the splash layout and opens HelpScreenActivity after a 3000 ms
 * delay. The delayed start lives in a Handler and Runnable created only on that path; onPause and
 * onBackPressed remove it and onResume posts it again, so leaving and returning restarts the full
 * delay.
 */
package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.R;

public class SplashScreenActivity extends AppCompatActivity {

    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // AppClass.LOGIN defaults to false, so a launch with no stored flag takes the splash path.
        Boolean isLogin = sharedPreferences.getBoolean(AppClass.LOGIN,false);

        if(!isLogin){

            setUpView();

        }else{

                   Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();


        }

    }

    private void startIntroScreenActivity(){

        Intent intent = new Intent(SplashScreenActivity.this, HelpScreenActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so back from the intro screen does not
        // return here.
        finish();

    }

    private void setUpView(){
        setContentView(R.layout.activity_splash_screen);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                startIntroScreenActivity();
            }
        };
        handler.postDelayed(runnable, 3000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        removeHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keep a single pending start; onCreate has already posted one on first launch
        removeHandler();
        // handler is non-null only on the splash path, so a logged-in launch never posts anything
        // here.
        if(handler!=null)
            handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        removeHandler();
    }

    private void removeHandler(){
        if(handler!=null)
            handler.removeCallbacks(runnable);

    }
}
