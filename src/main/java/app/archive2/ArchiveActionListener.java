package app.archive2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for archive events that can cross process boundaries via Stub and Proxy.
 */
public interface ArchiveActionListener extends IInterface {
    void onDownloadSuc() throws RemoteException;

    void onFail() throws RemoteException;

    void startGame() throws RemoteException;

    void uploadSuccess() throws RemoteException;

    abstract class Stub extends Binder implements ArchiveActionListener {
        /**
         * Transaction codes must match the remote side exactly; they are not in declaration order,
         * so renumbering breaks calls.
         */
        public static final int TRANSACTION_uploadSuccess = 1;
        public static final int TRANSACTION_onDownloadSuc = 3;
        public static final int TRANSACTION_onFail = 4;
        public static final int TRANSACTION_startGame = 2;

        /**
         * Registers this object under DESCRIPTOR, so same-process callers get it back from
         * queryLocalInterface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the local object is returned directly, with no parceling; otherwise
         * calls go through a Proxy. A null binder gives null.
         */
        public static ArchiveActionListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ArchiveActionListener)) {
                return new Proxy(obj);
            }
            return (ArchiveActionListener) iin;
        }

        public static ArchiveActionListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once; a null impl returns false and leaves nothing set.
         */
        public static boolean setDefaultImpl(ArchiveActionListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_uploadSuccess:
                    // Rejects a parcel whose interface token does not match DESCRIPTOR, as written
                    // by the Proxy.
                    data.enforceInterface(DESCRIPTOR);
                    uploadSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startGame:
                    data.enforceInterface(DESCRIPTOR);
                    startGame();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDownloadSuc:
                    data.enforceInterface(DESCRIPTOR);
                    onDownloadSuc();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    onFail();
                    reply.writeNoException();
                    return true;
                // Answers descriptor queries from the framework.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side: each call is a synchronous transaction, since flags are 0, and blocks until
         * the remote returns.
         */
        public static class Proxy implements ArchiveActionListener {
            public static ArchiveActionListener sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void uploadSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_uploadSuccess, _data, _reply, 0);
                    // transact returns false when the remote does not handle the code; then the
                    // default impl, if one was set, takes the call.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().uploadSuccess();
                        return;
                    }
                    // Rethrows any exception the remote wrote into the reply.
                    _reply.readException();
                } finally {
                    // Parcels come from a pool and must be recycled on every path, including
                    // exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startGame() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startGame, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startGame();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadSuc() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadSuc, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadSuc();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFail() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFail, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFail();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Must be identical in both processes; it is checked on every transaction.
         */
        public static final String DESCRIPTOR = "com.talvobex.tool.interfaces.archive.OnArchiveActionListener";
    }

    /**
     * No-op listener; asBinder returns null, so it can only be used in-process, never sent through
     * a Binder.
     */
    class NullArchiveActionListener implements ArchiveActionListener {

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

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
