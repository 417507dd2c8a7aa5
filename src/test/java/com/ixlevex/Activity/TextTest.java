/*
 * Tests the editor's text tool. writing() opens an editor on a green photo, presses Next and opens
 * the text options with no sticker yet, and each test starts from that point. ink counts drawn
 * pixels of the sticker layer, which shows text growing, vanishing on blank input or changing with
 * a font. Done must bake the text into specialImage and empty the sticker layer. Cancel must drop
 * the text and leave specialImage empty.
 */
package com.ixlevex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TextTest extends EditorTestSupport {
    /** An editor with a photo, past Next, with the text options open. */
    Bgwithframes_activity writing() throws Exception {
        // The photo is green, so it can never pass the blue-pixel check in the Done test.
        Bgwithframes_activity editor = editor("singlechangeimg", "extra", "BitmapImage", photo(Color.GREEN), "image_URL", FRAME);
        PhotoTest.waitForPhoto(editor.singleImage);
        click(editor.findViewById(R.id.next));
        click(editor.findViewById(R.id.textlinear));
        assertEquals(View.VISIBLE, editor.optionsRelate.getVisibility());
        assertEquals(View.VISIBLE, editor.doneLayout.getVisibility());
        // No sticker exists until text is typed; the typing test depends on this empty start.
        assertEquals(0, editor.stickerView.getStickerCount());
        return editor;
    }

    /** How many pixels of the sticker layer, as the screen shows it, are drawn on. */
    static int ink(Bgwithframes_activity editor) {
        // Any pixel with alpha above 0 counts, anti-aliased edges included, so an empty layer
        // gives exactly 0.
        return pixels(drawn(editor.stickerView), pixel -> Color.alpha(pixel) > 0);
    }

    @Test
    public void typingKeepsOneStickerWithTheTextAndBlankTextLeavesNone() throws Exception {
        Bgwithframes_activity editor = writing();
        editor.editText.setText("Hello");
        int hello = ink(editor);
        editor.editText.append(" there");
        assertEquals(1, editor.stickerView.getStickerCount());
        // Appending must enlarge the one existing sticker rather than add another, so the ink
        // rises while the count stays 1. The message shows the first count if the check fails.
        assertTrue("ink: " + hello, hello > 0 && ink(editor) > hello);
        // Text of spaces only counts as blank: the sticker is removed, not left drawing nothing.
        editor.editText.setText("   ");
        assertEquals(0, editor.stickerView.getStickerCount());
        assertEquals(0, ink(editor));
    }

    @Test
    public void doneBakesTheTextInTheChosenColourIntoTheOverlay() throws Exception {
        Bgwithframes_activity editor = writing();
        click(editor.findViewById(R.id.color));
        boolean pickerShown = false;
        // The colour picker is a fragment, so it is found by scanning the fragment manager rather
        // than through ShadowDialog.
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            pickerShown |= fragment instanceof ColorPickerDialog;
        }
        assertTrue(pickerShown);
        editor.editText.setText("WWW");
        // The colour is applied by calling the activity's onColorSelected directly with
        // Color.BLUE, as a pick in the dialog would.
        editor.onColorSelected(0, Color.BLUE);
        click(editor.findViewById(R.id.done));

        assertEquals(0, editor.stickerView.getStickerCount());
        assertEquals(View.GONE, editor.doneLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.mainRelate.getVisibility());
        Bitmap baked = ((BitmapDrawable) editor.specialImage.getDrawable()).getBitmap();
        // A pixel counts as blue when blue is above 200 and red and green are both below 60, which
        // allows for softened edges. For example, (0,0,255) passes and the green photo's (0,255,0)
        // fails. More than 100 such pixels shows that "WWW" was baked in blue.
        int blue = pixels(baked, pixel -> Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60);
        assertTrue("blue text pixels: " + blue, blue > 100);
    }

    @Test
    public void cancelDropsTheTextAndLeavesTheOverlayAsItWas() throws Exception {
        Bgwithframes_activity editor = writing();
        editor.editText.setText("Gone");
        click(editor.findViewById(R.id.cancel));
        assertEquals(0, editor.stickerView.getStickerCount());
        // After Cancel, specialImage still has no drawable, the same state as before any text was
        // written.
        assertNull(editor.specialImage.getDrawable());
        assertEquals(View.GONE, editor.optionsRelate.getVisibility());
        assertEquals(View.VISIBLE, editor.mainRelate.getVisibility());
    }

    @Test
    public void fontDialogListsTheFontsAndAPickSetsThatFaceOnTheSticker() throws Exception {
        Bgwithframes_activity editor = writing();
        editor.editText.setText("Hi");
        Bitmap before = drawn(editor.stickerView);
        click(editor.findViewById(R.id.chossefont));
        ListView fonts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog lists 25 fonts. Row 5 reads "Breakout", and picking it must set fontFile to
        // "font/Breakout.ttf".
        assertEquals(25, fonts.getAdapter().getCount());
        TextView row = (TextView) fonts.getAdapter().getView(5, null, fonts);
        assertEquals("Breakout", row.getText().toString());
        fonts.performItemClick(row, 5, 5);
        idle();
        assertEquals("font/Breakout.ttf", editor.fontFile);
        // before was drawn with the old face, so the new typeface must change the pixels while the
        // layer still holds one sticker.
        assertFalse(before.sameAs(drawn(editor.stickerView)));
        assertEquals(1, editor.stickerView.getStickerCount());
    }
}
