/*
 * Immutable record of one job seeker entry, built once through a positional constructor and read
 * through getters. Every value, numeric ones included, stays a String as given.
 */
package app.model;

public class JobSeekerListing {
    private final String id;
    private final String name;
    private final String phone;
    private final String userId;
    private final String latitude;
    private final String longitude;
    private final String category;
    private final String callingNo;
    private final String experience;
    private final String description;
    private final String profileImage;
    /**
     * Distance and views arrive as preformatted text; nothing here computes or parses them.
     */
    private final String distance;
    private final String views;

    /**
     * Thirteen String parameters taken by position, so swapped arguments still compile. The order
     * is id, name, phone, userId, latitude, longitude, category, callingNo, experience,
     * description, profileImage, distance, views.
     */
    public JobSeekerListing(String id, String name, String phone, String userId, String latitude, String longitude, String category, String callingNo, String experience, String description, String profileImage, String distance, String views) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.userId = userId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.category = category;
        this.callingNo = callingNo;
        this.experience = experience;
        this.description = description;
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

    public String getCategory() {
        return category;
    }

    public String getCallingNo() {
        return callingNo;
    }

    public String getExperience() {
        return experience;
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
