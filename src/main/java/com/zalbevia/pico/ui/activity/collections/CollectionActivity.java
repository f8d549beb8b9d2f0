/*
 * Starts one swatch loader for the folder in onCreate, fills the adapter when onResult arrives on
 * the main thread, and cancels the loader in onDestroy so no result reaches a destroyed screen.
 * The adapter reports taps back through onSwatchClick.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.loader.AsyncLoader;
import com.zalbevia.pico.loader.ColorsLoaderFactory;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.colordata.ColorDataActivity;
import com.zalbevia.pico.ui.view.NoItemsView;
import com.zalbevia.pico.ui.view.SearchToolbar;

/**
 * Lists the swatches of the Folder passed as "extraFolder". With "extraSwatchSelectMode" a tap
 * returns the swatch as "resultSwatch"; otherwise it opens the swatch's colour data.
 */
public final class CollectionActivity extends BaseActivity implements AsyncLoader.LoadCallback<SwatchList>, SwatchListAdapter.SwatchClickListener {
    private Folder folder;
    private boolean swatchSelectMode;

    private SwatchListAdapter adapter;
    private AsyncLoader<SwatchList> loader;
    private LottieAnimationView progress;
    private NoItemsView noItemsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.activity_collection);
        // A missing extra leaves folder null, which fails in initViews when the title is read.
        folder = (Folder) getIntent().getSerializableExtra("extraFolder");
        swatchSelectMode = getIntent().getBooleanExtra("extraSwatchSelectMode", false);

        // Views are bound before loading starts because onResult writes to progress, adapter and
        // noItemsView.
        initViews();
        startLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            // cancel(false) does not interrupt the background load; its result is dropped instead
            // of reaching onResult.
            loader.cancel(false);
            loader = null;
        }
    }

    @Override
    public void onResult(@Nullable SwatchList swatches, int error) {
        progress.setVisibility(View.GONE);
        // On error swatches is null, so returning here keeps it from being dereferenced; the list
        // stays empty and the no-items view stays hidden.
        if (error != 0) {
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            return;
        }

        adapter.setSwatches(swatches.swatches);
        // The placeholder is only ever made visible, never hidden again, since each screen loads
        // once.
        if (swatches.swatches.isEmpty()) {
            noItemsView.setVisibility(View.VISIBLE);
            noItemsView.setContent(R.drawable.ic_no_items_search, R.string.no_colors);
        }
    }

    @Override
    public void onSwatchClick(@NonNull Swatch swatch) {
        // In select mode the swatch goes back as a Serializable extra; CollectionSelectActivity
        // forwards it to its own caller on request code 10.
        if (swatchSelectMode) {
            Intent data = new Intent();
            data.putExtra("resultSwatch", swatch);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Intent intent = new Intent(this, ColorDataActivity.class);
            intent.putExtra("extraSwatch", swatch);
            startActivity(intent);
        }
    }

    private void initViews() {
        SearchToolbar searchToolbar = findViewById(R.id.searchToolbar);
        RecyclerView list = findViewById(R.id.list);
        progress = findViewById(R.id.progress);
        noItemsView = findViewById(R.id.noItemsView);

        searchToolbar.setTitle(folder.displayName(this));

        adapter = new SwatchListAdapter();
        adapter.setListener(this);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    private void startLoading() {
        loader = ColorsLoaderFactory.create(this, folder);
        // The callback must be set before execute, or AsyncLoader finds it null and the result is
        // dropped.
        loader.setCallback(this);
        loader.execute();
    }
}
