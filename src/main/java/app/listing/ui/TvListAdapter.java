/*
 * Lists TV channels, showing each channel's id, viewed credits and when it was last played. Each
 * bind gives the row a click listener that does nothing and turns the stored last-viewed timestamp
 * into a readable date, or a fixed message when it is empty.
 */
package app.listing.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.contacts.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.model.TvChannel;

public class TvListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the adapter reads it on every count and bind.
     */
    public List<TvChannel> items;

    public TvListAdapter(List<TvChannel> list){
        this.items = list;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class TvViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView viewCountText;
        public TextView lastViewedText;

        public TvViewHolder(View v) {
            super(v);

            nameText = v.findViewById(R.id.tv_name_text);
            viewCountText = v.findViewById(R.id.view_count_text);
            lastViewedText = v.findViewById(R.id.last_viewed_time_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_tv_list_item, parent, false);

        return new TvViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TvViewHolder viewholder = (TvViewHolder) holder;
        TvChannel item = items.get(position);

        // Setting any click listener marks the row clickable, even though this one ignores clicks.
        viewholder.itemView.setOnClickListener(new EmptyClickListener(this));
        // An empty string means the channel was never played; getLastViewed must not return null.
        if(!item.getLastViewed().equals("")) {

            // Stored timestamps are expected as yyyy-MM-dd HH:mm:ss; both patterns use the device
            // locale, so month and AM/PM text follow its language.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = null;
            try {
                date = sdf.parse(item.getLastViewed());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Shows, for example, "Mar 05, 2024, 02:30 PM". If the parse above failed, date is
            // null and the stored text is shown as it is.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy, hh:mm aaa", Locale.getDefault());
            String dateString = date == null ? item.getLastViewed() : simpleDateFormat.format(date);
            viewholder.lastViewedText.setText("Last played at\n"+dateString);
        }
        else {
            viewholder.lastViewedText.setText("Not yet started viewing");
        }

        viewholder.nameText.setText(item.getId());
        viewholder.viewCountText.setText(item.getViewedCredits());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
