/*
 * A Volley string request whose POST form body records that a user contacted a listing. The
 * constructor used sets its mode. Built from ContactButtonClickListener, it carries the caller's
 * details as fields, reads the provider from the clicked market item and tags the record "Town
 * Wall". Built from CallConfirmListener, it takes everything from that listener and AppSession and
 * tags the record "Professional". Both modes add the position from the static LocationHolder when
 * Volley asks for the params at send time, not when the request is created.
 */
package app.listing.ui;

import java.util.HashMap;
import java.util.Map;

import app.contacts.callbacks.AppSession;
import app.contacts.callbacks.LocationHolder;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class ListingViewRequest extends StringRequest {

    public String listingId;
    public String customerName;
    public String customerPhone;
    public String customerUserId;
    public String contactMode;
    public String contactedTime;
    public ContactButtonClickListener clickHandler;
    /**
     * Non-null only when the second constructor was used; getParams checks it to pick the mode.
     */
    public CallConfirmListener callConfirmListener;

    public ListingViewRequest(ContactButtonClickListener contactButtonClickListener, int method,
                              String url, Response.Listener stringListener, Response.ErrorListener stringErrorListener,
                              String id, String name, String phone, String userId, String mode, String time) {
        super(method, url, stringListener, stringErrorListener);
        this.clickHandler = contactButtonClickListener;
        this.listingId = id;
        this.customerName = name;
        this.customerPhone = phone;
        this.customerUserId = userId;
        this.contactMode = mode;
        this.contactedTime = time;
    }

    /**
     * Leaves the customer fields and clickHandler unset, so only professionalParams can build this
     * request's body.
     */
    public ListingViewRequest(CallConfirmListener callConfirmListener, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.callConfirmListener = callConfirmListener;
    }

    @Override
    public Map<String, String> getParams() {
        // This check must come first: in this mode the fields below are null and clickHandler.item
        // would throw.
        if (callConfirmListener != null) return professionalParams();
        Map<String, String> params = new HashMap<>();
        params.put("listing_id", listingId);
        //Customer
        params.put("customer_name", customerName);
        params.put("customer_phone", customerPhone);
        params.put("customer_userid", customerUserId);

        // Position values are read at send time, so they reflect the latest location stored in
        // LocationHolder.
        params.put("customer_latitude", String.valueOf(LocationHolder.latitude));
        params.put("customer_longitude", String.valueOf(LocationHolder.longitude));
        params.put("customer_address", String.valueOf(LocationHolder.address));

        // Provider
        params.put("provider_name", clickHandler.item.getName());
        params.put("provider_phone", clickHandler.item.getPhone());
        params.put("provider_userid", clickHandler.item.getUserId());

        params.put("contact_mode", contactMode);
        // A fixed tag that separates these records from the "Professional" ones built by
        // professionalParams.
        params.put("listing_type", "Town Wall");
        params.put("listing_category", clickHandler.item.getCategory());
        params.put("contacted_time", contactedTime);

        return params;
    }

    // POST parameters describing the contacted listing
    public Map<String,String> professionalParams(){
        // Unlike the other mode, no contact mode is sent and provider_subscription is sent empty;
        // the timestamp comes from CallConfirmListener.contactedTime.
        Map<String, String>  params = new HashMap<>();
        params.put("listing_id", callConfirmListener.clickListener.listing.getId());
        params.put("customer_name", AppSession.fullName);
        params.put("customer_phone", AppSession.phoneNo);
        params.put("customer_userid", AppSession.userId);
        params.put("customer_latitude", String.valueOf(LocationHolder.latitude));
        params.put("customer_longitude", String.valueOf(LocationHolder.longitude));
        params.put("customer_address", String.valueOf(LocationHolder.address));
        params.put("provider_name", callConfirmListener.clickListener.listing.getName());
        params.put("provider_phone", callConfirmListener.clickListener.listing.getPhone());
        params.put("provider_userid", callConfirmListener.clickListener.listing.getUserId());
        params.put("provider_subscription", "");
        params.put("listing_type", "Professional");
        params.put("listing_category", callConfirmListener.clickListener.listing.getCategory());
        params.put("contacted_time", callConfirmListener.contactedTime);

        return params;
    }
}
