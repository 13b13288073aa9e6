/*
 * Wraps a ValueAnimator that runs from 1 to 0 when fading out and from 0 to 1 otherwise, with an
 * optional end callback. endListener must be non-null when getAnimator is called, because the end
 * hook is attached there and only then.
 */
package app.onboarding.showcase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class FadeAnimator {
        public final ValueAnimator animator;
        public EndListener endListener;

        public FadeAnimator(boolean fadeOut) {
            this.animator = fadeOut ? ValueAnimator.ofFloat(1.0f, 0.0f) : ValueAnimator.ofFloat(0.0f, 1.0f);
        }

        public ValueAnimator getAnimator() {
            if (this.endListener != null) {
                this.animator.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        // The field is read when the animation ends, so a listener swapped in
                        // after getAnimator is the one that gets called.
                        FadeAnimator.this.endListener.onEnd();
                    }
                });
            }
            return this.animator;
        }

        public interface EndListener {
            void onEnd();
        }

        public interface ProgressListener {
            /**
             * ProgressUpdateListener forwards each frame's animated value to this callback.
             */
            void onProgress(float progress);
        }

}
