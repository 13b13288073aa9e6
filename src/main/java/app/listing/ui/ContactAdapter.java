/*
 * Binds nearby contacts to RecyclerView rows built from town_contact_item, each showing a name
 * (with the blood group in brackets when one is set), a category and a distance in km. Each bind
 * attaches two listeners that keep the adapter and the row position. Tapping the row opens the
 * dialer and tapping the distance opens a map. Both listeners read the list when clicked, so they
 * see whatever list setFilter last installed.
 */
package app.listing.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.contacts.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import app.model.NearbyContact;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {


    /**
     * Public and replaced by setFilter; the click listeners index into it directly by position.
     */
    public List<NearbyContact> contacts;

    /**
     * The context argument is not stored.
     */
    public ContactAdapter(List<NearbyContact> contacts, Context context) {
        this.contacts = contacts;
    }

    public void setFilter(List<NearbyContact> filtered) {
        contacts = filtered;
        // A full refresh is needed because the new list may differ from the old one in size and
        // order.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.town_contact_item, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, final int position) {
        holder.nameText.setText(contacts.get(position).getName());

        holder.itemView.setOnClickListener(new CallClickListener(this, position));

        String blood;
        if(!contacts.get(position).getBlood().equals("")) {
            blood = " (" + contacts.get(position).getBlood() + ")";
        } else {
            blood = "";
        }

        String distanceString = contacts.get(position).getDistance();
        // Distance arrives as text; a value that is not numeric makes parseDouble throw
        // NumberFormatException.
        double distance = Double.parseDouble(distanceString);
        // Rounds to at most two decimals with '.' as the separator on every device locale, so the
        // reparse below succeeds. For example "3.14159" gives "3.14", then 3.14 and "3.14 km",
        // while "5" gives 5.0 and "5.0 km".
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        String rounded = df.format(distance);
        double distanceVal = Double.parseDouble(rounded);

        if(blood.equals("")){
            holder.nameText.setText(contacts.get(position).getName());
        } else {
            holder.nameText.setText(String.format("%s%s", contacts.get(position).getName(), blood));
        }
        holder.categoryText.setText(contacts.get(position).getCategory());

        holder.distanceText.setText(String.format("%s km", distanceVal));
        holder.distanceText.setOnClickListener(new ContactMapClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView categoryText;
        public TextView distanceText;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_text);
            categoryText = itemView.findViewById(R.id.category_text);
            distanceText = itemView.findViewById(R.id.distance_text);
        }
    }
}
