package com.zalbevia.pico.ui.activity.projects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.ui.view.SelectBar;
import com.zalbevia.pico.widget.dialog.ConfirmDeleteDialog;

/**
 * Shows one Space passed in as "extraSpace": its placement and its surfaces, with adding,
 * selection and deletion. On back, the space is returned with RESULT_OK only if something was
 * written.
 */
public final class ProjectSpaceActivity extends BaseActivity implements SurfaceListAdapter.SurfaceListListener, SelectBar.SelectBarListener {

    private Space space;
    private boolean spaceChanged = false;

    private SearchToolbar searchToolbar;
    private RadioButton interiorButton;
    private RadioButton exteriorButton;
    private SelectBar selectBar;
    private RecyclerView surfaceList;

    private SurfaceListAdapter adapter;

    // region Events

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.activity_project_space);
        if (!getIntent().hasExtra("extraSpace")) throw new RuntimeException("extraSpace must be specified");
        this.space = (Space)getIntent().getSerializableExtra("extraSpace");
        bindViews();
        searchToolbar.setTitle(space.spaceName);
        setPlacement(space.placement, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is ProjectSurfaceActivity; its surface replaces the row with the same id.
        if (resultCode == RESULT_OK && requestCode == 10) {
            Surface surface = (Surface)data.getSerializableExtra("extraSurface");
            for (int i = 0; i < space.surfaces.size(); i++) {
                if (space.surfaces.get(i).surfaceId != surface.surfaceId) continue;
                space.surfaces.set(i, surface);
                adapter.notifyItemChanged(i);
            }
            spaceChanged = true;
        }
    }

    public void onAddSurfaceClick(View view) {
        Surface surface = createSurface();
        // A null surface means the insert failed and a toast was already shown.
        if (surface != null) openSurface(surface);
    }

    public void onPlacementClick(View view) {
        Space.Placement placement = view.getId() == R.id.rdoExterior ? Space.Placement.Exterior : Space.Placement.Interior;
        if (placement != space.placement) setPlacement(placement, true);
    }

    /**
     * The title is saved only here, before spaceChanged is read, so a rename alone still returns
     * the space.
     */
    @Override
    public void onBackPressed() {
        if (isTitleChanged()) renameSpace(searchToolbar.getTitleText());
        if (spaceChanged) {
            Intent intent = new Intent();
            intent.putExtra("extraSpace", space);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    // endregion

    // region Methods

    private void bindViews() {
        searchToolbar = findViewById(R.id.searchToolbar);
        interiorButton = findViewById(R.id.rdoInterior);
        exteriorButton = findViewById(R.id.rdoExterior);
        selectBar = findViewById(R.id.selectBar);
        surfaceList = findViewById(R.id.list);
        selectBar.setOnActionListener(this);

        adapter = new SurfaceListAdapter();
        adapter.setListener(this);
        adapter.setSurfaces(space.surfaces);
        surfaceList.setAdapter(adapter);
        surfaceList.setLayoutManager(new LinearLayoutManager(this));
        updateSelectBar();
    }

    private boolean isTitleChanged() {
        // A loaded or inserted space's name is never null, so the text is compared directly.
        return !searchToolbar.getTitleText().equals(space.spaceName);
    }

    private void renameSpace(String name) {
        try {
            PicoDatabase.getInstance(this).updateRoomName(space, name);
            spaceChanged = true;
        } catch (Exception ex) {
            Log.e("Pico-" + ProjectSpaceActivity.class.getSimpleName(), ex.getMessage());
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With persist=true the placement is written; the buttons already show it, since the choice
     * came from them. With false it is only displayed. A failed write leaves the buttons on the
     * stored placement.
     */
    private void setPlacement(Space.Placement placement, boolean persist) {
        if (persist) {
            try {
                PicoDatabase.getInstance(this).updateRoomType(space, placement);
                spaceChanged = true;
            } catch (Exception ex) {
                Log.e("Pico-" + ProjectSpaceActivity.class.getSimpleName(), ex.getMessage());
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
                setPlacement(space.placement, false);
            }
        } else {
            interiorButton.setChecked(placement == Space.Placement.Interior);
            exteriorButton.setChecked(placement == Space.Placement.Exterior);
        }
    }

    private Surface createSurface() {
        try {
            Surface surface = PicoDatabase.getInstance(this).insertSurface(space);
            space.surfaces.add(surface);
            adapter.notifyDataSetChanged();
            spaceChanged = true;
            updateSelectBar();
            return surface;
        } catch (Exception ex) {
            Log.e("Pico-" + ProjectSpaceActivity.class.getSimpleName(), String.valueOf(ex.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    private void openSurface(Surface surface) {
        Intent intent = new Intent(this, ProjectSurfaceActivity.class);
        intent.putExtra("extraSurface", surface);
        startActivityForResult(intent, 10);
    }

    /**
     * Walks backwards so removing a row does not shift rows not yet visited. A row is removed
     * only if its database delete returns true.
     */
    private void deleteSelected() {
        boolean failed = false;
        for (int i = space.surfaces.size() - 1; i >= 0; i--) {
            Surface surface = space.surfaces.get(i);
            if (!surface.modified) continue;
            if (PicoDatabase.getInstance(this).deleteSurface(surface.surfaceId)) {
                space.surfaces.remove(i);
                adapter.notifyItemRemoved(i);
                spaceChanged = true;
            } else {
                failed = true;
            }
        }
        // The row that is now last is rebound to take the last row's divider.
        if (!space.surfaces.isEmpty()) adapter.notifyItemChanged(space.surfaces.size() - 1);
        if (failed) Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();

        // Leaves selection mode once no surface remains.
        if (space.surfaces.isEmpty()) selectBar.setSelectionVisible(false, false);
        updateSelectBar();
    }

    private void updateSelectBar() {
        // Hidden without surfaces. Delete is enabled only with at least one checked surface.
        selectBar.setVisibility(space.surfaces.isEmpty() ? View.GONE : View.VISIBLE);
        if (selectBar.getVisibility() == View.VISIBLE && selectBar.isSelectionVisible())
            selectBar.deleteButton.setEnabled(adapter.countChecked() > 0);
    }

    // endregion

    // region Adapter

    @Override
    public void onSurfaceClick(Surface surface) {
        openSurface(surface);
    }

    @Override
    public void onSelectionChanged() {
        updateSelectBar();
    }

    // endregion

    // region Select bar

    @Override
    public void setSelectionMode(boolean selectionMode) {
        // Leaving selection mode clears every check mark.
        if (!selectionMode) for (Surface surface : space.surfaces) surface.modified = false;
        adapter.setSelectionMode(selectionMode);
        updateSelectBar();
    }

    @Override
    public void onDeleteClicked() {
        // Deletion runs only after the user confirms.
        ConfirmDeleteDialog.ConfirmAction confirmAction = ProjectSpaceActivity.this::deleteSelected;
        if (!isFinishing()) new ConfirmDeleteDialog(this, R.string.delete_selected_surfaces, confirmAction).show();
    }

    @Override
    public void onShareClicked() {
    }

    // endregion
}
