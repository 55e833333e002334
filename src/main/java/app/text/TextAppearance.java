/*
 * Reads a TextAppearance style into fields and applies them to a TextPaint. The constructor
 * resolves size, text color, style, generic family, font resource and shadow once. ensureTypeface
 * builds an initial typeface from the family name or generic type. fetchFont loads the font
 * resource, if any, caches the outcome in fontLoaded and typeface, and reports through the
 * callback. updateDrawState applies the current typeface, starts the fetch with a callback that
 * reapplies the loaded font, and sets color and shadow for the paint's state.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Class for handling text appearance attributes like size, color, font family.
 */
public final class TextAppearance {
    /**
     * Becomes true once the font is final: there is no font resource, a load finished, or any
     * failure occurred. Later fetchFont calls then report the cached typeface immediately.
     */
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

    public TextAppearance(Context context, int appearanceId) {
        TypedArray a = context.obtainStyledAttributes(appearanceId, R.styleable.TextAppearance);
        this.fontLoaded = false;
        this.textSize = a.getDimension(R.styleable.TextAppearance_android_textSize, 0.0F);
        this.textColor = AttributeResources.resolveColorStateList(context, a, R.styleable.TextAppearance_android_textColor);
        AttributeResources.resolveColorStateList(context, a, R.styleable.TextAppearance_android_textColorHint);
        AttributeResources.resolveColorStateList(context, a, R.styleable.TextAppearance_android_textColorLink);
        this.textStyle = a.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        // The default 1 makes ensureTypeface fall back to sans serif when no family name yields a
        // typeface.
        this.fontFamilyType = a.getInt(R.styleable.TextAppearance_android_typeface, 1);
        // fontFamily wins over android:fontFamily. The chosen index supplies both the font
        // resource id and the family name.
        int resId = a.hasValue(R.styleable.TextAppearance_fontFamily) ? R.styleable.TextAppearance_fontFamily : R.styleable.TextAppearance_android_fontFamily;
        // 0 means the family is not a font resource (for example a plain family name), so
        // fetchFont skips loading.
        this.fontResId = a.getResourceId(resId, 0);
        this.fontFamilyName = a.getString(resId);
        a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        this.shadowColor = AttributeResources.resolveColorStateList(context, a, R.styleable.TextAppearance_android_shadowColor);
        this.shadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0.0F);
        this.shadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0.0F);
        this.shadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0.0F);
        a.recycle();
    }

    // Creates the typeface from the family name, or from the generic family type as a fallback
    public final void ensureTypeface() {
        if (this.typeface == null) {
            if (this.fontFamilyName != null) {
                this.typeface = Typeface.create(this.fontFamilyName, this.textStyle);
            }
        }

        // Generic type codes are 1 sans serif, 2 serif and 3 monospace; anything else gives the
        // default typeface. textStyle is then applied, so type 2 with style 1 (BOLD) gives bold
        // serif.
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

            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    public final void fetchFont(final Context context, final TextAppearanceFontCallback callback) {
        this.ensureTypeface();
        // With no font resource, the initial typeface is final and is reported at once with
        // fromSystem true; a loaded font is reported with false.
        if (this.fontResId == 0) {
            this.fontLoaded = true;
        }

        if (this.fontLoaded) {
            callback.onFontRetrieved(this.typeface, true);
        } else {
            try {
                ResourcesCompat.FontCallback loaderCallback = new ResourcesCompat.FontCallback() {
                    @Override
                    public final void onFontRetrievalFailed(int error) {
                        TextAppearance.this.fontLoaded = true;
                        callback.onFontRetrievalFailed(error);
                    }

                    @Override
                    public final void onFontRetrieved(Typeface typeface) {
                        // The loaded font gets this appearance's textStyle before it is cached and
                        // reported.
                        TextAppearance.this.typeface = Typeface.create(typeface, TextAppearance.this.textStyle);
                        TextAppearance.this.fontLoaded = true;
                        callback.onFontRetrieved(TextAppearance.this.typeface, false);
                    }
                };

                // A restricted context fails with a security violation, without any load being attempted.
                if (context.isRestricted()) {
                    loaderCallback.callbackFailAsync(FontRequestCallback.FAIL_REASON_SECURITY_VIOLATION, null);
                } else {
                    ResourcesCompat.getFont(context, this.fontResId, loaderCallback, null);
                }
            } catch (Resources.NotFoundException e) {
                this.fontLoaded = true;
                callback.onFontRetrievalFailed(FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
            } catch (Exception e) {
                this.fontLoaded = true;
                callback.onFontRetrievalFailed(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
            }
        }
    }

    public final void updateDrawState(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        this.ensureTypeface();
        // The paint gets the current typeface before the fetch, so text can draw immediately and
        // is updated when the callback applies a loaded font. The fetch may call back
        // synchronously.
        this.applyToPaint(paint, this.typeface);
        this.fetchFont(context, new TextPaintFontCallback(this, paint, callback));
        // Opaque black is used when no text color is set.
        int color = this.textColor != null ? this.textColor.getColorForState(paint.drawableState, this.textColor.getDefaultColor()) : Color.BLACK;
        paint.setColor(color);

        // Without a shadow color, fully transparent is passed.
        int shadowColor = this.shadowColor != null ? this.shadowColor.getColorForState(paint.drawableState, this.shadowColor.getDefaultColor()) : Color.TRANSPARENT;
        paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadowColor);
    }

    // Applies the typeface and fakes the style bits the typeface does not provide
    public final void applyToPaint(TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);
        // Only style bits the typeface lacks are faked. For example, textStyle 3 (bold italic) on
        // a bold typeface leaves bitsNeeded 2: no fake bold, and a skew of -0.25 for italic.
        int bitsNeeded = this.textStyle & ~typeface.getStyle();
        paint.setFakeBoldText((bitsNeeded & Typeface.BOLD) != 0);
        paint.setTextSkewX((bitsNeeded & Typeface.ITALIC) != 0 ? -0.25F : 0.0F);
        paint.setTextSize(this.textSize);
    }
}
