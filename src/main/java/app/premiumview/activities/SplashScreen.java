/*
 * Shows the splash image, then opens MainActivity and finishes at once, so it never stays on the
 * back stack.
 */
package app.premiumview.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import hjs.android.app.R;

public class SplashScreen extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //theme
        setTheme(R.style.Blue);
        setContentView(R.layout.activity_splash_screen);
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        ImageView imageView = findViewById(R.id.splash);
        imageView.setImageResource(R.drawable.splash);
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash from the back stack, so pressing back in MainActivity does not
        // return here.
        finish();
    }
}
