/*
 * Immutable record of one video, holding an id, a playback URL, a title and a TV id. The record is
 * set once in the constructor, and every value is kept as a String.
 */
package app.model;

public class TvVideo {
    private final String id;
    private final String videoUrl;
    private final String title;
    private final String tvId;

    public TvVideo(String id, String videoUrl, String title, String tvId) {
        this.id = id;
        this.videoUrl = videoUrl;
        this.title = title;
        this.tvId = tvId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTvId() {
        return tvId;
    }
}
