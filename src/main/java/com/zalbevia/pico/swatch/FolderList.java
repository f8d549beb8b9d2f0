package com.zalbevia.pico.swatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The FolderList is a container that structures the folders into lists by Region and provides
 * helper methods to access the data in different ways.
 */
public final class FolderList implements Serializable {
    /**
     * Rule: every folder here also appears in the list of each region it names. foldersByRegion is
     * indexed by Region ordinal.
     */
    private final List<Folder> folders = new ArrayList<>();
    private final List<List<Folder>> foldersByRegion = new ArrayList<>();

    public FolderList() {
        // One list is created for every Region value up front, so get(ordinal) never goes out of
        // range, even when a Region is added to the enum.
        for (int i = 0; i < Folder.Region.values().length; i++) {
            foldersByRegion.add(new ArrayList<>());
        }
    }

    /**
     * Removes the given folder from all regions.
     * @param folder the folder to remove
     */
    private void removeFromRegions(Folder folder){
        // Every region list is checked, not only the folder's own regions. Only the first element
        // equal to it under Folder.equals is removed from each list.
        for (Folder.Region region : Folder.Region.values()) {
            final List<Folder> regionFolders = foldersByRegion.get(region.ordinal());
            regionFolders.remove(folder);
        }
    }

    /**
     * Adds the given folder and also adds it to the list for all the regions specified in the folder.
     * @param folder the folder to add
     */
    public void addFolder(Folder folder) {
        // There is no duplicate check, so adding the same folder twice lists it twice.
        folders.add(folder);
        for (Folder.Region region : folder.regions) {
            final List<Folder> regionFolders = foldersByRegion.get(region.ordinal());
            regionFolders.add(folder);
        }
    }

    /**
     * Adds the given folder to the beginning of the list, and adds it to the beginning of the list
     * for all the regions specified in the folder.
     * @param folder the folder to add
     */
    public void addFolderFirst(Folder folder) {
        folders.add(0, folder);
        for (Folder.Region region : folder.regions) {
            final List<Folder> regionFolders = foldersByRegion.get(region.ordinal());
            regionFolders.add(0, folder);
        }
    }

    /**
     * Returns a list of all the folders.
     */
    public List<Folder> getFolders(){
        // This is the live internal list; changing it directly leaves the region lists out of
        // step.
        return this.folders;
    }

    /**
     * Returns a list of all the folders in the given region.
     * @param region the region
     * @return list of folders
     */
    public List<Folder> getFoldersInRegion(Folder.Region region){
        return this.foldersByRegion.get(region.ordinal());
    }

    /**
     * Removes the given folder from the list and also removes it from all regions.
     * @param folder the folder to remove
     */
    public void removeFolder(Folder folder) {
        this.folders.remove(folder);
        removeFromRegions(folder);
    }

    /**
     * Removes the folder from the list of the given index and also removes it from all regions that
     * contain it.
     * @param i the index of the folder to remove
     */
    public void removeFolderAt(int i) {
        // An invalid index throws before any region list is touched.
        Folder folder = this.folders.remove(i);
        removeFromRegions(folder);
    }

    /**
     * Sorts all the lists of folders.
     */
    public void sortFolders(){
        // Each region list is sorted on its own with Folder.compareTo, so the captured colors
        // folder leads in each list.
        Collections.sort(this.folders);
        for (List<Folder> folders : this.foldersByRegion) {
            Collections.sort(folders);
        }
    }
}
