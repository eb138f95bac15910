/*
 * One row of the archive file picker: a display name and icon, the file and its parent, and a
 * selected flag read when committing.
 */
package archive.model;

import android.graphics.Bitmap;

import app.archive.model.ArchiveFile;

public class ArchiveItem {

    public boolean selected;

    public ArchiveFile entry;

    public ArchiveFile parent;

    public String name;

    public Bitmap icon;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
