package app.text;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;
import textlayout.TextLayoutHelper;
import textlayout.TypefaceTarget;

/**
 * Callback that applies a loaded typeface, or the fallback typeface on failure, to the owner's text layout.
 */
public final class TypefaceCallbackAdapter extends TextAppearanceFontCallback {
    public final android.graphics.Typeface typeface;
    public final TypefaceOwner owner;
    public boolean cancelled;

    public TypefaceCallbackAdapter(TypefaceOwner owner, android.graphics.Typeface typeface) {
        this.typeface = typeface;
        this.owner = owner;
    }

    // Applies the typeface and recalculates the layout if it changed
    public final void applyTypeface(android.graphics.Typeface newTypeface) {
        // A cancelled adapter never touches the layout. Each run cancels the callback the helper
        // currently holds, which may be this adapter itself, so a later result from it is ignored.
        if (!this.cancelled) {
            // The owner must also be a TypefaceTarget, or this cast throws ClassCastException.
            TextLayoutHelper target = ((TypefaceTarget) this.owner).helper;
            TypefaceCallbackAdapter currentFallback = target.typefaceCallback;
            if (currentFallback != null) {
                currentFallback.cancelled = true;
            }

            // This is a reference comparison, so the layout is recalculated only when a different
            // Typeface object arrives.
            boolean typefaceChanged = target.typeface != newTypeface;
            if (typefaceChanged) {
                target.typeface = newTypeface;
            }

            if (typefaceChanged) {
                target.recalculate();
            }
        }
    }

    @Override
    public final void onFontRetrievalFailed(int error) {
        // On failure the typeface given to the constructor is applied instead.
        this.applyTypeface(this.typeface);
    }

    @Override
    public final void onFontRetrieved(Typeface newTypeface, boolean fromSystem) {
        this.applyTypeface(newTypeface);
    }

    // Owner of the text layout the typeface is applied to
    public interface TypefaceOwner {
    }
}
