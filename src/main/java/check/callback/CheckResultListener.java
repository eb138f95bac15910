/*
 * Defines a Binder interface with two argument-less callbacks, success and failure, usable within
 * one process or across processes. The Stub is the receiving side: onTransact checks the interface
 * token, then calls the matching abstract method. The Proxy is the sending side: it writes the
 * token, transacts with the matching code and reads back any exception. asInterface picks between
 * them, and a process-wide default implementation stands in when a transaction is not handled.
 */
package check.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CheckResultListener extends IInterface {
	abstract class CheckResultListenerStub extends Binder implements CheckResultListener {
		public CheckResultListenerStub() {
			// Registering under DESCRIPTOR lets queryLocalInterface in the same process return
			// this object, so asInterface hands it out directly instead of a proxy.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Both sides must use this exact string; enforceInterface throws SecurityException when a
		 * parcel's token differs.
		 */
		public static final String DESCRIPTOR = "com.talvobex.tool.interfaces.check.OnCheckResultListener";

		/**
		 * Cast an IBinder object into an CheckResultListener interface,
		 * generating a proxy if needed.
		 */
		public static CheckResultListener asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder living in this process yields the stub itself; one from another process
			// yields null, which leads to the proxy below.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof CheckResultListener))) {
				return ((CheckResultListener) iin);
			}
			return new CheckResultListenerProxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		/**
		 * Codes start at FIRST_CALL_TRANSACTION, so success is 1 and fail is 2, and proxy and stub
		 * must agree on them.
		 */
		public static final int TRANSACTION_onCheckSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public static final int TRANSACTION_onCheckFail = (IBinder.FIRST_CALL_TRANSACTION + 1);

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's query for the interface name with DESCRIPTOR.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onCheckSuccess: {
				data.enforceInterface(DESCRIPTOR);
				this.onCheckSuccess();
				// Writing no exception marks the reply as a normal return, which the proxy's
				// readException accepts.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onCheckFail: {
				data.enforceInterface(DESCRIPTOR);
				this.onCheckFail();
				reply.writeNoException();
				return true;
			}
			}
			// Codes not listed here go to Binder's default handling, which returns false for codes
			// it does not know.
			return super.onTransact(code, data, reply, flags);
		}

		public static class CheckResultListenerProxy implements CheckResultListener {
			/**
			 * The binder of the receiving side, usually in another process.
			 */
			public android.os.IBinder remote;

			public CheckResultListenerProxy(android.os.IBinder remote) {
				this.remote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onCheckSuccess() throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make a two-way call, so the caller waits until the other side has
					// run onCheckSuccess.
					boolean _status = remote.transact(CheckResultListenerStub.TRANSACTION_onCheckSuccess, data, reply, 0);
					// A false result means the remote did not handle the code; if a default
					// implementation is set, it is called locally instead.
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().onCheckSuccess();
						return;
					}
					// Rethrows here any exception the receiving side wrote into the reply.
					reply.readException();
				} finally {
					// Both parcels go back to the pool on every path, including the early return
					// after the default call.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onCheckFail() throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					boolean _status = remote.transact(CheckResultListenerStub.TRANSACTION_onCheckFail, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().onCheckFail();
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * One static field shared by all proxies in the process, set through setDefaultImpl.
			 */
			public static CheckResultListener sDefaultImpl;
		}

		public static CheckResultListener getDefaultImpl() {
			return CheckResultListenerProxy.sDefaultImpl;
		}

		/**
		 * Can succeed only once: a second call after a successful one throws, while a null impl
		 * returns false and leaves the field unset.
		 */
		public static boolean setDefaultImpl(CheckResultListener impl) {
			if ((CheckResultListenerProxy.sDefaultImpl != null)) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if ((impl != null)) {
				CheckResultListenerProxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}
	}

	void onCheckSuccess() throws RemoteException;

	void onCheckFail() throws RemoteException;

	/**
	 * Both callbacks do nothing and asBinder returns null, so this object can only act locally,
	 * for example as the default implementation.
	 */
	class CheckResultListenerDefault implements CheckResultListener {
		@Override
		public void onCheckSuccess() throws RemoteException {}

		@Override
		public void onCheckFail() throws RemoteException {}

		@Override
		public android.os.IBinder asBinder() {
			return null;
		}
	}
}
