package app.archive.model;

/**
 * A packing task of a game's files; its private data folders are the ones packed under
 * "data/data/<package>".
 */
public class ArchiveAction extends ArchiveTask {

    public ArchiveAction(String packageName) {
        super(packageName);
        this.userTag = "/data/data/" + packageName;
        this.extraInfo = "/data/user/0/" + packageName;
    }
}
