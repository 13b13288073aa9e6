/*
 * Plays a purely visual "liked" effect on a video row: the large like icon appears with a
 * 2.5-second fade-out, is hidden after the same delay, and a toast confirms the like. No like is
 * stored or sent anywhere.
 */
package app.listing.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import app.listing.ui.VideoAdapter.VideoViewHolder;
import com.evmetix.contacts.R;

public class LikeClickListener implements View.OnClickListener
{

    public final VideoViewHolder holder;
    public LikeClickListener(VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        // Clearing the old animation first lets a second tap restart the fade from the beginning.
        holder.likeBigIcon.clearAnimation();
        holder.likeBigIcon.setVisibility(View.VISIBLE);
        holder.fadeAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.fadeout);
        // The 2500 ms duration matches the delay of the hide posted below, so the icon is removed
        // as the fade finishes.
        holder.fadeAnimation.setDuration(2500);
        holder.likeBigIcon.setAnimation(holder.fadeAnimation);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                holder.likeBigIcon.setVisibility(View.GONE);
            }
        }, 2500);
        Toast.makeText(v.getContext(), "You have liked this video", Toast.LENGTH_SHORT).show();
    }
}
