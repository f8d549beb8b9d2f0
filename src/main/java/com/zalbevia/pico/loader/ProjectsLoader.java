package com.zalbevia.pico.loader;

import android.content.Context;

import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.project.Project;

import java.util.List;

/**
 * Loads all projects, newest first, each with its spaces and surfaces.
 */
public final class ProjectsLoader extends AsyncLoader<List<Project>> {
    private final Context context;

    public ProjectsLoader(Context context) {
        this.context = context;
    }

    @Override
    protected List<Project> load() {
        return PicoDatabase.getInstance(context).loadProjects();
    }
}
