/*
 * Shows a list of MyLocation entries in a RecyclerView, one item_list_view row per entry, and
 * reports row taps through OnItemSelectionListener. Each holder looks up its views once and
 * listens for clicks on the row's container, and onBindViewHolder fills those views from the entry
 * at the bound position. The list is kept by reference, so rows show whatever the caller's list
 * holds when they are bound.
 */
package com.cynovia.mysplot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovia.mysplot.R;
import com.cynovia.mysplot.app.PlotApplication;
import com.cynovia.mysplot.bean.MyLocation;

import java.util.List;

public class PlotAdapter extends RecyclerView.Adapter<PlotAdapter.RecyclerViewHolder> {

    private List<MyLocation> myLocations;
    private LayoutInflater inflater;
    private OnItemSelectionListener onItemSelectionListener;

    public PlotAdapter(Context context, List<MyLocation> myLocations) {
        this.myLocations = myLocations;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row takes its layout params from the RecyclerView but the
        // RecyclerView does the attaching.
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        MyLocation model = myLocations.get(position);
        try {
            // Rows are recycled, so each branch sets a value; without the else a row would keep
            // the previous entry's text.
            if (model.getName() != null) holder.name.setText(model.getName());
            else holder.name.setText("");
            if (model.getAddress() != null && model.getAddress().length() > 0) {
                holder.address.setText(model.getAddress());
                // Made visible again because a recycled row may have been hidden for an earlier
                // entry with no address.
                holder.address.setVisibility(View.VISIBLE);
            } else holder.address.setVisibility(View.GONE);

            // Both coordinates are needed: latitude 18.52 and longitude 73.85 show as "18.52
            // 73.85", and if either is null the line is blank.
            if (model.getLatitude() != null && model.getLongitude() != null)
                holder.location.setText(model.getLatitude() + " " + model.getLongitude());
            else holder.location.setText("");

        } catch (Exception e) {
            PlotApplication.print(e);
        }
    }

    public void setOnItemSelectionListener(OnItemSelectionListener onItemSelectionListener) {
        this.onItemSelectionListener = onItemSelectionListener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return (myLocations != null && !myLocations.isEmpty() ? myLocations.size() : 0);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView name, address, location;
        public final LinearLayout container;

        public RecyclerViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.header);
            address = (TextView) view.findViewById(R.id.address);
            location = (TextView) view.findViewById(R.id.location);
            container = (LinearLayout) view.findViewById(R.id.container);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemSelectionListener != null) {
                // The listener is read at click time, so one set after binding still gets taps;
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or rebound.
                onItemSelectionListener.selectedPosition(getAdapterPosition());
            }
        }
    }

    public interface OnItemSelectionListener {
        void selectedPosition(int position);
    }
}
