// Replacement for the sticker library (not served by any registry here), with only the members
// this project calls: a layer that holds stickers and draws each one centred over its children.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Ignores touch; the library lets users drag, zoom and rotate stickers.
 */
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker currentSticker;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView addSticker(Sticker sticker) {
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        return this;
    }

    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** Puts sticker in the current sticker's place and redraws; false when there is none. */
    public boolean replace(Sticker sticker) {
        if (currentSticker == null || sticker == null) {
            return false;
        }
        stickers.set(stickers.indexOf(currentSticker), sticker);
        currentSticker = sticker;
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.translate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
            sticker.draw(canvas);
            canvas.restore();
        }
    }
}
