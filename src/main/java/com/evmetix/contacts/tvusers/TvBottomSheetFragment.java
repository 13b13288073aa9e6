/*
 * Bottom sheet that shows one TV's details and its play statistics for one ad. onCreate reads the
 * TV id and the video URL from the arguments. setupDialog builds the view and posts a detail
 * request; its listener fills deviceId, the name and the coordinates, then calls loadPlayedStats
 * for today. Tapping the timings text opens a date picker that calls loadPlayedStats again for the
 * chosen day, and the directions row opens a map app at the stored coordinates.
 */
package com.evmetix.contacts.tvusers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evmetix.contacts.R;

import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Video URL taken from the arguments; loadPlayedStats sends it as video_url to select the ad.
     */
    public String videoUrl;
    /**
     * Row id taken from the arguments and posted as id by TvDetailRequest.
     */
    public String tvId;
    /**
     * Set by TvDetailResponseListener from the detail reply. It stays null until that reply
     * arrives, and the date picker passes it on as tv_id.
     */
    public String deviceId;
    public TextView nameText, categoryText, addressText, timingsText, playedTimesText;
    public LinearLayout directionLayout;
    /**
     * Filled from the detail reply and read by the directions click handler.
     */
    public String tvName, latitude, longitude;

    /**
     * Builds the sheet's view, wires the two click handlers, then starts the detail request. The
     * findViewById calls work on the dialog because setContentView has already attached the
     * inflated layout.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {

        View contentView = View.inflate(getContext(), R.layout.fragment_tv_bottomsheet, null);
        dialog.setContentView(contentView);

        nameText = dialog.findViewById(R.id.name_text);
        categoryText = dialog.findViewById(R.id.category_text);
        addressText = dialog.findViewById(R.id.address_text);
        TextView openingText = dialog.findViewById(R.id.opening_text);
        TextView timingsTitle = dialog.findViewById(R.id.opening_text);
        timingsText = dialog.findViewById(R.id.timings_text);
        playedTimesText = dialog.findViewById(R.id.played_times_text);
        directionLayout = dialog.findViewById(R.id.direction_layout);

        directionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a geo URI with a labelled query. For example, latitude 12.9, longitude
                // 77.6 and name TV 1 give geo:0,0?q=12.9,77.6 (TV 1), which map apps read as a pin
                // at that point.
                Uri location = Uri.parse("geo:0,0?q=" + latitude + "," + longitude + " (" + tvName + ")");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                v.getContext().startActivity(mapIntent);


            }
        });

        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        timingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // The request reads tvId when Volley builds the body; tvId was set in onCreate, which runs
        // before setupDialog.
        TvDetailRequest request = new TvDetailRequest(this, Request.Method.POST, "https://service.example/app/tv/tv_detail.php", new TvDetailResponseListener(this), new TvDetailErrorListener(this));

        //Makes a New Network Call
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the fragment was created with an arguments bundle holding id and
        // video_url. Without a bundle, args is null and the next line throws.
        final Bundle args = getArguments();
        tvId = args.getString("id");
        videoUrl = args.getString("video_url");
    }

    /**
     * Posts tv_id, video_url and played_date, then shows the reply: a comma-separated list of play
     * times in playedTimesText, and the day and total counts in categoryText. todayDate must be in
     * yyyy-MM-dd form because it is compared with the device's formatted current date; displayDate
     * is only shown to the user.
     */
    public final void loadPlayedStats(String deviceId, String todayDate, String displayDate) {


        StringRequest request = new StringRequest(Request.Method.POST, "https://service.example/app/tv/tv_ad_views.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String totalViews = jsonObject.getString("total_views");
                    String todayViews = jsonObject.getString("today_views");

                    String playedTimes = "";

                    // A today_views value of "0" skips the list entirely, leaving playedTimes
                    // empty so the text view is cleared.
                    if (!todayViews.equals("0")) {
                        //Get Results Array
                        JSONArray resultsArray = jsonObject.getJSONArray("today_played_list");
                        for (int i = 0; i < resultsArray.length(); i++) {

                            //Get Individual Results object
                            JSONObject resultObject = resultsArray.getJSONObject(i);

                            String playedTime = resultObject.getString("played_time");

                            // Server times are parsed as yyyy-MM-dd HH:mm:ss in the device's
                            // default time zone and rewritten as 12-hour times; a played time of
                            // 14:05:00 becomes 02:05 PM.
                            SimpleDateFormat formatterForParsing = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            Date date = null;
                            try {
                                date = formatterForParsing.parse(playedTime);

                                SimpleDateFormat formatterForNewString = new SimpleDateFormat("hh:mm aaa", Locale.getDefault());
                                String newPlayedTimes = formatterForNewString.format(date);
                                // The first entry that parses starts the list.
                                if (playedTimes.isEmpty()) {
                                    playedTimes = newPlayedTimes;
                                } else {
                                    // Later entries are joined with a comma and a space, so three
                                    // plays read like 09:00 AM, 01:30 PM, 06:45 PM.
                                    playedTimes = playedTimes + ", " + newPlayedTimes;
                                }
                            } catch (ParseException e) {
                                // An unparseable time is skipped, and the remaining entries still
                                // build the list.
                                e.printStackTrace();
                            }
                        }
                    }

                    playedTimesText.setText(playedTimes);


                    Date today = Calendar.getInstance().getTime();
                    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String currentDate = formatDate.format(today);
                    // The result of comparing with the device's current date decides the wording.
                    // The current day gets the today/total summary; any other day also rewrites
                    // timingsText with displayDate.
                    if (currentDate.equals(todayDate)) {
                        categoryText.setText("Today played: " + todayViews + ",  Total played: " + totalViews);
                    } else {
                        timingsText.setText("Timings - " + displayDate);
                        categoryText.setText("Played on " + displayDate + ": " + todayViews + ",  Total played: " + totalViews);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed, so the text views keep their earlier content.
                System.out.println("// Error: " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<>();
                // The tv_id field carries the device id from the detail reply, not the row id
                // tvId.
                params.put("tv_id", deviceId);
                params.put("video_url", videoUrl);
                params.put("played_date", todayDate);

                return params;
            }
        };

        //Makes a New Network Call
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // Each call creates another new queue, which Volley starts before the request is added.
        requestQueue.add(request);
    }

    /**
     * Opens a date picker that starts at today, with today as the latest day that can be chosen.
     * TvDateSetListener turns the choice into a new loadPlayedStats call.
     */
    public void showDatePicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new TvDateSetListener(this), year, month, day);
        // Caps the picker at the current moment so future days cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePickerDialog.show();

    }
}
