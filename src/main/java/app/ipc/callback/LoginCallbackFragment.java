/*
 * Takes a login listener, delivered as a binder inside the creation bundle, and forwards each
 * login success or failure to it before finishing the screen.
 */
package app.ipc.callback;

import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.BundleCompat;

import com.candy.survivalcraftAPI.tool.R;

import app.callback.LoginResultListener;
import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.util.ToastManager;
import archive.state.ArchiveLoadView;

public class LoginCallbackFragment extends BaseFragment<ArchiveLoadView> implements LoginResultListener {
    public LoginResultListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no binder in the bundle, callback stays null; the forwarding calls then throw
        // inside their try blocks, and the exception is swallowed so finish still runs.
        IBinder binder = BundleCompat.getBinder(savedInstanceState,"binder");
        if (binder != null){
            callback = LoginResultListener.Stub.asInterface(binder);
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onLoginFail() {
        try {
            // The toast shares the try block with the forward, so an exception from the toast
            // skips notifying the listener.
            ToastManager.getInstance().showToast(R.string.toast_login_fail);
            callback.onLoginFail();
        } catch (Exception ignored) {
        }
        finish();
    }

    @Override
    public void onLoginSuc() {
        try {
            callback.onLoginSuc();
        } catch (Exception ignored) {
        }
        finish();
    }
}
