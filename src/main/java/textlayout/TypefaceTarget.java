/*
 * Carries a TextLayoutHelper as a TypefaceCallbackAdapter.TypefaceOwner; it adds no behaviour
 * beyond holding the helper.
 */
package textlayout;

import app.text.TypefaceCallbackAdapter;

/** Owner whose helper receives the typefaces a TypefaceCallbackAdapter delivers (the ApplyFont of material's CollapsingTextHelper). */
public class TypefaceTarget implements TypefaceCallbackAdapter.TypefaceOwner {
    /**
     * Set once in the constructor.
     */
    public final TextLayoutHelper helper;

    public TypefaceTarget(TextLayoutHelper helper) {
        this.helper = helper;
    }
}
