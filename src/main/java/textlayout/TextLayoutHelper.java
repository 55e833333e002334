/*
 * Holds a view, the paint its text is drawn with and the current typeface; after the typeface
 * changes, recalculate() puts it on the paint and asks the view to lay out and draw again.
 */
package textlayout;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import app.text.TypefaceCallbackAdapter;

/** Lays out a view's text in a typeface that font callbacks may replace (material's CollapsingTextHelper). */
public class TextLayoutHelper {
    public final View view;
    /**
     * Anti-aliased, with subpixel text positioning.
     */
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    public TypefaceCallbackAdapter typefaceCallback;
    /**
     * A null typeface makes the paint use the default one.
     */
    public Typeface typeface;

    public TextLayoutHelper(View view) {
        this.view = view;
    }

    public void recalculate() {
        // The paint is updated before requestLayout so the next measure uses the new typeface.
        textPaint.setTypeface(typeface);
        view.requestLayout();
        view.invalidate();
    }
}
