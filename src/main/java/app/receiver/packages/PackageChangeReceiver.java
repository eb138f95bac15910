/*
 * Listens for package install and removal broadcasts, both the system ones and the CC-prefixed
 * ones, pulls the package name out of the data URI and hands it to one of two listener hubs.
 */
package app.receiver.packages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.core.lib.base.helper.Logger;
import app.listener.session.AccountListenerHub;
import app.listener.session.PageListenerHub;

public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * Used as the log tag in onReceive.
     */
    public static final String TAG = PackageChangeReceiver.class.getSimpleName();

    /**
     * 定义自己的广播
     */
    public static final String ACTION_PACKAGE_ADDED_CC = "CC.android.intent.action.PACKAGE_ADDED";
    public static final String ACTION_PACKAGE_REMOVED_CC = "CC.android.intent.action.PACKAGE_REMOVED";

    /**
     * 注册监控
     */
    public static void registerReceiver(Context context) {
        PackageChangeReceiver receiver = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PACKAGE_ADDED_CC);
        filter.addAction(ACTION_PACKAGE_REMOVED_CC);
        // An IntentFilter that lists a data scheme only matches intents whose data URI has that
        // scheme, so senders of the custom actions must also attach a package: URI or the
        // broadcast is dropped.
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        /**
         * 没加这句收不到消息
         */
        filter.addDataScheme("package");
        // Registered against the given context and never unregistered here, so it lives as long as
        // that context. The CC broadcasts come from another app, so from Android 13 on the receiver
        // is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 广播接收
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            String action = intent.getAction();
            Uri dataUri = intent.getData();
            // For package:com.example.app the scheme-specific part is com.example.app; an intent
            // with no data URI makes getData return null and throws here, landing in the catch
            // below.
            String packageName = dataUri.getSchemeSpecificPart();   // 获取包名
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Logger.log(TAG, action, packageName);

            // 自定义的安装广播
            if (ACTION_PACKAGE_ADDED_CC.equals(action)) {
                PageListenerHub.getInstance().onCustomPackageAdded(packageName, 0);
            }
            // 自定义的卸载广播
            else if (ACTION_PACKAGE_REMOVED_CC.equals(action)) {
                // The custom actions go to PageListenerHub, the system actions to AccountListenerHub.
                PageListenerHub.getInstance().onCustomPackageRemoved(packageName, 0);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // The extra that flags an app update is not read, so an update that sends removed
                // and then added reaches both hub methods.
                AccountListenerHub.getInstance().onPackageRemoved(packageName);
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                AccountListenerHub.getInstance().onPackageAdded(packageName);
            }
        } catch (Exception e) {
            // A failure on one broadcast is only printed, so later broadcasts are still handled.
            e.printStackTrace();
        }
    }
}
