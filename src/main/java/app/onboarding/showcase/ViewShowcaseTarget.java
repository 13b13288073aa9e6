/*
 * A showcase target that points at an existing view. runWhenReady waits until the view has a size,
 * then sets bounds to the view's on-screen rectangle and runs the callback. Before the callback,
 * unless a drawable was already set, it renders the view into a bitmap and uses that as the
 * drawable.
 */
package app.onboarding.showcase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewShowcaseTarget extends ShowcaseTarget {

        public final View view;


        public void runWhenReady(Runnable runnable) {
            Runnable measureTask = new Runnable() {
                public void run() {
                    int[] location = new int[2];
                    ViewShowcaseTarget.this.view.getLocationOnScreen(location);
                    // Bounds are in screen coordinates, so a 100x40 view at (20, 300) gets bounds
                    // (20, 300, 120, 340).
                    ViewShowcaseTarget.this.bounds = new Rect(location[0], location[1], location[0] + ViewShowcaseTarget.this.view.getWidth(), location[1] + ViewShowcaseTarget.this.view.getHeight());
                    // Skipped when a drawable was already given or the view has zero size; in the
                    // second case the drawable stays null.
                    if (ViewShowcaseTarget.this.drawable == null && ViewShowcaseTarget.this.view.getWidth() > 0 && ViewShowcaseTarget.this.view.getHeight() > 0) {
                        Bitmap bitmap = Bitmap.createBitmap(ViewShowcaseTarget.this.view.getWidth(), ViewShowcaseTarget.this.view.getHeight(), Bitmap.Config.ARGB_8888);
                        // The snapshot is taken once, so later changes to the view do not reach
                        // the drawable.
                        ViewShowcaseTarget.this.view.draw(new Canvas(bitmap));
                        ViewShowcaseTarget.this.drawable = new BitmapDrawable(ViewShowcaseTarget.this.view.getContext().getResources(), bitmap);
                        ViewShowcaseTarget.this.drawable.setBounds(0, 0, ViewShowcaseTarget.this.drawable.getIntrinsicWidth(), ViewShowcaseTarget.this.drawable.getIntrinsicHeight());
                    }
                    runnable.run();
                }
            };
            // If the view is already laid out with a size, the task runs right away on this call;
            // otherwise it waits for the next layout pass.
            if (view.isLaidOut() && view.getWidth() > 0 && view.getHeight() > 0) {
                measureTask.run();
            } else {
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                // The one-shot listener removes itself, so the task runs once even if layout
                // repeats.
                viewTreeObserver.addOnGlobalLayoutListener(new OneShotLayoutListener(viewTreeObserver, view, measureTask));
            }
        }

        public ViewShowcaseTarget(View view, CharSequence title, CharSequence description) {
            super(title, description);
            if (view == null) {
                throw new IllegalArgumentException("Given null view to target");
            }
            this.view = view;
        }

}
