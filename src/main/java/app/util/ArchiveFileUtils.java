package app.util;

import java.io.File;

/**
 * Files of downloaded archives.
 */
public class ArchiveFileUtils {

    /**
     * The local (cache) file of the archive with this hash.
     */
    public static File localFileOf(String hash) {
        return PathUtils.getArchiveFile(hash);
    }
}
