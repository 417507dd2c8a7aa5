/*
 * Checks where the editor's change-background tab and the frame list's back lead, and with which
 * extras, for each mix of layout, frame, photo count and photo source. Robolectric only records
 * started intents, so each test starts the next screen itself from the recorded intent and then
 * checks what that screen loads. The photo helpers come from PhotoTest, and answerBack answers the
 * leave dialog with a chosen button.
 */
package com.ixlevex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FrameRoutingTest extends EditorTestSupport {
    /** The change-background tab of an editor whose photos have loaded, and where it leads. */
    static Intent changeBackground(Bgwithframes_activity editor) {
        // The tab both starts the next screen and finishes the editor; the start may come off the
        // main thread, hence nextStarted and the wait for finishing.
        click(editor.findViewById(R.id.changebglinear));
        Intent next = nextStarted(editor);
        waitFor(editor::isFinishing);
        return next;
    }

    @Test
    public void changingTheBackgroundAfterACancelledBackKeepsBothPhotosWithTheNewFrame() throws Exception {
        Bgwithframes_activity editor = editor("doublef", "extra", "image_URL", FRAME);
        String first = PhotoTest.capture(editor, Color.GREEN);
        PhotoTest.waitForPhoto(editor.backImage);
        String second = PhotoTest.capture(editor, Color.RED);
        PhotoTest.waitForPhoto(editor.backImage2);
        // Cancelling the leave dialog must leave both photos and their paths in place for the
        // change that follows.
        answerBack(editor, DialogInterface.BUTTON_NEGATIVE);

        Intent toList = changeBackground(editor);
        assertEquals(Loadmore_activity.class.getName(), toList.getComponent().getClassName());
        // The double layout sends the list ID 18.
        assertEquals(18, toList.getIntExtra("ID", 0));
        Loadmore_activity list = start(Loadmore_activity.class, toList);
        GridView grid = list.findViewById(R.id.framegrid);
        // Position 1 of the double grid holds OTHER_FRAME, so the reopened editor must carry that
        // frame together with the two camera copies.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent reopened = nextStarted(list);
        assertEquals(first, reopened.getStringExtra("BitmapImage"));
        assertEquals(second, reopened.getStringExtra("BitmapImage2"));
        assertEquals(OTHER_FRAME, reopened.getStringExtra("image_URL"));
        assertEquals("extra", reopened.getStringExtra("doublef"));

        Bgwithframes_activity changed = start(Bgwithframes_activity.class, reopened);
        PhotoTest.waitForPhoto(changed.backImage);
        PhotoTest.waitForPhoto(changed.backImage2);
        waitFor(() -> changed.bgImage.getDrawable() != null);
        assertEquals(View.VISIBLE, changed.imageLinear.getVisibility());
        assertEquals(View.GONE, changed.progressBar.getVisibility());
        // Confirming the leave dialog clears both camera paths.
        answerBack(changed, DialogInterface.BUTTON_POSITIVE);
        assertTrue(changed.isFinishing());
        assertNull(MainActivity.camerapath);
        assertNull(MainActivity.camerapath1);
    }

    static void answerBack(Bgwithframes_activity editor, int button) {
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void backFromTheListReopensTheEditorInTheBackModeWithTheSamePhotos() throws Exception {
        String first = photo(Color.GREEN);
        String second = photo(Color.BLUE);
        // multichangeimg is the third of CHANGE_KEYS, so the loop in onBackPressed passes the
        // first two keys before matching it.
        Intent fromEditor = extras("multichangeimg", "extra", "BitmapImage", first, "BitmapImage2", second, "image_URL", FRAME);
        Loadmore_activity list = start(Loadmore_activity.class, fromEditor.putExtra("ID", 18));
        list.onBackPressed();
        Intent back = nextStarted(list);
        assertEquals(Bgwithframes_activity.class.getName(), back.getComponent().getClassName());
        assertNull(back.getStringExtra("multichangeimg"));
        assertEquals("extra", back.getStringExtra("multichangeimgback"));
        Bgwithframes_activity editor = start(Bgwithframes_activity.class, back);
        PhotoTest.waitForPhoto(editor.backImage);
        PhotoTest.waitForPhoto(editor.backImage2);
        // The editor reopened by back keeps the frame it was given, not one from the list.
        assertEquals(FRAME, editor.imageUrl);

        // With none of the change flags set, back finishes the list and starts nothing.
        Loadmore_activity plain = start(Loadmore_activity.class, extras().putExtra("ID", 17));
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertNull(org.robolectric.Shadows.shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void aCameraPhotoThatReplacesAGalleryPickIsTheOneCarriedToTheNewBackground() throws Exception {
        // In the single slot, a gallery pick comes first and then a camera shot takes its place.
        Bgwithframes_activity single = editor("singleframe", "extra", "image_URL", FRAME);
        PhotoTest.pick(single, photo(Color.GREEN));
        PhotoTest.waitForPhoto(single.singleImage);
        String shot = PhotoTest.capture(single, Color.RED);
        PhotoTest.waitForPhoto(single.singleImage);
        Intent relaunch = changeBackground(single);
        assertEquals(shot, relaunch.getStringExtra("BitmapImage"));
        // The gallery flag "extra" is dropped once a camera photo replaces the pick.
        assertNull(relaunch.getStringExtra("extra"));

        Bgwithframes_activity pair = editor("doublef", "extra", "image_URL", FRAME);
        PhotoTest.pick(pair, photo(Color.GREEN));
        PhotoTest.waitForPhoto(pair.backImage);
        String second = PhotoTest.capture(pair, Color.RED);
        PhotoTest.waitForPhoto(pair.backImage2);
        // With both slots full, the third photo goes back into the first slot, so first is the
        // blue shot and second the red one.
        String first = PhotoTest.capture(pair, Color.BLUE);
        PhotoTest.waitForPhoto(pair.backImage);
        Intent both = changeBackground(pair);
        assertEquals(first, both.getStringExtra("BitmapImage"));
        assertEquals(second, both.getStringExtra("BitmapImage2"));
    }

    @Test
    public void editorModesLoadThePhotosTheyAreGiven() throws Exception {
        // singlechangeimg with the "extra" flag, as sent after a gallery pick, loads the photo
        // into singleImage, keeps the photo row hidden, leaves bitmapPath null, and hides the
        // progress bar once loading ends.
        Bgwithframes_activity single = editor("singlechangeimg", "extra", "extra", "extra", "BitmapImage", photo(Color.GREEN), "image_URL", FRAME);
        PhotoTest.waitForPhoto(single.singleImage);
        assertEquals(View.GONE, single.imageLinear.getVisibility());
        assertNull(single.bitmapPath);
        waitFor(() -> single.progressBar.getVisibility() == View.GONE);

        // mul2changeimg carries one photo for the double layout: it fills backImage only and shows
        // the photo row.
        Bgwithframes_activity one = editor("mul2changeimg", "extra", "BitmapImage", photo(Color.GREEN), "image_URL", FRAME);
        PhotoTest.waitForPhoto(one.backImage);
        assertEquals(View.VISIBLE, one.imageLinear.getVisibility());
        assertNull(one.backImage2.getDrawable());
    }

    @Test
    public void relaunchGoesHomeWithoutAFrameToTheListWithOneAndFlagsGalleryPaths() throws Exception {
        // Five cases in turn: no frame, a frame, one photo in the double layout, a gallery pick,
        // and no photo.
        String path = photo(Color.GREEN);
        Bgwithframes_activity noFrame = editor("singlechangeimg", "extra", "BitmapImage", path);
        PhotoTest.waitForPhoto(noFrame.singleImage);
        Intent home = changeBackground(noFrame);
        // Without image_URL there is no frame to choose from, so the change goes home with ID 17
        // and keeps singlechangeimg.
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(path, home.getStringExtra("BitmapImage"));
        assertEquals(17, home.getIntExtra("ID", 0));
        assertEquals("extra", home.getStringExtra("singlechangeimg"));
        assertNull(home.getStringExtra("extra"));

        Bgwithframes_activity framed = editor("singlechangeimg", "extra", "BitmapImage", path, "image_URL", FRAME);
        PhotoTest.waitForPhoto(framed.singleImage);
        Intent list = changeBackground(framed);
        assertEquals(Loadmore_activity.class.getName(), list.getComponent().getClassName());
        assertEquals(FRAME, list.getStringExtra("image_URL"));

        Bgwithframes_activity onePhoto = editor("doublef", "extra", "image_URL", FRAME);
        String shot = PhotoTest.capture(onePhoto, Color.RED);
        PhotoTest.waitForPhoto(onePhoto.backImage);
        // One photo in the double layout leaves as mul2changeimg with ID 18.
        Intent mul2 = changeBackground(onePhoto);
        assertEquals(shot, mul2.getStringExtra("BitmapImage"));
        assertEquals(18, mul2.getIntExtra("ID", 0));
        assertEquals("extra", mul2.getStringExtra("mul2changeimg"));

        Bgwithframes_activity gallery = editor("singleframe", "extra", "image_URL", FRAME);
        PhotoTest.pick(gallery, path);
        PhotoTest.waitForPhoto(gallery.singleImage);
        Intent picked = changeBackground(gallery);
        assertEquals(path, picked.getStringExtra("BitmapImage"));
        // A gallery pick adds the "extra" flag, which the camera cases lack.
        assertEquals("extra", picked.getStringExtra("extra"));
        assertEquals(17, picked.getIntExtra("ID", 0));

        Bgwithframes_activity empty = editor("singleframe", "extra", "image_URL", FRAME);
        // With no photo, the change restarts from the list as simplechangeimg and sends no
        // BitmapImage.
        Intent restart = changeBackground(empty);
        assertEquals(Loadmore_activity.class.getName(), restart.getComponent().getClassName());
        assertEquals("extra", restart.getStringExtra("simplechangeimg"));
        assertFalse(restart.hasExtra("BitmapImage"));
    }
}
