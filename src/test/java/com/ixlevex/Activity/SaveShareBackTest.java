/*
 * Checks what happens after editing: saving the picture to external storage, sharing it through
 * the app's FileProvider, leaving by back with or without a confirm dialog, and the ad on every
 * second count. withPhoto builds a single-layout editor with a green photo and its frame fully
 * drawn. assertPicture checks an output bitmap against the size of the imagrelate view, the frame
 * at a corner and the photo at the centre. Colours are compared within 12 per channel.
 */
package com.ixlevex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class SaveShareBackTest extends EditorTestSupport {
    Bgwithframes_activity withPhoto() throws Exception {
        // singlechangeimg with a path opens the editor already holding the photo, with no camera
        // or gallery step.
        Bgwithframes_activity editor = editor("singlechangeimg", "extra", "BitmapImage", photo(Color.GREEN), "image_URL", FRAME);
        PhotoTest.waitForPhoto(editor.singleImage);
        // bgImage holds the frame, so both images are loaded before any picture is taken.
        waitFor(() -> editor.bgImage.getDrawable() != null);
        // Picasso fades a photo in over 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return editor;
    }

    /** The picture holds the frame at its corner and the photo at its centre, at the size of imagrelate. */
    static void assertPicture(Bgwithframes_activity editor, Bitmap picture) {
        assertEquals(editor.imageRelate.getWidth(), picture.getWidth());
        assertEquals(editor.imageRelate.getHeight(), picture.getHeight());
        assertColor(0xF48FB1, picture.getPixel(4, 4));
        assertColor(0x00FF00, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    static void assertColor(int rgb, int pixel) {
        // The tolerance of 12 per channel absorbs JPEG loss and scaling, so an exact match is not
        // expected.
        assertEquals(Color.red(rgb), Color.red(pixel), 12);
        assertEquals(Color.green(rgb), Color.green(pixel), 12);
        assertEquals(Color.blue(rgb), Color.blue(pixel), 12);
    }

    @Test
    public void saveWritesTheJpegScansItAndGoesHome() throws Exception {
        Bgwithframes_activity editor = withPhoto();
        click(editor.findViewById(R.id.saveimg));
        Intent home = nextStarted(editor);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The pictures go to "Photo Frames" on external storage, a different folder from the
        // capture folder in ScanConstants.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Photo Frames").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IMG_\\d+\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        assertPicture(editor, BitmapFactory.decodeFile(saved[0].getPath(), options));
        // The options filled by decodeFile report the real format, so a PNG under a .jpg name
        // would fail here.
        assertEquals("image/jpeg", options.outMimeType);
        // The first broadcast is the media scanner's request for the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("Image Successfully Saved in \"Photo Frames\" Folder", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStaysOnThePicture() throws Exception {
        Bgwithframes_activity editor = withPhoto();
        // A file stands where the app's folder would be, so the picture can't be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Photo Frames").createNewFile());
        click(editor.findViewById(R.id.saveimg));
        // The progress bar hiding marks the end of the failed attempt; after it, nothing is
        // started or broadcast.
        waitFor(() -> editor.progressBar.getVisibility() == View.GONE);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    /** How many pixels show the single slot's placeholder colour. */
    static int singleSlotPixels(Bitmap picture) {
        int slot = RuntimeEnvironment.getApplication().getColor(R.color.slot);
        // A pixel counts as the slot colour when each channel differs by less than 12, the same
        // tolerance as assertColor.
        return pixels(picture, pixel -> Math.abs(Color.red(slot) - Color.red(pixel)) < 12
                && Math.abs(Color.green(slot) - Color.green(pixel)) < 12 && Math.abs(Color.blue(slot) - Color.blue(pixel)) < 12);
    }

    @Test
    public void doublePictureShowsOnlyTheFrameAndTheTwoSlotsEmptyOrSaved() throws Exception {
        Bgwithframes_activity editor = editor("doublef", "extra", "image_URL", FRAME);
        waitFor(() -> editor.bgImage.getDrawable() != null);
        // Before any photo is added, the drawn double layout shows none of the single slot's
        // colour.
        assertEquals(0, singleSlotPixels(drawn(editor.imageRelate)));
        PhotoTest.capture(editor, Color.GREEN);
        PhotoTest.waitForPhoto(editor.backImage);
        PhotoTest.capture(editor, Color.BLUE);
        PhotoTest.waitForPhoto(editor.backImage2);
        // Waits out the fade-in of both photos before the picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // next is pressed before save, as in the normal flow once both slots are full.
        click(editor.findViewById(R.id.next));
        click(editor.findViewById(R.id.saveimg));
        nextStarted(editor);
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "Photo Frames").listFiles()[0].getPath());
        assertEquals(0, singleSlotPixels(saved));
        // Green at a third of the width and blue at two thirds put the first slot to the left of
        // the second in the saved picture.
        assertColor(0x00FF00, saved.getPixel(saved.getWidth() / 3, saved.getHeight() / 2));
        assertColor(0x0000FF, saved.getPixel(saved.getWidth() * 2 / 3, saved.getHeight() / 2));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shareWritesThePngAndOffersItToSendApps() throws Exception {
        // FileProvider keeps the roots it read first for the whole process, while each test has
        // folders of its own: the share takes this test's roots, then the earlier ones come back.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection must make it accessible.
        cache.setAccessible(true);
        Map<Object, Object> roots = (Map<Object, Object>) cache.get(null);
        Map<Object, Object> earlier = new HashMap<>(roots);
        roots.clear();
        // The finally block puts the earlier roots back even when an assertion in the share fails.
        try {
            shareThroughTheProvider();
        } finally {
            roots.clear();
            roots.putAll(earlier);
        }
    }

    void shareThroughTheProvider() throws Exception {
        Bgwithframes_activity editor = withPhoto();
        click(editor.findViewById(R.id.shareimg));
        Intent chooser = nextStarted(editor);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ixlevex.photoeditor.provider", stream.getAuthority());
        assertEquals("/pictures/picture.jpg", stream.getPath());
        // The read grant lets the receiving app open the content URI without a permission of its
        // own.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The receiving app reads the picture through the provider, as the manifest declares it.
        Robolectric.buildContentProvider(FileProvider.class).create();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Read back through the content resolver, as another app would read it, the stream must
        // decode to a picture that passes the same check as a saved one.
        assertPicture(editor, BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream), null, options));
        assertEquals("image/png", options.outMimeType);
    }

    @Test
    public void backWithoutPhotoGoesStraightHomeAndClearsThePaths() {
        Bgwithframes_activity editor = editor("singleframe", "extra", "image_URL", FRAME);
        // Leftover paths from earlier must be cleared even when back leaves at once.
        MainActivity.camerapath = MainActivity.newpicturepath1 = "left over";
        editor.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(editor).getComponent().getClassName());
        assertTrue(editor.isFinishing());
        // With no photo there is no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(MainActivity.camerapath);
        assertNull(MainActivity.newpicturepath1);
    }

    @Test
    public void backWithPhotosAsksFirstCancelStaysYesGoesHome() throws Exception {
        Bgwithframes_activity editor = withPhoto();
        editor.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the exitframe string.
        assertEquals(editor.getString(R.string.exitframe), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // The on-screen back button asks in the same way as the system back.
        click(editor.findViewById(R.id.back));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted(editor).getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backButtonOfTheDoubleLayoutLeavesAtOnceWhileASlotIsEmpty() throws Exception {
        Bgwithframes_activity editor = editor("mul2changeimg", "extra", "BitmapImage", photo(Color.GREEN), "image_URL", FRAME);
        PhotoTest.waitForPhoto(editor.backImage);
        click(editor.findViewById(R.id.back));
        // In the double layout, one photo is not enough to trigger the question, so back leaves at
        // once.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), nextStarted(editor).getComponent().getClassName());
    }

    static int logs(String tag) {
        // ShadowLog holds the entries logged during this test, counted here per tag.
        return ShadowLog.getLogsForTag(tag).size();
    }

    @Test
    public void everySecondCountShowsTheInterstitialReloadedAfterItClosesElseStartApp() {
        editor("singleframe", "extra", "image_URL", FRAME).onBackPressed();
        // The first count shows no ad of either kind.
        assertEquals(1, Launcher_Activity.AdsCounter);
        assertEquals(0, logs("InterstitialAd") + logs("StartAppAd"));

        Bgwithframes_activity second = editor("singleframe", "extra", "image_URL", FRAME);
        click(second.findViewById(R.id.changebglinear));
        waitFor(second::isFinishing);
        assertEquals(2, Launcher_Activity.AdsCounter);
        // The second count, reached through the change-background tab, shows the interstitial,
        // which is loaded again afterwards.
        assertEquals(1, logs("InterstitialAd"));
        assertTrue(second.interstitialAd.isLoaded());

        Bgwithframes_activity third = editor("singleframe", "extra", "image_URL", FRAME);
        // A new InterstitialAd has not loaded, and it replaces the loaded one.
        third.interstitialAd = new InterstitialAd(third);
        click(third.findViewById(R.id.back));
        assertEquals(1, logs("InterstitialAd"));
        // With that ad not loaded, the back button at the third count logs once under StartAppAd
        // and adds nothing under InterstitialAd.
        assertEquals(1, logs("StartAppAd"));
    }
}
