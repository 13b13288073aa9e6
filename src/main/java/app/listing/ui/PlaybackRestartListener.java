/*
 * Loops video playback: when a MediaPlayer reaches the end, it starts again from the beginning.
 */
package app.listing.ui;

import android.media.MediaPlayer;

public class PlaybackRestartListener implements MediaPlayer.OnCompletionListener {

    public PlaybackRestartListener(VideoAdapter.VideoViewHolder videoViewHolder) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
