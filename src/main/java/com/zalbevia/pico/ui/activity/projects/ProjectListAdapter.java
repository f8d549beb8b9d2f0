/*
 * Adapts a list of projects for a RecyclerView, keeping the full list the caller sets and a second
 * list of only the rows that pass a name filter. setProjects and setFilter both rebuild the shown
 * rows through applyFilter, and row lookup, row count and checked count all read only those shown
 * rows. A row click either toggles the project's modified flag in selection mode or goes to the
 * listener, and removeAt keeps both lists in step.
 */
package com.zalbevia.pico.ui.activity.projects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.ui.view.TintImageView;
import com.zalbevia.pico.util.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows projects, filtered by name. In selection mode the modified flag is the row's check mark.
 */
public final class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.ProjectViewHolder> {

    /**
     * The list passed to setProjects, held by reference, so removeAt shrinks the caller's list
     * too; while null, applyFilter shows no rows.
     */
    private List<Project> projects;
    /**
     * Rows actually shown, in the same order as projects; positions given to onBindViewHolder
     * index into this list.
     */
    private final List<Project> visibleProjects = new ArrayList<>();
    /**
     * Both null and empty mean no filter, as hasActiveFilter decides.
     */
    private String filter = null;
    private ProjectListListener listener;
    private boolean selectionMode = false;

    // region Overrides

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_project, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        // position indexes visibleProjects, not projects, so a filtered list binds the right
        // project.
        Project project = visibleProjects.get(position);
        holder.nameView.setText(project.displayName(holder.itemView.getContext()));
        int count = project.spaces.size();
        // Example: count 1 picks x_space, while 0 or 3 pick x_spaces; count is also the format
        // argument.
        holder.countView.setText(holder.itemView.getContext().getString(count == 1 ? R.string.x_space : R.string.x_spaces, count));
        holder.areaView.setText(Formatter.formatVolume(project.totalVolume()));

        // Only the last row gets divider_1_dark and all others get divider_2_dark, which is why
        // removeAt rebinds the new last row.
        int dividerColor = ContextCompat.getColor(holder.divider.getContext(), position == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark);
        holder.divider.setBackgroundColor(dividerColor);

        // Set again on every bind, so a recycled holder acts on the project it now shows.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, project));
        // Runs on every bind, so recycled rows pick up the current mode and flag.
        updateCheckbox(holder, project);
    }

    @Override
    public int getItemCount() {
        return visibleProjects.size();
    }

    // endregion

    // region Methods

    private void applyFilter() {
        // Case-insensitive name match; no filter shows every project.
        visibleProjects.clear();
        if (projects != null) {
            for (Project project : projects) {
                // Example: filter "barn" matches "Old Barn" because both sides are lowercased;
                // hasActiveFilter short-circuits, so a null filter is never lowercased.
                if (!hasActiveFilter() || project.projectName.toLowerCase().contains(filter.toLowerCase()))
                    visibleProjects.add(project);
            }
        }
        // A full refresh, since any number of rows may appear or vanish.
        notifyDataSetChanged();
    }

    private void updateCheckbox(ProjectViewHolder viewHolder, Project project) {
        // modified doubles as the checked state.
        viewHolder.checkView.setImageResource(project.modified ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);
        viewHolder.checkView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(ProjectViewHolder viewHolder, Project project) {
        if (selectionMode) {
            // The flag lives on the shared Project object, so getCheckedCount and both lists see
            // it; only this row is redrawn.
            project.modified = !project.modified;
            updateCheckbox(viewHolder, project);
            // With no listener set, the toggle happens silently.
            if (listener != null) listener.onSelectionChanged();
        } else {
            if (listener != null) listener.onProjectClick(project);
        }
    }

    public void setListener(ProjectListListener listener) {
        this.listener = listener;
    }

    public void setProjects(List<Project> projects) {
        this.projects = projects;
        applyFilter();
    }

    public List<Project> getProjects() {
        // Includes projects the filter hides.
        return projects;
    }

    public List<Project> getVisibleProjects() {
        // The live list, so it changes after the next filter or removal.
        return visibleProjects;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        applyFilter();
    }

    public boolean hasActiveFilter() {
        return filter != null && !filter.isEmpty();
    }

    public void setSelectionMode(boolean selectionMode) {
        // Skips the full redraw when the mode is unchanged.
        if (this.selectionMode == selectionMode) return;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Only visible projects count.
     */
    public int getCheckedCount() {
        int count = 0;
        // Checked projects hidden by the filter are left out: 3 checked with 1 filtered out gives
        // 2.
        for (Project project : visibleProjects) if (project.modified) count++;
        return count;
    }

    /**
     * index points into getProjects(), not at a row.
     */
    public void removeAt(int index) {
        // setProjects must have been called; an index outside projects makes List.remove throw.
        Project project = projects.remove(index);
        // A project hidden by the filter gives -1, so only the full list shrinks and no row
        // changes.
        int position = visibleProjects.indexOf(project);
        if (position >= 0) {
            visibleProjects.remove(position);
            // Removes just that row, letting the list animate instead of redrawing everything.
            notifyItemRemoved(position);
            // The row that is now last is rebound to take the last row's divider.
            if (!visibleProjects.isEmpty()) notifyItemChanged(visibleProjects.size() - 1);
        }
    }

    // endregion

    // region Data classes

    public static class ProjectViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView countView;
        public final TextView areaView;
        public final View divider;
        public final TintImageView checkView;

        public ProjectViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding never searches the view tree.
            nameView = view.findViewById(R.id.lblName);
            countView = view.findViewById(R.id.lblCount);
            areaView = view.findViewById(R.id.lblArea);
            divider = view.findViewById(R.id.div);
            checkView = view.findViewById(R.id.imgSelect);
        }
    }

    /**
     * onProjectClick fires only outside selection mode, and onSelectionChanged after each toggle
     * inside it.
     */
    public interface ProjectListListener {
        void onProjectClick(Project project);
        void onSelectionChanged();
    }

    // endregion
}
