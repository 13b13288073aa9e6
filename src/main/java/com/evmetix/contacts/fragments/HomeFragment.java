/*
 * Drives the home tab: a greeting and initial-letter avatar from the "login" preferences, a
 * notifications shortcut, and eight content cards. Each card has an image, a title, a description
 * and an action button. onCreateView binds every view, then fills the cards from JSON cached under
 * "homeScreenSaved" in "sharedPrefs" by calling loadHomeScreen. It then sends a Volley GET to the
 * home-screen endpoint and hands this fragment to HomeSaveListener and HomeErrorListener. Each
 * button's action string sits in a buttonLink field that handleLink dispatches by prefix.
 * Tab-switching actions write "SavedTab" and optionally "SearchTerm" into "sharedPrefs" through
 * saveData before opening MainActivity.
 */
package com.evmetix.contacts.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.JsonObjectRequest;

import app.jobseekers.HomeErrorListener;
import app.jobseekers.HomeSaveListener;

import com.evmetix.contacts.AddBusinessActivity;
import com.evmetix.contacts.AddProfessionalActivity;
import com.evmetix.contacts.BloodDonorActivity;
import com.evmetix.contacts.MainActivity;
import com.evmetix.contacts.NotificationsActivity;
import com.evmetix.contacts.ProfileActivity;
import com.evmetix.contacts.R;
import com.evmetix.contacts.login.LoginActivity;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * These view fields are assigned in onCreateView and stay null until it runs, so
     * loadHomeScreen and handleLink depend on the view having been created first.
     */
    public TextView nameText, titleText;
    public TextView title1, title2, title3, title4, title5, title6, title7, title8;
    public TextView description1, description2, description3, description4, description5, description6, description7, description8;
    public ImageView profileImage, notificationsImage;
    public ImageView image1, image2, image3, image4, image5, image6, image7, image8;
    public Button button1, button2, button3, button4, button5, button6, button7, button8;
    /**
     * Opened in onCreateView and read again by handleLink for the "status" and "fullName" keys, so
     * a button click relies on onCreateView having set it.
     */
    public SharedPreferences loginPreferences;

    /**
     * Card 1's action string, copied from "button_link1" by loadHomeScreen; the seven fields below
     * follow the same pattern for cards 2 to 8. Each stays null until a load succeeds, and
     * handleLink ignores null.
     */
    public String buttonLink1;

    public String buttonLink2;

    public String buttonLink3;

    public String buttonLink4;

    public String buttonLink5;

    public String buttonLink6;

    public String buttonLink7;

    public String buttonLink8;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        Window window = getActivity().getWindow();

        // setStatusBarColor only takes effect when the window draws its own system bar
        // backgrounds, so this flag must be added first. Both calls change the host activity's
        // whole window, not just this fragment's view.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);

        // MODE_PRIVATE limits the file to this app; the file is created on first write if it does
        // not exist.
        loginPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        nameText = view.findViewById(R.id.name_text);
        titleText = view.findViewById(R.id.title_text);
        profileImage = view.findViewById(R.id.profile_image);
        notificationsImage = view.findViewById(R.id.notifications_image);

        //cards
        CardView card1 = view.findViewById(R.id.card1);
        CardView card2 = view.findViewById(R.id.card2);
        CardView card3 = view.findViewById(R.id.card3);
        CardView card4 = view.findViewById(R.id.card4);
        CardView card5 = view.findViewById(R.id.card5);
        CardView card6 = view.findViewById(R.id.card6);
        CardView card7 = view.findViewById(R.id.card7);
        CardView card8 = view.findViewById(R.id.card8);

        //linear layouts
        LinearLayout layout1 = view.findViewById(R.id.layout1);
        LinearLayout layout2 = view.findViewById(R.id.layout2);
        LinearLayout layout3 = view.findViewById(R.id.layout3);
        LinearLayout layout4 = view.findViewById(R.id.layout4);
        LinearLayout layout5 = view.findViewById(R.id.layout5);
        LinearLayout layout6 = view.findViewById(R.id.layout6);
        LinearLayout layout7 = view.findViewById(R.id.layout7);
        LinearLayout layout8 = view.findViewById(R.id.layout8);

        //images
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        image3 = view.findViewById(R.id.image3);
        image4 = view.findViewById(R.id.image4);
        image5 = view.findViewById(R.id.image5);
        image6 = view.findViewById(R.id.image6);
        image7 = view.findViewById(R.id.image7);
        image8 = view.findViewById(R.id.image8);

        //titles
        title1 = view.findViewById(R.id.title_text1);
        title2 = view.findViewById(R.id.title_text2);
        title3 = view.findViewById(R.id.title_text3);
        title4 = view.findViewById(R.id.title_text4);
        title5 = view.findViewById(R.id.title_text5);
        title6 = view.findViewById(R.id.title_text6);
        title7 = view.findViewById(R.id.title_text7);
        title8 = view.findViewById(R.id.title_text8);

        //texts
        description1 = view.findViewById(R.id.text1);
        description2 = view.findViewById(R.id.text2);
        description3 = view.findViewById(R.id.text3);
        description4 = view.findViewById(R.id.text4);
        description5 = view.findViewById(R.id.text5);
        description6 = view.findViewById(R.id.text6);
        description7 = view.findViewById(R.id.text7);
        description8 = view.findViewById(R.id.text8);

        //buttons
        button1 = view.findViewById(R.id.btn1);
        button2 = view.findViewById(R.id.btn2);
        button3 = view.findViewById(R.id.btn3);
        button4 = view.findViewById(R.id.btn4);
        button5 = view.findViewById(R.id.btn5);
        button6 = view.findViewById(R.id.btn6);
        button7 = view.findViewById(R.id.btn7);
        button8 = view.findViewById(R.id.btn8);

        // The notification icon simply opens NotificationsActivity, with no extras.
        notificationsImage.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), NotificationsActivity.class);
            startActivity(intent);
        });

        // The lambda reads buttonLink1 when the button is clicked, not when the listener is set,
        // so it always uses whatever loadHomeScreen last stored. The same holds for the seven
        // buttons below.
        button1.setOnClickListener(v -> {
            handleLink(HomeFragment.this, buttonLink1);
        });

        button2.setOnClickListener(v -> {
            handleLink(HomeFragment.this, buttonLink2);
        });

        button3.setOnClickListener(v -> {
            handleLink(HomeFragment.this, buttonLink3);
        });

        button4.setOnClickListener(v -> {
            handleLink(HomeFragment.this, buttonLink4);
        });

        button5.setOnClickListener(v -> {
            handleLink(HomeFragment.this, buttonLink5);
        });

        button6.setOnClickListener(v -> {
            handleLink(HomeFragment.this, buttonLink6);
        });

        button7.setOnClickListener(v -> {
            handleLink(HomeFragment.this, buttonLink7);
        });

        button8.setOnClickListener(v -> {
            handleLink(HomeFragment.this, buttonLink8);
        });


        // Without a saved non-empty "fullName", both the greeting and the avatar keep whatever the
        // layout defines.
        if (loginPreferences.contains("fullName")) {
            String user_name = loginPreferences.getString("fullName", "");
            if (!user_name.equals("")) {
                nameText.setText("Hello " + user_name + ",");
                if (!user_name.isEmpty()) {
                    // Only the first character is drawn: a name starting with "R" shows a black
                    // rounded square with "R" in it.
                    char firstCharac = user_name.charAt(0);
                    TextDrawable.IShapeBuilder builder = TextDrawable.builder();
                    // The third argument of buildRoundRect is the corner radius in pixels.
                    TextDrawable drawable = builder.buildRoundRect(String.valueOf(firstCharac), Color.BLACK, 56);

                    profileImage.setImageDrawable(drawable);
                }
            }
        }

        profileImage.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), ProfileActivity.class);
            startActivity(intent);
        });

        // Cached content is shown before the network call so the cards and their buttonLink values
        // work at once, even offline. With nothing cached, the stored value is "", parsing it
        // throws, and the cards stay as laid out.
        loadHomeScreen();

        final String URL_JSON_OBJECT = "https://backend.example/app/town_talks/home_screen.php";

        JSONObject params = new JSONObject();
        try {
            params.put("time_stamp", "123");
        } catch (JSONException e) {
            // put with a fixed key and a string value cannot throw here, so this handler only
            // logs.
            Log.e("JSONObject Here", e.toString());
        }

        // The response and any error are handled by the two listener classes, which receive this
        // fragment so they can reach its views and methods.
        Request jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL_JSON_OBJECT, params,
                new HomeSaveListener(HomeFragment.this), new HomeErrorListener(HomeFragment.this));

        // Volley's DefaultRetryPolicy uses a 10000 ms first timeout and 1 retry. Each retry grows
        // the timeout by timeout × multiplier, so the retry waits 20000 ms. That makes about 30 s
        // in total before the error listener fires.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0F));

        // Together with the cache clear below, this makes the response come from the server, never
        // from Volley's stored copy.
        jsonObjectRequest.setShouldCache(false);

        // A new RequestQueue, with its own worker threads and disk cache, is built each time the
        // view is created.
        RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
        // Empties the disk cache this queue uses, so no earlier response can be served for this
        // request.
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);

        return view;
    }

    /**
     * Acts on a card's action string by its prefix. The checks run in order and use contains
     * rather than startsWith, so the first match wins: "Town Wall Search: x" must be tested before
     * "Town Wall", or it would open the wall with no search term. A null link, before any card
     * content has loaded, does nothing.
     */
    public static void handleLink(HomeFragment homeFragment, String link) {
        if (link == null) return;
        // Haptic feedback fires for every non-null link, including strings that match no branch
        // below, such as a "Business Search: " link.
        Vibrator vibrator = (Vibrator)homeFragment.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A 100 ms pulse at the device's default strength.
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            // Before API 26 the older vibrate(long) call is used, with the same 100 ms duration.
            vibrator.vibrate(100);
        }

        String buttonLink = link;

        if (buttonLink.contains("Link: ")) {
            buttonLink = buttonLink.replace("Link: ", "");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonLink));
            homeFragment.startActivity(intent);
        } else if (buttonLink.contains("Call: ")) {
            buttonLink = buttonLink.replace("Call: ", "");
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call, so no call permission is needed. fromParts encodes the number as the
            // scheme-specific part of a tel: URI.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", buttonLink, null));
            homeFragment.startActivity(intent);
        } else if (buttonLink.contains("Whatsapp: ")) {
            buttonLink = buttonLink.replace("Whatsapp: ", "");

            PackageManager packageManager = homeFragment.getActivity().getPackageManager();
            Intent intent;

            boolean app_installed;
            try {
                // This only tests whether the package is installed; a NameNotFoundException means
                // it is absent. The GET_ACTIVITIES flag's extra data is not used.
                packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                app_installed = true;
            }
            catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
            }
            if (app_installed) {
                intent = new Intent(Intent.ACTION_VIEW);
                // The remaining text is appended as-is: "Whatsapp: 15551234567" opens the send
                // page with phone=15551234567.
                intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + buttonLink));
                homeFragment.startActivity(intent);
            }
            else {
                Toast.makeText(homeFragment.getContext(), "Whatsapp is not Installed in your Phone", Toast.LENGTH_SHORT).show();
            }
        } else if (buttonLink.contains("Location: ")) {
            buttonLink = buttonLink.replace("Location: ", "");
            // Handled like "Link: ": whatever URI follows the prefix is opened with ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonLink));
            homeFragment.startActivity(intent);
        } else if (buttonLink.contains("Town Wall Search: ")) {
            buttonLink = buttonLink.replace("Town Wall Search: ", "");
            // apply() updates the in-memory preferences immediately, so both keys are readable by
            // the time MainActivity starts, even if the disk write is still pending.
            homeFragment.saveData("SavedTab", "Wall");
            homeFragment.saveData("SearchTerm", buttonLink);
            Intent intent = new Intent(homeFragment.getContext(), MainActivity.class);
            homeFragment.startActivity(intent);
        } else if (buttonLink.contains("Town Contacts Search: ")) {
            buttonLink = buttonLink.replace("Town Contacts Search: ", "");
            // Same as the wall search, but records the "Contacts" tab together with the search
            // term.
            homeFragment.saveData("SavedTab", "Contacts");
            homeFragment.saveData("SearchTerm", buttonLink);
            Intent intent = new Intent(homeFragment.getContext(), MainActivity.class);
            homeFragment.startActivity(intent);
        }
        else if (buttonLink.contains("Business Search: ")) {
            // business search links open nothing
        } else if (buttonLink.contains("Town Wall")) {
            homeFragment.saveData("SavedTab", "Wall");
            Intent intent = new Intent(homeFragment.getContext(), MainActivity.class);
            homeFragment.startActivity(intent);
        } else if (buttonLink.contains("Town Talks")) {
            // "Talk" is the tab value stored for the "Town Talks" action.
            homeFragment.saveData("SavedTab", "Talk");
            Intent intent = new Intent(homeFragment.getContext(), MainActivity.class);
            homeFragment.startActivity(intent);
        } else if (buttonLink.contains("Town Contacts")) {
            homeFragment.saveData("SavedTab", "Contacts");
            Intent intent = new Intent(homeFragment.getContext(), MainActivity.class);
            homeFragment.startActivity(intent);
        }
        else if (buttonLink.contains("Blood Donor: Register")) {
            // Opens BloodDonorActivity with no login check, unlike the two register actions below.
            Intent intent = new Intent(homeFragment.getContext(), BloodDonorActivity.class);
            homeFragment.startActivity(intent);
        }
        else if (buttonLink.contains("Professional: Register")) {
            Intent intent;
            // Only a stored status of "1" opens AddProfessionalActivity. Any other status goes to
            // LoginActivity with listing "add" and the stored full name. With no status key at
            // all, LoginActivity gets only listing "add".
            if (homeFragment.loginPreferences.contains("status")){
                String status = homeFragment.loginPreferences.getString("status", "");
                String full_name = homeFragment.loginPreferences.getString("fullName", "");
                if (status.equals("1")){
                    intent = new Intent(homeFragment.getContext(), AddProfessionalActivity.class);
                }
                else {
                    intent = new Intent(homeFragment.getContext(), LoginActivity.class);
                    intent.putExtra("listing", "add");
                    intent.putExtra("name", full_name);
                }
            }
            else {
                intent = new Intent(homeFragment.getContext(), LoginActivity.class);
                intent.putExtra("listing", "add");
            }
            homeFragment.startActivity(intent);
        }
        else if (buttonLink.contains("Business: Register")) {
            Intent intent;
            // Follows the same status rule as the professional branch, with AddBusinessActivity as
            // the target when status is "1".
            if (homeFragment.loginPreferences.contains("status")){
                String status = homeFragment.loginPreferences.getString("status", "");
                String full_name = homeFragment.loginPreferences.getString("fullName", "");
                if (status.equals("1")){
                    intent = new Intent(homeFragment.getContext(), AddBusinessActivity.class);
                }
                else {
                    intent = new Intent(homeFragment.getContext(), LoginActivity.class);
                    intent.putExtra("listing", "add");
                    intent.putExtra("name", full_name);
                }
            }
            else {
                intent = new Intent(homeFragment.getContext(), LoginActivity.class);
                intent.putExtra("listing", "add");
            }
            homeFragment.startActivity(intent);
        }
    }

    /**
     * Reads all 41 keys (one title plus five per card for eight cards) before changing any view. A
     * missing key throws at that point, so no view is updated. However, buttonLink fields already
     * read keep their new values. For example, if "title5" is missing, buttonLink1 to buttonLink4
     * are updated while 5 to 8 keep their earlier values.
     */
    public final void loadHomeScreen(){
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
            String homeScreenSaved = sharedPreferences.getString("homeScreenSaved", "");

            // An empty or malformed cached string makes this constructor throw, which the catch at
            // the end absorbs.
            JSONObject json = new JSONObject(homeScreenSaved);

            String title = json.getString("title");

            //first Layout
            String image1 = json.getString("image1");
            String title1 = json.getString("title1");
            String description1 = json.getString("text1");
            String buttonName1 = json.getString("button_name1");
            buttonLink1 = json.getString("button_link1");

            //second Layout
            String image2 = json.getString("image2");
            String title2 = json.getString("title2");
            String description2 = json.getString("text2");
            String buttonName2 = json.getString("button_name2");
            buttonLink2 = json.getString("button_link2");

            //third Layout
            String image3 = json.getString("image3");
            String title3 = json.getString("title3");
            String description3 = json.getString("text3");
            String buttonName3 = json.getString("button_name3");
            buttonLink3 = json.getString("button_link3");

            //fourth Layout
            String image4 = json.getString("image4");
            String title4 = json.getString("title4");
            String description4 = json.getString("text4");
            String buttonName4 = json.getString("button_name4");
            buttonLink4 = json.getString("button_link4");

            //fifth Layout
            String image5 = json.getString("image5");
            String title5 = json.getString("title5");
            String description5 = json.getString("text5");
            String buttonName5 = json.getString("button_name5");
            buttonLink5 = json.getString("button_link5");

            //sixth Layout
            String image6 = json.getString("image6");
            String title6 = json.getString("title6");
            String description6 = json.getString("text6");
            String buttonName6 = json.getString("button_name6");
            buttonLink6 = json.getString("button_link6");

            //seventh Layout
            String image7 = json.getString("image7");
            String title7 = json.getString("title7");
            String description7 = json.getString("text7");
            String buttonName7 = json.getString("button_name7");
            buttonLink7 = json.getString("button_link7");

            //eighth Layout
            String image8 = json.getString("image8");
            String title8 = json.getString("title8");
            String description8 = json.getString("text8");
            String buttonName8 = json.getString("button_name8");
            buttonLink8 = json.getString("button_link8");

            titleText.setText(title);

            // Glide loads the image URL asynchronously into the view, tied to this fragment's
            // context, so this line returns before the image appears.
            com.bumptech.glide.Glide.with(getContext()).load(image1).into(this.image1);
            // A title is shown only when non-empty; an empty one leaves the view's visibility and
            // text exactly as they were.
            if (!title1.equals("")) {
                this.title1.setVisibility(View.VISIBLE);
                this.title1.setText(title1);
            }
            // An empty description hides the view with GONE, so it takes no space in the card; the
            // same rule applies to all eight cards.
            if (!description1.equals("")) {
                this.description1.setText(description1);
            }
            else {
                this.description1.setVisibility(View.GONE);
            }
            // The button label is set even when empty, unlike the title and description.
            button1.setText(buttonName1);

            com.bumptech.glide.Glide.with(getContext()).load(image2).into(this.image2);
            if (!title2.equals("")) {
                this.title2.setVisibility(View.VISIBLE);
                this.title2.setText(title2);
            }
            if (!description2.equals("")) {
                this.description2.setText(description2);
            }
            else {
                this.description2.setVisibility(View.GONE);
            }
            button2.setText(buttonName2);

            com.bumptech.glide.Glide.with(getContext()).load(image3).into(this.image3);
            if (!title3.equals("")) {
                this.title3.setVisibility(View.VISIBLE);
                this.title3.setText(title3);
            }
            if (!description3.equals("")) {
                this.description3.setText(description3);
            }
            else {
                this.description3.setVisibility(View.GONE);
            }
            button3.setText(buttonName3);

            com.bumptech.glide.Glide.with(getContext()).load(image4).into(this.image4);
            if (!title4.equals("")) {
                this.title4.setVisibility(View.VISIBLE);
                this.title4.setText(title4);
            }
            if (!description4.equals("")) {
                this.description4.setText(description4);
            }
            else {
                this.description4.setVisibility(View.GONE);
            }
            button4.setText(buttonName4);

            com.bumptech.glide.Glide.with(getContext()).load(image5).into(this.image5);
            if (!title5.equals("")) {
                this.title5.setVisibility(View.VISIBLE);
                this.title5.setText(title5);
            }
            if (!description5.equals("")) {
                this.description5.setText(description5);
            }
            else {
                this.description5.setVisibility(View.GONE);
            }
            button5.setText(buttonName5);

            com.bumptech.glide.Glide.with(getContext()).load(image6).into(this.image6);
            if (!title6.equals("")) {
                this.title6.setVisibility(View.VISIBLE);
                this.title6.setText(title6);
            }
            if (!description6.equals("")) {
                this.description6.setText(description6);
            }
            else {
                this.description6.setVisibility(View.GONE);
            }
            button6.setText(buttonName6);

            com.bumptech.glide.Glide.with(getContext()).load(image7).into(this.image7);
            if (!title7.equals("")) {
                this.title7.setVisibility(View.VISIBLE);
                this.title7.setText(title7);
            }
            if (!description7.equals("")) {
                this.description7.setText(description7);
            }
            else {
                this.description7.setVisibility(View.GONE);
            }
            button7.setText(buttonName7);

            com.bumptech.glide.Glide.with(getContext()).load(image8).into(this.image8);
            if (!title8.equals("")) {
                this.title8.setVisibility(View.VISIBLE);
                this.title8.setText(title8);
            }
            if (!description8.equals("")) {
                this.description8.setText(description8);
            }
            else {
                this.description8.setVisibility(View.GONE);
            }
            button8.setText(buttonName8);

        } catch (JSONException e) {
            // Parse failures are only printed; the method returns normally and the screen keeps
            // its previous content.
            e.printStackTrace();
        }

    }

    /**
     * Writes into "sharedPrefs", the same file loadHomeScreen reads. apply() commits in memory at
     * once and writes to disk in the background. It requires the fragment to be attached, since
     * getActivity() is used.
     */
    public void saveData(String key, String value) {
        SharedPreferences sharedPreferencesObject = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesObject.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
