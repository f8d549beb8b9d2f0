package com.zalbevia.pico.project;

import android.content.Context;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data model for a single Project. This can contain all colors for a project, separated by Spaces.
 */
public final class Project implements Serializable {
    /**
     * Set when the project differs from its saved copy; the model never clears it itself.
     */
    public boolean modified = false;  //Flag indicating this project was modified from the saved state
    public long projectId;
    public String projectName;
    public final long createdDate;  //Unix timestamp in ms
    public String description;
    public final List<Space> spaces;

    public Project() {
        // A new project starts with id -1, the current time as creation date and an empty list of
        // spaces that can be added to.
        this(-1, System.currentTimeMillis(), null, null, new ArrayList<>());
    }

    public Project(long projectId, long createdDate, String projectName, String description, List<Space> spaces) {
        this.projectId = projectId;
        this.createdDate = createdDate;
        this.projectName = projectName == null ? "" : projectName;
        this.description = description == null ? "" : description;
        // The list is kept as passed, not copied, so the caller and this project share it.
        this.spaces = spaces;
    }

    public String displayName(Context context) {
        // The field is public and can be set back to null after construction, hence the extra null
        // check.
        return (projectName == null || projectName.isEmpty()) ? context.getString(R.string.default_project_name) : projectName;
    }

    public float totalVolume() {
        float total = 0f;
        for (Space space : spaces) {
            total += space.totalVolume();
        }
        return total;
    }
}
