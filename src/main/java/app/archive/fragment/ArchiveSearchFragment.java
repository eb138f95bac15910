/*
 * Runs the archive search screen. A history page and a result list share one frame, and one of
 * them is shown at a time. Searches come from the search button, the keyboard's search action, a
 * tapped history word, or a keyword the screen was opened with. Every one of them goes through
 * performSearch, which stores the keyword in the presenter, shows the results and saves the word
 * to history. The result list is created on the first search and then reused through
 * setSearchKeyword, and both back and clearing the input return to the history page.
 */
package app.archive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.activity.HideIMActivity;

import app.archive.upload.KeywordFragment;
import app.config2.SearchConfig;
import app.stats.events.StatsEvents;
import app.ui.recycler.ToolbarFragment;
import app.launcher.ActivityLauncher;
import app.util.PermissionHolder;
import app.util.ToastManager;

/**
 * 模组搜索
 */
public class ArchiveSearchFragment extends ToolbarFragment<KeywordFragment> {

    private EditText searchInput;
    /**
     * The history page; it is created in onViewCreated and after that is only shown or hidden.
     */
    private SearchDefaultFragment historyFragment;
    /**
     * Null until the first search; from then on the same list is reused for every keyword.
     */
    private ArchiveListFragment resultFragment;

    private void showResults(String keyword) {
        if (this.resultFragment == null) {
            // On the first search, the list is built with the keyword the presenter already holds,
            // which performSearch set just before, and it loads at once.
            this.resultFragment = new ArchiveListFragment();
            Bundle args = new Bundle();
            args.putBoolean("has_title", false);
            args.putString("keyword", presenter.getKeyword());
            resultFragment.setArguments(args);
            resultFragment.reloadData();
            addChildFragment(R.id.layout_frame, resultFragment);
        } else {
            // Later searches reuse the list; setSearchKeyword ignores a keyword equal to the one
            // the list already has.
            resultFragment.setSearchKeyword(keyword);
        }
        hideFragment(this.historyFragment);
        if (resultFragment.isHidden()) {
            showFragment(this.resultFragment);
        }
    }

    private void performSearch(String keyword) {
        PermissionHolder.Keyboard.hide(searchInput);
        StatsEvents.reportSearch("search", "搜索按钮点击次数");
        // The keyboard is hidden and the click is counted even for an empty keyword, which then
        // only shows a hint toast.
        if (TextUtils.isEmpty(keyword)) {
            ToastManager.getInstance().showToast(R.string.text_search_hint);
            return;
        }
        // Writing the keyword back keeps the field in step when the search came from a history
        // word. Because the keyword is not empty, the clear watcher below does nothing.
        searchInput.setText(keyword);
        presenter.setKeyword(keyword);
        StatsEvents.reportSearch("mozu_search", keyword);
        showResults(keyword);
        // History is saved after the results are shown, and only for non-empty keywords.
        this.historyFragment.saveHistory(keyword);
    }

    private void setKeyword(String keyword) {
        searchInput.setText(keyword);
        // Moves the cursor to the end of the text; for null or empty text it skips moving the
        // cursor.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setSelection(keyword.length());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public String getFragmentName() {
        return "ArchiveSearchFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_archive_search;
    }

    public static void openSearch(Context context) {
        // Opens this screen inside HideIMActivity with has_title true and f_translucent 0.
        // openSearchWithKeyword adds the text under the keyword extra.
        Intent intent = new Intent();
        intent.setClass(context, HideIMActivity.class);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.launch(context, ArchiveSearchFragment.class, intent);
    }
    public static void openSearchWithKeyword(Context context, String keyword) {
        Intent intent = new Intent();
        intent.setClass(context, HideIMActivity.class);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        intent.putExtra("keyword", keyword);
        ActivityLauncher.launch(context, ArchiveSearchFragment.class, intent);
    }

    @Override
    public boolean handleBackPressed() {
        // While results are visible, back returns to the history page and is consumed; otherwise
        // the default handling runs.
        if (this.resultFragment != null
        && !this.resultFragment.isHidden()) {
            // 进入到历史搜索的页面
            showFragment(historyFragment);
            hideFragment(this.resultFragment);
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public CharSequence getToolbarTitle() {
        return activity.getString(R.string.text_archive_search_title);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        searchInput = view.findViewById(R.id.fragment_archive_search_keyword);
        view.findViewById(R.id.fragment_archive_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch(searchInput.getText().toString());
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 监听EditText回车事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves other
                // actions to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field returns to history right away, without waiting for a search.
                if (editable.length() == 0) {
                    // 进入到历史搜索的页面
                    showFragment(historyFragment);
                    hideFragment(resultFragment);
                }
            }
        });
        historyFragment = new SearchDefaultFragment();
        Bundle args = new Bundle();
        args.putBoolean("has_title", false);
        historyFragment.setArguments(args);
        historyFragment.setListener(new SearchDefaultFragment.OnWordClickListener() {
            @Override
            public void onWordClick(String keyword) {
                // A tapped history word runs a full search, just as typing it and pressing search
                // would.
                performSearch(keyword);
            }
        });
        // The history page is added before any result list exists, so it is what the frame shows
        // first.
        addChildFragment(R.id.layout_frame, historyFragment);
        // A keyword handed in by the caller is kept; without one the default word is shown.
        searchInput.setText(TextUtils.isEmpty(presenter.getKeyword()) ? "" :
                presenter.getKeyword());
        SearchConfig.getInstance().getDefaultAuthor();
        String desc = SearchConfig.getInstance().getDefaultDesc();
        // With no keyword, the field gets SearchConfig's default description and the cursor moves
        // to its end.
        setKeyword(TextUtils.isEmpty(presenter.getKeyword()) ? desc : presenter.getKeyword());
        // A keyword handed in by the caller is searched once the history page's views exist.
        if (!TextUtils.isEmpty(presenter.getKeyword())) {
            post(new Runnable() {
                @Override
                public void run() {
                    performSearch(presenter.getKeyword());
                }
            });
        }
    }
}
