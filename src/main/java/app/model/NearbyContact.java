/*
 * Immutable record of one nearby contact: name, phone, blood group, category, coordinates and
 * distance. Every value is a String kept exactly as passed.
 */
package app.model;

public class NearbyContact {
    private final String name;
    private final String phone;
    private final String blood;
    private final String category;
    private final String latitude;
    private final String longitude;
    private final String distance;

    /**
     * Seven String parameters taken by position, where a swap still compiles. The order is name,
     * phone, blood, category, latitude, longitude, distance.
     */
    public NearbyContact(String name, String phone, String blood, String category, String latitude, String longitude, String distance) {
        this.name = name;
        this.phone = phone;
        this.blood = blood;
        this.category = category;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getBlood() {
        return blood;
    }

    public String getCategory() {
        return category;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDistance() {
        return distance;
    }
}
