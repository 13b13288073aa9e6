/*
 * Handles the TV detail reply. It takes the first entry of tv_results, stores the device id, name
 * and coordinates on the fragment, and fills the name and address texts. It then chains a
 * play-statistics request for today; that request waits for this reply because it needs the device
 * id.
 */
package com.evmetix.contacts.tvusers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvDetailResponseListener implements Response.Listener<String> {

    public final TvBottomSheetFragment fragment;

    public TvDetailResponseListener(TvBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        System.out.println("// TV Users Response: " + response);

        try {
            JSONObject mainObject = new JSONObject(response);

            //Get Results Array
            JSONArray resultsArray = mainObject.getJSONArray("tv_results");

            //Get Individual Results object
            JSONObject resultObject = resultsArray.getJSONObject(0);

            // An empty tv_results array makes the getJSONObject(0) call above throw, so nothing is
            // filled and no stats request follows.
            String id = resultObject.getString("id");
            fragment.deviceId = resultObject.getString("device_id");
            fragment.tvName = resultObject.getString("tv_name");
            fragment.latitude = resultObject.getString("latitude");
            fragment.longitude = resultObject.getString("longitude");
            String address = resultObject.getString("address");

            fragment.nameText.setText(fragment.tvName);
            fragment.addressText.setText(address);

            Date today = Calendar.getInstance().getTime();
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDate = formatDate.format(today);
            // Today's date is passed as both the request date and the display date. Because it
            // matches the current date, loadPlayedStats normally picks the today wording and does
            // not show displayDate.
            fragment.loadPlayedStats(fragment.deviceId, currentDate, currentDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
