/*
 * Walks the start-up flow through real activities, each started from the intent the one before it
 * actually sent. The launcher starts MainActivity and finishes itself. Each home choice starts
 * Loadmore_activity with its own ID extra. A tap in the frame grid opens Bgwithframes_activity on
 * that frame. pickFrame chains these steps, so the two editor tests check only what differs
 * between the single and double lists.
 */
package com.ixlevex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

public class StartFlowTest extends EditorTestSupport {
    @Test
    public void launcherOpensHomeWhoseChoicesOpenTheFrameLists() {
        Launcher_Activity launcher = start(Launcher_Activity.class, new Intent());
        Intent home = nextStarted(launcher);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MainActivity main = start(MainActivity.class, home);
        click(main.findViewById(R.id.singleframes));
        Intent single = nextStarted(main);
        assertEquals(Loadmore_activity.class.getName(), single.getComponent().getClassName());
        // The single and double choices must send different ID values, 17 and 18. The default of 0
        // passed to getIntExtra shows up as a failure if the extra is missing.
        assertEquals(17, single.getIntExtra("ID", 0));
        click(main.findViewById(R.id.doubleframes));
        assertEquals(18, nextStarted(main).getIntExtra("ID", 0));
    }

    /** Home, list, tap: the editor opens on the frame tapped, in the layout of the list's kind. */
    Bgwithframes_activity pickFrame(int choice, int position) {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main.findViewById(choice));
        Loadmore_activity list = start(Loadmore_activity.class, nextStarted(main));
        GridView grid = list.findViewById(R.id.framegrid);
        // The list holds three frames, so position must be 0 to 2. The same index picks the grid
        // child and the entry in list.frames.
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent opened = nextStarted(list);
        assertEquals(list.frames[position], opened.getStringExtra("image_URL"));
        assertEquals(position, opened.getIntExtra("pos", -1));
        Bgwithframes_activity editor = start(Bgwithframes_activity.class, opened);
        // The progress bar is checked only after bgImage has a drawable, so it is tested once
        // loading has finished rather than while it is still running.
        waitFor(() -> editor.bgImage.getDrawable() != null);
        assertEquals(View.GONE, editor.progressBar.getVisibility());
        return editor;
    }

    @Test
    public void singleFrameOpensTheEditorOnThatFrameWithOneSlot() {
        Bgwithframes_activity editor = pickFrame(R.id.singleframes, 1);
        // Position 1 of the single list gives single_2.png, so asset numbers run one ahead of grid
        // positions; position 2 of the double list gives double_3.png.
        assertEquals("file:///android_asset/frames/single_2.png", editor.imageUrl);
        assertNotNull(editor.frameType);
        // A single frame sets frameType and hides imageLinear, the row for a second photo. The
        // double case below leaves frameType null and shows that row.
        assertEquals(View.GONE, editor.imageLinear.getVisibility());
    }

    @Test
    public void doubleFrameOpensTheEditorOnThatFrameWithTwoSlots() {
        Bgwithframes_activity editor = pickFrame(R.id.doubleframes, 2);
        assertEquals("file:///android_asset/frames/double_3.png", editor.imageUrl);
        assertNull(editor.frameType);
        assertEquals(View.VISIBLE, editor.imageLinear.getVisibility());
    }
}
