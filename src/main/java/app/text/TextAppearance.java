package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Class for handling text appearance attributes like size, color, font family.
 */
public final class TextAppearance {
    public boolean fontLoaded;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final int fontResId;
    public final String fontFamilyName;
    public final int textStyle;
    public final int fontFamilyType;
    public final ColorStateList textColor;
    public final float textSize;
    public Typeface typeface;

    /**
     * The styled array is recycled at the end, so every field must be read from it before then.
     */
    public TextAppearance(Context context, int appearanceId) {
        TypedArray a = context.obtainStyledAttributes(appearanceId, R.styleable.TextAppearance);
        this.fontLoaded = false;
        this.textSize = a.getDimension(0, 0.0F);
        this.textColor = AttributeResources.resolveColorStateList(context, a, 3);
        AttributeResources.resolveColorStateList(context, a, 4);
        AttributeResources.resolveColorStateList(context, a, 5);
        this.textStyle = a.getInt(2, 0);
        // The default of 1 selects sans serif in ensureTypeface.
        this.fontFamilyType = a.getInt(1, 1);
        // Index 12 wins over 10 when both are present. The chosen index supplies both the font
        // resource id and the family name.
        int resId = a.hasValue(12) ? 12 : 10;
        this.fontResId = a.getResourceId(resId, 0);
        this.fontFamilyName = a.getString(resId);
        a.getBoolean(14, false);
        this.shadowColor = AttributeResources.resolveColorStateList(context, a, 6);
        this.shadowDx = a.getFloat(7, 0.0F);
        this.shadowDy = a.getFloat(8, 0.0F);
        this.shadowRadius = a.getFloat(9, 0.0F);
        a.recycle();
    }

    // Creates the typeface from the family name, or from the generic family type as a fallback
    public final void ensureTypeface() {
        // The family name is tried first. The generic family type is used only if no typeface
        // results.
        if (this.typeface == null) {
            String fontFamilyName = this.fontFamilyName;
            if (fontFamilyName != null) {
                this.typeface = Typeface.create(fontFamilyName, this.textStyle);
            }
        }

        if (this.typeface == null) {
            switch (this.fontFamilyType) {
                case 1:
                    this.typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    this.typeface = Typeface.SERIF;
                    break;
                case 3:
                    this.typeface = Typeface.MONOSPACE;
                    break;
                default:
                    this.typeface = Typeface.DEFAULT;
                    break;
            }

            // The requested style is applied on top of the generic family.
            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    public final void fetchFont(final Context context, final TextAppearanceFontCallback callback) {
        this.ensureTypeface();
        // With no font resource there is nothing to load, so the computed typeface is reported at
        // once, with fromSystem true.
        if (this.fontResId == 0) {
            this.fontLoaded = true;
        }

        // After the first attempt fontLoaded stays true on success and on failure. Later calls
        // then report the cached typeface synchronously and never load again.
        if (this.fontLoaded) {
            callback.onFontRetrieved(this.typeface, true);
        } else {
            try {
                ResourcesCompat.FontCallback loaderCallback = new ResourcesCompat.FontCallback() {
                    @Override
                    public final void onFontRetrievalFailed(int error) {
                        // Marked loaded on failure too, so no retry happens on the next call.
                        TextAppearance.this.fontLoaded = true;
                        callback.onFontRetrievalFailed(error);
                    }

                    @Override
                    public final void onFontRetrieved(Typeface typeface) {
                        // The retrieved typeface is restyled with textStyle and cached for later
                        // calls.
                        TextAppearance.this.typeface = Typeface.create(typeface, TextAppearance.this.textStyle);
                        TextAppearance.this.fontLoaded = true;
                        callback.onFontRetrieved(TextAppearance.this.typeface, false);
                    }
                };

                // A restricted context gets failure code -4 without any load being attempted.
                if (context.isRestricted()) {
                    loaderCallback.callbackFailAsync(-4, null);
                } else {
                    ResourcesCompat.getFont(context, this.fontResId, loaderCallback, null);
                }
            } catch (Resources.NotFoundException e) {
                this.fontLoaded = true;
                callback.onFontRetrievalFailed(1);
            } catch (Exception e) {
                this.fontLoaded = true;
                callback.onFontRetrievalFailed(-3);
            }
        }
    }

    /**
     * The current typeface is applied at once. The paint is restyled again when the fetched font
     * arrives through TextPaintFontCallback.
     */
    public final void updateDrawState(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        this.ensureTypeface();
        this.applyToPaint(paint, this.typeface);
        this.fetchFont(context, new TextPaintFontCallback(this, paint, callback));
        ColorStateList tempColor = this.textColor;
        // -16777216 is 0xFF000000, opaque black, used when no text color is set.
        int color = tempColor != null ? tempColor.getColorForState(paint.drawableState, tempColor.getDefaultColor()) : -16777216;
        paint.setColor(color);

        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        // Without a shadow color, 0 (fully transparent) is passed.
        int shadowColor = this.shadowColor != null ? this.shadowColor.getColorForState(paint.drawableState, this.shadowColor.getDefaultColor()) : 0;
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    // Applies the typeface and fakes the style bits the typeface does not provide
    public final void applyToPaint(TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);
        // Only style bits the typeface lacks are faked. For example, textStyle 3 (bold and italic)
        // with a bold typeface (style 1) leaves 2, so only the italic skew is faked.
        int bitsNeeded = this.textStyle & ~typeface.getStyle();
        paint.setFakeBoldText((bitsNeeded & 1) != 0);
        paint.setTextSkewX((bitsNeeded & 2) != 0 ? -0.25F : 0.0F);
        paint.setTextSize(this.textSize);
    }
}
