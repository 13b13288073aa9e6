/*
 * A Volley string request that records one contact with a listing. Its POST body joins the listing
 * id, mode and time given at construction with the customer's session and location values and the
 * provider fields of the owning listener's item.
 */
package app.listing.ui;

import java.util.HashMap;
import java.util.Map;

import app.contacts.callbacks.AppSession;
import app.contacts.callbacks.LocationHolder;

/**
 * Market View Request
 */
public class MarketViewRequest extends com.android.volley.toolbox.StringRequest {
    /**
     * Only its item is used, for the provider name, phone, user id and category.
     */
    public final MarketCallListener owner;
    public final String listingId;
    public final String contactMode;
    public final String contactedTime;

    // Constructor of MarketViewRequest
    public MarketViewRequest(MarketCallListener owner, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener,
                      String listingId, String contactMode, String contactedTime) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.listingId = listingId;
        this.contactMode = contactMode;
        this.contactedTime = contactedTime;
    }

    // Request parameters
    @Override
    public Map<String, String> getParams() {
        // Volley calls this when it builds the body, so the session and location values are read
        // at send time, not when the request was created.
        Map<String, String> params = new HashMap<>();
        params.put("listing_id", listingId);
        params.put("customer_name", AppSession.fullName);
        params.put("customer_phone", AppSession.phoneNo);
        params.put("customer_userid", AppSession.userId);
        params.put("customer_latitude", String.valueOf(LocationHolder.latitude));
        params.put("customer_longitude", String.valueOf(LocationHolder.longitude));
        params.put("customer_address", String.valueOf(LocationHolder.address));
        params.put("provider_name", owner.item.getName());
        params.put("provider_phone", owner.item.getPhone());
        params.put("provider_userid", owner.item.getUserId());
        params.put("contact_mode", contactMode);
        // The listing type is the same fixed value for every request built here.
        params.put("listing_type", "Town Wall");
        params.put("listing_category", owner.item.getCategory());
        params.put("contacted_time", contactedTime);
        return params;
    }
}
