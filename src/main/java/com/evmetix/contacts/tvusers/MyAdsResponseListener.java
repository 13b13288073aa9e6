/*
 * Turns the ad list reply into TvVideo items. It dismisses the progress dialog, appends every
 * entry of tv_results to the activity's ads list, and attaches a new MyAdsAdapter over that list
 * to the recycler view.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Response;
import com.evmetix.contacts.towntv.MyAdsActivity;

import app.listing.ui.MyAdsAdapter;
import app.model.TvVideo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdsResponseListener implements Response.Listener<String> {

    public final MyAdsActivity activity;

    public MyAdsResponseListener(MyAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        System.out.println("// My Ads Response: " + response);

        activity.progressDialog.dismiss();

        try {
            JSONObject mainObject = new JSONObject(response);

            //Get Results Array
            JSONArray resultsArray = mainObject.getJSONArray("tv_results");

            for (int i = 0; i < resultsArray.length(); i++) {

                JSONObject resultObject = resultsArray.getJSONObject(i);

                String id = resultObject.getString("id");
                String videoUrl = resultObject.getString("video_link");
                String videoName = resultObject.getString("title");
                TvVideo tvVideo = new TvVideo(id, videoUrl, videoName, "");
                // Items are appended rather than replacing earlier ones, so a second reply on the
                // same activity adds to what ads already holds.
                activity.ads.add(tvVideo);
            }

            MyAdsAdapter recyclerViewAdapter = new MyAdsAdapter(activity.ads);
            // The view cache is sized to the whole list, so up to that many off-screen rows are
            // kept instead of recycled; for 12 ads it caches 12.
            activity.recyclerView.setItemViewCacheSize(activity.ads.size());
            activity.recyclerView.setAdapter(recyclerViewAdapter);

        } catch (JSONException e) {
            // A parse error ends the loop early. Items added before it stay in ads, but no adapter
            // is set.
            e.printStackTrace();
        }

    }
}
