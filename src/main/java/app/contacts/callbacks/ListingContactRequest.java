/*
 * Records a contact made on a listing through Volley. The customer fields, contact mode and time
 * come from the constructor, and the customer's position comes from LocationHolder. The provider's
 * name, phone, user id and category come from the ContactHandler's activity. The body is assembled
 * only when Volley calls getParams.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.MarketDetailActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Contact request for a listing. Customer data is passed in; provider data and category are read
 * from the handler's activity when the body is built.
 */
public class ListingContactRequest extends com.android.volley.toolbox.StringRequest {

    public final MarketDetailActivity.ContactHandler handler;
    public final String listingId;
    public final String customerName;
    public final String customerPhone;
    public final String customerUserId;
    public final String contactMode;
    public final String contactedTime;

    public ListingContactRequest(MarketDetailActivity.ContactHandler handler, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String listingId, String customerName, String customerPhone, String customerUserId, String contactMode, String contactedTime) {
        super(method, url, listener, errorListener);
        this.handler = handler;
        this.listingId = listingId;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.customerUserId = customerUserId;
        this.contactMode = contactMode;
        this.contactedTime = contactedTime;
    }

    /**
     * Each call builds a new map, so the values taken from the activity and from LocationHolder
     * are those present at send time, not at construction.
     */
    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();

        // Customer = Current User
        params.put("listing_id", listingId);
        params.put("customer_name", customerName);
        params.put("customer_phone", customerPhone);
        params.put("customer_userid", customerUserId);
        // These coordinates and the address are shared static state, so every contact request sent
        // after the same location update reports the same position.
        params.put("customer_latitude", String.valueOf(LocationHolder.latitude));
        params.put("customer_longitude", String.valueOf(LocationHolder.longitude));
        params.put("customer_address", String.valueOf(LocationHolder.address));

        // Provider = Listing User
        params.put("provider_name", handler.activity.name);
        params.put("provider_phone", handler.activity.phone);
        // The activity's userId and category must be set before the request is
        // sent.
        params.put("provider_userid", handler.activity.userId);

        // General
        params.put("contact_mode", contactMode);
        // listing_type is always "Town Wall" for this request, whatever the category.
        params.put("listing_type", "Town Wall");
        params.put("listing_category", handler.activity.category);
        // contactedTime is sent exactly as the caller passed it; this class does not format or
        // check it.
        params.put("contacted_time", contactedTime);

        return params;
    }
}
