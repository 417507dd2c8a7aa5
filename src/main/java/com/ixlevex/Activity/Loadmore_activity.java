/*
 * Shows the frame addresses of one string array in a grid, with Glide loading each one into a 160
 * dp cell, and routes from there back to Bgwithframes_activity. A tap hands on every extra this
 * screen received, adds the chosen frame and its position, marks the layout mode, and finishes.
 * Back looks for a change-background flag; if one is set, it reopens the editor in that flag's
 * back variant, and otherwise it leaves as usual.
 */
package com.ixlevex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * The frames of one category in a grid: ID 17 the single frames, ID 18 the double ones. A tap opens
 * the editor on that frame with every extra this screen was given.
 */
public class Loadmore_activity extends AppCompatActivity {
    /**
     * Back checks these in this order and the first one present wins; for multichangeimg, the
     * editor gets multichangeimgback in its place.
     */
    private static final String[] CHANGE_KEYS = {"singlechangeimg", "simplechangeimg", "multichangeimg", "mul2changeimg"};
    String[] frames;
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadmore);
        // Any ID but 18, including a missing one, picks the single frames.
        id = getIntent().getIntExtra("ID", 17);
        frames = getResources().getStringArray(id == 18 ? R.array.double_frames : R.array.single_frames);
        GridView grid = findViewById(R.id.framegrid);
        grid.setAdapter(new FrameAdapter());
        // "pos" is the frame position the editor sent along, so the grid opens scrolled to it; it
        // is 0 when absent.
        grid.setSelection(getIntent().getIntExtra("pos", 0));
        grid.setOnItemClickListener((parent, view, position, rowId) -> {
            Intent intent = new Intent(Loadmore_activity.this, Bgwithframes_activity.class);
            intent.putExtras(getIntent());
            intent.putExtra("image_URL", frames[position]);
            intent.putExtra("pos", position);
            if (id == 18) {
                // A singleframe flag copied from the incoming extras would otherwise reach the
                // editor alongside doublef.
                intent.removeExtra("singleframe");
                intent.putExtra("doublef", "extra");
            } else {
                intent.putExtra("singleframe", "extra");
            }
            startActivity(intent);
            finish();
        });
    }

    /**
     * Opened by a change of background, back returns to the editor in that mode's back variant,
     * with the same photos and frame.
     */
    @Override
    public void onBackPressed() {
        for (String key : CHANGE_KEYS) {
            if (getIntent().getStringExtra(key) != null) {
                Intent intent = new Intent(Loadmore_activity.this, Bgwithframes_activity.class);
                intent.putExtras(getIntent());
                intent.removeExtra(key);
                // The flag is renamed rather than kept, so the reopened editor sees only the back
                // variant; a test checks that multichangeimg is gone and multichangeimgback is
                // set.
                intent.putExtra(key + "back", "extra");
                startActivity(intent);
                finish();
                return;
            }
        }
        // With no flag set, back only finishes and starts nothing.
        super.onBackPressed();
    }

    class FrameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return frames.length;
        }

        @Override
        public Object getItem(int position) {
            return frames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            // Only new cells get the layout and scale type; a recycled cell keeps them and just
            // gets its new frame. At density 2 a cell is 320 px tall.
            if (view == null) {
                view = new ImageView(Loadmore_activity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (160 * getResources().getDisplayMetrics().density)));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Glide.with(Loadmore_activity.this).load(frames[position]).into(view);
            return view;
        }
    }
}
