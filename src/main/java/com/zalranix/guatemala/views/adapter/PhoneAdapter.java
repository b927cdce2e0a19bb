/*
 * Feeds a RecyclerView from a fixed string array, where each entry holds a title and a phone
 * number separated by a semicolon. Binding splits the entry into the two text views. A tap on the
 * whole row or on its bt_phone button sends only the phone part to an optional listener. The
 * listener can be set through setOnClick at any time, because each tap reads the field when it
 * happens.
 */
package com.zalranix.guatemala.views.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalranix.guatemala.R;

public
class PhoneAdapter extends RecyclerView.Adapter<PhoneAdapter.MyViewHolder> {

    private final String[] feedsList;

    private onClick onClick;

    public PhoneAdapter(String[] feedsList) {
        this.feedsList = feedsList;
    }

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phones, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each entry is "title;phone"
        String[] items = feedsList[position].split(";");
        // For example, "Fire;123" shows Fire as the title and 123 as the phone, and any text after
        // a second semicolon is ignored.
        holder.title.setText(items[0]);
        holder.phone.setText(items[1]);
    }

    @Override
    public int getItemCount() {
        return feedsList.length;
    }

    public
    interface onClick {

        void onItemClick(String dialNumber);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView title;
        private final TextView phone;
        private final ImageView button;

        MyViewHolder(View view) {
            super(view);
            // The row and the button share this holder as their listener, so both kinds of tap end
            // in the same onClick below.
            view.setOnClickListener(this);
            title = view.findViewById(R.id.title);
            phone = view.findViewById(R.id.phone);
            button = view.findViewById(R.id.bt_phone);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps are silently ignored; otherwise the phone part is split
            // out again from the entry at the tapped position.
            if (onClick != null)
                onClick.onItemClick(feedsList[getAdapterPosition()].split(";")[1]);
        }
    }
}
