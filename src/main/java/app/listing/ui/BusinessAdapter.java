/*
 * Binds business listings to rows: the name, a tagline hidden when empty, one line joining the
 * rounded distance, category and optional extra info, and an underlined link text when both a
 * description and a link exist. Every bind attaches fresh listeners built from that row's item or
 * position, so a recycled holder never keeps the previous row's actions. Long press goes to a
 * WhatsApp chat, tapping the distance line opens a map, and tapping the row opens a detail sheet
 * that reuses the distance line's text. Those listeners read the public items list and context
 * back from this adapter when they run.
 */
package app.listing.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BusinessListing;
import com.evmetix.contacts.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/*
 This is the Adapter for the BusinessListing items
 */
public class BusinessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by the listeners at tap time: the WhatsApp listener asks it for the package manager and
     * the detail sheet casts it to an AppCompatActivity, so it must be one.
     */
    public Context context;
    /**
     * The map listener looks rows up here by the position captured at bind, so it sees whatever
     * item sits at that index when the tap happens.
     */
    public List<BusinessListing> items;

    public BusinessAdapter(List<BusinessListing> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab2_list_item, parent, false);
        return new BusinessViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        BusinessViewHolder viewHolder = (BusinessViewHolder) holder;
        BusinessListing item = items.get(position);

        viewHolder.itemView.setOnLongClickListener(new WhatsappLongClickListener(this, item));

        viewHolder.titleText.setText(items.get(position).getName());
        viewHolder.taglineText.setText(items.get(position).getTagline());
        // The getters are expected to return non-null strings, since equals is called on their
        // results here and below.
        if (items.get(position).getTagline().equals("")) {
            viewHolder.taglineText.setVisibility(View.GONE);
        } else {
            viewHolder.taglineText.setVisibility(View.VISIBLE);
        }

        // The distance arrives as text; a value that is not a number makes parseDouble throw and
        // fails the whole bind.
        double distance = Double.parseDouble(items.get(position).getDistance());
        // Rounds to at most two decimals and parses the text back, with US symbols so the decimal
        // point is readable in any locale; 3.456 becomes 3.46 and 2.5 stays 2.5.
        DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        double formattedDistance = Double.parseDouble(decimalFormat.format(distance));

        String priceStr = "";
        if (!items.get(position).getExtraInfo().equals("")) {
            priceStr = "  •  " + items.get(position).getExtraInfo();
        }

        // The result reads like 3.46 Km  •  category  •  extra, and the detail sheet later takes
        // this exact text as its category.
        viewHolder.distanceText.setText(String.format(formattedDistance + " Km  •  " + items.get(position).getCategory()) + priceStr);
        viewHolder.distanceText.setOnClickListener(new BusinessMapClickListener(this, position));

        // The link is set only when both the description and the link are present. A recycled
        // holder's previous link text, underline and listener are cleared otherwise.
        if (!items.get(position).getDescription().equals("") && !items.get(position).getLink().equals("")) {
            final String description = items.get(position).getDescription();
            String url = items.get(position).getLink();

            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }

            viewHolder.linkText.setText(description);
            // OR-ing the flag adds the underline without dropping the view's other paint flags;
            // the else branch masks only this flag off.
            viewHolder.linkText.setPaintFlags(viewHolder.linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.linkText.setOnClickListener(new LinkClickListener(this, url));
        } else {
            viewHolder.linkText.setText("");
            viewHolder.linkText.setPaintFlags(viewHolder.linkText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.linkText.setOnClickListener(null);
        }

        // Set after the distance text, so the sheet, which reads that text on tap, matches the
        // item bound here.
        holder.itemView.setOnClickListener(new ShowDetailSheetListener(this, item, viewHolder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BusinessViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView taglineText;
        public TextView distanceText;
        public TextView linkText;

        public BusinessViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title_text);
            taglineText = view.findViewById(R.id.tagline_text);
            distanceText = view.findViewById(R.id.distance_text);
            linkText = view.findViewById(R.id.link_text);
        }
    }
}
