package app.permission;

import android.os.RemoteException;

import app.callback.PermissionResultListener;

/**
 * Result of a permission request (PermissionBean.request): a binder, so that it travels with the
 * bean to the permission page. Callers override onCheckPermissionSuccess; a denial is reported
 * through onCheckPermissionFail, which does nothing unless overridden.
 */
public abstract class PermissionCallback extends PermissionResultListener.Stub {

    @Override
    public abstract void onCheckPermissionSuccess() throws RemoteException;

    @Override
    public void onCheckPermissionFail() throws RemoteException {
    }
}
