/*
 * Resolves a styled attribute to a ColorStateList or a Drawable. When the attribute holds a
 * resource reference, the referenced resource is loaded through the context, using
 * AppCompatResources for drawables. Otherwise, or when that load yields null, the value is read
 * straight from the typed array. The two color methods differ only in taking a TypedArray or an
 * AppCompat TintTypedArray.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Resolves color state lists and drawables from styled attributes, preferring the referenced resource.
 */
public final class AttributeResources {

    public static ColorStateList resolveColorStateList(Context context, TypedArray taArr, int attrIndex) {
        if (taArr.hasValue(attrIndex)) {
            int resId = taArr.getResourceId(attrIndex, 0);
            // An id of 0 means the attribute holds an inline value, such as a literal color,
            // rather than a reference, so the typed array's own conversion is used.
            if (resId != 0) {
                ColorStateList result = context.getColorStateList(resId);
                if (result != null) {
                    return result;
                }
            }
        }
        return taArr.getColorStateList(attrIndex);
    }

    public static ColorStateList resolveColorStateListCompat(Context context, TintTypedArray tintTypedArray, int attrIndex) {
        if (tintTypedArray.hasValue(attrIndex)) {
            int resId = tintTypedArray.getResourceId(attrIndex, 0);
            if (resId != 0) {
                ColorStateList result = context.getColorStateList(resId);
                if (result != null) {
                    return result;
                }
            }
        }
        return tintTypedArray.getColorStateList(attrIndex);
    }

    public static Drawable resolveDrawable(Context context, TypedArray taArr, int attrIndex) {
        if (taArr.hasValue(attrIndex)) {
            int resId = taArr.getResourceId(attrIndex, 0);
            if (resId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return taArr.getDrawable(attrIndex);
    }
}
