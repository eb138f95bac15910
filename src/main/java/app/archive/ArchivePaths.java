package app.archive;

import app.archive.model.ArchiveInfo;
import app.util.PathUtils;

import java.io.File;

/**
 * Where an archive's downloaded package is cached.
 */
public class ArchivePaths {

    /**
     * The cache file of the archive, named by its hash.
     */
    public static File getArchiveFile(ArchiveInfo archiveInfo) {
        return PathUtils.getArchiveFile(archiveInfo.getHash());
    }
}
