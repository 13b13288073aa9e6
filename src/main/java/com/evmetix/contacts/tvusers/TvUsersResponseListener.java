/*
 * Second step of the map screen's loading. Every entry of tv_results becomes a TvChannel appended
 * to the activity's stores list. Then getMapAsync is called with the activity as the callback, so
 * the map can be drawn from that list.
 */
package com.evmetix.contacts.tvusers;

import app.model.TvChannel;

import com.android.volley.Response;

import com.evmetix.contacts.towntv.TvMapActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvUsersResponseListener implements Response.Listener<String> {
    public final TvMapActivity tvMapActivity;

    public TvUsersResponseListener(TvMapActivity tvMapActivity){
        this.tvMapActivity = tvMapActivity;
    }

    @Override
    public void onResponse(String response) {
        System.out.println("// TV Users Response: "+response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray tvResultsArray = jsonObject.getJSONArray("tv_results");
            for(int x=0;x < tvResultsArray.length();x++){
                JSONObject tvResultsObject = tvResultsArray.getJSONObject(x);
                String id = tvResultsObject.getString("id");
                String deviceId = tvResultsObject.getString("device_id");
                String tvName = tvResultsObject.getString("tv_name");
                String latitude = tvResultsObject.getString("latitude");
                String longitude = tvResultsObject.getString("longitude");
                String address = tvResultsObject.getString("address");
                // The coordinates stay strings here; the last two fields are empty.
                TvChannel tvChannel = new TvChannel(id,tvName,deviceId,latitude,longitude,address,"","");
                tvMapActivity.stores.add(tvChannel);
            }
            // Called after the loop so stores is complete before the map callback runs. A parse
            // error skips this call, and entries added before it stay in stores.
            tvMapActivity.mapFragment.getMapAsync(tvMapActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
