/*
 * Receives a package name and a callback binder in its arguments, lets the user pick a game, and
 * reports the result through that binder before closing. selectGame makes the picked game the
 * current app when it differs from the current one and announces the change through
 * DownloadEventHub. Success and failure both forward to the remote listener, if there is one, and
 * then finish the screen.
 */
package app.pkg.verify;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.BundleCompat;

import app.config2.SplitAppManager;
import app.info.AppInfoBean;
import app.event.download.DownloadEventHub;
import app.mvp.view.BaseView;
import check.callback.CheckResultListener;
import app.archive.tool.base.mvp.presenter.BaseFragment;

public class PackageCheckPresenter extends BaseFragment<BaseView>
        implements CheckResultListener {

    public String packageName;
    /**
     * Remote listener built from the binder in the arguments; null when none was passed.
     */
    public CheckResultListener verifier;
    

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.packageName = bundle.getString("package_name");
        IBinder binder = BundleCompat.getBinder(bundle, "binder");
        // finish() does not return. asInterface still runs with a null binder, so verifier can
        // be null, which the callbacks check for.
        if (binder == null) {
            finish();
        }
        this.verifier = CheckResultListener.CheckResultListenerStub.asInterface(binder);

    }

    
    public String getPackageName() {
        return this.packageName;
    }


    @Override
    public IBinder asBinder() {
        return null;
    }


    public void selectGame(AppInfoBean game) {

        // No game means there is nothing to switch, so the check is reported as passed.
        if (game == null) {
            onCheckSuccess();
            return;
        }

        AppInfoBean curr = SplitAppManager.getInstance().getCurrentApp();
        // Switches only when no app is current or the package names differ, so picking the current
        // game sends no event; TextUtils.equals treats two null names as equal.
        if (curr == null || !TextUtils.equals(curr.packageName, game.packageName)) {

            SplitAppManager.getInstance().setCurrentApp(game);
            DownloadEventHub.getInstance().onAppSelected(game);

        }

        onCheckSuccess();

    }


    @Override
    public void onCheckSuccess() {
        try {
            // Errors from the remote call are printed and ignored, so the screen still closes.
            if (this.verifier != null)try{this.verifier.onCheckSuccess();}catch (Exception e){e.printStackTrace();}
        }catch (Exception e){}
        finish();
    }


    @Override
    public void onCheckFail() {
        try {
            if (this.verifier != null)try{this.verifier.onCheckFail();}catch (Exception e){e.printStackTrace();}
        }catch (Exception e){}
        finish();
    }
}
