/*
 * Keeps the list given to setSwatches by reference and redraws every row each time one is set.
 * Rows are built from the swatch's colour and display texts, and a tap goes to the listener given
 * to setListener.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.swatch.Swatch;

import java.util.List;

/**
 * Flat list of swatches: the colour, its title and its subtitle.
 */
public final class SwatchListAdapter extends RecyclerView.Adapter<SwatchListAdapter.SwatchViewHolder> {
    public interface SwatchClickListener {
        void onSwatchClick(@NonNull Swatch swatch);
    }

    private List<Swatch> swatches;
    private SwatchClickListener listener;

    @Override
    public int getItemCount() {
        // Until setSwatches is called, or after it is given null, the adapter shows no rows.
        return swatches != null ? swatches.size() : 0;
    }

    @Override
    public SwatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swatch, parent, false);
        return new SwatchViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull SwatchViewHolder holder, int position) {
        // The swatch is captured here for the click handler, so a tap reports the row as it was
        // bound.
        Swatch swatch = swatches.get(position);

        holder.colorView.setBackgroundColor(swatch.sRgb());
        holder.titleLabel.setText(swatch.displayTitle());

        String subtitle = swatch.displaySubtitle(holder.itemView.getContext());
        holder.subtitleLabel.setText(subtitle);
        // Visibility is set on every bind because a recycled holder keeps the previous row's
        // state; a null subtitle hides the label.
        holder.subtitleLabel.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(view -> {
            // The listener is read at click time, so one set after binding still receives taps,
            // and none set means taps are ignored.
            if (listener != null) {
                listener.onSwatchClick(swatch);
            }
        });
    }

    public void setSwatches(List<Swatch> swatches) {
        this.swatches = swatches;
        // Later changes to the same list show only after another notify, since the adapter holds
        // no copy of it.
        notifyDataSetChanged();
    }

    public void setListener(SwatchClickListener swatchClickListener) {
        this.listener = swatchClickListener;
    }

    public static final class SwatchViewHolder extends RecyclerView.ViewHolder {
        public final View colorView;
        public final TextView titleLabel;
        public final TextView subtitleLabel;

        public SwatchViewHolder(View root) {
            super(root);

            colorView = root.findViewById(R.id.viewColor);
            titleLabel = root.findViewById(R.id.lblTitle);
            subtitleLabel = root.findViewById(R.id.lblSubtitle);
        }
    }
}
