/*
 * When the YouTube player is ready, loads the listing's video from second 0 and pauses it at once,
 * so the clip sits ready instead of playing. getYoutubeLink is passed as the video id, so it must
 * hold the bare id rather than a full link.
 */
package app.listing.ui;

import app.model.Listing;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;

public class PostYoutubeReadyListener implements YouTubePlayerCallback {

    public final Listing marketItem;
    public PostYoutubeReadyListener(PostsAdapter adapter, Listing marketItem) {
        this.marketItem = marketItem;
    }

    @Override
    public void onYouTubePlayer(YouTubePlayer youTubePlayer) {
        String videoId = marketItem.getYoutubeLink();
        youTubePlayer.loadVideo(videoId, 0);
        youTubePlayer.pause();
    }
}
