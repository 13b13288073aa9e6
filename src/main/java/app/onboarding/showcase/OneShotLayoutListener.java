/*
 * Runs a task once, on the first global layout after registration, and removes itself before
 * running it.
 */
package app.onboarding.showcase;

import android.view.View;
import android.view.ViewTreeObserver;

public final class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final ViewTreeObserver observer;
        public final View view;
        public final Runnable runnable;

        public void onGlobalLayout() {
            (this.observer.isAlive() ? this.observer : this.view.getViewTreeObserver()).removeOnGlobalLayoutListener(this);
            this.runnable.run();
        }

        public OneShotLayoutListener(ViewTreeObserver observer, View view, Runnable runnable) {
            this.observer = observer;
            this.view = view;
            this.runnable = runnable;
        }

}
