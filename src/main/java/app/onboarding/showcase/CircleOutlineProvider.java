/*
 * Supplies a view's outline as the circle around the showcase target, so the outline follows the
 * highlighted circle. It reads the ShowcaseView's target center, radius, alpha and vertical offset
 * each time an outline is requested, and sets nothing while the center is still null.
 */
package app.onboarding.showcase;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CircleOutlineProvider extends ViewOutlineProvider {

        public final ShowcaseView showcaseView;


        public CircleOutlineProvider(ShowcaseView showcaseView) {
            this.showcaseView = showcaseView;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void getOutline(View view, Outline outline) {
            int[] center = this.showcaseView.targetCenter;
            if (center != null) {
                float radius = this.showcaseView.targetRadius;
                // A center of (100, 200) with radius 44 yields the oval (56, 156, 144, 244).
                outline.setOval((int) (center[0] - radius), (int) (center[1] - radius), (int) (center[0] + radius), (int) (center[1] + radius));
                // Target alpha runs from 0 to 255 and the outline takes 0 to 1, so 255 gives 1.0.
                outline.setAlpha(this.showcaseView.targetAlpha / 255.0f);
                outline.offset(0, this.showcaseView.outlineOffsetY);
            }
        }

}
