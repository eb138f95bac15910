/*
 * Lists the signed-in user's uploaded archives, with the author hidden and unpassed status taken
 * from the presenter. While signed out, loading stops, the empty text is blank and a login prompt
 * is shown instead. The prompt's button reports a stats event and goes through AccountManager with
 * a callback that does nothing.
 */
package app.archive.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;

import app.archive.ArchiveAdapter;
import app.archive.model.ArchiveInfo;
import app.account.AccountManager;
import app.stats.events.StatsEvents;
import login.listener.LoginCallback;
import app.listener.OnSafeClickListener;
import app.ui.adapter.ListAdapter;

public class UserArchiveListFragment extends ArchiveListFragment {

    public View loginLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_archive_list;
    }

    @Override
    public CharSequence getEmptyText() {
        // Signed out, the empty text is blank, so the login layout is the only empty-state
        // content.
        if (AccountManager.getInstance().isLoggedIn()) {
            return super.getEmptyText();
        }
        return "";
    }

    @Override
    public ListAdapter<ArchiveInfo> createAdapter() {
        ArchiveAdapter adapter = new ArchiveAdapter();
        adapter.setListener(this);
        adapter.setHideAuthor(true);
        // The presenter's fail status is read once, when the adapter is created.
        adapter.setUnpassed(presenter.isFailStatus());
        return adapter;
    }

    @Override
    public void onLoadMore() {
        if (AccountManager.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.GONE);
            super.onLoadMore();
        } else {
            // Ends the refresh state without loading, so the list does not stay in a loading state
            // while signed out.
            onRefreshComplete();
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);

        loginLayout = view.findViewById(R.id.fragment_user_archive_login_layout);
        view.findViewById(R.id.fragment_user_archive_login_layout_login).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                StatsEvents.reportMyMozu("【我上传的】-登录");
                // The login callback is empty, so after a successful login nothing here reloads
                // the list.
                AccountManager.getInstance().ensureMarketInstalled(getLoginActivity(UserArchiveListFragment.this), new LoginCallback() {
                    @Override
                    public void onLoginSuc() {

                    }
                });
            }
        });
    }

    private static Activity getLoginActivity(UserArchiveListFragment f) {
        return f.activity;
    }
}
