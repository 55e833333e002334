package app.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import font.FontResultCallback;

/**
 * Callback adapter that updates paint after font loads.
 */
public final class TextPaintFontCallback extends FontResultCallback {
    public final TextAppearance appearance;
    public final TextPaint paint;
    public final FontResultCallback delegate;

    @Override
    public final void onLoaded(Typeface typeface, boolean fromSystem) {
        appearance.applyToPaint(paint, typeface);
        delegate.onLoaded(typeface, fromSystem);
    }

    public TextPaintFontCallback(TextAppearance appearance, TextPaint paint, FontResultCallback delegate) {
        this.appearance = appearance;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public final void onFailed(int error) {
        delegate.onFailed(error);
    }
}
