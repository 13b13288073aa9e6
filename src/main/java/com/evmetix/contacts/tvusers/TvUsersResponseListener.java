package com.evmetix.contacts.tvusers;

import app.model.TvChannel;

import com.android.volley.Response;

import com.evmetix.contacts.towntv.TvMapActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvUsersResponseListener implements Response.Listener {
    public final TvMapActivity tvMapActivity;

    public TvUsersResponseListener(TvMapActivity tvMapActivity){
        this.tvMapActivity = tvMapActivity;
    }

    @Override
    public void onResponse(Object response) {
        String str_response = (String) response;
        System.out.println("// TV Users Response: "+str_response);
        try {
            JSONObject jsonObject = new JSONObject(str_response);
            JSONArray tvResultsArray = jsonObject.getJSONArray("tv_results");
            for(int x=0;x < tvResultsArray.length();x++){
                JSONObject tvResultsObject = tvResultsArray.getJSONObject(x);
                String user_id = tvResultsObject.getString("id");
                String deviceId = tvResultsObject.getString("device_id");
                String userName = tvResultsObject.getString("tv_name");
                String latitude = tvResultsObject.getString("latitude");
                String longitude = tvResultsObject.getString("longitude");
                String address = tvResultsObject.getString("address");
                String timeStamp = "";
                TvChannel tvChannel = new TvChannel(user_id,userName,deviceId,latitude,longitude,address,timeStamp,"");
                tvMapActivity.stores.add(tvChannel);
            }
            tvMapActivity.mapFragment.getMapAsync(tvMapActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
