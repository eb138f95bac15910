package app.archive2;

import java.io.File;

/**
 * Outcome of a file action: a ready file, a cancel, or a message.
 */
public interface FileActionCallback  {

    void onFileReady(File file);

    void onCancel();

    void onMessage(String message);
}
