/*
 * Holds the paint, direction heuristic, break strategy and hyphenation frequency that govern a
 * text layout, and gives them value semantics so instances with matching settings compare equal.
 * An instance can be built from a platform PrecomputedText.Params or from the four values
 * directly. equals checks the two ints first, then a set of paint attributes, the locales, the
 * typeface and the direction. hashCode mixes most of the same paint attributes with the direction
 * and the two ints, and toString prints them for logging.
 */
package text.layout;

import app.wallpaper.ViewCompatUtils;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {
    /**
     * Reads the four values from the platform params; the paint kept is whatever getTextPaint
     * returns.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        breakStrategy = params.getBreakStrategy();
        hyphenationFrequency = params.getHyphenationFrequency();
    }

    /**
     * Stores the arguments as the fields; the paint is held by reference, so later changes to it
     * show up in equals, hashCode and toString.
     */
    public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            ViewCompatUtils.buildPrecomputedParams(ViewCompatUtils.newPrecomputedParamsBuilder(textPaint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirectionHeuristic));
        }
        this.paint = textPaint;
        this.textDirection = textDirectionHeuristic;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextLayoutParams)) {
            return false;
        }

        TextLayoutParams textLayoutParams = (TextLayoutParams) obj;

        // The two ints are checked before any paint getter is called, so a mismatch there returns
        // early.
        if (breakStrategy != textLayoutParams.breakStrategy || hyphenationFrequency != textLayoutParams.hyphenationFrequency) {
            return false;
        }

        // Floats are compared with != and need an exact match, and a NaN never equals itself.
        // TextUtils.equals treats two null feature-settings strings as equal.
        if (this.paint.getTextSize() != textLayoutParams.paint.getTextSize() || this.paint.getTextScaleX() != textLayoutParams.paint.getTextScaleX() || this.paint.getTextSkewX() != textLayoutParams.paint.getTextSkewX() || this.paint.getLetterSpacing() != textLayoutParams.paint.getLetterSpacing() || !TextUtils.equals(this.paint.getFontFeatureSettings(), textLayoutParams.paint.getFontFeatureSettings()) || this.paint.getFlags() != textLayoutParams.paint.getFlags() || this.paint.isElegantTextHeight() != textLayoutParams.paint.isElegantTextHeight()) {
            return false;
        }

        if (!this.paint.getTextLocales().equals(textLayoutParams.paint.getTextLocales())) {
            return false;
        }

        // Either typeface may be null: two nulls count as equal, but a null against a non-null
        // does not.
        if (this.paint.getTypeface() == null) {
            if (textLayoutParams.paint.getTypeface() != null) {
                return false;
            }
        } else if (!this.paint.getTypeface().equals(textLayoutParams.paint.getTypeface())) {
            return false;
        }

        // Direction heuristics are compared by identity, so only the same heuristic instance
        // matches.
        return textDirection == textLayoutParams.textDirection;
    }

    @Override
    public final int hashCode() {
        // Eleven slots hold eight paint attributes, the direction at index 8, and the break
        // strategy and hyphenation frequency at 9 and 10; font feature settings take no part in
        // the hash.
        Object[] hashValues = new Object[11];
        hashValues[0] = this.paint.getTextSize();
        hashValues[1] = this.paint.getTextScaleX();
        hashValues[2] = this.paint.getTextSkewX();
        hashValues[3] = this.paint.getLetterSpacing();
        hashValues[4] = this.paint.getFlags();
        hashValues[5] = this.paint.getTextLocales();
        hashValues[6] = this.paint.getTypeface();
        hashValues[7] = this.paint.isElegantTextHeight();
        hashValues[9] = breakStrategy;
        hashValues[10] = hyphenationFrequency;

        hashValues[8] = textDirection;
        return Objects.hash(hashValues);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("textSize=" + paint.getTextSize());
        sb.append(", textScaleX=" + paint.getTextScaleX());
        sb.append(", textSkewX=" + paint.getTextSkewX());
        sb.append(", letterSpacing=" + paint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        sb.append(", textLocale=" + paint.getTextLocales());
        sb.append(", typeface=" + paint.getTypeface());
        // Font variation settings appear in the text output but are not compared by equals.
        sb.append(", variationSettings=" + paint.getFontVariationSettings());
        sb.append(", textDir=" + textDirection);
        sb.append(", breakStrategy=" + breakStrategy);
        sb.append(", hyphenationFrequency=" + hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }

    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;
}
