package com.zalbevia.pico.ui.activity.projects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.project.Space2;
import com.zalbevia.pico.ui.view.TintImageView;
import com.zalbevia.pico.util.Formatter;
import com.zalbevia.pico.util.SpaceNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows Space2 entries, filtered by placement. In selection mode the modified flag is the
 * row's check mark.
 */
public final class ProjectSummaryAdapter extends RecyclerView.Adapter<ProjectSummaryAdapter.ProjectSummaryViewHolder> {

    private List<Space2> projects;
    private List<Space2> visibleProjects = new ArrayList<>();
    private List<Space2.Placement> selectedFilters = new ArrayList<>();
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
        Space2 project = visibleProjects.get(position);
        holder.titleView.setText(SpaceNames.placementName(holder.itemView.getContext(), project.placement));
        holder.subtitleView.setText(project.displayName(holder.itemView.getContext()));

        int count = project.surfaces.size();
        // The singular string is used only for exactly 1, so 0 takes the plural.
        String countText = holder.itemView.getContext().getString(count == 1 ? R.string.x_surface : R.string.x_surfaces, count);
        holder.countView.setText(countText);
        holder.areaView.setText(Formatter.formatVolume(project.totalVolume()));

        // The last row gets divider_1_dark and every other row divider_2_dark.
        int dividerColor = ContextCompat.getColor(holder.divider.getContext(), position == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark);
        holder.divider.setBackgroundColor(dividerColor);

        bindClick(holder, project);
        updateCheckbox(holder, project);
    }

    @Override
    public int getItemCount() {
        // Reports 0 until setProjects is given a non-null list.
        return projects != null ? visibleProjects.size() : 0;
    }

    // endregion

    // region Methods

    private void applyFilters() {
        // An empty filter list shows every project. Otherwise only placements in the list are
        // shown. The list is rebuilt and fully refreshed.
        visibleProjects.clear();
        if (projects == null) return;

        for (Space2 project : projects) {
            if (!selectedFilters.isEmpty() && !selectedFilters.contains(project.placement))
                continue;
            visibleProjects.add(project);
        }
        notifyDataSetChanged();
    }

    private void updateCheckbox(ProjectSummaryViewHolder viewHolder, Space2 project) {
        viewHolder.checkView.setImageResource(project.modified ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);
        viewHolder.checkView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(ProjectSummaryViewHolder viewHolder, Space2 project) {
        // In selection mode a tap toggles the check and redraws only this row. Otherwise the tap
        // opens the project.
        if (selectionMode) {
            project.modified = !project.modified;
            updateCheckbox(viewHolder, project);
            if (listener != null) listener.onSelectionChanged();
        } else {
            if (listener != null) listener.onProjectClick(project);
        }
    }

    private void bindClick(ProjectSummaryViewHolder viewHolder, Space2 project) {
        viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder, project));
    }

    public void setFilters(List<Space2.Placement> filters) {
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

    public void setProjects(List<Space2> projects) {
        this.projects = projects;
        applyFilters();
    }

    public List<Space2> getProjects() {
        return projects;
    }

    /**
     * Only visible projects count, so checked projects hidden by the filter are left out.
     */
    public List<Space2> getCheckedProjects() {
        List<Space2> list = new ArrayList<>();
        for (Space2 project : visibleProjects) if (project.modified) list.add(project);
        return list;
    }

    public void removeChecked() {
        List<Space2> checked = getCheckedProjects();
        for (Space2 project : checked) {
            // This removes from the list passed to setProjects. The position is read before
            // removal so notifyItemRemoved gets the old row index.
            projects.remove(project);
            int position = visibleProjects.indexOf(project);
            visibleProjects.remove(project);
            notifyItemRemoved(position);
        }
        // The row that is now last is rebound to take the last row's divider.
        if (!visibleProjects.isEmpty()) notifyItemChanged(visibleProjects.size() - 1);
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
        void onProjectClick(Space2 project);
        void onSelectionChanged();
    }

    // endregion
}
