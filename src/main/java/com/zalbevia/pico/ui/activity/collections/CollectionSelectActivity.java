/*
 * Loads the collection list once in the background, shows it in a CollectionsAdapter, and on a tap
 * opens CollectionActivity for that folder with request code 10. When that screen returns
 * RESULT_OK, its result Intent is passed on unchanged and this screen finishes, so the caller gets
 * the picked swatch as resultSwatch. The loader is cancelled in onDestroy so no result reaches a
 * destroyed screen.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.loader.AsyncLoader;
import com.zalbevia.pico.loader.CollectionsLoader;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.FolderList;
import com.zalbevia.pico.ui.activity.BaseActivity;

/**
 * Picks an item from the collections: a tap on a collection opens it in select mode, and what it
 * picks is handed back to the caller.
 */
public final class CollectionSelectActivity extends BaseActivity implements AsyncLoader.LoadCallback<FolderList>, CollectionsAdapter.SelectionListener {
    /**
     * Swatch is the only value; it is what switches CollectionActivity into select mode.
     */
    public enum SelectType {
        Swatch
    }

    private SelectType selectType;

    private CollectionsAdapter adapter;
    private CollectionsLoader loader;
    private LottieAnimationView progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.activity_collection_select);
        // A missing extra gives a null selectType, so collections open in browse mode and a tap
        // shows colour data instead of returning a pick.
        selectType = (SelectType) getIntent().getSerializableExtra("extraType");

        initViews();
        startLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.cancel(false);
            loader = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the collection opened in select mode; its pick goes on to the caller.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // The Intent is handed on as received, still carrying resultSwatch from
            // CollectionActivity.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onResult(@Nullable FolderList folders, int error) {
        // On a failed load the progress view stays.
        if (error != 0) {
            return;
        }

        // loadCollections returns a list whenever it does not throw, so folders is non-null once
        // error is 0.
        adapter.setCollections(folders.getFolders());
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onCollectionSelected(@NonNull Folder folder) {
        Intent intent = new Intent(this, CollectionActivity.class);
        intent.putExtra("extraFolder", folder);
        intent.putExtra("extraSwatchSelectMode", selectType == SelectType.Swatch);
        // This request code must match the check in onActivityResult, or the pick is never
        // forwarded.
        startActivityForResult(intent, 10);
    }

    /**
     * The adapter is never in selection mode here.
     */
    @Override
    public void onSelectionChanged() {
    }

    private void initViews() {
        RecyclerView list = findViewById(R.id.list);
        progress = findViewById(R.id.progress);

        adapter = new CollectionsAdapter();
        adapter.setListener(this);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    private void startLoading() {
        loader = new CollectionsLoader(this);
        loader.setCallback(this);
        loader.execute();
    }
}
