package app.listing.ui;

import app.model.Listing;

/**
 * Loads the market's video into the YouTube player once it is ready, then pauses it
 */
public class YoutubeReadyListener implements com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback {
    public final Listing market;

    // Constructor of YoutubeReadyListener
    public YoutubeReadyListener(MarketAdapter host, Listing market) {
        this.market = market;
    }

    @Override
    public void onYouTubePlayer(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
        // Cues the video at 0 seconds, then pauses it right away, so it waits for the user to
        // press play.
        youTubePlayer.loadVideo(market.getYoutubeLink(), 0.0F);
        youTubePlayer.pause();
    }
}
