package app.archive;

/**
 * What an archive task is for: download only (to the cache) or use (apply it to the game).
 */
public enum ArchiveType {
    TYPE_DOWN,
    TYPE_USE
}
