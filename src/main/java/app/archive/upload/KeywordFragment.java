package app.archive.upload;

import android.os.Bundle;

import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.mvp.view.BaseView;

/**
 * Holds a search keyword from the "keyword" bundle entry, which may be null.
 */
public class KeywordFragment extends BaseFragment<BaseView> {
    public String keyword;

    @Override
    public void onCreate(Bundle dataBundle) {
        super.onCreate(dataBundle);
        keyword = dataBundle.getString("keyword");
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
