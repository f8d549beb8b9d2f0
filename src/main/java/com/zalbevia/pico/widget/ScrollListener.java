package com.zalbevia.pico.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.ui.view.CollectionsDetailsView;
import com.zalbevia.pico.util.DisplayUtil;

/**
 * Lifts the details view above the list while the list is scrolled off its top, and lowers it
 * again once the list is back at the top.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    private final CollectionsDetailsView detailsView;
    private final float elevation;

    public ScrollListener(@NonNull RecyclerView recyclerView, @NonNull CollectionsDetailsView detailsView) {
        this.detailsView = detailsView;
        this.elevation = DisplayUtil.dpToPx(recyclerView.getContext(), 4f);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        detailsView.setElevation(recyclerView.canScrollVertically(-1) ? elevation : 0f);
    }
}
