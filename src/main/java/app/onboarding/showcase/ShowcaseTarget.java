/*
 * Holds the text and display settings for one showcase highlight: title, optional description,
 * bounds, drawable, sizes, colors and flags. The settings are public fields, and some have
 * chainable setters; -1 marks a color, resource or id as unset. Subclasses override runWhenReady
 * to fill in bounds and drawable before the callback runs. The base version runs the callback at
 * once, with bounds left as setBounds set them.
 */
package app.onboarding.showcase;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class ShowcaseTarget {

        public Drawable drawable;
        public Rect bounds;


        public float scale = 0.96f;
        public final CharSequence title;
        public final CharSequence description;


        /**
         * Evaluates to 44.
         */
        public int radius = 88 / 2;
        /**
         * Colors default to -1, meaning not set.
         */
        public int titleTextColor = -1;
        public int descriptionTextColor = -1;

        public int outerCircleColor = -1;
        public int targetCircleColor = -1;
        public int rippleColor = -1;
        public int textColor = -1;
        public int dimColor = -1;

        public int titleTextSize = 20;
        public int descriptionTextSize = 18;
        /**
         * Stays -1 until setId; ShowcaseSequencer puts it in its cancel message.
         */
        public int id = -1;

        public boolean transparentTarget = false;
        /**
         * ShowcaseSequencer turns both cancelable and clickable off for its cancel error target.
         */
        public boolean cancelable = true;
        public boolean clickable = true;
        public boolean tintTarget = false;
        public boolean drawShadow = false;

        public float dimAlpha = 0.54f;


        public void runWhenReady(Runnable runnable) {
            runnable.run();
        }

        public ShowcaseTarget(CharSequence title, CharSequence description) {
            // Only the title is required; the description may be null.
            if (title == null) {
                throw new IllegalArgumentException("Cannot pass null title");
            }
            this.title = title;
            this.description = description;
        }

        /**
         * Each setter returns this so calls can be chained.
         */
        public ShowcaseTarget setBounds(Rect bounds) { this.bounds = bounds; return this; }
        public ShowcaseTarget cancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public ShowcaseTarget drawShadow(boolean drawShadow) { this.drawShadow = drawShadow; return this; }
        public ShowcaseTarget setId(int id) { this.id = id; return this; }
        public ShowcaseTarget tintTarget(boolean tintTarget) { this.tintTarget = tintTarget; return this; }
        public ShowcaseTarget transparentTarget(boolean transparentTarget) { this.transparentTarget = transparentTarget; return this; }

        /**
         * num is never read. The result is the resource's color when colorRes is not -1 and null
         * otherwise, so callers must handle null.
         */
        public final Integer resolveColor(Context context, Integer num, int colorRes) {
            if (colorRes != -1) {
                return androidx.core.content.ContextCompat.getColor(context, colorRes);
            }
            return null;
        }

        public final int resolveDimension(Context context, int sizeSp, int dimenRes) {
            if (dimenRes != -1) {
                return context.getResources().getDimensionPixelSize(dimenRes);
            }
            // Without a dimension resource, sizeSp is read as sp, so text follows the font scale.
            // For example, 20 becomes 20 sp in pixels.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, context.getResources().getDisplayMetrics());
        }

}
