/*
 * Immutable record of one TV channel: its two identifiers, name, coordinates, address, viewed
 * credits and last-viewed value. Every value is a String stored as passed.
 */
package app.model;

public class TvChannel {
    private final String id;
    private final String tvName;
    private final String tvId;
    private final String latitude;
    private final String longitude;
    private final String address;
    /**
     * Credits and the last-viewed value are raw strings, so counting or time comparison requires
     * the caller to parse them.
     */
    private final String viewedCredits;
    private final String lastViewed;

    /**
     * Eight String parameters taken by position, in the order id, tvName, tvId, latitude,
     * longitude, address, viewedCredits, lastViewed.
     */
    public TvChannel(String id, String tvName, String tvId, String latitude, String longitude, String address, String viewedCredits, String lastViewed) {
        this.id = id;
        this.tvName = tvName;
        this.tvId = tvId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.viewedCredits = viewedCredits;
        this.lastViewed = lastViewed;
    }

    public String getId() {
        return id;
    }

    public String getTvName() {
        return tvName;
    }

    public String getTvId() {
        return tvId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getViewedCredits() {
        return viewedCredits;
    }

    public String getLastViewed() {
        return lastViewed;
    }
}
