/*
 * Describes one archive file, backed either by a plain File or by a DocumentFile, with a display
 * name, a size and a selection mark. Each factory method sets exactly one backing and copies its
 * name, while size stays 0 and selected stays false until the setters change them.
 */
package app.archive.model;

import app.storage.document.DocumentFile;

import java.io.File;
import java.io.Serializable;

public class ArchiveFile implements Serializable {

    public String name;

    public File file;

    public DocumentFile source;

    public long size;

    public boolean selected;

    public static ArchiveFile fromArchive(DocumentFile file) {
        ArchiveFile item = new ArchiveFile();
        item.source = file;
        item.setName(file.getName());
        return item;
    }

    public static ArchiveFile fromFile(File file) {
        ArchiveFile item = new ArchiveFile();
        item.file = file;
        item.setName(file.getName());
        return item;
    }

    /**
     * The DocumentFile wins whenever it is non-null, and file is used only when source is null.
     */
    public static ArchiveFile fromFileOrArchive(File file, DocumentFile source) {
        if (source != null) {
            return fromArchive(source);
        }
        return fromFile(file);
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
