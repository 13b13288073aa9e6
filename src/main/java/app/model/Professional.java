/*
 * Immutable record of one professional's entry, holding contact details, category, tagline, extra
 * info, image, coordinates, distance and view count. It is built once through a positional
 * constructor and read through getters, and every value stays a String as given.
 */
package app.model;

public class Professional {
    private final String id;
    private final String name;
    private final String phone;
    private final String userId;
    private final String latitude;
    private final String longitude;
    private final String category;
    private final String callingNo;
    /**
     * The field and parameter are spelled tagLine here, unlike the tagline spelling used by the
     * other listing records.
     */
    private final String tagLine;
    private final String extraInfo;
    private final String profileImage;
    private final String distance;
    private final String views;

    /**
     * Thirteen String parameters taken by position, where a swap still compiles. The order is id,
     * name, phone, userId, latitude, longitude, category, callingNo, tagLine, extraInfo,
     * profileImage, distance, views.
     */
    public Professional(String id, String name, String phone, String userId, String latitude, String longitude, String category, String callingNo, String tagLine, String extraInfo, String profileImage, String distance, String views) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.userId = userId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.category = category;
        this.callingNo = callingNo;
        this.tagLine = tagLine;
        this.extraInfo = extraInfo;
        this.profileImage = profileImage;
        this.distance = distance;
        this.views = views;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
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

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getDistance() {
        return distance;
    }

    public String getViews() {
        return views;
    }
}
