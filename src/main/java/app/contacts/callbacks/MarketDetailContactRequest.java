/*
 * Records a contact from the market detail screen through Volley. The listing id and contact mode
 * come from the constructor, and the customer's name, phone, user id and contacted time from the
 * ContactAction. The position comes from LocationHolder, and the provider's fields and category
 * from the activity reached through action.section.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.MarketDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class MarketDetailContactRequest extends com.android.volley.toolbox.StringRequest {

    public final MarketDetailActivity.ContactSection.ContactAction action;
    public final String listingId;
    public final String contactMode;

    public MarketDetailContactRequest(MarketDetailActivity.ContactSection.ContactAction action, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String listingId, String contactMode) {
        super(method, url, listener, errorListener);
        this.action = action;
        this.listingId = listingId;
        this.contactMode = contactMode;
    }

    /**
     * Everything is read when Volley calls this, so the action and activity fields must be filled
     * by send time; each call returns a new map.
     */
    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();

        // Customer = Current User
        params.put("listing_id", listingId);
        params.put("customer_name", action.name);
        params.put("customer_phone", action.phone);
        params.put("customer_userid", action.userId);
        params.put("customer_latitude", String.valueOf(LocationHolder.latitude));
        params.put("customer_longitude", String.valueOf(LocationHolder.longitude));
        params.put("customer_address", String.valueOf(LocationHolder.address));

        // Provider = Listing User
        params.put("provider_name", action.section.activity.name);
        params.put("provider_phone", action.section.activity.phone);
        params.put("provider_userid", action.section.activity.userId);

        // General
        params.put("contact_mode", contactMode);
        // listing_type is fixed at "Town Wall" for every request, whatever the category.
        params.put("listing_type", "Town Wall");
        params.put("listing_category", action.section.activity.category);
        params.put("contacted_time", action.contactedTime);

        return params;
    }
}
