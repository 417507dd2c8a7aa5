package com.ixlevex.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, the host here, doing the host's part only: sets up Picasso's provider,
 * launches Launcher_Activity, starts each activity it asks for, prints each screen reached and writes a
 * PNG of the last one to target/. Run it with `mvn -B test -Dtest=Start`; `mvn -B test` does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Picasso gets its context from this provider, so it must be set up before any activity
        // loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "ixlevex.photoeditor.com.squareup.picasso");
        Activity activity = Robolectric.buildActivity(Launcher_Activity.class).setup().get();
        StringBuilder screens = new StringBuilder(activity.getClass().getSimpleName());
        Intent next;
        // Each call takes one recorded start off the queue, so the loop ends at the first screen
        // that starts nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            screens.append(" -> ").append(activity.getClass().getSimpleName());
        }
        // Runs the tasks still posted to the main looper, so the printed and drawn screen is the
        // settled one.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(screens);
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream creates no folders, so target/ must already exist.
        String file = System.getProperty("user.dir") + "/target/" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + file);
    }
}
