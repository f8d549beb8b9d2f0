/*
 * Represents a swatch the user saved or captured, which sits in a folder given by id and never has
 * a page. The convenience constructors fill in -1 for the swatch and folder ids of unsaved
 * swatches.
 */
package com.zalbevia.pico.swatch;

import com.zalbevia.pico.color.LabColor;

public final class UserSwatch extends Swatch {
    public final long swatchId;
    public final long folderId;
    public final long createdDate;
    public final String note;  //User entered annotation

    /**
     * @param swatchId -1 for new swatches
     * @param createdDate Unix timestamp of user swatch creation time
     * @param note OPTIONAL user entered annotation
     */
    public UserSwatch(long swatchId, long folderId, long createdDate, LabColor lab, String name, String code, boolean isFavorite, String note) {
        // Passing null makes the page "" in Swatch, so hasPage is false and subtitles never show a
        // page.
        super(lab, name, code, null);
        this.swatchId = swatchId;
        this.folderId = folderId;
        this.createdDate = createdDate;
        this.setFavorite(isFavorite);

        // Unlike the name and code, the note gets no default and can stay null.
        this.note = note;
    }

    public UserSwatch(LabColor lab, long createdDate, String name) {
        this(-1, -1, createdDate, lab, name, null, false, null);
    }

    public UserSwatch(LabColor lab) {
        this(lab, null);
    }

    public UserSwatch(LabColor lab, String note) {
        this(-1, -1, System.currentTimeMillis(), lab, null, null, false, note);
    }

    @Override
    public final Folder.Owner owner() {
        return Folder.Owner.User;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserSwatch)) return false;
        UserSwatch other = (UserSwatch)obj;
        // The same name and code in two different folders make two different swatches.
        if (this.folderId != other.folderId) return false;
        return super.equals(obj);
    }
}
