/*
 * Binds professional listings to rows with an avatar, name, category line, view count and
 * distance. The avatar is the profile image loaded by Picasso or, when there is none, a round
 * letter drawable made from the name's first character. A tap goes to ProfessionalCallListener, a
 * long press to ProfessionalWhatsappListener, and a tap on the distance to the map listener; all
 * three are rebuilt on every bind.
 */
package app.listing.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Professional;
import com.evmetix.contacts.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/*
 This is the Adapter for the Professional list items
 */
public class ProfessionalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Professional> items;

    public ProfessionalAdapter(List<Professional> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab1_list_item, parent, false);
        return new ProfessionalViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProfessionalViewHolder viewHolder = (ProfessionalViewHolder) holder;
        final Professional item = items.get(position);

        // An empty profile image URL selects the letter avatar; any other value goes to Picasso,
        // with the default avatar as both placeholder and error image.
        if (item.getProfileImage().equals("")) {
            // An empty name leaves the image view unchanged, so a recycled holder can keep the
            // previous row's avatar.
            if (!item.getName().isEmpty()) {
                // A name starting with M gives an M avatar on black.
                char firstLetter = item.getName().charAt(0);

                // Round letter avatar from the first letter of the name
                String letter = String.valueOf(firstLetter);
                com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRoundRect(letter, Color.BLACK, 56);

                viewHolder.profileImage.setImageDrawable(drawable);
            }
        } else {
            String profile = item.getProfileImage();
            // Unlike the letter branch, this always replaces the image, first with the placeholder
            // while the load runs.
            com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(profile);
            requestCreator.placeholder(R.drawable.facebook_avatar);
            requestCreator.error(R.drawable.facebook_avatar);
            requestCreator.into(viewHolder.profileImage, null);
        }

        viewHolder.nameText.setText(items.get(position).getName());

        viewHolder.itemView.setOnClickListener(new ProfessionalCallListener(this, viewHolder, item));
        viewHolder.itemView.setOnLongClickListener(new ProfessionalWhatsappListener(this, item));

        // Only the exact text 0 hides the count, and INVISIBLE keeps the layout's space so rows
        // stay aligned; any other text, even an empty one, is shown as is.
        if (item.getViews().equals("0")) {
            viewHolder.viewsLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.viewsLayout.setVisibility(View.VISIBLE);
            viewHolder.viewCountText.setText(item.getViews());
        }

        // Distance text that is not a number makes parseDouble throw and fails the bind.
        double distance = Double.parseDouble(items.get(position).getDistance());
        DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        // US symbols keep the decimal point that the parse back needs in every locale. Printing
        // the double also drops trailing zeros, so 2.50
        // shows as "2.5 km".
        double formattedDistance = Double.parseDouble(decimalFormat.format(distance));

        viewHolder.nameText.setText(items.get(position).getName());
        viewHolder.categoryText.setText(items.get(position).getCategory());
        // Extra info, when present, replaces the category-only text set just above.
        if (!item.getExtraInfo().equals("")) {
            String categoryLine = item.getCategory() + "  •  " + item.getExtraInfo();
            viewHolder.categoryText.setText(categoryLine);
        }
        // The double prints through %s, so 3.46 shows as 3.46 km, with a lower-case unit, unlike
        // the market and business rows.
        viewHolder.distanceText.setText(String.format("%s km", formattedDistance));
        // Only the position is passed to the listener, not the item.
        viewHolder.distanceText.setOnClickListener(new ProfessionalMapClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ProfessionalViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView categoryText;
        public TextView distanceText;
        public TextView viewCountText;

        public LinearLayout viewsLayout;
        public ImageView profileImage;

        public ProfessionalViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name_text);
            categoryText = view.findViewById(R.id.category_text);
            distanceText = view.findViewById(R.id.distance_text);
            viewCountText = view.findViewById(R.id.view_count);
            viewsLayout = view.findViewById(R.id.views_layout);
            profileImage = view.findViewById(R.id.profile_image);
        }
    }
}
