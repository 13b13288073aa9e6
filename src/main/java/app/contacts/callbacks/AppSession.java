/*
 * Holds mutable session values as public static strings shared across the whole process, each
 * starting as an empty string.
 */
package app.contacts.callbacks;

public class AppSession {
    public static String status = "";
    public static String fullName = "";
    public static String phoneNo = "";
    public static String userId = "";
    public static String searchTerm = "";
    public static String openAddListing = "";
    public static String loginMode = "";
}
