/*
 * Shows one place in a bottom sheet. onCreate copies the name, category, address, phone and
 * coordinates from the fragment arguments into fields. setupDialog runs later in the lifecycle: it
 * inflates the sheet, fills in three text views and wires three actions. Those actions open a map
 * query at the coordinates, open the dialer with the phone number, and show a subscribe toast. The
 * arguments bundle must be set before the fragment is created.
 */
package app.jobseekers;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetix.contacts.R;

public class PlaceDetailsFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public String name;


    /**
     * The coordinates stay as strings and are placed into the map query unchanged.
     */
    public String latitude;
    public String longitude;
    public String phone;
    public String address;
    public String category;
    public TextView nameView;
    public TextView categoryView;
    public TextView addressView;
    public LinearLayout directionLayout;
    public LinearLayout callLayout;
    public LinearLayout subscribeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, getArguments returns null and the reads below throw
        // NullPointerException; a missing key just reads as null.
        final Bundle bundle = getArguments();
        name = bundle.getString("name");
        category = bundle.getString("category");
        address = bundle.getString("address");
        phone = bundle.getString("phone");
        latitude = bundle.getString("latitude");
        longitude = bundle.getString("longitude");
        bundle.getString("tag_line");
        bundle.getString("opening_text");

    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {

        // The view is inflated with no parent; setContentView gives it the dialog's container as
        // parent, and the background change at the end relies on that.
        final View contentView = View.inflate(getContext(), R.layout.fragment_bottomsheet, null);
        dialog.setContentView(contentView);

        nameView = dialog.findViewById(R.id.name_text);
        categoryView = dialog.findViewById(R.id.category_text);
        addressView = dialog.findViewById(R.id.address_text);

        final TextView moreOptionsText = dialog.findViewById(R.id.opening_text);
        final TextView openingText = dialog.findViewById(R.id.opening_text);

        directionLayout = dialog.findViewById(R.id.direction_layout);
        LinearLayout chatLayout = dialog.findViewById(R.id.chat_layout);
        callLayout = dialog.findViewById(R.id.call_layout);
        subscribeLayout = dialog.findViewById(R.id.subscribe_layout);

        nameView.setText(name);
        categoryView.setText(category);
        addressView.setText(address);


        directionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For latitude 12.5, longitude 77.1 and name "A B", the URI becomes
                // geo:0,0?q=12.5,77.1 (A%20B); only the name is encoded.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latitude + "," + longitude + " (" + Uri.encode(name) + ")"));
                view.getContext().startActivity(intent);

            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed; a null phone gives "tel:null".
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });

        subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message includes the place's category, so its text differs from place to
                // place.
                Toast.makeText(getContext(), "No notifications available from this " + category   , Toast.LENGTH_SHORT).show();
            }
        });

        View parent = (View) contentView.getParent();
        // Makes the sheet's container transparent so the inflated layout's own background shows.
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

}
