/*
 * Binds the user's own listings into rows that show name, phone, category, extra info, tagline and
 * subscription status, and wires each row's switch and button. Labels depend on listing type:
 * "job_seeker" rows read Specialisation, Description and Experience instead of Category, Extra
 * Info and Tag Line. Rows with subscription "pending" hide the visibility switch and relabel the
 * button "Complete Payment", the text LocationRefreshListener checks to choose between payment and
 * location update. ListingStatusListener sends switch changes.
 */
package app.listing.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ListingItem;
import com.evmetix.contacts.R;

import java.util.List;

public class MyListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The caller's list, read directly by binding and getItemCount.
     */
    public List<ListingItem> listings;

    public MyListingAdapter(List<ListingItem> listings)
    {
        this.listings = listings;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_listing_item, parent, false);
        return new ListingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ListingViewHolder mHolder = (ListingViewHolder) holder;
        ListingItem item = listings.get(position);

        // getType, getExtraInfo, getSubscription and getStatus must return non-null values, since
        // equals is called on each.
        mHolder.nameText.setText("Name: " + item.getName());
        mHolder.categoryText.setText("Category: " + item.getCategory());
        // The generic label is written first and overwritten for job seekers, so every bind
        // rewrites all three labels and recycled rows keep no stale wording.
        if (item.getType().equals("job_seeker"))
        {
            mHolder.categoryText.setText("Specialisation: " + item.getCategory());
        }
        mHolder.extraInfoText.setText("Extra Info: " + item.getExtraInfo());
        if (item.getType().equals("job_seeker"))
        {
            mHolder.extraInfoText.setText("Description: " + item.getExtraInfo());
        }
        // The else branch makes the field visible again, so a recycled row does not keep it
        // hidden for later items.
        if (item.getExtraInfo().equals(""))
        {
            mHolder.extraInfoText.setVisibility(View.GONE);
        }
        else
        {
            mHolder.extraInfoText.setVisibility(View.VISIBLE);
        }
        mHolder.taglineText.setText("Tag Line: " + item.getTagline());
        if (item.getType().equals("job_seeker"))
        {
            mHolder.taglineText.setText("Experience: " + item.getTagline());
        }
        mHolder.phoneText.setText( "Phone: " + item.getCallingNo());
        String subTXT = "Active";
        // Example: subscription "pending" gives "Status: Payment pending" plus the payment hint;
        // any other value gives "Status: Active".
        if (item.getSubscription().equals("pending")) subTXT = "Payment pending\n\nClick below to complete the payment for activation";
        mHolder.statusText.setText("Status: " + subTXT);
        // A recycled holder still carries the previous item's listener; drop it so setChecked does not fire it
        mHolder.statusSwitch.setOnCheckedChangeListener(null);
        // Only status "active" checks the switch; any other value, such as "inactive", leaves it
        // unchecked and labelled "Invisible".
        if (item.getStatus().equals("active"))
        {
            mHolder.statusSwitch.setText("Visible");
            mHolder.statusSwitch.setChecked(true);
        }
        else
        {
            mHolder.statusSwitch.setText("Invisible");
            mHolder.statusSwitch.setChecked(false);
        }
        // The switch is hidden and the button relabelled for pending rows, and both are restored
        // for the others, so recycled rows do not keep that state.
        if (item.getSubscription().equals("pending"))
        {
            mHolder.statusSwitch.setVisibility(View.GONE);
            // This exact label is what LocationRefreshListener compares against, so changing the
            // text here means changing that check too.
            mHolder.refreshButton.setText("Complete Payment");
        }
        else
        {
            mHolder.statusSwitch.setVisibility(View.VISIBLE);
            mHolder.refreshButton.setText("Update Location");
        }
        // The listener is attached only after the setChecked calls above, so binding a row never
        // posts a status change.
        mHolder.statusSwitch.setOnCheckedChangeListener(new ListingStatusListener(this, item, mHolder));
        // New listeners on each bind tie the button to the item currently shown in the row.
        mHolder.refreshButton.setOnClickListener(new LocationRefreshListener(this, mHolder, item));
    }

    @Override
    public int getItemCount() {
        return listings.size();
    }

    /**
     * Looks up each row view once per inflated row; the listeners read statusSwitch and
     * refreshButton through it.
     */
    public class ListingViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText;
        public TextView phoneText;
        public TextView taglineText;
        public TextView categoryText;
        public TextView extraInfoText;
        public TextView statusText;
        public SwitchCompat statusSwitch;
        public Button refreshButton;
        public ListingViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_text);
            phoneText = itemView.findViewById(R.id.calling_no_text);
            taglineText = itemView.findViewById(R.id.tagline_text);
            categoryText = itemView.findViewById(R.id.category_text);
            extraInfoText = itemView.findViewById(R.id.extra_info_text);
            statusText = itemView.findViewById(R.id.status_text);
            statusSwitch = itemView.findViewById(R.id.status_switch);
            refreshButton = itemView.findViewById(R.id.refresh_location_btn);
        }
    }
}
