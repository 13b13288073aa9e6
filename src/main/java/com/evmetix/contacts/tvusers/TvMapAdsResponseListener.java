/*
 * First step of the TV map screen's loading chain. It parses the ad-views reply and fills the
 * activity's ads list from either today's play list or the overall one. It then queues the TV
 * users request, whose listener adds the TVs and asks for the map. The second request is sent only
 * if this reply parses, so a JSON error stops the chain here.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.evmetix.contacts.towntv.TvMapActivity;

import app.model.TvVideo;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvMapAdsResponseListener implements Response.Listener<String> {

    public final TvMapActivity activity;

    public TvMapAdsResponseListener(TvMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.progressDialog.dismiss();
        System.out.println("// My Ad Views Response: " + response);

        try {
            JSONObject jsonObject = new JSONObject(response);

            String totalViews = jsonObject.getString("total_views");
            String todayViews = jsonObject.getString("today_views");
            String todayPlayedShops = jsonObject.getString("today_played_shops");
            String totalPlayedShops = jsonObject.getString("total_played_shops");

            //Get Results Array
            JSONArray resultsArray;
            // contentType decides the list: the exact string today selects today_played_list, and
            // any other value selects total_played_list.
            if (activity.contentType.equals("today")) {
                resultsArray = jsonObject.getJSONArray("today_played_list");
            } else {
                resultsArray = jsonObject.getJSONArray("total_played_list");
            }

            for (int i = 0; i < resultsArray.length(); i++) {

                JSONObject resultObject = resultsArray.getJSONObject(i);

                String id = resultObject.getString("id");
                String videoUrl = resultObject.getString("video_url");
                String tvId = resultObject.getString("tv_id");
                // Here the name slot is empty and tv_id goes in the last slot, while the ad list
                // screen puts the title in the name slot.
                TvVideo tvVideo = new TvVideo(id, videoUrl, "", tvId);
                activity.ads.add(tvVideo);
            }

            TvUsersRequest request = new TvUsersRequest(activity, Request.Method.POST, "https://service.example/app/tv/tv_users.php", new TvUsersResponseListener(activity), new TvUsersErrorListener(activity));

            //Makes a New Network Call
            RequestQueue requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
            // The TV users request starts only after the ads list is filled, so both lists are
            // ready when the map callback runs.
            requestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
