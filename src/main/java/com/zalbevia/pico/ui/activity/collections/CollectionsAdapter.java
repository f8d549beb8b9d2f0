/*
 * A flat RecyclerView adapter over a plain list of Folder, with one row per folder. Binding a row
 * fills the name and category labels and shows the color summary only for official folders. It
 * fades and disables the user folder whose id equals selectedId, then starts an asynchronous load
 * of that folder's color count. In selection mode a row click toggles the folder's modified flag;
 * otherwise the folder is reported to the listener. The row binding matches the one in
 * CollectionsListAdapter's sections, but here there is no grouping or search.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.loader.AsyncLoader;
import com.zalbevia.pico.loader.ColorsLoaderFactory;
import com.zalbevia.pico.ui.view.CollectionSummaryView;

import java.util.List;

public final class CollectionsAdapter extends RecyclerView.Adapter<CollectionsAdapter.CollectionViewHolder> {
    public interface SelectionListener {
        void onCollectionSelected(@NonNull Folder folder);
        void onSelectionChanged();
    }

    /**
     * Controls whether checkboxes show and whether clicks toggle selection instead of opening a
     * folder.
     */
    private boolean selectionMode = false;
    private List<Folder> collections;
    private SelectionListener listener;
    /**
     * The id of the user folder shown faded and unclickable. -1 disables no row unless a folder
     * has that id.
     */
    private long selectedId = -1;

    @Override
    public int getItemCount() {
        // Before setCollections the list is null and the adapter shows no rows.
        return collections != null ? collections.size() : 0;
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
        return new CollectionViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionsAdapter.CollectionViewHolder holder, int position) {
        Folder folder = collections.get(position);

        // Brand or collection name
        holder.brandLabel.setText(folder.folderName != null && !folder.folderName.isEmpty() ? folder.folderName :
                holder.itemView.getContext().getString(R.string.default_folder_name));

        // User collection name, or category
        String categoryName = folder.owner == Folder.Owner.User ?
                holder.itemView.getContext().getString(R.string.user_collection) :
                folder.category;
        holder.nameLabel.setText(categoryName);
        // User folders always show the user_collection text; other folders show their category,
        // and the label is hidden when that is null or empty.
        holder.nameLabel.setVisibility(categoryName != null && !categoryName.isEmpty() ? View.VISIBLE : View.GONE);

        // Color summary
        holder.summaryView.setFolder(folder);
        // Only official folders show the color summary.
        holder.summaryView.setVisibility(folder.owner == Folder.Owner.Official ? View.VISIBLE : View.GONE);

        // Disable and fade out the selected user collection
        if (folder.owner == Folder.Owner.User && folder.folderId == selectedId) {
            holder.itemView.setAlpha(0.3f);
            holder.itemView.setEnabled(false);
            // Holders are recycled, so the click listener left by an earlier bind must be cleared
            // here, or the disabled row would still respond to taps.
            holder.itemView.setOnClickListener(null);
        } else {
            // Alpha and enabled state are restored explicitly, because a recycled holder may have
            // been faded for another folder.
            holder.itemView.setAlpha(1.0f);
            holder.itemView.setEnabled(true);
            setItemClick(holder, folder);
        }

        // Set the item separator
        int separatorColorId = position == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark;
        // The last row gets divider_1_dark and every other row gets divider_2_dark. With 5 rows,
        // only position 4 uses divider_1_dark.
        int separatorColor = ContextCompat.getColor(holder.divider.getContext(), separatorColorId);
        holder.divider.setBackgroundColor(separatorColor);

        // Update the checked state
        updateCheckBox(holder, folder);

        // Load the number of colors in the collection
        bindColorCount(holder, folder);
    }

    private void bindColorCount(@NonNull CollectionsAdapter.CollectionViewHolder holder, @NonNull Folder folder) {
        // The tag records which folder this holder currently shows. The callback compares it by
        // reference and drops results for a folder the holder no longer displays.
        holder.itemView.setTag(folder);
        // Clears the previous count, so a recycled row does not show another folder's number while
        // the load runs.
        holder.colorsLabel.setText(null);

        AsyncLoader loader = ColorsLoaderFactory.create(holder.itemView.getContext(), folder);
        loader.setCallback(new AsyncLoader.LoadCallback<SwatchList>() {
            @Override
            public void onResult(SwatchList colors, int error) {
                // On error the label stays empty.
                if (error != 0) {
                    return;
                }
                if (holder.itemView.getTag() != folder) {
                    return;
                }
                holder.colorsLabel.setText(holder.colorsLabel.getContext().getString(R.string.x_colors, colors.swatches.size()));
            }
        });
        loader.execute();
    }

    private void updateCheckBox(@NonNull CollectionViewHolder holder, @NonNull Folder folder) {
        // The checkbox shows the folder's modified flag. It is visible only in selection mode and
        // only for user folders.
        holder.checkBox.setImageResource(folder.modified ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);
        holder.checkBox.setVisibility(selectionMode && folder.owner == Folder.Owner.User ? View.VISIBLE : View.GONE);
    }

    private void setItemClick(@NonNull CollectionViewHolder holder, @NonNull Folder folder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionMode) {
                    // Toggle collection selection, notify listener
                    if (folder.owner == Folder.Owner.Official) {
                        return;
                    }
                    // The flag changes on the shared Folder object. Only this row's checkbox is
                    // redrawn, and the listener recounts the selection.
                    folder.modified = !folder.modified;
                    updateCheckBox(holder, folder);
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                } else {
                    // Open collection
                    if (listener != null) {
                        listener.onCollectionSelected(folder);
                    }
                }
            }
        });
    }

    public void setCollections(List<Folder> collections) {
        // Keeps the list reference itself, not a copy, so addCollection later inserts into the
        // caller's list.
        this.collections = collections;
        notifyDataSetChanged();
    }

    public void addCollection(Folder folder) {
        // Requires setCollections to have supplied a mutable, non-null list. The new folder always
        // becomes row 0.
        collections.add(0, folder);
        notifyItemInserted(0);
    }

    public void setSelectedId(long folderId) {
        this.selectedId = folderId;
        // A full refresh is done because both the previously faded row and the newly faded row
        // need rebinding.
        notifyDataSetChanged();
    }

    public void setListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    /**
     * Looks up the row's child views once per holder, so binds do not repeat findViewById.
     */
    public static final class CollectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView colorsLabel;
        public final TextView brandLabel;
        public final TextView nameLabel;
        public final CollectionSummaryView summaryView;
        public final View divider;
        public final ImageView checkBox;

        public CollectionViewHolder(View root) {
            super(root);

            colorsLabel = root.findViewById(R.id.lblColors);
            brandLabel = root.findViewById(R.id.lblBrand);
            nameLabel = root.findViewById(R.id.lblCollection);
            summaryView = root.findViewById(R.id.imgSummary);
            divider = root.findViewById(R.id.div);
            checkBox = root.findViewById(R.id.imgSelect);
        }
    }
}
