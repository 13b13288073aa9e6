/*
 * Static, process-wide location fields read by the listing requests; both coordinates start at
 * 0.0.
 */
package app.contacts.callbacks;

public class LocationHolder {
    public static String address = "";
    public static String city = "";
    public static double latitude = 0.0d;
    public static double longitude = 0.0d;
    public static String postalCode = "";
}
