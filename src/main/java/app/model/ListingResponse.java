/*
 * Reply to a listing upload. Gson fills the result, the message and the listing id, reading the id
 * from the JSON key listing_id.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ListingResponse {
    private String result;
    private String message;
    @SerializedName("listing_id")
    private String listingId;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getListingId() {
        return listingId;
    }
}
