/*
 * Shared base for the Robolectric tests of the editor screens, run with native graphics so drawn
 * and saved bitmaps hold real pixels. Before each test, setUpHost registers the content providers
 * and resets the static photo paths to null and the ad counter to zero. Helpers start screens from
 * intents, write one-colour PNG photos, advance the main looper until a condition holds, draw
 * views into bitmaps, count matching pixels, take the next started intent, and build touch events
 * with several pointers. MediaRows answers media queries with at most one DATA row, which
 * PhotoTest.pick fills before handing back the picker result.
 */
package com.ixlevex.Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

/** What the tests share: the host's setup, starting screens, photo files, waiting for loads and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorTestSupport {
    static final String FRAME = "file:///android_asset/frames/single_1.png";
    /**
     * FrameRoutingTest expects this address at position 1 of the double-frame grid.
     */
    static final String OTHER_FRAME = "file:///android_asset/frames/double_2.png";
    Application app;

    @Before
    public void setUpHost() {
        // Picasso takes its context from its provider, so image loads need it registered under the
        // authority built from the app id.
        Robolectric.setupContentProvider(PicassoProvider.class, "ixlevex.photoeditor.com.squareup.picasso");
        Robolectric.setupContentProvider(MediaRows.class, "media");
        app = RuntimeEnvironment.getApplication();
        // Static fields keep their values from one test to the next in the same process, so each
        // test starts with no photo paths, no gallery row and a zero counter.
        MainActivity.camerapath = MainActivity.camerapath1 = MainActivity.newpicturepath = MainActivity.newpicturepath1 = null;
        MediaRows.path = null;
        Launcher_Activity.AdsCounter = 0;
    }

    /** An intent holding the given string extras, key then value. */
    static Intent extras(String... keysAndValues) {
        Intent intent = new Intent();
        // Keys and values must come in pairs; with an odd count, the last key reads past the end
        // of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, and idle() then runs whatever
        // those steps posted.
        T activity = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        idle();
        return activity;
    }

    Bgwithframes_activity editor(String... keysAndValues) {
        return start(Bgwithframes_activity.class, extras(keysAndValues));
    }

    /** A 60x60 photo of one colour, as a new file. */
    String photo(int color) throws IOException {
        File file = File.createTempFile("photo", ".png", app.getCacheDir());
        writePhoto(file, color);
        return file.getPath();
    }

    static void writePhoto(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting image loads and background threads finish, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Runs at most 200 rounds, each moving the looper clock on by 50 ms and sleeping 10 ms of
        // real time so worker threads advance too; a condition still false after that fails with
        // "timed out".
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The view drawn into a bitmap of its size, as the screen shows it. */
    static Bitmap drawn(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels of the bitmap match. */
    static int pixels(Bitmap bitmap, IntPredicate match) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += match.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    /** The next activity that the screen started, waiting for one started off the main thread. */
    static Intent nextStarted(Activity activity) {
        // peek leaves the intent queued and get then removes it, so the next call sees the one
        // after.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void click(View view) {
        // Fails when the view has no click listener.
        assertTrue(view.performClick());
        idle();
    }

    /** A touch event with one pointer per x, y pair. */
    static MotionEvent touch(int action, float... xy) {
        // Each pointer takes two values, so touch(ACTION_DOWN, 100, 200) gives one pointer with id
        // 0 at 100,200; an odd last value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, buttons, device, edge flags, source and flags are all 0, with a
        // precision of 1 on both axes.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The device's media store, as far as the gallery reads it: one DATA row holding path, or none. */
    public static class MediaRows extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // With no path set the cursor is empty, and in that case getRealPathFromUri returns
            // "Not found".
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
