package app.listing.ui;

import app.model.Listing;

/**
 * Loads the market's video into the YouTube player once it is ready, then pauses it
 */
public class YoutubeReadyListener implements c.a.a.a.b.h.b {
    public final Listing market;

    // Constructor of YoutubeReadyListener
    public YoutubeReadyListener(MarketAdapter2 host, Listing market) {
        this.market = market;
    }

    @Override
    public void a(c.a.a.a.b.f_2 youTubePlayer) {
        // Cues the video at 0 seconds, then pauses it right away, so it waits for the user to
        // press play.
        youTubePlayer.e(market.getYoutubeLink(), 0.0F);
        youTubePlayer.pause();
    }
}
