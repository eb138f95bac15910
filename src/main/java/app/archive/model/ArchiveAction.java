package app.archive.model;

/**
 * A packing task of a game's files; its private data folders are the ones packed under
 * "data/data/<package>".
 */
public class ArchiveAction extends ArchiveTask {

    public ArchiveAction(String packageName) {
        super(packageName);
        this.privateDataDir = "/data/data/" + packageName;
        this.userDataDir = "/data/user/0/" + packageName;
    }
}
