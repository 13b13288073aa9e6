/*
 * Immutable record of one business entry in which every value, including coordinates, distance and
 * view count, is kept as a String exactly as passed in. Nothing is parsed, trimmed or checked, so
 * null or malformed values reach callers unchanged.
 */
package app.model;

public class BusinessListing {
    private final String id;
    private final String name;
    private final String phone;
    private final String address;
    private final String userId;
    /**
     * Coordinates stay as text, so any caller doing distance or map work must parse them itself
     * and handle non-numeric input.
     */
    private final String latitude;
    private final String longitude;
    private final String category;
    private final String callingNo;
    private final String tagline;
    private final String extraInfo;
    private final String link;
    private final String description;
    private final String profileImage;
    private final String distance;
    private final String views;

    /**
     * All sixteen parameters are Strings taken by position, so swapping two arguments still
     * compiles. Keep callers in this order: id, name, phone, address, userId, latitude, longitude,
     * category, callingNo, tagline, extraInfo, link, description, profileImage, distance, views.
     */
    public BusinessListing(String id, String name, String phone, String address, String userId, String latitude, String longitude, String category, String callingNo, String tagline, String extraInfo, String link, String description, String profileImage, String distance, String views) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.userId = userId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.category = category;
        this.callingNo = callingNo;
        this.tagline = tagline;
        this.extraInfo = extraInfo;
        this.link = link;
        this.description = description;
        this.profileImage = profileImage;
        this.distance = distance;
        this.views = views;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCategory() {
        return category;
    }

    public String getCallingNo() {
        return callingNo;
    }

    public String getTagline() {
        return tagline;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getDistance() {
        return distance;
    }
}
