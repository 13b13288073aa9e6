/*
 * Immutable record of one market listing. It carries the same shape that MarketApi's addMarket
 * uploads: title, description, contact details, five image slots, a YouTube link and an action
 * button's name and link. It also carries server-side values such as distance, views and creation
 * date. Every value is a String stored unchanged, so empty image slots or a missing link show up
 * as whatever the caller passed.
 */
package app.model;

public class Listing {
    private final String id;
    private final String title;
    private final String desc;
    private final String name;
    private final String phone;
    private final String userId;
    private final String latitude;
    private final String longitude;
    private final String category;
    private final String extraInfo;
    private final String profileImage;
    private final String distance;
    private final String views;
    /**
     * The five image slots are fixed fields rather than a list, so a caller showing images must
     * check each of the five getters separately.
     */
    private final String marketImage1;
    private final String marketImage2;
    private final String marketImage3;
    private final String marketImage4;
    private final String marketImage5;
    /**
     * The creation date is kept as raw text; any formatting or date comparison is left to the
     * caller.
     */
    private final String createdDate;
    private final String youtubeLink;
    private final String buttonName;
    private final String buttonLink;
    /**
     * The contactable flag is a String, not a boolean, so callers compare it against the server's
     * own value.
     */
    private final String contactable;

    /**
     * Twenty-three String parameters taken by position, where a swap still compiles. The order is
     * id, title, desc, name, phone, userId, latitude, longitude, category, extraInfo,
     * profileImage, distance, views, marketImage1 to marketImage5, createdDate, youtubeLink,
     * buttonName, buttonLink, contactable.
     */
    public Listing(String id, String title, String desc, String name, String phone, String userId, String latitude, String longitude, String category, String extraInfo, String profileImage, String distance, String views, String marketImage1, String marketImage2, String marketImage3, String marketImage4, String marketImage5, String createdDate, String youtubeLink, String buttonName, String buttonLink, String contactable) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.name = name;
        this.phone = phone;
        this.userId = userId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.category = category;
        this.extraInfo = extraInfo;
        this.profileImage = profileImage;
        this.distance = distance;
        this.views = views;
        this.marketImage1 = marketImage1;
        this.marketImage2 = marketImage2;
        this.marketImage3 = marketImage3;
        this.marketImage4 = marketImage4;
        this.marketImage5 = marketImage5;
        this.createdDate = createdDate;
        this.youtubeLink = youtubeLink;
        this.buttonName = buttonName;
        this.buttonLink = buttonLink;
        this.contactable = contactable;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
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

    public String getCategory() {
        return category;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getDistance() {
        return distance;
    }

    public String getMarketImage1() {
        return marketImage1;
    }

    public String getMarketImage2() {
        return marketImage2;
    }

    public String getMarketImage3() {
        return marketImage3;
    }

    public String getMarketImage4() {
        return marketImage4;
    }

    public String getMarketImage5() {
        return marketImage5;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getButtonLink() {
        return buttonLink;
    }

    public String getContactable() {
        return contactable;
    }
}
