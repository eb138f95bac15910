/*
 * Declares a permission-check result callback with one success method and one failure method,
 * usable across processes over Android's Binder. A call on a Proxy is packed into Parcels and sent
 * with transaction code 1 or 2. On the receiving end, Stub.onTransact checks the interface token
 * and runs the matching method of the subclass. asInterface returns the local object when the
 * binder lives in this process and a Proxy otherwise. A static default implementation can take
 * calls that the remote binder does not handle.
 */
package app.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PermissionResultListener extends IInterface {
    abstract class Stub extends Binder implements PermissionResultListener {
        public static final String DESCRIPTOR = "com.talvobex.tool.base.OnCheckPermissionResultListener";
        /**
         * Both sides must agree on these codes; they are the only codes onTransact handles besides
         * INTERFACE_TRANSACTION.
         */
        public static final int TRANSACTION_onCheckPermissionSuccess = (1);
        public static final int TRANSACTION_onCheckPermissionFail = (2);

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface find this object through
            // queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PermissionResultListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A null binder gives null. A binder owned by this process returns the implementation
            // directly, so calls bypass parceling. Any other binder is wrapped in a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof app.callback.PermissionResultListener))) {
                return ((app.callback.PermissionResultListener) iin);
            }
            return new app.callback.PermissionResultListener.Stub.Proxy(obj);
        }

        public static app.callback.PermissionResultListener getDefaultImpl() {
            return app.callback.PermissionResultListener.Stub.Proxy.sDefaultImpl;
        }

        /**
         * The default implementation can be set only once; a null argument returns false and
         * leaves it unset, so it can still be set later.
         */
        public static boolean setDefaultImpl(app.callback.PermissionResultListener impl) {
            // The slot is a static field on Proxy, so one value is shared by every proxy in the
            // process.
            if (app.callback.PermissionResultListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                app.callback.PermissionResultListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // The descriptor reply identifies the interface to callers that probe the
                    // binder.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCheckPermissionSuccess: {
                    // A call whose token is not DESCRIPTOR is rejected with an exception before
                    // the callback runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.onCheckPermissionSuccess();
                    // Writing no exception lets Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCheckPermissionFail: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCheckPermissionFail();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Other codes, including unknown ones, fall through to Binder.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements app.callback.PermissionResultListener {
            /**
             * Holds the remote object's binder; asBinder hands it out so the proxy can be passed
             * on.
             */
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
            public void onCheckPermissionSuccess() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The call blocks until the receiver returns, because flags are 0.
                    boolean _status = mRemote.transact(PermissionResultListener.Stub.TRANSACTION_onCheckPermissionSuccess, _data, _reply, 0);
                    // A false status means the binder did not handle the code. In that case the
                    // default implementation, if set, receives the call and the reply is skipped.
                    if ((!_status && app.callback.PermissionResultListener.Stub.getDefaultImpl() != null)) {
                        app.callback.PermissionResultListener.Stub.getDefaultImpl().onCheckPermissionSuccess();
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool whatever path the call
                    // takes.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCheckPermissionFail() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(PermissionResultListener.Stub.TRANSACTION_onCheckPermissionFail, _data, _reply, 0);
                    if ((!_status && app.callback.PermissionResultListener.Stub.getDefaultImpl() != null)) {
                        app.callback.PermissionResultListener.Stub.getDefaultImpl().onCheckPermissionFail();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static app.callback.PermissionResultListener sDefaultImpl;
        }
    }

    void onCheckPermissionSuccess() throws RemoteException;

    void onCheckPermissionFail() throws RemoteException;

    class NoOpPermissionResultListener implements PermissionResultListener {
        public void onCheckPermissionSuccess() throws RemoteException {}

        public void onCheckPermissionFail() throws RemoteException {}


        public IBinder asBinder() {
            // The no-op listener has no binder behind it and cannot be sent to another process.
            return null;
        }
    }
}
