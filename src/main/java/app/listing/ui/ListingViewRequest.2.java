package app.listing.ui;

import java.util.HashMap;
import java.util.Map;

import app.contacts.callbacks.AppSession;
import app.contacts.callbacks.LocationHolder;

/**
 * POST request carrying the customer and provider details of a contacted professional listing.
 */
public class ListingViewRequest extends c.c.c.x.k_2 {

    public final CallConfirmListener callConfirmListener;

    public ListingViewRequest(CallConfirmListener callConfirmListener, int method, String url, c.c.c.q_2.b listener, c.c.c.q_2.a errorListener) {
        super(method, url, listener, errorListener);
        this.callConfirmListener = callConfirmListener;
    }

    // POST parameters describing the contacted listing
    @Override
    public Map<String,String> k(){
        // Any null getter or session value goes into the map as null; coordinates and address pass
        // through String.valueOf, so a null becomes "null".
        Map<String, String>  params = new HashMap<>();
        params.put("listing_id", callConfirmListener.clickListener.listing.getId());
        params.put("customer_name", AppSession.userName);
        params.put("customer_phone", AppSession.userPhone);
        params.put("customer_userid", AppSession.userId);
        params.put("customer_latitude", String.valueOf(LocationHolder.latitude));
        params.put("customer_longitude", String.valueOf(LocationHolder.longitude));
        params.put("customer_address", String.valueOf(LocationHolder.address));
        params.put("provider_name", callConfirmListener.clickListener.listing.getName());
        params.put("provider_phone", callConfirmListener.clickListener.listing.getPhone());
        params.put("provider_userid", callConfirmListener.clickListener.listing.getUserId());
        // Always sent empty.
        params.put("provider_subscription", "");
        params.put("listing_type", "Professional");
        params.put("listing_category", callConfirmListener.clickListener.listing.getCategory());
        params.put("contacted_time", callConfirmListener.contactedTime);

        return params;
    }

}
