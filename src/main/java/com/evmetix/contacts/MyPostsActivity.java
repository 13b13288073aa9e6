/*
 * Lists the signed-in user's market posts, with pull-to-refresh. onCreate and each swipe call
 * loadPosts with the stored user id, but only when the "login" preferences hold status "1".
 * loadPosts shows a spinner and sends a GET to my_market_listing.php. Its response listener
 * rebuilds the shared posts list and a new PostsAdapter from the "results" array, or else shows a
 * status text. A "-401" message signs the user out and returns to LoginActivity. Network errors
 * show a status text and a Snackbar, and both listeners dismiss the spinner.
 */
package com.evmetix.contacts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listing.ui.PostsAdapter;
import app.model.Listing;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostsActivity extends AppCompatActivity {

    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefresh;
    public PostsAdapter postsAdapter;
    public TextView statusText;
    public SharedPreferences prefs;
    public RecyclerView recyclerView;
    /**
     * The shared list that the response listener clears and refills; each PostsAdapter is built on
     * it.
     */
    public List<Listing> posts;
    public ProgressDialog progressDialog;
    public RequestQueue queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).hide();
        prefs = getSharedPreferences("login", MODE_PRIVATE);
        coordinatorLayout =    findViewById(R.id.coordinator_layout);
        swipeRefresh = findViewById(R.id.swipe_refresh);

        recyclerView = findViewById(R.id.recycler_view);
        statusText = findViewById(R.id.status_text);

        posts = new ArrayList<>();
        // This first adapter is not attached to the RecyclerView; the response listener attaches a
        // fresh one.
        postsAdapter = new PostsAdapter(posts, MyPostsActivity.this);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if(prefs.contains("status")) {
            String status = prefs.getString("status", "");
            if (status.equals("1")) {
                String userId = prefs.getString("userId", "");
                loadPosts(userId);
            }
        }

        // A swipe reloads only for a signed-in user; the refresh indicator is cleared inside the
        // request listeners.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(prefs.contains("status")) {
                    String status = prefs.getString("status", "");
                    if (status.equals("1")) {
                        String userId = prefs.getString("userId", "");
                        loadPosts(userId);
                    }
                }
            }
        });
    }

    /**
     * Each call creates and shows a new spinner, hides the status text, and queues a fresh
     * request; the list changes only when a reply arrives.
     */
    public final void loadPosts(String userId) {
        String url = "https://listings.example/app/v1/my_market_listing.php?user_id="+userId;
        progressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Loading My Posts..");
        progressDialog.show();
        progressDialog.setCancelable(false);
        statusText.setVisibility(View.GONE);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("user_id", userId);
        } catch (JSONException e) {
            Log.e("JSONObject Here", e.toString());
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(progressDialog!=null)
                            progressDialog.dismiss();
                        try {
                            // obj is parsed from the response's string form, so it is a separate
                            // object from response.
                            JSONObject obj = new JSONObject(String.valueOf(response));
                            // The list is cleared before parsing, so a JSONException partway
                            // through the array leaves only the posts read so far.
                            posts.clear();
                            swipeRefresh.setRefreshing(false);
                            System.out.println("// Market Response: " + response);
                            // A missing message key throws JSONException, which ends in the
                            // Snackbar.
                            String message = obj.getString("message");
                            if(message.equals("Success"))
                            {
                                statusText.setVisibility(View.GONE);
                                JSONArray jsonArray = obj.getJSONArray("results");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String id = object.getString("tc_market_id");
                                    String title = object.getString("title");
                                    String description = object.getString("description");
                                    String name = object.getString("name");
                                    String contact_no = object.getString("phone");
                                    String userId = object.getString("user_id");
                                    String latitude = object.getString("latitude");
                                    String longitude = object.getString("longitude");
                                    String category = object.getString("category");
                                    String extra_info = object.getString("extra_info");
                                    // The literal "NA" means no extra info and becomes empty,
                                    // which matches the empty check MarketDetailActivity uses for
                                    // its category line.
                                    if(extra_info.equals("NA")){
                                        extra_info ="";
                                    }
                                    String profile_image = object.getString("profile_image");
                                    String market_image1 = object.getString("market_image1");
                                    String market_image2 = object.getString("market_image2");
                                    String market_image3 = object.getString("market_image3");
                                    String market_image4 = object.getString("market_image4");
                                    String market_image5 = object.getString("market_image5");
                                    String views = object.getString("views");
                                    String created_date = object.getString("created_date");
                                    String youtube_link = object.getString("youtube_link");
                                    // Every backslash character is removed from the parsed link
                                    // text; button_link gets the same treatment below.
                                    youtube_link = youtube_link.replace("\\","");
                                    String button_name = object.getString("button_name");
                                    String button_link = object.getString("button_link");
                                    button_link = button_link.replace("\\","");
                                    String contactable = object.getString("contactable");
                                    // Argument order must match the Listing constructor, with the
                                    // "0" passed positionally between profile_image and views.
                                    Listing post = new Listing(id, title, description, name, contact_no, userId, latitude, longitude, category, extra_info, profile_image, "0", views,
                                            market_image1,market_image2,market_image3,market_image4,market_image5,created_date,youtube_link,button_name,button_link,contactable);
                                    posts.add(post);
                                }
                                // A new adapter replaces the old one on every success rather than
                                // notifying it of changes.
                                postsAdapter = new PostsAdapter(posts, MyPostsActivity.this);
                                // One offscreen cached view per post keeps rows out of the
                                // recycled pool, e.g. 12 posts keep up to 12 cached views.
                                recyclerView.setItemViewCacheSize(posts.size());
                                recyclerView.setAdapter(postsAdapter);
                                // An empty results array still counts as Success and shows "Not
                                // Available".
                                if(jsonArray.length() == 0){
                                    statusText.setVisibility(View.VISIBLE);
                                    statusText.setText("Not Available");
                                }
                            }else if(message.equals("-401")){
                                // Name, phone and token are blanked and status is set to "0", so
                                // every status check treats the user as signed out; apply writes
                                // asynchronously.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("phoneNo", "");
                                editor.putString("fullName", "");
                                editor.putString("token", "");
                                editor.putString("status", "0");
                                editor.apply();
                                Intent intent = new Intent(MyPostsActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // finishAffinity closes this activity and those below it in the
                                // task, leaving LoginActivity on top.
                                MyPostsActivity.this.finishAffinity();
                            }else{
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText("Not Available");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(progressDialog!=null)
                            progressDialog.dismiss();
                        // Clears a swipe's spinner too, so a failed refresh does not keep
                        // spinning.
                        swipeRefresh.setRefreshing(false);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("Something went wrong");
                        Log.e("Message from server", error.toString());
                        Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
                    }
                });
        // The same policy as the listing screen: 10 s, one retry at 20 s, about 30 s in all before
        // onErrorResponse.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        jsonObjectRequest.setShouldCache(false);
        if (queue == null) queue = Volley.newRequestQueue(this);
        // Drop cached responses so the posts are always fetched fresh
        queue.getCache().clear();
        queue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is null when loadPosts was never called.
        if (queue != null) queue.stop();
    }
}
