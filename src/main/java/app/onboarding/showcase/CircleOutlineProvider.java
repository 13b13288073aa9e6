package app.onboarding.showcase;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CircleOutlineProvider extends ViewOutlineProvider {

        public final ShowcaseView target;


        public CircleOutlineProvider(ShowcaseView showcaseView) {
            this.target = showcaseView;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void getOutline(View view, Outline outline) {
            int[] center = this.target.targetCenter;
            if (center != null) {
                float f = (float) center[0];
                ShowcaseView showcaseView = this.target;
                float radius = showcaseView.targetRadius;
                outline.setOval((int) (f - radius), (int) (((float) center[1]) - radius), (int) (((float) center[0]) + radius), (int) (((float) center[1]) + radius));
                // targetAlpha runs from 0 to 255, so 128 gives an outline alpha of about 0.5.
                outline.setAlpha(this.target.targetAlpha / 255.0f);
                outline.offset(0, this.target.outlineOffsetY);
            }
        }

}
