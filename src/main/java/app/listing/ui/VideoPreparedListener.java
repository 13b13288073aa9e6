/*
 * When a row's MediaPlayer is prepared, stores it on the holder, hides the progress bar, starts
 * playback and scales one axis of the video view so the picture keeps the media's aspect ratio.
 */
package app.listing.ui;

import android.media.MediaPlayer;
import android.view.View;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener{
    public final VideoAdapter.VideoViewHolder holder;

    public VideoPreparedListener(VideoAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        holder.player = mediaPlayer;
        holder.progressBar.setVisibility(View.GONE);
        holder.player.start();

        // adjust view aspect ratio to media aspect ratio
        float mediaAspectRatio = holder.player.getVideoWidth() / (float) holder.player.getVideoHeight();
        float viewAspectRatio = holder.videoView.getWidth() / (float) holder.videoView.getHeight();
        // Such a view is left unscaled rather than given that scale.
        if (holder.videoView.getWidth() == 0 || holder.videoView.getHeight() == 0) {
            return;
        }
        // For example, a 16:9 video (1.78) in a square view gives 1.78, so the width is scaled by
        // 1.78; a 9:16 video gives 0.5625, so the height is scaled by about 1.78.
        float scaleValue = mediaAspectRatio / viewAspectRatio;

        if (scaleValue >= 1) {
            holder.videoView.setScaleX(scaleValue);
        } else {
            holder.videoView.setScaleY(1 / scaleValue);
        }
    }
}
