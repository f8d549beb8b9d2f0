package com.zalbevia.pico.ui.activity.projects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.ProjectFilterBar;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.widget.dialog.ConfirmDeleteDialog;

import java.util.List;

/**
 * Shows one Project passed in as "extraProject": its spaces, filtered by placement, with adding,
 * selection and deletion. On back, the project is returned with RESULT_OK only if something was
 * written.
 */
public final class ProjectActivity extends BaseActivity implements ProjectSummaryAdapter.ProjectSummaryListener, ProjectFilterBar.FilterActionListener {

    private Project project;
    private boolean projectChanged = false;

    private SearchToolbar searchToolbar;
    private ProjectFilterBar filterBar;
    private RecyclerView spaceList;

    private ProjectSummaryAdapter adapter;

    // region Events

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.activity_project);
        if (!getIntent().hasExtra("extraProject")) throw new RuntimeException("extraProject must be specified");
        this.project = (Project)getIntent().getSerializableExtra("extraProject");
        bindViews();
        searchToolbar.setTitle(project.projectName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is ProjectSpaceActivity; its space replaces the one with the same id.
        if (resultCode == RESULT_OK && requestCode == 10) {
            Space space = (Space)data.getSerializableExtra("extraSpace");
            for (int i = 0; i < project.spaces.size(); i++) {
                if (project.spaces.get(i).spaceId == space.spaceId) project.spaces.set(i, space);
            }
            // Set again so the placement filter sees a changed placement.
            adapter.setSpaces(project.spaces);
            projectChanged = true;
        }
    }

    public void onAddSpaceClick(View view) {
        Space space = createSpace();
        // A null space means the insert failed and a toast was already shown.
        if (space != null) openSpace(space);
    }

    /**
     * The title is saved only here, before projectChanged is read, so a rename alone still
     * returns the project.
     */
    @Override
    public void onBackPressed() {
        if (isTitleChanged()) renameProject(searchToolbar.getTitleText());
        if (projectChanged) {
            Intent intent = new Intent();
            intent.putExtra("extraProject", project);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    // endregion

    // region Methods

    private void bindViews() {
        searchToolbar = findViewById(R.id.searchToolbar);
        filterBar = findViewById(R.id.filterBar);
        spaceList = findViewById(R.id.list);

        adapter = new ProjectSummaryAdapter();
        adapter.setListener(this);
        adapter.setSpaces(project.spaces);
        spaceList.setAdapter(adapter);
        spaceList.setLayoutManager(new LinearLayoutManager(this));

        filterBar.setOnActionListener(this);
        updateDeleteButton();
    }

    private boolean isTitleChanged() {
        // A loaded or inserted project's name is never null, so the text is compared directly.
        return !searchToolbar.getTitleText().equals(project.projectName);
    }

    private void renameProject(String name) {
        try {
            PicoDatabase.getInstance(this).updateProjectName(project, name);
            projectChanged = true;
        } catch (Exception ex) {
            Log.e("Pico-" + ProjectActivity.class.getSimpleName(), ex.getMessage());
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    private Space createSpace() {
        try {
            Space space = PicoDatabase.getInstance(this).insertRoom(project);
            project.spaces.add(space);
            adapter.setSpaces(project.spaces);
            projectChanged = true;
            return space;
        } catch (Exception ex) {
            Log.e("Pico-" + ProjectActivity.class.getSimpleName(), String.valueOf(ex.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    private void openSpace(Space space) {
        Intent intent = new Intent(this, ProjectSpaceActivity.class);
        intent.putExtra("extraSpace", space);
        startActivityForResult(intent, 10);
    }

    /**
     * Rows leave the list only when every checked space was deleted; deleteRooms stops at the
     * first failure.
     */
    private void deleteSelected() {
        if (PicoDatabase.getInstance(this).deleteRooms(adapter.getCheckedSpaces())) {
            adapter.removeChecked();
            projectChanged = true;
        } else {
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        filterBar.deleteButton.setEnabled(!adapter.getCheckedSpaces().isEmpty());
    }

    // endregion

    // region Adapter

    @Override
    public void onSpaceClick(Space space) {
        openSpace(space);
    }

    @Override
    public void onSelectionChanged() {
        updateDeleteButton();
    }

    // endregion

    // region Filter bar

    @Override
    public void onFilterChanged(List<Space.Placement> placements) {
        adapter.setFilters(placements);
        updateDeleteButton();
    }

    @Override
    public void onSelectToggled(boolean selecting) {
        // Leaving selection mode clears every check mark, also of spaces hidden by the filter.
        if (!selecting) for (Space space : project.spaces) space.modified = false;
        adapter.setSelectionMode(selecting);
        updateDeleteButton();
    }

    @Override
    public void onDelete() {
        // Deletion runs only after the user confirms.
        ConfirmDeleteDialog.ConfirmAction confirmAction = ProjectActivity.this::deleteSelected;
        if (!isFinishing()) new ConfirmDeleteDialog(this, R.string.delete_selected_spaces, confirmAction).show();
    }

    /**
     * Nothing shares a project; the bar's share button stays hidden.
     */
    @Override
    public void onShare() {
    }

    // endregion
}
