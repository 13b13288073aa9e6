/*
 * Binds job-seeker listings to RecyclerView rows built from tab3_list_item, showing a Picasso
 * profile image, a name, the category with optional experience, a view count and the distance in
 * km. The constructor opens the login SharedPreferences once and exposes them, together with the
 * context, to the row listeners. A tap goes to JobseekerCallListener and a long press to
 * ContactLongClickListener, which reads the prefs to decide access. openWhatsAppSupport is the
 * shared helper that opens a support chat, or shows a toast when WhatsApp is missing.
 */
package app.listing.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.contacts.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import app.model.JobSeekerListing;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ListingViewHolder> {


    public Context context;
    public List<JobSeekerListing> listings;
    /**
     * Holds the session values status, fullName and jobProvider that ContactLongClickListener
     * reads.
     */
    public SharedPreferences prefs;

    public ListingAdapter(List<JobSeekerListing> listings, Context context) {
        this.listings = listings;
        this.context = context;
        // The stored context is also used to check installed packages and to start activities
        // without a row view.
        prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);

    }

    @NonNull
    @Override
    public ListingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab3_list_item, parent, false);
        return new ListingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListingViewHolder holder, final int position) {
        final JobSeekerListing listing = listings.get(position);

        // profile image
        if(!listing.getProfileImage().equals("")) {
            // The placeholder shows while the image loads, and the same avatar replaces a failed
            // load.
            String profileImage = listing.getProfileImage();
            RequestCreator load = Picasso.get().load(profileImage);
            load.placeholder(R.drawable.facebook_avatar);
            load.error(R.drawable.facebook_avatar);
            load.into(holder.profileImage, null);
        } else {
            // Recycled rows need this cancel: a pending load started for an earlier listing could
            // otherwise finish later and overwrite the default avatar.
            Picasso.get().cancelRequest(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.facebook_avatar);
        }
        holder.nameText.setText(listings.get(position).getName());

        holder.itemView.setOnClickListener(new JobseekerCallListener(this, holder, listing));

        holder.itemView.setOnLongClickListener(new ContactLongClickListener(this, listing, holder));

        String viewsString = listing.getViews();
        // Exactly "0" hides the count but keeps its space in the layout (INVISIBLE rather than
        // GONE); any other string, including an empty one, is shown as it is.
        if (viewsString.equals("0")){
            holder.viewsLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.viewsLayout.setVisibility(View.VISIBLE);
            holder.viewCountText.setText(viewsString);
        }

        String distanceString = listings.get(position).getDistance();
        double distance = Double.parseDouble(distanceString);

        // Uses the same two-decimal rounding as the contact list; for example "12.3456" becomes
        // 12.35 and is shown as "12.35 km".
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        String rounded = df.format(distance);
        double distanceVal = Double.parseDouble(rounded);

        holder.nameText.setText(listings.get(position).getName());
        holder.categoryText.setText(listings.get(position).getCategory());
        // When experience is set, the line reads like "Driver  •  2 years"; otherwise it shows the
        // category alone.
        if (!listing.getExperience().equals("")){
            holder.categoryText.setText(listing.getCategory() + "  •  " + listing.getExperience());
        }
        holder.distanceText.setText(String.format("%s km", distanceVal));
    }

    @Override
    public int getItemCount() {
        return listings.size();
    }

    public static class ListingViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView categoryText;
        public TextView distanceText;
        public TextView viewCountText;
        public CircleImageView profileImage;
        public LinearLayout viewsLayout;
        public ListingViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_text);
            categoryText = itemView.findViewById(R.id.category_text);
            distanceText = itemView.findViewById(R.id.distance_text);
            viewCountText = itemView.findViewById(R.id.view_count);
            viewsLayout = itemView.findViewById(R.id.views_layout);
            profileImage = itemView.findViewById(R.id.profile_image);
        }
    }

    /**
     * Checks for the WhatsApp package and, if it is installed, opens a chat link to the fixed
     * support number with a preset greeting; if not, it only shows a toast. Both actions use the
     * adapter's stored context.
     */
    public static void openWhatsAppSupport(ListingAdapter adapter) {
        Intent intent;
        String number;
        number = "+910000000000";
        PackageManager pm = adapter.context.getPackageManager();

        boolean appInstalled;
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        }catch (PackageManager.NameNotFoundException e){
            appInstalled = false;
        }
        if (appInstalled){
            intent = new Intent(Intent.ACTION_VIEW);

            String url = "http://api.whatsapp.com/send?phone=" + number + "&text=" + "Hi,\nI am looking for Job Seekers. How to register?";
            intent.setData(Uri.parse(url));
            adapter.context.startActivity(intent);
        }
        else {
            Toast.makeText(adapter.context, "Whatsapp is not Installed in your Phone", Toast.LENGTH_SHORT).show();
        }
    }

}
