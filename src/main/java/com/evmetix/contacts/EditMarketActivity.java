/*
 * Shows an existing market post for editing and sends the edited title and description back to the
 * server. onCreate copies the post from the launching intent's extras into fields and fills the
 * title and description boxes. It also builds a swipeable image pager from the non-empty image
 * strings and writes a category line with a rounded distance. The update button then issues a
 * Volley GET request with the post id, title and description in the query string, and closes the
 * screen only when the JSON reply has result "1".
 */
package com.evmetix.contacts;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.listing.ui.MediaPagerAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMarketActivity extends AppCompatActivity {

    public EditText title_edit, desc_edit;
    public TextView category;
    public Button update_btn;

    /**
     * Image slots and post details copied from the intent extras. An empty string marks an absent
     * slot, which is skipped when the pager list is built.
     */
    public String defaultImage = "", image1 = "", image2 = "", image3 = "", image4 = "", image5 = "", description = "", cat = "", extraInfo = "";
    public String distance = "";

    public ViewPager viewPager;

    public SpringDotsIndicator dotsIndicator;

    public MediaPagerAdapter adapter;

    /**
     * Server id of the post, sent without encoding as tc_market_id in both the update query and
     * the JSON body.
     */
    public String id = "";

    public EditMarketActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_market);
        getSupportActionBar().hide();

        title_edit = findViewById(R.id.title_edit);
        desc_edit = findViewById(R.id.desc_edit);

        category = findViewById(R.id.category_text);
        update_btn = findViewById(R.id.update_btn);

        getSharedPreferences("login", Context.MODE_PRIVATE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //Extract the data…
            String title = bundle.getString("title");
            title_edit.setText(title);

            image1 = bundle.getString("market_image1");
            image2 = bundle.getString("market_image2");
            image3 = bundle.getString("market_image3");
            image4 = bundle.getString("market_image4");
            image5 = bundle.getString("market_image5");

            description = bundle.getString("description");
            cat = bundle.getString("category");
            extraInfo = bundle.getString("extra_info");
            distance = bundle.getString("distance_1");
            id = bundle.getString("id");
            String mobile_no = bundle.getString("phone");
            String name = bundle.getString("name");
            String user_id = bundle.getString("user_id");
            String contactable = bundle.getString("contactable");
            String btn_name = bundle.getString("button_name");
            String btn_link = bundle.getString("button_link");
        }

        viewPager = findViewById(R.id.view_pager);
        dotsIndicator = findViewById(R.id.spring_dots_indicator);

        // Pages follow slot order (defaultImage, then image1 to image5) with empty strings
        // dropped. For example, only image1 and image3 set gives a two-page pager.
        ArrayList<String> imageArray = new ArrayList<>();
        if (!defaultImage.equals("")){
            imageArray.add(defaultImage);
        }
        if (!image1.equals("")){
            imageArray.add(image1);
        }
        if (!image2.equals("")){
            imageArray.add(image2);
        }
        if (!image3.equals("")){
            imageArray.add(image3);
        }
        if (!image4.equals("")){
            imageArray.add(image4);
        }
        if (!image5.equals("")){
            imageArray.add(image5);
        }

        adapter = new MediaPagerAdapter(EditMarketActivity.this, imageArray);
        viewPager.setAdapter(adapter);

        dotsIndicator.setViewPager(viewPager);

        // With zero or one page there is nothing to swipe, so the dots indicator is removed from
        // the layout.
        if (imageArray.size() < 2){
            dotsIndicator.setVisibility(View.GONE);
        }

        desc_edit.setText(description);

        String distance_result;
        // The distance extra arrives as text and is parsed as a number of kilometres, matching the
        // " Km away" label below.
        double distance_double = Double.parseDouble(distance);

        // Under 10 km up to two decimals are kept. For example, 3.14159 formats to "3.14", is
        // parsed back and printed as 3.14, while a whole 5 prints as "5.0" through String.valueOf.
        // Locale.US symbols force a dot separator so parseDouble can read the formatted text in
        // any device locale.
        if (distance_double < 10.0){
            DecimalFormat precision_no = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            String distance_precision = precision_no.format(distance_double);
            double distance_double_result = Double.parseDouble(distance_precision);
            distance_result = String.valueOf(distance_double_result);
        } else {
            // At 10 km and above the fraction is truncated, so 12.7 shows as 12.
            distance_result = String.valueOf((int)distance_double);
        }

        String category_display;
        // Parts are joined with a spaced bullet. For example, cat Food, extraInfo Vegan and 3.14
        // give "Food  •  Vegan  •  3.14 Km away"; without extra info the middle part is left out.
        if (!extraInfo.equals("")){
            category_display = cat + "  •  " + extraInfo + "  •  " + distance_result + " Km away";
        } else {
            category_display = cat + "  •  " + distance_result + " Km away";
        }

        category.setText(category_display);

        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-cancelable spinner blocks the screen until the request's success or error
                // callback dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(view.getContext(), R.style.AppCompatAlertDialogStyle);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("");
                progressDialog.setMessage("Updating this Post..");
                progressDialog.show();
                progressDialog.setCancelable(false);

                String url;
                // Title and description are read at click time, so the current edits are sent.
                // Uri.encode percent-encodes them so that spaces and ampersands cannot split the
                // query string.
                url = "https://backend.example/app/v1/update_market.php?tc_market_id=" + id + "&title=" + Uri.encode(title_edit.getText().toString()) + "&description=" + Uri.encode(desc_edit.getText().toString());

                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("tc_market_id", id);

                } catch (JSONException e){
                    //if something goes wrong
                    Log.e("JSONObject Here", e.toString());
                }

                final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        System.out.println("// Edit response: " + response);

                        try {
                            // Only a string result of "1" counts as success, and the activity then
                            // finishes. Any other value keeps the screen open so the user can
                            // press update again.
                            if (response.getString("result").equals("1")){
                                Toast.makeText(EditMarketActivity.this, "Post Updated", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(EditMarketActivity.this, "Unable to update the post", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures only dismiss the dialog and log. The user sees
                        // no message and the screen stays open.
                        progressDialog.dismiss();
                        System.out.println("// Error: " + error);
                    }
                });
                com.android.volley.toolbox.Volley.newRequestQueue(view.getContext()).add(objectRequest);
            }
        });

    }
}
