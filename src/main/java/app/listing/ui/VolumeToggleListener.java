/*
 * Mutes or unmutes a row's video on click by flipping holder.volumeState between "1" and "0",
 * swapping the sound icon and flashing a fading mute or unmute icon that is hidden after 1.5 s.
 * Nothing happens while holder.player is null, so the state and icon change only once a player
 * exists.
 */
package app.listing.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.listing.ui.VideoAdapter.VideoViewHolder;
import com.evmetix.contacts.R;

public class VolumeToggleListener implements View.OnClickListener
{

    public final VideoViewHolder holder;
    public VolumeToggleListener(VideoViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        if (holder.player != null)
        {
            // Any value other than "1" counts as muted, so the else branch unmutes.
            if (holder.volumeState.equals("1"))
            {
                // setVolume takes left and right gains from 0 to 1; 0, 0 silences both channels.
                holder.player.setVolume(0, 0);
                holder.volumeState = "0";
                // The small icon is swapped to show the new state.
                holder.soundIcon.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_baseline_volume_off_36));
                holder.muteIcon.clearAnimation();
                holder.muteIcon.setVisibility(View.VISIBLE);
                holder.fadeAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.fadeout);
                holder.muteIcon.setAnimation(holder.fadeAnimation);
                // Each click posts its own hide after 1500 ms.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        holder.muteIcon.setVisibility(View.GONE);
                    }
                }, 1500);
            }
            else
            {
                // 1, 1 restores full volume on both channels.
                holder.player.setVolume(1, 1);
                holder.volumeState = "1";
                holder.soundIcon.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_baseline_volume_up_36));
                holder.unmuteIcon.clearAnimation();
                holder.unmuteIcon.setVisibility(View.VISIBLE);
                holder.fadeAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.fadeout);
                holder.unmuteIcon.setAnimation(holder.fadeAnimation);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        holder.unmuteIcon.setVisibility(View.GONE);
                    }
                }, 1500);
            }
        }
    }
}
