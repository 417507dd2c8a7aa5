/*
 * Exercises how photos get into the editor and what it does with them: the camera and gallery
 * choices of the add-image dialog, the order in which slots fill and the static paths that follow
 * them, drag and pinch on each slot, the brightness sliders, and the check made by the next
 * button. capture and pick drive the two flows end to end and return once the result is delivered,
 * so other test classes reuse them.
 */
package com.ixlevex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ixlevex.photoeditor.ScanConstants;

public class PhotoTest extends EditorTestSupport {
    /** Camera: the dialog's Camera choice, the camera app writing its photo, then the result. */
    static String capture(Bgwithframes_activity editor, int color) throws Exception {
        // The add-image tab opens the dialog held in progressDialog, and its camera row launches
        // the camera.
        click(editor.findViewById(R.id.addimglinear));
        click(editor.progressDialog.findViewById(R.id.camerarelate));
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        // startActivityForResult also records the launch among plain started activities; dropping
        // it here keeps a later nextStarted from returning the camera intent.
        shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes through the app's FileProvider authority, while cameraUri points to
        // the file under ScanConstants.IMAGE_PATH.
        assertEquals("ixlevex.photoeditor.provider", output.getAuthority());
        File shot = new File(editor.cameraUri.getPath());
        assertEquals(new File(ScanConstants.IMAGE_PATH), shot.getParentFile());
        // The test writes the shot itself, as the camera app would, before sending RESULT_OK.
        writePhoto(shot, color);
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        // The returned path is the editor's copy, not the capture file; a test below checks that
        // it sits under files/shared.
        return editor.cameraFile.getPath();
    }

    /** Gallery, permission granted: the picker, then its result for a media row holding path. */
    static void pick(Bgwithframes_activity editor, String path) {
        // Permission is granted first so the gallery row opens the picker;
        // galleryWithoutPermissionAsksForItAndOpensNoPicker covers the other branch.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(editor.findViewById(R.id.addimglinear));
        click(editor.progressDialog.findViewById(R.id.galleryrealte));
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        assertEquals(1, picker.requestCode);
        // MediaRows returns this path for any query, so the id at the end of the result URI does
        // not matter.
        MediaRows.path = path;
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle();
    }

    static void waitForPhoto(ImageView slot) {
        waitFor(() -> slot.getDrawable() != null);
    }

    @Test
    public void cameraPhotoIsCopiedIntoFilesSharedAndShownInTheSingleSlot() throws Exception {
        Bgwithframes_activity editor = editor("singleframe", "extra", "image_URL", FRAME);
        String copy = capture(editor, Color.GREEN);
        // The capture is copied into the app's files/shared folder, and the copy is not empty.
        assertEquals(new File(app.getFilesDir(), "shared"), new File(copy).getParentFile());
        assertTrue(new File(copy).length() > 0);
        waitForPhoto(editor.singleImage);
        assertEquals(copy, MainActivity.camerapath);
        // A photo in the slot brings up the beauty controls.
        assertEquals(View.VISIBLE, editor.beautyLayout.getVisibility());
    }

    @Test
    public void galleryPhotoIsLoadedFromTheMediaStorePathIntoTheSingleSlot() throws Exception {
        Bgwithframes_activity editor = editor("singleframe", "extra", "image_URL", FRAME);
        String path = photo(Color.BLUE);
        pick(editor, path);
        waitForPhoto(editor.singleImage);
        assertEquals(path, editor.pickedPath);
    }

    @Test
    public void slotsFillInOrderThenAlternateForCameraAndGallery() throws Exception {
        // Both slots fill in order, then each new photo alternates, starting again at the first. A
        // camera shot sets camerapath or camerapath1 for its slot and a pick sets newpicturepath
        // or newpicturepath1, and each photo clears the other source's path for that slot: third
        // clears camerapath, fourth clears camerapath1, fifth clears newpicturepath.
        Bgwithframes_activity editor = editor("doublef", "extra", "image_URL", FRAME);
        String first = capture(editor, Color.GREEN);
        waitForPhoto(editor.backImage);
        assertNull(editor.backImage2.getDrawable());
        assertEquals(first, MainActivity.camerapath);
        String second = capture(editor, Color.RED);
        waitForPhoto(editor.backImage2);
        assertEquals(second, MainActivity.camerapath1);
        assertEquals(first, MainActivity.camerapath);

        String third = photo(Color.YELLOW);
        pick(editor, third);
        waitForPhoto(editor.backImage);
        assertEquals(third, MainActivity.newpicturepath);
        assertNull(MainActivity.camerapath);
        assertEquals(second, MainActivity.camerapath1);
        String fourth = photo(Color.CYAN);
        pick(editor, fourth);
        waitForPhoto(editor.backImage2);
        assertEquals(fourth, MainActivity.newpicturepath1);
        assertNull(MainActivity.camerapath1);
        String fifth = capture(editor, Color.MAGENTA);
        assertEquals(fifth, MainActivity.camerapath);
        assertNull(MainActivity.newpicturepath);
        assertEquals(fourth, MainActivity.newpicturepath1);
    }

