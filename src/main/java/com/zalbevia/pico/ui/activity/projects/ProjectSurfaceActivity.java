/*
 * Edits one Surface passed in the launching intent under "extraSurface": its name, quantity, three
 * dimensions and color swatch. applySurface fills the views from the surface with persist set to
 * false, so loading only changes the display. Input listeners, the color pickers and onColorDone
 * call the same setters with persist set to true; these write through PicoDatabase and set
 * surfaceChanged on success. A swatch picked from captured colors or collections (request code 10)
 * arrives in onActivityResult. On back, a changed title is saved, and if any write succeeded the
 * surface is returned with RESULT_OK.
 */
package com.zalbevia.pico.ui.activity.projects;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.database.CollectionFolder;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.database.SessionProvider;
import com.zalbevia.pico.database.UserProfile;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.ui.activity.BasePicoActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionSelectActivity;
import com.zalbevia.pico.ui.activity.colordata.ColorDataActivity;
import com.zalbevia.pico.ui.view.ArrowView;
import com.zalbevia.pico.ui.view.ColorDetailsView;
import com.zalbevia.pico.ui.view.DimensionInputItem;
import com.zalbevia.pico.ui.view.LineItem;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.util.Analytics;
import com.zalbevia.pico.util.Formatter;
import com.zalbevia.pico.widget.dialog.ColorMatchDialog;

public final class ProjectSurfaceActivity extends BasePicoActivity implements DimensionInputItem.DimensionDoneListener, ColorDetailsView.CircleClickListener {

    private Surface surface;
    /**
     * Set only after a database write returns without throwing; onBackPressed reads it to decide
     * whether to hand the surface back as the result.
     */
    private boolean surfaceChanged = false;

    private View dimensionsLayout;
    private LineItem dimensionItem;
    private DimensionInputItem heightInput;
    private DimensionInputItem lengthInput;
    private DimensionInputItem widthInput;

    private View colorsLayout;
    private LineItem colorItem;
    private View selectedColorLayout;
    private ColorDetailsView colorDetails;

    private SearchToolbar searchToolbar;
    private DimensionInputItem countInput;

    private void bindViews() {
        searchToolbar = findViewById(R.id.searchToolbar);
        countInput = findViewById(R.id.itemCount);

        dimensionItem = findViewById(R.id.btnCategoryDimension);
        dimensionsLayout = findViewById(R.id.layDimensions);
        heightInput = findViewById(R.id.itemHeight);
        lengthInput = findViewById(R.id.itemLength);
        widthInput = findViewById(R.id.itemWidth);

        colorItem = findViewById(R.id.btnCategoryColor);
        colorsLayout = findViewById(R.id.layColors);
        selectedColorLayout = findViewById(R.id.laySelectedColor);
        colorDetails = findViewById(R.id.colorView);

        countInput.setValidation(DimensionInputItem.ValidationType.Integer);
        // The count input is validated as an integer (line above), and its value is cast to int
        // before it is saved.
        countInput.setOnInputChangeListener(() -> setCount((int) countInput.getValue(), true));
        heightInput.setOnInputChangeListener(() -> updateDimensions(true));
        lengthInput.setOnInputChangeListener(() -> updateDimensions(true));
        widthInput.setOnInputChangeListener(() -> updateDimensions(true));
        widthInput.setOnDoneListener(this);
        colorDetails.setOnCircleClickListener(this);

        // Initial layout: dimensions open and colors closed, both set without animation.
        setDimensionsExpanded(true, false);
        setColorsExpanded(false, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.activity_project_surface);
        // The surface extra is required; the activity cannot start without it.
        if (!getIntent().hasExtra("extraSurface")) throw new RuntimeException("extraSurface must be specified");
        this.surface = (Surface)getIntent().getSerializableExtra("extraSurface");
        bindViews();
        applySurface();
    }

    private void applySurface() {
        setTitle(surface.surfaceName, false);
        // Each call here passes persist false, so filling the screen neither writes to the
        // database nor marks surfaceChanged.
        setCount(surface.getQuantity(), false);
        // Only non-zero values are written into the inputs, so a zero dimension leaves its input
        // untouched. The height input is filled from the surface's depth.
        if (surface.getDepth() != 0) heightInput.setValue(surface.getDepth());
        if (surface.getLength() != 0) lengthInput.setValue(surface.getLength());
        if (surface.getWidth() != 0) widthInput.setValue(surface.getWidth());
        // Refreshes the dimensions header from the loaded surface without saving anything.
        updateDimensions(false);
        if (surface.swatch != null) setSwatch(surface.swatch, false);
    }

