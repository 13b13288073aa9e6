/*
 * Loads the signed-in user's listings when the screen opens. onCreate sets up a vertical
 * RecyclerView. Only when the "login" preferences hold status "1" does it show a non-cancellable
 * spinner and send a GET to my_listing.php with the user id; MyListingResponseListener and
 * MyListingErrorListener receive the outcome. A signed-out user triggers no request. onDestroy
 * stops the queue.
 */
package com.evmetix.contacts;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.callbacks.MyListingErrorListener;
import app.contacts.callbacks.MyListingResponseListener;
import app.model.ListingItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MyListingActivity extends AppCompatActivity {
    public CoordinatorLayout coordinatorLayout;
    public List<ListingItem> listings;
    public RecyclerView recyclerView;
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;
    public RequestQueue queue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_listing);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).hide();
        coordinatorLayout =    findViewById(R.id.coordinator_layout);
        prefs = getSharedPreferences("login", MODE_PRIVATE);
        recyclerView = findViewById(R.id.recycler_view);

        // A fixed size lets RecyclerView skip re-measuring itself when only the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        listings = new ArrayList<>();
        // Both the key and the value "1" are required; otherwise no spinner is shown and nothing
        // is requested.
        if(prefs.contains("status")) {
            String status = prefs.getString("status", "");
            if (status.equals("1")) {
                String userId = "";
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                Date now = new Date();
                String strDate = simpleDate.format(now);
                if(prefs.contains("status")) {
                    userId = prefs.getString("userId", "");
                }
                // The user id goes in the query string, and the same id is also put in a JSON body
                // on the GET.
                String url = "https://listings.example/app/v1/my_listing.php?user_id="+userId;
                if(progressDialog!=null)
                    progressDialog.dismiss();
                progressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("");
                progressDialog.setMessage("Loading");
                progressDialog.show();
                // With cancel disabled, back presses do not close the spinner; it stays until code
                // dismisses it.
                progressDialog.setCancelable(false);
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("user_id", userId);
                } catch (JSONException e) {
                    Log.e("JSONObject Here", e.toString());
                }
                Request request = new JsonObjectRequest(Request.Method.GET, url, jsonBody, new MyListingResponseListener(MyListingActivity.this), new MyListingErrorListener(MyListingActivity.this));
                // A 10 s initial timeout, one retry and a backoff multiplier of 1.0: the retry's
                // timeout grows by 10000 × 1.0 to 20 s, so an unresponsive server takes about 30 s
                // before the error listener runs.
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 1,  1.0F));
                request.setShouldCache(false);
                // Created lazily and kept in the field so onDestroy can stop it.
                if (queue == null) queue = Volley.newRequestQueue(this);
                // Drop cached responses so the list is always fetched fresh
                queue.getCache().clear();
                queue.add(request);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is null when the user was not signed in and no request was made.
        if (queue != null) queue.stop();
    }
}
