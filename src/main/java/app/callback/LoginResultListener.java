/*
 * Defines a login result callback with two methods that can be called across processes through
 * Android's Binder. Stub is the receiving side: it decodes an incoming transaction code and calls
 * onLoginSuc or onLoginFail on its subclass. Proxy is the sending side: it writes the interface
 * token into a Parcel, transacts with the matching code and rethrows any exception the receiver
 * reported. asInterface chooses between the local object and a Proxy. NoOpLoginResultListener does
 * nothing and has no binder.
 */
package app.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface LoginResultListener extends IInterface {
    abstract class Stub extends Binder implements LoginResultListener {
        public static final String DESCRIPTOR = "com.talvobex.tool.base.OnLoginResultListener";
        /**
         * Proxy sends these codes and onTransact switches on them, so both sides must agree on
         * their values.
         */
        public static final int TRANSACTION_onLoginSuc = (1);
        public static final int TRANSACTION_onLoginFail = (2);

        public Stub() {
            // Registering under DESCRIPTOR makes queryLocalInterface on this binder return the
            // object itself within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static LoginResultListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from this process yields the local object, so calls skip marshalling. Any
            // other binder is wrapped in a new Proxy, and a null binder gives null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof app.callback.LoginResultListener))) {
                return ((app.callback.LoginResultListener) iin);
            }
            return new app.callback.LoginResultListener.Stub.Proxy(obj);
        }

        public static app.callback.LoginResultListener getDefaultImpl() {
            return app.callback.LoginResultListener.Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(app.callback.LoginResultListener impl) {
            // The fallback is a static field shared by every Proxy and can be set only once. A
            // second non-null setting throws, while a null argument returns false and leaves the
            // field unset.
            if (app.callback.LoginResultListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                app.callback.LoginResultListener.Stub.Proxy.sDefaultImpl = impl;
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
                    // Answers the platform's descriptor query without calling into the subclass.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onLoginSuc: {
                    // Checks the token that Proxy wrote with writeInterfaceToken; a mismatch
                    // throws before the callback runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.onLoginSuc();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLoginFail: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onLoginFail();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements app.callback.LoginResultListener {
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
            public void onLoginSuc() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a blocking two-way call that waits for the reply
                    // parcel.
                    boolean _status = mRemote.transact(LoginResultListener.Stub.TRANSACTION_onLoginSuc, _data, _reply, 0);
                    // When the binder did not handle the code and a default implementation is set,
                    // the call goes to that object instead and the reply is never read.
                    if ((!_status && app.callback.LoginResultListener.Stub.getDefaultImpl() != null)) {
                        app.callback.LoginResultListener.Stub.getDefaultImpl().onLoginSuc();
                        return;
                    }
                    // Rethrows an exception written by the receiving side; after writeNoException
                    // it returns normally.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // and exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLoginFail() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(LoginResultListener.Stub.TRANSACTION_onLoginFail, _data, _reply, 0);
                    if ((!_status && app.callback.LoginResultListener.Stub.getDefaultImpl() != null)) {
                        app.callback.LoginResultListener.Stub.getDefaultImpl().onLoginFail();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static app.callback.LoginResultListener sDefaultImpl;
        }
    }

    void onLoginSuc() throws RemoteException;

    void onLoginFail() throws RemoteException;

    class NoOpLoginResultListener implements LoginResultListener {
        public void onLoginSuc() throws RemoteException {}

        public void onLoginFail() throws RemoteException {}


        public IBinder asBinder() {
            // No binder stands behind this object, so it cannot be passed to another process.
            return null;
        }
    }
}
