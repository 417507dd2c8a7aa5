package com.ixlevex.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher entry. It opens the home screen and closes itself. AdsCounter is shared by every
 * screen that counts exits and background changes toward the every-second-time interstitial.
 */
public class Launcher_Activity extends AppCompatActivity {
    public static int AdsCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Launcher_Activity.this, MainActivity.class));
        // Finished at once, so back from the home screen leaves the app instead of returning to
        // this empty entry.
        finish();
    }
}
