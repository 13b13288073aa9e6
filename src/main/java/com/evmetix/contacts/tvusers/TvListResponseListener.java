/*
 * Builds the TV list screen from the reply. Every entry of tv_results becomes a TvChannel with a
 * numbered name and is added to the activity's tvList, then a new TvListAdapter is set on the
 * recycler view.
 */
package com.evmetix.contacts.tvusers;

import android.view.View;

import com.android.volley.Response;
import com.evmetix.contacts.towntv.TownTvActivity;

import app.listing.ui.TvListAdapter;
import app.model.TvChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvListResponseListener implements Response.Listener<String> {

    public final TownTvActivity activity;

    public TvListResponseListener(TownTvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        System.out.println("// My Tv Response: " + response);

        try {
            JSONObject mainObject = new JSONObject(response);

            //Get Results Array
            JSONArray resultsArray = mainObject.getJSONArray("tv_results");

            for (int i = 0; i < resultsArray.length(); i++) {

                // This runs inside the loop, so the heading is made visible only when at least one
                // TV came back; with an empty array it keeps its previous visibility.
                activity.myTvText.setVisibility(View.VISIBLE);
                JSONObject resultObject = resultsArray.getJSONObject(i);

                String id = resultObject.getString("id");
                String viewed_credits = resultObject.getString("viewed_credits");
                String last_viewed = resultObject.getString("last_viewed");
                // Names come from the position, not from the reply: the third entry is labelled TV
                // 3.
                String tvName = "TV " + (i + 1);

                // Only the id, name, viewed credits and last viewed are filled; the four middle
                // fields are empty strings.
                TvChannel tvChannel = new TvChannel(id, tvName, "", "", "", "", viewed_credits, last_viewed);
                activity.tvList.add(tvChannel);
            }

            TvListAdapter recyclerViewAdapter = new TvListAdapter(activity.tvList);
            activity.recyclerView.setItemViewCacheSize(activity.tvList.size());
            activity.recyclerView.setAdapter(recyclerViewAdapter);

        } catch (JSONException e) {
            // On a parse error no adapter is set, and entries added before the failure stay in
            // tvList.
            e.printStackTrace();
        }

    }
}
