/*
 * Binds a list of Surface items to rows showing the name, unit volume with quantity, swatch
 * circle, a divider and a check box. The adapter holds the very list passed to setSurfaces, and a
 * surface's modified flag is its check mark. Taps on either the row or the swatch circle go
 * through onItemClick: in selection mode the tap toggles the check and notifies the listener,
 * otherwise it reports the surface as clicked.
 */
package com.zalbevia.pico.ui.activity.projects;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.ui.view.ColorDetailsView;
import com.zalbevia.pico.ui.view.TintImageView;
import com.zalbevia.pico.util.Formatter;

import java.util.List;

public final class SurfaceListAdapter extends RecyclerView.Adapter<SurfaceListAdapter.SurfaceViewHolder> {

    private List<Surface> surfaces;
    private boolean selectionMode = false;
    private SurfaceListListener listener;

    // region Overrides

    @Override
    public SurfaceViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_project_surface, parent, false);
        return new SurfaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SurfaceViewHolder holder, int position) {
        Surface surface = surfaces.get(position);

        holder.nameView.setText(surface.displayName(holder.itemView.getContext()));
        CharSequence areaText = Formatter.formatVolume(surface.unitVolume());
        // A quantity above one adds a multiplier. For example, quantity 3 shows the formatted
        // volume followed by " × 3", while quantity 1 shows the volume alone.
        if (surface.getQuantity() > 1) areaText = TextUtils.concat(areaText, " \u00d7 " + surface.getQuantity());
        holder.areaView.setText(areaText);
        holder.swatchView.setSwatch(surface.swatch);

        // The last row gets divider_1_dark and every other row divider_2_dark, so a row's divider
        // depends on its position when it was bound.
        int dividerColor = ContextCompat.getColor(holder.divider.getContext(), position == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark);
        holder.divider.setBackgroundColor(dividerColor);

        bindClick(holder, surface);
        updateCheckbox(holder, surface);
    }

    @Override
    public int getItemCount() {
        // Without a list from setSurfaces the adapter shows no rows.
        return surfaces != null ? surfaces.size() : 0;
    }

    // endregion

    // region Methods

    private void updateCheckbox(SurfaceViewHolder viewHolder, Surface surface) {
        viewHolder.checkView.setImageResource(surface.modified ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);
        viewHolder.checkView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(SurfaceViewHolder viewHolder, Surface surface) {
        if (selectionMode) {
            surface.modified = !surface.modified;
            updateCheckbox(viewHolder, surface);
            if (listener != null) listener.onSelectionChanged();
        } else {
            if (listener != null) listener.onSurfaceClick(surface);
        }
    }

    private void bindClick(SurfaceViewHolder viewHolder, Surface surface) {
        viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder, surface));
        // A tap on the swatch circle acts like a tap on the row, so it toggles the check or opens
        // the surface rather than opening color data.
        viewHolder.swatchView.setOnCircleClickListener(swatch -> onItemClick(viewHolder, surface));
    }

    public void setListener(SurfaceListListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(boolean selectionMode) {
        // Setting the mode it already has returns early and avoids a full rebind.
        if (this.selectionMode == selectionMode) return;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void setSurfaces(List<Surface> surfaces) {
        this.surfaces = surfaces;
        notifyDataSetChanged();
    }

    public List<Surface> getSurfaces() {
        return surfaces;
    }

    public int countChecked() {
        int count = 0;
        // Counts over the whole list and expects setSurfaces to have been given a non-null list.
        for (Surface surface : surfaces) if (surface.modified) count++;
        return count;
    }

    // endregion

    // region Data classes

    public static class SurfaceViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView areaView;
        public final ColorDetailsView swatchView;
        public final View divider;
        public final TintImageView checkView;

        public SurfaceViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.lblName);
            areaView = view.findViewById(R.id.lblArea);
            swatchView = view.findViewById(R.id.colorDetails);
            divider = view.findViewById(R.id.div);
            checkView = view.findViewById(R.id.imgSelect);
        }
    }

    public interface SurfaceListListener {
        void onSurfaceClick(Surface surface);
        void onSelectionChanged();
    }

    // endregion
}
