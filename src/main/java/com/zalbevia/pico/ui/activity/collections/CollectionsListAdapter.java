/*
 * A sectioned adapter that groups folders by Folder.Region, with collapsible headers and a text
 * search over name and category. It keeps two FolderLists: the full list passed to setCollections,
 * and a filtered list rebuilt from it whenever the query or the data changes. Sections and rows
 * are built only from the filtered list. sectionExpanded holds one flag per region, indexed by
 * ordinal and all false at the start; a header click flips the flag, and a collapsed section
 * reports zero rows. Selection lives in Folder.modified, which row clicks toggle in selection mode
 * and getSelectedCollections reads.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.FolderList;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.loader.AsyncLoader;
import com.zalbevia.pico.loader.ColorsLoaderFactory;
import com.zalbevia.pico.ui.view.ArrowView;
import com.zalbevia.pico.ui.view.CollectionSummaryView;
import com.zalbevia.pico.ui.view.HeaderViewHolder;
import com.zalbevia.pico.util.SpaceNames;

import e.a.b.a.b_2;
import e.a.b.a.c_2;
import e.a.b.a.d_2;

import java.util.ArrayList;
import java.util.List;

public final class CollectionsListAdapter extends c_2 {
    public interface SelectionListener {
        void onCollectionSelected(@NonNull Folder folder);
        void onSelectionChanged();
    }

    /**
     * Indexed by Region ordinal. The constructor fills one false entry per region, so every get
     * and set by ordinal stays in range.
     */
    private final List<Boolean> sectionExpanded = new ArrayList<>();
    private FolderList collections;
    /**
     * Null until setCollections or setQuery first runs applyFilter. After that it is always a list
     * built anew from the full list.
     */
    private FolderList filteredCollections;
    private SelectionListener listener;
    private boolean selectionMode = false;
    /**
     * Null or empty means no filter.
     */
    private String query = null;

    public CollectionsListAdapter() {
        for (int i = 0; i < Folder.Region.values().length; i++) {
            sectionExpanded.add(false);
        }
    }

    public void addCollection(@NonNull Folder folder) {
        // Requires the full list to be loaded, since it is used without a null check.
        collections.addFolderFirst(folder);
        // The folder joins the filtered list only if it matches the current query, so an active
        // search stays consistent.
        if (matchesQuery(folder)) {
            filteredCollections.addFolderFirst(folder);
        }
        // The User section is expanded so that the new folder gets a visible row.
        sectionExpanded.set(Folder.Region.User.ordinal(), true);
        rebuildSections();
    }

    public void removeCollection(int position) {
        // position indexes the filtered list's folders, not adapter positions, which also count
        // headers. The folder is read before removeFolderAt drops it.
        Folder folder = filteredCollections.getFolders().get(position);
        // Removed from the full list by object, so the next applyFilter does not bring it back.
        collections.removeFolder(folder);
        filteredCollections.removeFolderAt(position);
        rebuildSections();
    }

    /**
     * Returns the live list, not a copy; callers see later changes.
     */
    public FolderList getFilteredCollections() {
        return filteredCollections;
    }

    public FolderList getAllCollections() {
        return collections;
    }

    private boolean matchesQuery(@NonNull Folder folder) {
        if (query != null && query.length() != 0) {
            // A case-insensitive substring match on name or category, where null fields never
            // match. For example, the query blu matches a folder named Blue Sky.
            return folder.folderName != null && folder.folderName.toLowerCase().contains(query.toLowerCase()) ||
                    folder.category != null && folder.category.toLowerCase().contains(query.toLowerCase());
        }
        return true;
    }

    private void rebuildSections() {
        I();
        // Runs in Region declaration order and only for regions that have filtered folders, so an
        // empty region gets no header. A collapsed region with folders still gets one.
        for (Folder.Region region : Folder.Region.values()) {
            if (!filteredCollections.getFoldersInRegion(region).isEmpty()) {
                x(region.name(), new CollectionSection(region));
            }
        }
        // A full refresh, because the section layout may have changed completely.
        notifyDataSetChanged();
    }

    private void applyFilter() {
        // Always a new list built from the full list, so removals and the order there carry over.
        // Before the first load the full list is null and the filtered list stays empty.
        filteredCollections = new FolderList();
        // Before the first load the full list is null, and the loop runs over an empty list.
        for (Folder folder : collections != null ? collections.getFolders() : new ArrayList<Folder>()) {
            if (matchesQuery(folder)) {
                filteredCollections.addFolder(folder);
            }
        }
        rebuildSections();
    }

    public boolean hasQuery() {
        return query != null && !query.isEmpty();
    }

    @NonNull
    public List<Folder> getSelectedCollections() {
        List<Folder> selected = new ArrayList<>();
        // Only the filtered list is scanned, so folders hidden by the search are neither counted
        // nor returned, even if their flag is set.
        for (Folder folder : filteredCollections.getFolders()) {
            if (folder.modified) {
                selected.add(folder);
            }
        }
        return selected;
    }

    public void setQuery(String query) {
        this.query = query;
        // Every query change rebuilds the filtered list and the sections.
        applyFilter();
    }

    public void setCollections(FolderList collections) {
        this.collections = collections;
        applyFilter();
    }

    public void setListener(@NonNull SelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(boolean selectionMode) {
        // A no-op when unchanged, which avoids a needless full rebind.
        if (this.selectionMode == selectionMode) {
            return;
        }
        this.selectionMode = selectionMode;
        // A full rebind, so checkboxes appear or disappear on every visible row.
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one item_collection row.
     */
    public static final class SectionItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView colorsLabel;
        public final TextView brandLabel;
        public final TextView nameLabel;
        public final CollectionSummaryView summaryView;
        public final View divider;
        public final ImageView checkBox;

        public SectionItemViewHolder(@NonNull View root) {
            super(root);

            colorsLabel = root.findViewById(R.id.lblColors);
            brandLabel = root.findViewById(R.id.lblBrand);
            nameLabel = root.findViewById(R.id.lblCollection);
            summaryView = root.findViewById(R.id.imgSummary);
            divider = root.findViewById(R.id.div);
            checkBox = root.findViewById(R.id.imgSelect);
        }
    }

    /**
     * One instance per non-empty region. It reads sectionExpanded and filteredCollections live, so
     * header toggles and filter changes show up on the next rebind.
     */
    private final class CollectionSection extends d_2 {
        private final Folder.Region region;

        public CollectionSection(@NonNull Folder.Region region) {
            super(b_2.a()
                    .o(R.layout.item_collection)
                    .n(R.layout.item_line)
                    .m());
            this.region = region;
        }

        @Override
        public int a() {
            // Returns the region's filtered folder count when expanded and 0 when collapsed. A
            // region with 4 folders gives 4 when expanded and 0 when collapsed.
            return sectionExpanded.get(region.ordinal()) ? filteredCollections.getFoldersInRegion(region).size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder m(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder p(View view) {
            return new CollectionsListAdapter.SectionItemViewHolder(view);
        }

        @Override
        public void I(RecyclerView.ViewHolder holder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
            // The title comes from SpaceNames for this region. The arrow points up when the
            // section is expanded and down when collapsed.
            headerHolder.titleLabel.setText(SpaceNames.getName(headerHolder.itemView.getContext(), region));
            headerHolder.arrowView.setDirection(sectionExpanded.get(region.ordinal()) ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, false);
            int separatorColor = ContextCompat.getColor(headerHolder.itemView.getContext(), R.color.divider_1_dark);
            headerHolder.divider.setBackgroundColor(separatorColor);
            headerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips only this region's flag and refreshes the whole adapter; the set of
                    // sections stays the same.
                    boolean expanded = sectionExpanded.get(region.ordinal());
                    sectionExpanded.set(region.ordinal(), !expanded);
                    CollectionsListAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void J(RecyclerView.ViewHolder holder, int position) {
            SectionItemViewHolder itemHolder = (SectionItemViewHolder)holder;
            // position indexes this region's filtered folders, so it stays in range as long as a()
            // returned their full count.
            Folder folder = filteredCollections.getFoldersInRegion(region).get(position);
            itemHolder.brandLabel.setText(folder.folderName != null && !folder.folderName.isEmpty() ? folder.folderName :
                    itemHolder.itemView.getContext().getString(R.string.default_folder_name));

            String categoryName = folder.owner == Folder.Owner.User ?
                    itemHolder.itemView.getContext().getString(R.string.user_collection) :
                    folder.category;
            itemHolder.nameLabel.setText(categoryName);
            itemHolder.nameLabel.setVisibility(categoryName != null && !categoryName.isEmpty() ? View.VISIBLE : View.GONE);

            itemHolder.summaryView.setFolder(folder);
            itemHolder.summaryView.setVisibility(folder.owner == Folder.Owner.Official ? View.VISIBLE : View.GONE);

            // Unlike CollectionsAdapter, no row is faded or disabled here; every row gets a click
            // listener.
            bindItemClick(itemHolder, folder);

            // The last row of the section, at position a() - 1, gets divider_1_dark. In a section
            // with 3 rows, position 2 does.
            int separatorColorId = position == a() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark;
            int separatorColor = ContextCompat.getColor(itemHolder.itemView.getContext(), separatorColorId);
            itemHolder.divider.setBackgroundColor(separatorColor);

            // Update the checked state
            bindCheckBox(itemHolder, folder);

            // Load the number of colors in the collection
            bindColorCount(itemHolder, folder);
        }

        private void bindColorCount(@NonNull CollectionsListAdapter.SectionItemViewHolder holder, @NonNull Folder folder) {
            // The tag lets the callback drop results for a folder this recycled holder no longer
            // shows. The comparison is by reference.
            holder.itemView.setTag(folder);
            // Clears the old count while the new one loads.
            holder.colorsLabel.setText(null);

            AsyncLoader loader = ColorsLoaderFactory.create(holder.itemView.getContext(), folder);
            loader.setCallback(new AsyncLoader.LoadCallback<SwatchList>() {
                @Override
                public void onResult(SwatchList colors, int error) {
                    // On error the count label stays empty.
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

        private void bindItemClick(@NonNull SectionItemViewHolder holder, @NonNull Folder folder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        // Toggle collection selection, notify listener
                        if (folder.owner == Folder.Owner.Official) {
                            return;
                        }
                        // Toggles the flag on the shared Folder object and redraws only this row's
                        // checkbox.
                        folder.modified = !folder.modified;
                        bindCheckBox(holder, folder);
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

        private void bindCheckBox(@NonNull SectionItemViewHolder holder, @NonNull Folder folder) {
            // The checkbox image follows the modified flag. It is shown only in selection mode and
            // only for user folders.
            holder.checkBox.setImageResource(folder.modified ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);
            holder.checkBox.setVisibility(selectionMode && folder.owner == Folder.Owner.User ? View.VISIBLE : View.GONE);
        }
    }
}
