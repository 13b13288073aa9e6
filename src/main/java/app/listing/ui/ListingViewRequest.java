package app.listing.ui;

import java.util.HashMap;
import java.util.Map;

import app.contacts.callbacks.LocationHolder;
import c.c.c.q_2;
import c.c.c.x.k_2;

/**
 * POST body for recording that a customer contacted a market listing.
 */
public class ListingViewRequest extends k_2 {

    public final String listingId;
    public final String customerName;
    public final String customerPhone;
    public final String customerUserId;
    public final String contactMode;
    public final String contactedTime;
    public final ContactButtonClickListener clickHandler;

    public ListingViewRequest(ContactButtonClickListener contactButtonClickListener, int i,
                              String s, q_2.b stringListener, q_2.a stringErrorListener,
                              String id, String name, String phone, String userId, String mode, String time) {
        super(i, s, stringListener, stringErrorListener);
        this.clickHandler = contactButtonClickListener;
        this.listingId = id;
        this.customerName = name;
        this.customerPhone = phone;
        this.customerUserId = userId;
        this.contactMode = mode;
        this.contactedTime = time;
    }

    /**
     * Builds the form fields; location is read from LocationHolder when the request is sent, not
     * when it is built.
     */
    @Override
    public Map<String, String> k() {
        Map<String, String> params = new HashMap<>();
        params.put("listing_id", listingId);
        //Customer
        params.put("customer_name", customerName);
        params.put("customer_phone", customerPhone);
        params.put("customer_userid", customerUserId);

        // String.valueOf turns a null address into the text "null" rather than leaving the field
        // out.
        String location = String.valueOf(LocationHolder.latitude);
        params.put("customer_latitude", location);
        location = String.valueOf(LocationHolder.longitude);
        params.put("customer_longitude", location);
        location = String.valueOf(LocationHolder.address);
        params.put("customer_address", location);

        // Provider
        params.put("provider_name", clickHandler.item.getName());
        params.put("provider_phone", clickHandler.item.getPhone());
        params.put("provider_userid", clickHandler.item.getUserId());

        params.put("contact_mode", contactMode);
        params.put("listing_type", "Town Wall");
        params.put("listing_category", clickHandler.item.getCategory());
        params.put("contacted_time", contactedTime);

        return params;
    }
}
