/*
 * Wraps a single file path passed as "data", exposes it as a file-scheme URI, and confirmAndFinish
 * reports RESULT_OK with no data before closing.
 */
package app.photo.pick;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import app.mvp.view.BaseView;
import app.archive.tool.base.mvp.presenter.BaseFragment;

import java.io.File;

/**
 * SingleFileFragment 持有通过参数传入的单个文件，
 * 提供该文件的 URI，并在确认后返回成功结果。
 */
public class SingleFileFragment extends BaseFragment<BaseView> {

    public File file;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // new File(null) throws a NullPointerException, so the "data" string must be present.
        file = new File(arguments.getString("data"));
    }

    public String getFileUri() {
        return Uri.fromFile(file).toString();
    }

    public void confirmAndFinish() {
        // The result carries no Intent, so the caller learns only that the file was confirmed.
        activity.setResult(Activity.RESULT_OK);
        finish();
    }
}
