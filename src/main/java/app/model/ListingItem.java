/*
 * Immutable record of one listing as it stands for its owner. Besides the contact and description
 * values, it holds a status, type, subscription and amount. Every value is a String stored as
 * passed, with no parsing or validation.
 */
package app.model;

public class ListingItem {
    private final String id;
    private final String name;
    private final String phone;
    private final String address;
    private final String userId;
    private final String latitude;
    private final String longitude;
    private final String category;
    private final String callingNo;
    private final String tagline;
    private final String extraInfo;
    private final String link;
    private final String description;
    private final String profileImage;
    /**
     * Status, subscription and amount are raw strings. Callers compare or display them as text,
     * and any arithmetic on the amount needs an explicit parse.
     */
    private final String status;
    private final String views;
    private final String type;
    private final String subscription;
    private final String amount;

    /**
     * Nineteen String parameters taken by position, where a swap still compiles. The order is id,
     * name, phone, address, userId, latitude, longitude, category, callingNo, tagline, extraInfo,
     * link, description, profileImage, status, views, type, subscription, amount.
     */
    public ListingItem(String id, String name, String phone, String address, String userId, String latitude, String longitude, String category, String callingNo, String tagline, String extraInfo, String link, String description, String profileImage, String status, String views, String type, String subscription, String amount) {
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
        this.status = status;
        this.views = views;
        this.type = type;
        this.subscription = subscription;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getSubscription() {
        return subscription;
    }

    public String getAmount() {
        return amount;
    }
}
