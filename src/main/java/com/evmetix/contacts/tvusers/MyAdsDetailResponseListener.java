/*
 * Handles the ad-detail statistics reply. It dismisses the progress dialog, parses the JSON body,
 * stores the two shop counts as integers on the activity and writes four summary lines into its
 * text views. A malformed body or a missing key ends in a short toast asking the user to retry.
 */
package com.evmetix.contacts.tvusers;

import android.widget.Toast;

import com.android.volley.Response;
import com.evmetix.contacts.towntv.MyAdsDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdsDetailResponseListener implements Response.Listener<String> {

    public final MyAdsDetailActivity activity;

    public MyAdsDetailResponseListener(MyAdsDetailActivity activity) {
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
            // getInt reads the same keys again as numbers. A value that is not numeric throws
            // here, after the strings were read but before any text view changes.
            activity.todayShops = jsonObject.getInt("today_played_shops");
            activity.totalShops = jsonObject.getInt("total_played_shops");
            activity.totalText.setText("Total Views: " + totalViews);
            activity.todayText.setText("Today Views: " + todayViews);
            activity.playedTodayText.setText("Played at " + todayPlayedShops + " shops today");
            activity.playedTotalText.setText("Played at " + totalPlayedShops + " shops overall");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
        }
    }
}
