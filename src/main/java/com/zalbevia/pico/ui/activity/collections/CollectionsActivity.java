/*
 * Shows the user's collections grouped into sections, with search, multi-select delete and sharing
 * of a single user collection. Each resume cancels any pending load and starts a new
 * CollectionsLoader. Its result goes into the CollectionsListAdapter, which keeps a full list and
 * a filtered list; the summary and the select bar are then refreshed from those two lists.
 * Selection is stored in each Folder's modified flag: the adapter's row clicks set it, and share
 * and delete read it back. Turning selection mode off clears that flag on every loaded collection.
 * A new collection is written to PicoDatabase first, and only the returned folder is inserted into
 * the adapter.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.database.CollectionFolder;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.FolderList;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.loader.AsyncLoader;
import com.zalbevia.pico.loader.CollectionsLoader;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.CollectionsDetailsView;
import com.zalbevia.pico.ui.view.NoItemsView;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.ui.view.SelectBar;
import com.zalbevia.pico.util.export.CollectionExporter;
import com.zalbevia.pico.widget.ScrollListener;
import com.zalbevia.pico.widget.dialog.CollectionActionDialog;
import com.zalbevia.pico.widget.dialog.ConfirmDeleteDialog;
import com.zalbevia.pico.widget.dialog.NameDialog;
import com.zalbevia.pico.widget.dialog.OptionsDialog;

import java.util.List;

public final class CollectionsActivity extends BaseActivity implements CollectionsListAdapter.SelectionListener, AsyncLoader.LoadCallback<FolderList>, SelectBar.SelectBarListener, SearchToolbar.SearchListener {
    private CollectionsListAdapter adapter;
    /**
     * The running load task. It is null when no load is held, so cancelLoader is a no-op when
     * called repeatedly.
     */
    private CollectionsLoader loader;
    private SearchToolbar searchToolbar;
    private CollectionsDetailsView detailsView;
    private RecyclerView list;
    private LottieAnimationView progress;
    private NoItemsView noItemsView;
    private SelectBar selectBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.activity_collections);

        // Must run after the layout is set, because it looks up every view by id.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched anew every time the screen returns to the foreground, not only on
        // first creation.
        startLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending load and drops the reference, so no later result is delivered through
        // a held loader.
        cancelLoader();
    }

    // region Event handlers

    @Override
    public void onCollectionSelected(@NonNull Folder folder) {
        openCollection(folder);
    }

    @Override
    public void onSelectionChanged() {
        updateSelectionBar();
    }

    @Override
    public void onSearch(String query) {
        adapter.setQuery(query);
        updateSummary();
        updateSelectionBar();
    }

    @Override
    public void onResult(@Nullable FolderList folders, int error) {
        // On any non-zero error the result is ignored. The adapter keeps its previous lists and
        // the progress animation is not hidden.
        if (error != 0) {
            return;
        }

        // setCollections reapplies the current query, so a search typed before the load finished
        // still filters the new data.
        adapter.setCollections(folders);
        progress.setVisibility(View.GONE);
        updateSummary();
        updateSelectionBar();
    }

    @Override
    public void setSelectionMode(boolean enabled) {
        // Leaving selection mode resets the modified flag on the full list, not just the filtered
        // one. Otherwise folders hidden by the search would still count as selected in the next
        // round.
        if (!enabled) {
            for (Folder folder : adapter.getAllCollections().getFolders()) {
                folder.modified = false;
            }
        }
        // The adapter returns early when the mode is unchanged; the bar is updated either way.
        adapter.setSelectionMode(enabled);
        updateSelectionBar();
    }

    @Override
    public void onShareClicked() {
        // Share acts on the first selected user collection in the filtered list. The bar enables
        // share only when exactly one folder is selected.
        Folder folder = findUserCollection();
        if (folder == null) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            return;
        }

        // Swatches are loaded synchronously, before any dialog appears. Any exception ends with a
        // toast and no dialog.
        SwatchList swatches;
        try {
            swatches = CollectionFolder.loadSwatches(this, folder);
        } catch (Exception ignore) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            return;
        }

        // Both options use the folder and swatches captured above, so later changes to the
        // selection do not affect an open dialog.
        OptionsDialog.OptionsListener onOptionSelected = new OptionsDialog.OptionsListener() {
            @Override
            public void onExport() {
                try {
                    CollectionExporter.exportCollection(CollectionsActivity.this, folder.fullName(), swatches.swatches);
                } catch (Exception ignore) {
                    Toast.makeText(CollectionsActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCollectionAction() {
                new CollectionActionDialog(CollectionsActivity.this, folder, swatches.swatches).show();
            }
        };

        // A dialog is only shown while the activity is not finishing.
        if (!isFinishing()) {
            new OptionsDialog(this, onOptionSelected).show();
        }
    }

    @Override
    public void onDeleteClicked() {
        ConfirmDeleteDialog.ConfirmAction onConfirm = this::removeSelectedCollections;
        if (isFinishing()) {
            return;
        }

        // The generic message is the default. With exactly one selected folder that has a
        // non-empty name, the name is filled into delete_x instead; for example, one folder named
        // Spring yields delete_x with Spring.
        List<Folder> selected = adapter.getSelectedCollections();
        String message = getString(R.string.delete_selected_collections);
        if (selected.size() == 1) {
            if (selected.get(0).fullName() != null && selected.get(0).fullName().length() > 0) {
                message = getString(R.string.delete_x, selected.get(0).fullName());
            }
        }

        // Nothing is removed until the user confirms; removeSelectedCollections runs only through
        // onConfirm.
        new ConfirmDeleteDialog(this, message, onConfirm).show();
    }

    /**
     * Takes a View so it fits a click-handler signature; the argument is not read.
     */
    public void onCreateCollectionClick(View view) {
        if (isFinishing()) {
            return;
        }

        NameDialog.NameListener onName = this::createCollection;
        NameDialog dialog = new NameDialog(this, R.string.collection_name, onName);
        dialog.setPositiveButton(R.string.add);
        dialog.show();
    }

    // endregion

    @Nullable
    private Folder findUserCollection() {
        // Scans only the filtered list, so a selected folder hidden by the current search is not
        // found and the method returns null.
        for (Folder folder : adapter.getFilteredCollections().getFolders()) {
            if (folder.modified) {
                if (folder.owner == Folder.Owner.User) {
                    return folder;
                }
            }
        }
        return null;
    }

    private void initViews() {
        searchToolbar = findViewById(R.id.searchToolbar);
        detailsView = findViewById(R.id.detailsView);
        selectBar = findViewById(R.id.selectBar);
        list = findViewById(R.id.list);
        progress = findViewById(R.id.progress);
        noItemsView = findViewById(R.id.noItemsView);

        searchToolbar.setOnActionListener(this);
        selectBar.shareButton.setVisibility(View.VISIBLE);
        selectBar.setOnActionListener(this);

        adapter = new CollectionsListAdapter();
        adapter.setListener(this);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The scroll listener is given both the list and the details view.
        list.addOnScrollListener(new ScrollListener(list, detailsView));
    }

    private void cancelLoader() {
        if (loader != null) {
            loader.cancel(false);
            loader = null;
        }
    }

    private void startLoading() {
        // The previous load is cancelled first, so this activity holds only the newest loader.
        cancelLoader();

        loader = new CollectionsLoader(this);
        loader.setCallback(this);
        loader.execute();
    }

    private void openCollection(@NonNull Folder folder) {
        Intent intent = new Intent(this, CollectionActivity.class);
        // The Folder is passed whole as the extra under extraFolder, so it must be a type that
        // Intent extras accept.
        intent.putExtra("extraFolder", folder);
        startActivityForResult(intent, 10);
    }

    private void createCollection(@NonNull String name) {
        try {
            // The database insert runs first. If it throws, the adapter is untouched and a toast
            // is shown instead.
            Folder folder = PicoDatabase.getInstance(this).createCollection(name);
            adapter.addCollection(folder);
            // addCollection puts the folder first and expands the User section; the list then
            // scrolls back to its first position.
            list.scrollToPosition(0);
            updateSummary();
        } catch (Exception ex) {
            // String.valueOf turns a null exception message into the text null, so Log.e always
            // receives a string.
            Log.e("Pico-" + CollectionsActivity.class.getSimpleName(), String.valueOf(ex.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void removeSelectedCollections() {
        // Walks the filtered list from the end, because removeCollection removes by index from
        // that same list. For example, with three folders where 0 and 2 are selected, index 2 is
        // removed first, and index 0 still points at the right folder.
        for (int i = adapter.getFilteredCollections().getFolders().size() - 1; i >= 0; i--) {
            Folder folder = adapter.getFilteredCollections().getFolders().get(i);
            if (folder.owner == Folder.Owner.Official) {
                continue;
            }
            if (!folder.modified) {
                continue;
            }
            // The row is removed only when deleteFolder reports success, so a failed delete leaves
            // the folder in place and still selected.
            if (PicoDatabase.getInstance(this).deleteFolder(folder.folderId)) {
                adapter.removeCollection(i);
            }
        }

        // When no collections are left, selection is switched off on the bar.
        if (adapter.getAllCollections().getFolders().isEmpty()) {
            selectBar.setSelectionVisible(false, false);
        }

        updateSummary();
        updateSelectionBar();
    }

    private void updateSelectionBar() {
        // The bar hides only when there are no collections at all (or none loaded yet), not when the
        // search shows none.
        selectBar.setVisibility(adapter.getAllCollections() == null || adapter.getAllCollections().getFolders().isEmpty() ? View.GONE : View.VISIBLE);
        // Button states are only recomputed while the bar is shown and its selection part is
        // visible.
        if (selectBar.getVisibility() != View.VISIBLE || !selectBar.isSelectionVisible()) {
            return;
        }

        // Share needs exactly one selected folder and delete needs at least one. For example, two
        // selected folders enable delete but not share. The count comes from the filtered list.
        int selection = adapter.getSelectedCollections().size();
        selectBar.shareButton.setEnabled(selection == 1);
        selectBar.deleteButton.setEnabled(selection > 0);
    }

    private void updateSummary() {
        if (adapter.getAllCollections() != null && adapter.hasQuery() && adapter.getItemCount() == 0) {
            // User typed into the search and there are no results. Show 'No items' with the hint.
            noItemsView.setVisibility(View.VISIBLE);
            noItemsView.setContent(R.drawable.ic_no_items_search, R.string.no_results);
        } else {
            // Default behavior
            noItemsView.setVisibility(View.GONE);
        }

        // The count shown follows the search, because it is taken from the filtered list.
        detailsView.setCollectionCount(adapter.getFilteredCollections().getFolders().size());
    }
}
