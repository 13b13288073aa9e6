package app.onboarding.showcase;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Overlay added over an activity's or dialog's content: it dims the screen, draws a circle around
 * the target with the target's title and description, and reports taps to its Listener. A tap
 * inside the circle is a target click; a tap anywhere else is an outer-circle click, and also a
 * cancel when the target is cancelable.
 */
public class ShowcaseView extends View {

    public final ShowcaseTarget target;
    public final Listener listener;
    public final ViewGroup parent;
    /**
     * Null until the target is ready. Until then, drawing only dims the screen and every tap
     * counts as outside.
     */
    public int[] targetCenter;
    /**
     * Pixels. target.radius is in dp, so 40 dp at density 2.75 gives 110 px.
     */
    public float targetRadius;
    /**
     * Alpha of the white target circle, from 0 to 255.
     */
    public int targetAlpha = 255;
    /**
     * 2 dp in pixels when the target draws a shadow, otherwise 0.
     */
    public int outlineOffsetY;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public static ShowcaseView showForActivity(Activity activity, ShowcaseTarget target, Listener listener) {
        return show((ViewGroup) activity.getWindow().getDecorView(), target, listener);
    }

    public static ShowcaseView showForDialog(Dialog dialog, ShowcaseTarget target, Listener listener) {
        return show((ViewGroup) dialog.getWindow().getDecorView(), target, listener);
    }

    static ShowcaseView show(ViewGroup parent, ShowcaseTarget target, Listener listener) {
        ShowcaseView view = new ShowcaseView(parent, target, listener);
        // Filling the parent makes every point of the screen reach onTouchEvent.
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Bounds are in screen coordinates; they become view coordinates once the target is ready.
        target.runWhenReady(new Runnable() {
            public void run() {
                int[] origin = new int[2];
                view.getLocationOnScreen(origin);
                // Example: a target centred at screen (540, 900) with the overlay at (0, 63) gives
                // (540, 837).
                view.targetCenter = new int[]{view.target.bounds.centerX() - origin[0], view.target.bounds.centerY() - origin[1]};
                // The outline depends on the centre, so it is rebuilt along with the redraw.
                view.invalidateOutline();
                view.invalidate();
            }
        });
        return view;
    }

    public ShowcaseView(ViewGroup parent, ShowcaseTarget target, Listener listener) {
        super(parent.getContext());
        this.parent = parent;
        this.target = target;
        this.listener = listener;
        float density = getResources().getDisplayMetrics().density;
        targetRadius = target.radius * density;
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setTextSize(target.resolveDimension(getContext(), target.titleTextSize, -1));
        descriptionPaint.setColor(Color.WHITE);
        descriptionPaint.setTextSize(target.resolveDimension(getContext(), target.descriptionTextSize, -1));
        if (target.drawShadow) {
            // The shadow, 2 dp down with 8 dp of elevation, applies only when the target asks for
            // one.
            outlineOffsetY = (int) (2 * density);
            setOutlineProvider(new CircleOutlineProvider(this));
            setElevation(8 * density);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // dimAlpha is a fraction. 0.96 gives alpha 244, because the cast truncates 244.8.
        canvas.drawColor(Color.argb((int) (target.dimAlpha * 255), 0, 0, 0));
        if (targetCenter == null) {
            return;
        }
        if (!target.transparentTarget) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(targetAlpha);
            canvas.drawCircle(targetCenter[0], targetCenter[1], targetRadius, paint);
        }
        if (target.drawable != null) {
            canvas.save();
            // The drawable is centred by its bounds, so its bounds must be set before it is drawn.
            canvas.translate(targetCenter[0] - target.drawable.getBounds().width() / 2f, targetCenter[1] - target.drawable.getBounds().height() / 2f);
            target.drawable.draw(canvas);
            canvas.restore();
        }
        // The text goes below a target in the upper half of the screen and above one in the lower half.
        float margin = 24 * getResources().getDisplayMetrics().density;
        // The text spans the width less 24 dp on each side: 1080 px at density 3 gives 936. It is
        // never below 1, so StaticLayout always gets a positive width.
        int width = Math.max(1, (int) (getWidth() - 2 * margin));
        StaticLayout title = new StaticLayout(target.title, titlePaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // A null description lays out as an empty block.
        StaticLayout description = new StaticLayout(target.description == null ? "" : target.description, descriptionPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        float textHeight = title.getHeight() + margin / 2 + description.getHeight();
        // In the upper half the text starts one margin below the circle. In the lower half it ends
        // one margin above it.
        float top = targetCenter[1] < getHeight() / 2 ? targetCenter[1] + targetRadius + margin : targetCenter[1] - targetRadius - margin - textHeight;
        canvas.save();
        canvas.translate(margin, top);
        title.draw(canvas);
        canvas.translate(0, title.getHeight() + margin / 2);
        description.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is taken so nothing under the overlay receives it; only the lift is acted on.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap counts as inside by its distance from the centre, with the edge itself
            // included.
            if (targetCenter != null && Math.hypot(event.getX() - targetCenter[0], event.getY() - targetCenter[1]) <= targetRadius) {
                listener.onTargetClick(this);
            } else {
                listener.onOuterCircleClick(this);
                if (target.cancelable) {
                    listener.onTargetCancel(this);
                }
            }
        }
        return true;
    }

    /**
     * The view is removed before the listener hears of it.
     */
    public void dismiss(boolean tappedTarget) {
        parent.removeView(this);
        listener.onTargetDismissed(this, tappedTarget);
    }

    /**
     * Callbacks of one overlay. By default a target click selects (dismissing the overlay), an
     * outer-circle click is an outside click (doing nothing), and a cancel dismisses the overlay.
     */
    public static class Listener {
        public void onTargetClick(ShowcaseView view) {
            onSelect(view);
        }

        public void onSelect(ShowcaseView view) {
            view.dismiss(true);
        }

        public void onOuterCircleClick(ShowcaseView view) {
            onOutsideClick(view);
        }

        public void onOutsideClick(ShowcaseView view) {
        }

        public void onTargetCancel(ShowcaseView view) {
            view.dismiss(false);
        }

        /**
         * userInitiated receives dismiss's tappedTarget: true after a target select, false after a
         * cancel.
         */
        public void onTargetDismissed(ShowcaseView view, boolean userInitiated) {
        }
    }
}
