package app.listing.ui;

import app.model.Listing;
import app.youtube.player.EmbeddedPlayer;
import app.youtube.player.listeners.PlayerReadyCallback;

/**
 * Loads the listing's video when the embedded player is ready and leaves it paused.
 */
public class YoutubeReadyListener2 implements PlayerReadyCallback {

    public final Listing marketItem;
    public YoutubeReadyListener2(PostsAdapter adapter, Listing marketItem) {
        this.marketItem = marketItem;
    }

    @Override
    public void onReady(EmbeddedPlayer youTubePlayer) {
        String videoId = marketItem.getYoutubeLink();
        // Opens at 0 seconds, then pauses so the video waits for a tap instead of autoplaying.
        youTubePlayer.openVideo(videoId, 0);
        youTubePlayer.pause();
    }
}
