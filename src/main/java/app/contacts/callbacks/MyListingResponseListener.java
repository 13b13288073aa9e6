/*
 * Fills MyListingActivity's list from one server reply that holds three categories, each with a
 * flag and an array. Professionals, businesses and job seekers are read in that order when their
 * flag is "1", and each entry becomes a ListingItem tagged with its type. The finished list is
 * handed to a new MyListingAdapter on the activity's RecyclerView. A parse error shows a snackbar
 * instead.
 */
package app.contacts.callbacks;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.MyListingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listing.ui.MyListingAdapter;
import app.model.ListingItem;

public class MyListingResponseListener implements com.android.volley.Response.Listener {

    public final MyListingActivity activity;

    public MyListingResponseListener(MyListingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The request must deliver a JSONObject; the cast fails for any other type.
        JSONObject myListingResponse = (JSONObject) response;

        // The dialog may be null here, so it is closed only when present.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        try {

            System.out.println("// My Listing Response: " + myListingResponse);

            // For every category it contains a String (1/0) first & 0/1 Arrays next

            JSONObject mainJsonObject = new JSONObject(String.valueOf(myListingResponse));

            // Professionals
            if (mainJsonObject.getString("professional").equals("1")) {

                // A flag other than "1" skips its category, and that results array is never read.
                // A missing flag key throws and ends the parse.
                JSONArray professionalArray = mainJsonObject.getJSONArray("professional_results");

                for (int i = 0; i < professionalArray.length(); i++) {

                    JSONObject professionalObject = professionalArray.getJSONObject(i);

                    System.out.println("// Professional: " + professionalObject);

                    // Every key below must be present. One missing key throws JSONException and
                    // stops all further parsing: earlier items stay in the list, but no adapter is
                    // set.
                    String listing_id = professionalObject.getString("tc_professionals_id");
                    String name = professionalObject.getString("name");
                    String phone = professionalObject.getString("phone");
                    String userid = professionalObject.getString("user_id");
                    String latitude = professionalObject.getString("latitude");
                    String longitude = professionalObject.getString("longitude");
                    String category = professionalObject.getString("category");
                    String calling_no = professionalObject.getString("calling_no");
                    String description = professionalObject.getString("tag_line");
                    String extra_info = professionalObject.getString("extra_info");
                    String status = professionalObject.getString("status");
                    String image = professionalObject.getString("profile_image");
                    String views = professionalObject.getString("views");
                    String subscription = professionalObject.getString("subscription");
                    String amount = professionalObject.getString("amount");

                    // No address, link or description is read for professionals. The fixed strings
                    // "address", "link" and "description" fill the positions where the business
                    // branch passes those values.
                    ListingItem singleItem = new ListingItem(listing_id, name, phone, "address", userid, latitude, longitude, category, calling_no, description, extra_info, "link", "description", image, status, views, "professional", subscription, amount);
                    // Items are appended to activity.listings, which is not cleared here, so the
                    // list keeps whatever it held before this reply.
                    activity.listings.add(singleItem);
                }
            }

            // Businesses
            if (mainJsonObject.getString("business").equals("1")) {

                JSONArray businessArray = mainJsonObject.getJSONArray("business_results");

                for (int i = 0; i < businessArray.length(); i++) {

                    JSONObject businessObject = businessArray.getJSONObject(i);

                    System.out.println("// Business: " + businessObject);

                    String business_id = businessObject.getString("tc_business_id");
                    String name = businessObject.getString("name");
                    String phone = businessObject.getString("phone");
                    String address = businessObject.getString("address");
                    String businessUserid = businessObject.getString("user_id");
                    String latitude = businessObject.getString("latitude");
                    String longitude = businessObject.getString("longitude");
                    String category = businessObject.getString("category");
                    String calling_no = businessObject.getString("calling_no");
                    String description = businessObject.getString("tag_line");
                    String extra_info = businessObject.getString("extra_info");
                    String link = businessObject.getString("link");
                    String regular_description = businessObject.getString("description");
                    String status = businessObject.getString("status");
                    String image = businessObject.getString("profile_image");
                    String views = businessObject.getString("views");
                    String subscription = businessObject.getString("subscription");
                    String amount = businessObject.getString("amount");

                    // Business is the only category that fills every position from the response;
                    // its id comes from tc_business_id and its type tag is "business".
                    ListingItem singleItem = new ListingItem(business_id, name, phone, address, businessUserid, latitude, longitude, category, calling_no, description, extra_info, link, regular_description, image, status, views, "business", subscription, amount);
                    activity.listings.add(singleItem);
                }
            }

            // Job Seekers
            if (mainJsonObject.getString("job_seekers").equals("1")) {

                JSONArray jobSeekerArray = mainJsonObject.getJSONArray("jobseeker_results");

                for (int i = 0; i < jobSeekerArray.length(); i++) {

                    JSONObject jobSeekerObject = jobSeekerArray.getJSONObject(i);

                    System.out.println("// Job Seekers: " + jobSeekerObject);

                    // The id key differs per category: tc_professionals_id, tc_business_id and
                    // tc_jobseekers_id each go into the first position.
                    String seeker_id = jobSeekerObject.getString("tc_jobseekers_id");
                    String name = jobSeekerObject.getString("name");
                    String phone = jobSeekerObject.getString("phone");
                    String seekerUserid = jobSeekerObject.getString("user_id");
                    String latitude = jobSeekerObject.getString("latitude");
                    String longitude = jobSeekerObject.getString("longitude");
                    String category = jobSeekerObject.getString("category");
                    String calling_no = jobSeekerObject.getString("calling_no");
                    String experience = jobSeekerObject.getString("experience");
                    String regular_description = jobSeekerObject.getString("description");
                    String status = jobSeekerObject.getString("status");
                    String image = jobSeekerObject.getString("profile_image");
                    String views = jobSeekerObject.getString("views");
                    String subscription = jobSeekerObject.getString("subscription");
                    String amount = jobSeekerObject.getString("amount");

                    // experience and description take the two positions the other branches fill
                    // with tag_line and extra_info. The tag is "job_seeker", singular, unlike the
                    // "job_seekers" flag key.
                    ListingItem singleItem = new ListingItem(seeker_id, name, phone, "address", seekerUserid, latitude, longitude, category, calling_no, experience, regular_description, "link", "description", image, status, views, "job_seeker", subscription, amount);
                    activity.listings.add(singleItem);
                }
            }

            // The adapter is built over activity.listings. When no flag is "1" and the list held
            // nothing before, it is set on an empty list.
            MyListingAdapter recyclerViewAdapter = new MyListingAdapter(activity.listings);
            // The cache size equals the item count, so 12 listings keep 12 row views cached
            // instead of rebinding them while scrolling.
            activity.recyclerView.setItemViewCacheSize(activity.listings.size());
            activity.recyclerView.setAdapter(recyclerViewAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
            // This covers any missing key or wrong type in the reply; items parsed before the
            // error stay in the list.
            Snackbar.make(activity.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
        }
    }
}