    private boolean isColorsVisible() {
        return colorsLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isDimensionsVisible() {
        return dimensionsLayout.getVisibility() == View.VISIBLE;
    }

    private void setColorsExpanded(boolean expanded, boolean animate) {
        colorItem.arrow.setDirection(expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
        colorsLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    private void setDimensionsExpanded(boolean expanded, boolean animate) {
        dimensionItem.arrow.setDirection(expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
        dimensionsLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * With persist the value is only saved, because the call comes from the count input itself.
     * Without persist only the input is set.
     */
    private void setCount(int count, boolean persist) {
        if (persist) {
            try {
                PicoDatabase.getInstance(this).updateSurfaceCount(surface, count);
                surfaceChanged = true;
            } catch (Exception ex) {
                // A failed write is logged and shown as a toast; surfaceChanged keeps its previous
                // value.
                Log.e("Pico-" + ProjectSurfaceActivity.class.getSimpleName(), ex.getMessage());
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        } else {
            countInput.setValue(count);
        }
    }

    private void setTitle(String title, boolean persist) {
        if (persist) {
            try {
                PicoDatabase.getInstance(this).updateSurfaceName(surface, title);
                surfaceChanged = true;
            } catch (Exception ex) {
                Log.e("Pico-" + ProjectSurfaceActivity.class.getSimpleName(), ex.getMessage());
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        } else {
            searchToolbar.setTitle(title);
        }
    }

    /**
     * The views below are updated in both branches and whatever the outcome of the save. A
     * persisted choice also collapses the color section, with animation.
     */
    private void setSwatch(Swatch swatch, boolean persist) {
        if (persist) {
            try {
                PicoDatabase.getInstance(this).updateSurfaceSwatch(surface, swatch);
                surfaceChanged = true;
            } catch (Exception ex) {
                Log.e("Pico-" + ProjectSurfaceActivity.class.getSimpleName(), ex.getMessage());
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
            setColorsExpanded(false, true);
        }
        colorDetails.setSwatch(swatch);
        colorItem.setTitle(getString(R.string.change_the_color));
        selectedColorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the surface's current swatch in ColorDataActivity with scanning and bookmarking
     * switched off; no result is requested.
     */
    private void openColorData() {
        Intent intent = new Intent(this, ColorDataActivity.class);
        intent.putExtra("extraSwatch", surface.swatch);
        intent.putExtra("extraAllowScan", false);
        intent.putExtra("extraAllowBookmark", false);
        startActivity(intent);
    }

    private void updateDimensions(boolean persist) {
        if (persist) {
            try {
                PicoDatabase.getInstance(this).updateSurfaceSize(surface, heightInput.getValue(), lengthInput.getValue(), widthInput.getValue());
                surfaceChanged = true;
            } catch (Exception ex) {
                Log.e("Pico-" + ProjectSurfaceActivity.class.getSimpleName(), ex.getMessage());
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        }

        // A positive unit volume is shown formatted under the "dimensions" title. Zero or less
        // switches the title to the "enter dimensions" prompt and clears the subtitle.
        float volume = surface.unitVolume();
        if (volume > 0) {
            Spanned sequence = Formatter.formatVolume(volume);
            dimensionItem.setTitle(getString(R.string.dimensions));
            dimensionItem.setSubtitle(sequence);
        } else {
            dimensionItem.setTitle(getString(R.string.enter_dimensions));
            dimensionItem.setSubtitle(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 10) {
            Swatch swatch = (Swatch)data.getSerializableExtra("resultSwatch");
            // A swatch whose owner is not Official is replaced by a new OfficialSwatch built only
            // from its Lab color, with every other field null.
            if (swatch.owner() != Folder.Owner.Official)
                swatch = new OfficialSwatch(swatch.lab, null, null, null, null, null);
            setSwatch(swatch, true);
        }
    }

    // region Events

    private boolean isTitleChanged() {
        // An empty toolbar title and a null surface name count as unchanged, so an untitled
        // surface is not saved with an empty name on back.
        if (searchToolbar.getTitleText().length() == 0 && surface.surfaceName == null) return false;
        else return !searchToolbar.getTitleText().equals(surface.surfaceName);
    }

    public void onSelectedColorClick(View view) {
        openColorData();
    }

    public void onCategoryColorClick(View view) {
        setColorsExpanded(!isColorsVisible(), true);
    }

    public void onCategoryDimensionClick(View view) {
        setDimensionsExpanded(!isDimensionsVisible(), true);
    }

    public void onCapturedColorsClick(View view) {
        Intent intent = new Intent(this, CollectionActivity.class);
        intent.putExtra("extraFolder", CollectionFolder.getCapturedFolder(this));
        intent.putExtra("extraSwatchSelectMode", true);
        // Both pickers use request code 10 and share one branch in onActivityResult.
        startActivityForResult(intent, 10);
    }

    public void onCollectionsClick(View view) {
        Intent intent = new Intent(this, CollectionSelectActivity.class);
        intent.putExtra("extraType", CollectionSelectActivity.SelectType.Swatch);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onColorDone(LabColor lab, boolean scan) {
        Swatch swatch = new OfficialSwatch(lab, null, null, null, null, null);

        // The first color is saved at once. Replacing a color shows a ColorMatchDialog comparing
        // old and new; on confirm it logs the match with the selected folder id, or null if there
        // is none, and then saves.
        if (surface.swatch == null) {
            setSwatch(swatch, true);
        } else {
            ColorMatchDialog.ConfirmListener listener = () -> {
                String folderId = null;
                if (getSelectedFolder() != null) folderId = String.valueOf(getSelectedFolder().folderId);

                UserProfile profile = SessionProvider.getUserProfile(this);
                Analytics.getInstance(this).logColorMatch(swatch.lab, folderId, scan, profile, Analytics.AnalyticsScreen.ProjectSurface);
                setSwatch(swatch, true);
            };

            Dialog dialog = new ColorMatchDialog(this, surface.swatch, swatch, listener);
            // The dialog is not shown while the activity is finishing.
            if (!isFinishing()) dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The title is saved only when leaving, not on each edit. This runs before the
        // surfaceChanged check so a successful title save is included in the result.
        if (isTitleChanged()) setTitle(searchToolbar.getTitleText(), true);
        if (surfaceChanged) {
            Intent intent = new Intent();
            intent.putExtra("extraSurface", surface);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onCircleClick(Swatch swatch) {
        openColorData();
    }

    /**
     * Finishing dimension entry needs no extra action, since each input change is already saved.
     */
    @Override
    public void onDimensionDone() {
    }

    // endregion
}
