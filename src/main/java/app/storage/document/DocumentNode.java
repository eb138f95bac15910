/*
 * Mutable tree node holding a DocumentFile with its path, display name and UI flags, plus children
 * in a string-keyed HashMap whose iteration order is unspecified.
 */
package app.storage.document;

import java.util.HashMap;

public class DocumentNode {
    public String displayName;
    public String path;
    public DocumentFile document;
    public boolean isDirectory;
    public boolean isExpanded;
    public boolean isVirtual;
    public HashMap<String, DocumentNode> children = new HashMap<>();

    public DocumentNode(boolean directory, boolean virtual, DocumentFile document, String filePath, String displayName) {
        this.isDirectory = directory;
        this.isVirtual = virtual;
        this.document = document;
        this.path = filePath;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        // Concatenating with the empty string turns a null displayName into the text null instead
        // of throwing.
        return "" + displayName;
    }
}
