/*
 * Keeps search terms, newest first, as one semicolon-joined string under a single key in the
 * search preferences file. getHistory splits that string into a list, and addHistory edits that
 * list and writes the whole string back.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvobex.tool.app.App;

import app.preferences.PreferencesBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistory extends PreferencesBase {
    public static final String SEARCH_HISTORY_KEY = "KEY_SEARCH_HISTORY";
    public static final String SEPARATOR = ";";

    public static SearchHistory instance;

    public static SearchHistory getInstance() {
        if (instance == null) {
            synchronized (SearchHistory.class) {
                instance = new SearchHistory();
            }
        }
        return instance;
    }

    public void clearHistory() {
        SharedPreferences.Editor editor = getEditor();
        // Writing an empty string rather than removing the key still makes getHistory return an
        // empty list.
        editor.putString(SEARCH_HISTORY_KEY, "").apply();
    }

    public List<String> getHistory() {
        List<String> historyList = new ArrayList<String>();
        String history = getPreferences().getString(SEARCH_HISTORY_KEY, "");
        if (!TextUtils.isEmpty(history)) {
            // Example: a;b;c becomes [a, b, c]; split drops trailing empty entries but keeps empty
            // ones in the middle.
            String[] historyArray = history.split(SEPARATOR);
            historyList.addAll(Arrays.asList(historyArray));
        }
        return historyList;
    }

    public void addHistory(String name) {
        // 名字不能包含分隔符
        String history = name.replace(SEPARATOR, "");

        // 从历史中移除，然后加入最前
        List<String> historyList = getHistory();
        // Removing the existing copy before inserting moves a repeated term to the front without
        // duplicating it, so [b, a, c] plus a gives [a, b, c]; separators were stripped first so
        // a;b is stored as the single term ab.
        historyList.remove(history);
        historyList.add(0, history);

        StringBuilder historyBuilder = new StringBuilder();
        for (String historyItem : historyList) {
            // The separator goes only between items, so the stored string has no leading or
            // trailing semicolon.
            if (historyBuilder.length() > 0) {
                historyBuilder.append(SEPARATOR);
            }
            historyBuilder.append(historyItem);
        }

        SharedPreferences.Editor editor = getEditor();
        editor.putString(SEARCH_HISTORY_KEY, historyBuilder.toString()).apply();
    }

    @Override
    public String getName() {
        return "search";
    }

    @Override
    public Context getContext() {
        return App.getInstance();
    }
}
