package com.ixlevex.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen: single frames (ID 17) or double frames (ID 18). The editor keeps the paths of
 * the photos it holds in the static fields below, camerapath for a camera copy and newpicturepath
 * for a gallery pick, each pair being the first and the second slot.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so they outlive any one editor and every screen sees the same paths. The tests set
     * them to null before each run.
     */
    public static String camerapath, camerapath1, newpicturepath, newpicturepath1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.singleframes).setOnClickListener(v -> openFrames(17));
        findViewById(R.id.doubleframes).setOnClickListener(v -> openFrames(18));
    }

    /**
     * The extras this screen was started with are handed on, so a change of background that comes
     * through here keeps its photos.
     */
    private void openFrames(int id) {
        Intent intent = new Intent(MainActivity.this, Loadmore_activity.class);
        intent.putExtras(getIntent());
        // Set after the copy, so it overrides any ID carried in with the extras.
        intent.putExtra("ID", id);
        startActivity(intent);
    }
}
