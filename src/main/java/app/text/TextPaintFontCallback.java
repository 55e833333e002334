/*
 * Wraps a caller's font callback so that a retrieved typeface is first applied to one TextPaint
 * through the owning TextAppearance, which sets typeface, fake bold, skew and size. The typeface
 * is then passed on with its fromSystem flag. Failures are forwarded unchanged and leave the paint
 * as it was.
 */
package app.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Callback adapter that updates paint after font loads.
 */
public final class TextPaintFontCallback extends TextAppearanceFontCallback {
    public final TextAppearance appearance;
    public final TextPaint paint;
    public final TextAppearanceFontCallback delegate;

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fromSystem) {
        appearance.applyToPaint(paint, typeface);
        delegate.onFontRetrieved(typeface, fromSystem);
    }

    public TextPaintFontCallback(TextAppearance appearance, TextPaint paint, TextAppearanceFontCallback delegate) {
        this.appearance = appearance;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public final void onFontRetrievalFailed(int error) {
        delegate.onFontRetrievalFailed(error);
    }
}
