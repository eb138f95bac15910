/*
 * Lets the user pick one game from a list and reports the choice to GameSelectListener. The
 * selection lives in each AppInfoBean's selected flag. setupList preselects the game given by
 * setSelectedGame, row taps reselect by package name, and confirm takes the first flagged game.
 * The setters must be called before initView, since setupList reads games and selectedGame once,
 * when the view is built.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.candy.survivalcraftAPI.tool.R;

import app.dialog.BaseDialog;
import app.info.AppInfoBean;
import app.ui.game.GameListAdapter;
import app.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class GameSelectDialog extends BaseDialog {

    public List<AppInfoBean> games = new ArrayList<>();

    /**
     * Used only for the initial selection: its package name is matched against the list.
     */
    public AppInfoBean selectedGame = null;

    public RecyclerView recyclerView;
    public GameListAdapter adapter;

    public GameSelectListener listener;

    /**
     * When true, the close button is hidden.
     */
    public boolean hideClose;

    /**
     * Null keeps the layout's own label for the close button.
     */
    public CharSequence closeText;

    public GameSelectDialog(Context context) {
        super(context);

    }

    /**
     * Reads from context, so it needs a valid string resource id.
     */
    public void setCloseTextRes(int resId) {
        closeText = context.getResources().getString(resId);
    }

    public void setSelectedGame(AppInfoBean selectedGame) {
        this.selectedGame = selectedGame;
    }

    public void setGames(List<AppInfoBean> games) {
        this.games = games;
    }

    public void setHideClose(boolean hideClose) {
        this.hideClose = hideClose;
    }

    public void setListener(GameSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.dlg_game_layout);
        setupList();
        rootView.findViewById(R.id.dlg_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSelection();
            }
        });
        TextView close = rootView.findViewById(R.id.dlg_close);
        if (hideClose) {
            close.setVisibility(View.GONE);
        } else {
            close.setVisibility(View.VISIBLE);
            if (closeText != null) {
                close.setText(closeText);
            }
            // Close is wired by the base class's bindConfirmClickById, not by confirmSelection.
            bindConfirmClickById(R.id.dlg_close);
        }

    }

    private void confirmSelection() {
        AppInfoBean select = null;
        // Takes the first game whose flag is set. With none set, a toast is shown and the dialog
        // stays open.
        for (AppInfoBean appInfoBean : games) {
            if (appInfoBean.selected) {
                select = appInfoBean;
                break;
            }
        }
        if (select == null) {
            ToastManager.getInstance().showToast(R.string.toast_game_unselect);
            return;
        }
        if (listener != null) {
            listener.onGameSelected(select);
        }
        dismiss();
    }

    private void syncSelection() {
        String packageName = "";
        if (selectedGame != null) {
            packageName = selectedGame.packageName;
        }
        selectGameByPackage(packageName);
    }

    /**
     * syncSelection must run after the adapter is created, since selectGameByPackage notifies it.
     */
    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GameListAdapter();
        adapter.setListener(new GameListAdapter.OnPackageSelectListener() {
            @Override
            public void onPackageSelected(String packageName) {
                selectGameByPackage(packageName);
            }
        });
        // Flags are set before setItems hands the list to the adapter.
        syncSelection();
        adapter.setItems(games);
        recyclerView.setAdapter(adapter);
    }

    private void selectGameByPackage(String packageName) {
        // A match sets the flag and everything else is cleared; for example, games a, b, c with
        // "b" become false, true, false. Duplicate package names would all be flagged, and
        // confirmSelection then takes the first of them.
        for (AppInfoBean appInfoBean : games) {
            if (TextUtils.equals(appInfoBean.packageName, packageName)) {
                appInfoBean.selected = true;
            } else {
                appInfoBean.selected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_game_select;
    }

    public interface GameSelectListener {
        void onGameSelected(AppInfoBean game);
    }
}
