/*
 * Turns a professionals search reply into Professional entries for the blind-mode activity. After
 * closing any progress dialog, it reads each result and blanks the "NA" placeholders for tag line
 * and extra info. It formats the distance to at most two decimals with a suffix. Only entries
 * whose category is "Vision Ambassador" are appended to the activity's contacts list. Nothing
 * happens unless the reply's message is "Success".
 */
package app.contacts.callbacks;

import android.app.ProgressDialog;

import app.model.Professional;

import com.evmetix.contacts.BlindModeActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalsListener implements com.android.volley.Response.Listener {
    public final BlindModeActivity activity;

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        ProgressDialog progressDialog = this.activity.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            System.out.println("// Professionals Response: " + response);
            String message = jsonObject.getString("message");
            if (message.equals("Success")) {
                JSONArray contactArray = jsonObject.getJSONArray("results");
                // This loop never clears activity.contacts, so entries already in the list stay
                // and new ones are appended after them.
                for (int i = 0; i < contactArray.length(); i++) {
                    // A missing key in any entry throws JSONException, which ends the loop;
                    // entries added before it stay in the list.
                    JSONObject contactObject = contactArray.getJSONObject(i);
                    String id = contactObject.getString("tc_professionals_id");
                    String name = contactObject.getString("name");
                    String phone = contactObject.getString("phone");
                    String user = contactObject.getString("user_id");
                    String latitude = contactObject.getString("latitude");
                    String longitude = contactObject.getString("longitude");
                    String category = contactObject.getString("category");
                    String calling_no = contactObject.getString("calling_no");
                    String tag_line = contactObject.getString("tag_line");
                    String extra_info = contactObject.getString("extra_info");
                    if (extra_info.equals("NA")) {
                        extra_info = "";
                    }
                    if (tag_line.equals("NA")) {
                        tag_line = "";
                    }
                    String profile_image = contactObject.getString("profile_image");
                    String distance = contactObject.getString("distance");
                    String views = contactObject.getString("views");
                    double dival = Double.parseDouble(distance);
                    // US symbols force a dot as the decimal separator, so Double.parseDouble below
                    // can read the formatted text in any locale.
                    DecimalFormat distanceFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                    // Rounds to at most two decimals and drops trailing zeros, e.g. 3.14159 gives
                    // "3.14" and 2.0 gives "2".
                    String distStr = distanceFormat.format(dival);
                    // Parsing back and using String.valueOf restores ".0" on whole numbers, so "2"
                    // becomes "2.0" while "3.14" stays "3.14".
                    double finaldist = Double.parseDouble(distStr);
                    String distanceText = String.valueOf(finaldist);

                    String distancestring = distanceText.concat("kilometer away");
                    if (category.equals("Vision Ambassador")) {
                        activity.contacts.add(new Professional(id, name, phone, user, latitude, longitude, category, calling_no, tag_line, extra_info, profile_image, distancestring, views));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ProfessionalsListener(BlindModeActivity blindModeActivity) {
        this.activity = blindModeActivity;
    }
}
