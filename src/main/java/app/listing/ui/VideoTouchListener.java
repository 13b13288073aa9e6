/*
 * Toggles playback when the finger lifts from the video: a playing video pauses and shows a fading
 * pause icon, a paused one starts and shows a fading play icon, each icon hidden after 1.5 s. It
 * acts through holder.player, so taps made while the player is null are consumed but change
 * nothing.
 */
package app.listing.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.listing.ui.VideoAdapter.VideoViewHolder;
import com.evmetix.contacts.R;

public class VideoTouchListener implements View.OnTouchListener
{

    public final VideoViewHolder holder;
    public VideoTouchListener(VideoViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Returns true for DOWN and UP and false for every other action.
     */
    public boolean onTouch(View view, MotionEvent event)
    {
        int action = event.getAction();

        switch (action)
        {
            // Consuming DOWN is what makes the view deliver the later UP to this listener.
            case MotionEvent.ACTION_DOWN:
                // Do nothing
                break;
            case MotionEvent.ACTION_UP:
                // Both the player and the view must exist; otherwise the UP is still consumed with
                // no effect.
                if (holder.player != null && holder.videoView != null)
                {
                    if (holder.player.isPlaying())
                    {
                        holder.player.pause();
                        holder.pauseIcon.clearAnimation();
                        holder.pauseIcon.setVisibility(View.VISIBLE);
                        holder.fadeAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fadeout);
                        holder.pauseIcon.setAnimation(holder.fadeAnimation);
                        // The 1500 ms delay removes the icon after its fade.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                holder.pauseIcon.setVisibility(View.GONE);
                            }
                        }, 1500);
                    }
                    else
                    {
                        holder.player.start();
                        holder.playIcon.clearAnimation();
                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.fadeAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fadeout);
                        holder.playIcon.setAnimation(holder.fadeAnimation);
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                holder.playIcon.setVisibility(View.GONE);
                            }
                        }, 1500);
                    }
                }
                break;
            default:
                // Move, cancel and all other actions are left unconsumed.
                return false;
        }
        return true;
    }
}
