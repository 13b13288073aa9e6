/*
 * Forwards the animated value of each animation frame to a FadeAnimator.ProgressListener.
 */
package app.onboarding.showcase;

import android.animation.ValueAnimator;

public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public final FadeAnimator.ProgressListener progressListener;

        /**
         * The FadeAnimator argument is not kept.
         */
        public ProgressUpdateListener(FadeAnimator fadeAnimator, FadeAnimator.ProgressListener progressListener) {
            this.progressListener = progressListener;
        }

        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The cast needs a float-valued animator, such as the one FadeAnimator builds.
            this.progressListener.onProgress((Float) valueAnimator.getAnimatedValue());
        }

}
