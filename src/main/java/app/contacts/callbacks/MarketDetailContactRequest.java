package app.contacts.callbacks;

import com.evmetix.contacts.MarketDetailActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Contact request built from a contact action; the listing id and contact mode come from the
 * constructor.
 */
public class MarketDetailContactRequest extends com.android.volley.toolbox.StringRequest {

    public final MarketDetailActivity.ContactSection.ContactAction detailActivity;
    public final String listingId;
    public final String contactMode;

    public MarketDetailContactRequest(MarketDetailActivity.ContactSection.ContactAction detailActivity, int method, String url, com.android.volley.Response.Listener r1, com.android.volley.Response.ErrorListener errorListener, String listingId, String contactMode) {
        super(method, url, r1, errorListener);
        this.detailActivity = detailActivity;
        this.listingId = listingId;
        this.contactMode = contactMode;
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();

        // Customer = Current User
        params.put("listing_id", listingId);
        params.put("customer_name", detailActivity.name);
        params.put("customer_phone", detailActivity.phone);
        params.put("customer_userid", detailActivity.userId);
        params.put("customer_latitude", String.valueOf(LocationHolder.latitude));
        params.put("customer_longitude", String.valueOf(LocationHolder.longitude));
        params.put("customer_address", String.valueOf(LocationHolder.address));

        // Provider = Listing User
        params.put("provider_name", detailActivity.section.activity.name);
        params.put("provider_phone", detailActivity.section.activity.phone);
        // Provider id and category are read through the section's activity, so both must be set
        // before sending.
        params.put("provider_userid", detailActivity.section.activity.userId);

        // General
        params.put("contact_mode", contactMode);
        params.put("listing_type", "Town Wall");
        params.put("listing_category", detailActivity.section.activity.category);
        params.put("contacted_time", detailActivity.contactedTime);

        return params;
    }
}
