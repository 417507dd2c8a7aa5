// Replacement for the sticker library (not served by any registry here), with only the members
// this project calls: a sticker is something of a given size that draws itself.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;

public abstract class Sticker {
    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();
}