    @Test
    public void galleryWithoutPermissionAsksForItAndOpensNoPicker() {
        Bgwithframes_activity editor = editor("singleframe", "extra", "image_URL", FRAME);
        click(editor.findViewById(R.id.addimglinear));
        click(editor.progressDialog.findViewById(R.id.galleryrealte));
        // The permission request is the only thing started: no picker follows it.
        assertEquals(0, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void uriWithoutDataRowGivesNotFound() {
        // getRealPathFromUri is static and takes the context, so it runs without an editor; since
        // setUpHost left no row, the result is "Not found".
        assertEquals("Not found", Bgwithframes_activity.getRealPathFromUri(app,
                Uri.parse("content://media/external/images/media/8")));
    }

    @Test
    public void dragMovesByTheOffsetSincePressAndPinchZoomsAndRotatesTheOtherSlotAlone() {
        Bgwithframes_activity editor = editor("doublef", "extra", "image_URL", FRAME);
        // A drag on the first slot: press at 100,200, then moves to 110,190 and 130,180.
        editor.backImage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        editor.backImage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 190));
        editor.backImage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 180));
        editor.backImage.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 180));
        float[] moved = new float[9];
        editor.matrix.getValues(moved);
        // The translation is the offset from the press, 30 and -20; adding up each move's offset
        // from the press would give 40 and -30.
        assertEquals(30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(-20, moved[Matrix.MTRANS_Y], 0.01);
        assertEquals(ImageView.ScaleType.MATRIX, editor.backImage.getScaleType());

        ImageView second = editor.backImage2;
        second.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A second finger goes down at 200,100, 100 px from the first, with pointer index 1 placed
        // in the pointer-index bits of the action.
        second.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Fingers 100 px apart become 150 px apart, their line turned by 30 degrees.
        second.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100 + 150 * (float) Math.cos(Math.PI / 6), 100 + 75));
        float[] pinched = new float[9];
        editor.matrix2.getValues(pinched);
        // With scale s and angle a, MSCALE_X holds s·cos a and MSKEW_Y holds s·sin a, so their
        // hypotenuse is the scale, 150/100 = 1.5, and their atan2 is the angle, 30 degrees.
        assertEquals(1.5, Math.hypot(pinched[Matrix.MSCALE_X], pinched[Matrix.MSKEW_Y]), 0.01);
        assertEquals(30, Math.toDegrees(Math.atan2(pinched[Matrix.MSKEW_Y], pinched[Matrix.MSCALE_X])), 0.1);
        Matrix firstSlot = new Matrix();
        firstSlot.setTranslate(30, -20);
        // The pinch on the second slot leaves the first slot's matrix exactly as the drag left it.
        assertEquals(firstSlot, editor.matrix);
    }

    static float[] colorMatrix(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        // ColorMatrix is a 4x5 row-major array, so indices 4, 9, 14 and 19 are the red, green,
        // blue and alpha offsets.
        return matrix.getArray();
    }

    @Test
    public void slidersBrightenBothPhotosOfTheDoubleLayoutAndZeroLeavesThemAsTheyWere() {
        Bgwithframes_activity editor = editor("doublef", "extra", "image_URL", FRAME);
        click(editor.findViewById(R.id.beautylinear));
        assertEquals(View.VISIBLE, editor.seekLayout.getVisibility());
        ((SeekBar) editor.findViewById(R.id.sharpseek)).setProgress(40);
        // With progress 40, both photos of the double layout get 40 added to red, green and blue
        // and nothing to alpha, while the single slot gets no filter at all.
        for (ImageView slot : new ImageView[]{editor.backImage, editor.backImage2}) {
            float[] values = colorMatrix(slot);
            assertEquals(40, values[4], 0);
            assertEquals(40, values[9], 0);
            assertEquals(40, values[14], 0);
            assertEquals(0, values[19], 0);
        }
        assertNull(editor.singleImage.getColorFilter());
        ((SeekBar) editor.findViewById(R.id.sharpseek)).setProgress(0);
        // Progress 0 brings back the identity matrix.
        assertTrue(java.util.Arrays.equals(new ColorMatrix().getArray(), colorMatrix(editor.backImage2)));
    }

    @Test
    public void sliderBrightensTheSinglePhoto() {
        Bgwithframes_activity editor = editor("singleframe", "extra", "image_URL", FRAME);
        ((SeekBar) editor.findViewById(R.id.hueseek)).setProgress(25);
        // The single layout uses hueseek, and progress 25 gives an offset of 25 to the single
        // photo only.
        assertEquals(25, colorMatrix(editor.singleImage)[4], 0);
        assertNull(editor.backImage.getColorFilter());
    }

    @Test
    public void nextAsksForAPhotoUntilEverySlotHoldsOne() throws Exception {
        Bgwithframes_activity single = editor("singleframe", "extra", "image_URL", FRAME);
        click(single.findViewById(R.id.next));
        assertEquals("Please Add Image", ShadowToast.getTextOfLatestToast());
        // While the slot is empty, next shows the toast and keeps the second controls hidden.
        assertEquals(View.GONE, single.secondControls.getVisibility());

        Bgwithframes_activity pair = editor("mul2changeimg", "extra", "BitmapImage", photo(Color.GREEN), "image_URL", FRAME);
        waitForPhoto(pair.backImage);
        ShadowToast.reset();
        click(pair.findViewById(R.id.next));
        // In the double layout, one photo out of two still counts as missing.
        assertEquals("Please Add Image", ShadowToast.getTextOfLatestToast());
        capture(pair, Color.RED);
        waitForPhoto(pair.backImage2);
        click(pair.findViewById(R.id.next));
        // Once both slots hold photos, next replaces the first controls and the next button with
        // the second controls.
        assertEquals(View.VISIBLE, pair.secondControls.getVisibility());
        assertEquals(View.GONE, pair.controlsLayout.getVisibility());
        assertEquals(View.GONE, pair.nextRelate.getVisibility());
    }
}
