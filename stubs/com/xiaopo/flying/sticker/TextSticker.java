// Replacement for the sticker library (not served by any registry here), with only the members
// this project calls: text drawn line by line in its colour, size, alignment and typeface.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Draws each line of text at its own baseline, spaced by the font spacing and shifted by the
 * chosen alignment within the width of the widest line. resizeText lowers the size one pixel at a
 * time, from the maximum down to no less than 6, until the widest line fits 90% of the screen
 * width.
 */
public class TextSticker extends Sticker {
    private static final float MIN_TEXT_SIZE_PIXELS = 6;
    private final Context context;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSizePixels;

    public TextSticker(Context context) {
        this.context = context;
        setMaxTextSize(32);
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    /** The size in sp that resizeText starts from. */
    public TextSticker setMaxTextSize(float size) {
        maxTextSizePixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(maxTextSizePixels);
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    /** Shrinks the text from its maximum size until its widest line fits nine tenths of the screen's width. */
    public TextSticker resizeText() {
        float limit = context.getResources().getDisplayMetrics().widthPixels * 0.9f;
        float size = maxTextSizePixels;
        textPaint.setTextSize(size);
        while (size > MIN_TEXT_SIZE_PIXELS && widestLine() > limit) {
            size--;
            textPaint.setTextSize(size);
        }
        return this;
    }

    private String[] lines() {
        return text.split("\n", -1);
    }

    private float widestLine() {
        float widest = 0;
        for (String line : lines()) {
            widest = Math.max(widest, textPaint.measureText(line));
        }
        return widest;
    }

    @Override
    public int getWidth() {
        return (int) Math.ceil(widestLine());
    }

    @Override
    public int getHeight() {
        return (int) Math.ceil(lines().length * textPaint.getFontSpacing());
    }

    @Override
    public void draw(Canvas canvas) {
        String[] lines = lines();
        float width = getWidth();
        float baseline = -textPaint.ascent();
        for (String line : lines) {
            float free = width - textPaint.measureText(line);
            float x = alignment == Layout.Alignment.ALIGN_CENTER ? free / 2
                    : alignment == Layout.Alignment.ALIGN_OPPOSITE ? free : 0;
            canvas.drawText(line, x, baseline, textPaint);
            baseline += textPaint.getFontSpacing();
        }
    }
}
