package app.archive2;

import android.os.RemoteException;

/**
 * Binder-backed no-op base, so it can be sent to another process; subclasses override only the
 * events they need.
 */
public class DefaultArchiveActionListener extends ArchiveActionListener.Stub {

    @Override
    public void uploadSuccess() throws RemoteException {
    }

    @Override
    public void startGame() throws RemoteException {
    }

    @Override
    public void onDownloadSuc() throws RemoteException {
    }

    @Override
    public void onFail() throws RemoteException {

    }
}
