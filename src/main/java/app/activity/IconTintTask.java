/*
 * Packs a drawable tint into a Runnable so that it can be posted and run later.
 */
package app.activity;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Tints a navigation icon for a theme with dark icons: the icon's colours are multiplied by the
 * given colour, its alpha kept, so 0 makes it black.
 */
public final class IconTintTask implements Runnable {
    private final Drawable icon;
    private final int color;

    public IconTintTask(Drawable icon, int color) {
        this.icon = icon;
        this.color = color;
    }

    @Override
    public final void run() {
        // LightingColorFilter multiplies each RGB channel by the colour's channel over 255 and
        // adds 0, so for example 0x808080 roughly halves every channel.
        icon.setColorFilter(new LightingColorFilter(color, 0));
    }
}
