package com.zalbevia.pico.ui.activity.projects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.ui.view.TintImageView;
import com.zalbevia.pico.util.Formatter;
import com.zalbevia.pico.util.SpaceNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows Space entries, filtered by placement. In selection mode the modified flag is the
 * row's check mark.
 */
public final class ProjectSummaryAdapter extends RecyclerView.Adapter<ProjectSummaryAdapter.ProjectSummaryViewHolder> {

    private List<Space> spaces;
    private List<Space> visibleSpaces = new ArrayList<>();
    private List<Space.Placement> selectedFilters = new ArrayList<>();
    private ProjectSummaryListener listener;
    private boolean selectionMode = false;

    // region Overrides

    @Override
    public ProjectSummaryViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_project_space, parent, false);
        return new ProjectSummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectSummaryViewHolder holder, int position) {
        Space space = visibleSpaces.get(position);
        holder.titleView.setText(SpaceNames.placementName(holder.itemView.getContext(), space.placement));
        holder.subtitleView.setText(space.displayName(holder.itemView.getContext()));

        int count = space.surfaces.size();
        // The singular string is used only for exactly 1, so 0 takes the plural.
        String countText = holder.itemView.getContext().getString(count == 1 ? R.string.x_surface : R.string.x_surfaces, count);
        holder.countView.setText(countText);
        holder.areaView.setText(Formatter.formatVolume(space.totalVolume()));

        // The last row gets divider_1_dark and every other row divider_2_dark.
        int dividerColor = ContextCompat.getColor(holder.divider.getContext(), position == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark);
        holder.divider.setBackgroundColor(dividerColor);

        bindClick(holder, space);
        updateCheckbox(holder, space);
    }

    @Override
    public int getItemCount() {
        // Reports 0 until setSpaces is given a non-null list.
        return spaces != null ? visibleSpaces.size() : 0;
    }

    // endregion

    // region Methods

    private void applyFilters() {
        // An empty filter list shows every space. Otherwise only placements in the list are
        // shown. The list is rebuilt and fully refreshed.
        visibleSpaces.clear();
        if (spaces == null) return;

        for (Space space : spaces) {
            if (!selectedFilters.isEmpty() && !selectedFilters.contains(space.placement))
                continue;
            visibleSpaces.add(space);
        }
        notifyDataSetChanged();
    }

    private void updateCheckbox(ProjectSummaryViewHolder viewHolder, Space space) {
        viewHolder.checkView.setImageResource(space.modified ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);
        viewHolder.checkView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(ProjectSummaryViewHolder viewHolder, Space space) {
        // In selection mode a tap toggles the check and redraws only this row. Otherwise the tap
        // opens the space.
        if (selectionMode) {
            space.modified = !space.modified;
            updateCheckbox(viewHolder, space);
            if (listener != null) listener.onSelectionChanged();
        } else {
            if (listener != null) listener.onSpaceClick(space);
        }
    }

    private void bindClick(ProjectSummaryViewHolder viewHolder, Space space) {
        viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder, space));
    }

    public void setFilters(List<Space.Placement> filters) {
        // The list is stored as given and read on every filter pass.
        this.selectedFilters = filters;
        applyFilters();
    }

    public void setListener(ProjectSummaryListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(boolean selectionMode) {
        // An unchanged mode returns early to skip a full rebind.
        if (this.selectionMode == selectionMode) return;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void setSpaces(List<Space> spaces) {
        this.spaces = spaces;
        applyFilters();
    }

    public List<Space> getSpaces() {
        return spaces;
    }

    /**
     * Only visible spaces count, so checked spaces hidden by the filter are left out.
     */
    public List<Space> getCheckedSpaces() {
        List<Space> list = new ArrayList<>();
        for (Space space : visibleSpaces) if (space.modified) list.add(space);
        return list;
    }

    public void removeChecked() {
        List<Space> checked = getCheckedSpaces();
        for (Space space : checked) {
            // This removes from the list passed to setSpaces. The position is read before
            // removal so notifyItemRemoved gets the old row index.
            spaces.remove(space);
            int position = visibleSpaces.indexOf(space);
            visibleSpaces.remove(space);
            notifyItemRemoved(position);
        }
        // The row that is now last is rebound to take the last row's divider.
        if (!visibleSpaces.isEmpty()) notifyItemChanged(visibleSpaces.size() - 1);
    }

    // endregion

    // region Data classes

    public static class ProjectSummaryViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView countView;
        public final TextView areaView;
        public final View divider;
        public final TintImageView checkView;

        public ProjectSummaryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.lblType);
            subtitleView = view.findViewById(R.id.lblName);
            countView = view.findViewById(R.id.lblCount);
            areaView = view.findViewById(R.id.lblArea);
            divider = view.findViewById(R.id.div);
            checkView = view.findViewById(R.id.imgSelect);
        }
    }

    public interface ProjectSummaryListener {
        void onSpaceClick(Space space);
        void onSelectionChanged();
    }

    // endregion
}
