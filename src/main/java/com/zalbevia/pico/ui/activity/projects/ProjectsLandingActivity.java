/*
 * Lists projects loaded in the background by ProjectsLoader, with search filtering, creation of
 * new projects and deletion of checked projects in selection mode. loadProjects cancels any held
 * load task before starting another, so at most one is referenced at a time; onResult hands the
 * list to the adapter and then refreshes the empty view and the select bar. Projects open in
 * ProjectActivity under request code 10, and an OK result from it triggers a reload. A project's
 * modified flag serves as its check mark while selecting.
 */
package com.zalbevia.pico.ui.activity.projects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.loader.AsyncLoader;
import com.zalbevia.pico.loader.ProjectsLoader;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.NoItemsView;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.ui.view.SelectBar;
import com.zalbevia.pico.widget.dialog.ConfirmDeleteDialog;

import java.util.List;

public final class ProjectsLandingActivity extends BaseActivity implements AsyncLoader.LoadCallback<List<Project>>, ProjectListAdapter.ProjectListListener, SelectBar.SelectBarListener, SearchToolbar.SearchListener {

    private RecyclerView projectList;
    private NoItemsView noItemsView;
    private LottieAnimationView progressView;
    private SelectBar selectBar;
    private SearchToolbar searchToolbar;

    private ProjectListAdapter adapter;
    private ProjectsLoader loadTask;

    // region Events

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.activity_projects_landing);
        bindViews();
        loadProjects();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending load and drops its reference when the screen is destroyed.
        cancelLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10) {
            loadProjects();
        }
    }

    public void onStartProjectClick(View view) {
        Project project = createProject();
        if (project != null) openProject(project);
    }

    // endregion

    // region Methods

    private void bindViews() {
        searchToolbar = findViewById(R.id.searchToolbar);
        selectBar = findViewById(R.id.selectBar);
        projectList = findViewById(R.id.list);
        progressView = findViewById(R.id.progress);
        noItemsView = findViewById(R.id.noItemsView);
        searchToolbar.setOnActionListener(this);
        selectBar.setOnActionListener(this);

        adapter = new ProjectListAdapter();
        adapter.setListener(this);
        projectList.setAdapter(adapter);
        projectList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    private void openProject(Project project) {
        Intent intent = new Intent(this, ProjectActivity.class);
        intent.putExtra("extraProject", project);
        startActivityForResult(intent, 10);
    }

    private void loadProjects() {
        cancelLoad();
        loadTask = new ProjectsLoader(this);
        loadTask.setCallback(this);
        loadTask.execute();
    }

    private Project createProject() {
        try {
            // The list is reloaded in the background while the new project is returned and opened
            // straight away. On failure null is returned, so the caller opens nothing.
            Project project = PicoDatabase.getInstance(this).insertProject();
            loadProjects();
            return project;
        } catch (Exception ex) {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.e("Pico-" + ProjectsLandingActivity.class.getSimpleName(), String.valueOf(ex.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    private void deleteSelected() {
        // Walks backwards so that removeAt(i) cannot shift the indices still to be visited. It
        // covers every loaded project, not only visible ones, and drops a row only when
        // deleteProject returns true.
        for (int i = adapter.getProjects().size() - 1; i >= 0; i--) {
            Project project = adapter.getProjects().get(i);
            if (project.modified && PicoDatabase.getInstance(this).deleteProject(project.projectId))
                adapter.removeAt(i);
        }

        // When no visible project is left, selection mode is closed.
        if (adapter.getVisibleProjects().isEmpty()) selectBar.setSelectionVisible(false, false);
        updateEmptyView();
        updateSelectBar();
    }

    private void updateSelectBar() {
        // The bar is hidden when no project is visible. Delete is enabled only while the bar shows
        // selection and at least one project is checked.
        selectBar.setVisibility(adapter.getVisibleProjects().isEmpty() ? View.GONE : View.VISIBLE);
        if (selectBar.getVisibility() == View.VISIBLE && selectBar.isSelectionVisible())
            selectBar.deleteButton.setEnabled(adapter.getCheckedCount() > 0);
    }

    private void updateEmptyView() {
        // The "no results" view appears only when a filter is active and the adapter has zero
        // rows; an empty list with no filter does not show it.
        if (adapter.getVisibleProjects() == null || !adapter.hasActiveFilter() || adapter.getItemCount() > 0)
            noItemsView.setVisibility(View.GONE);
        else {
            noItemsView.setVisibility(View.VISIBLE);
            noItemsView.setContent(R.drawable.ic_no_items_search, R.string.no_results);
        }
    }

    // endregion

    // region AsyncTask

    @Override
    public void onResult(List<Project> data, int error) {
        // Results are taken only from a load without error.
        if (error != 0) return;
        // On a failed load this point is not reached, so the progress animation stays visible.
        adapter.setProjects(data);
        progressView.setVisibility(View.GONE);
        updateEmptyView();
        updateSelectBar();
    }

    // endregion

    // region Adapter

    @Override
    public void onProjectClick(Project project) {
        openProject(project);
    }

    // endregion

    // region Select bar

    @Override
    public void setSelectionMode(boolean selectionMode) {
        // Leaving selection mode clears the check marks of all loaded projects, also those the
        // filter hides, so no hidden project stays checked for a later delete.
        if (!selectionMode) for (Project project : adapter.getProjects()) project.modified = false;
        adapter.setSelectionMode(selectionMode);
        updateSelectBar();
    }

    @Override
    public void onSelectionChanged() {
        updateSelectBar();
    }

    @Override
    public void onDeleteClicked() {
        // Deletion runs only after the user confirms in the dialog.
        ConfirmDeleteDialog.ConfirmAction confirmAction = this::deleteSelected;
        if (!isFinishing()) new ConfirmDeleteDialog(this, R.string.delete_selected_projects, confirmAction).show();
    }

    @Override
    public void onShareClicked() {
    }

    // endregion

    // region Search bar

    @Override
    public void onSearch(String query) {
        // The filter is applied first, so the empty view and the bar see the filtered counts.
        adapter.setFilter(query);
        updateEmptyView();
        updateSelectBar();
    }

    // endregion
}
