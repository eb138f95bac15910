/*
 * Holds the tool configuration and four search-keyword lists, each backed by a JSON string in the
 * app's shared preferences. The constructor restores the last saved ToolInfo. Each keyword getter
 * fills its in-memory list from preferences only while that list is empty. fetchSearchWords sends
 * a request whose success callback clears all four lists, splits the results into default and
 * ordinary words for descriptions and authors, and writes each bucket back under its own key. One
 * lazily created instance is shared, so every caller reads the same config and lists.
 */
package app.config2;

import com.talvobex.tool.app.App;

import app.network.result.ApiResult;
import app.net.request.RequestDispatcher;
import app.util.JsonHelper;
import app.archive.model.ArchiveCategory;
import app.archive.model.SearchWord;
import app.tool.model.ToolInfo;
import app.tool.request.SearchWordRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 远程配置管理
 * 单例管理 + 本地 SharedPreferences 缓存
 * 请求远程配置成功后自动缓存并清空旧的缓存
 */
public class SearchConfig {

    /**
     * Double-checked locking; volatile ensures other threads see a fully constructed instance once
     * they skip the lock.
     */
    public volatile static SearchConfig instance;
    /**
     * Each key stores one JSON string, written by a save method and read back by the constructor
     * or a getter.
     */
    public static final String CONFIG_KEY = "CONFIG";
    public static final String CATEGORY_CONFIG_KEY = "CATEGORY_CONFIG";
    public static final String POSITION_IMG_KEY = "POSITION_IMG";
    public static final String SEARCH_WORD_AUTHOR_KEY = "SEARCH_WORD_AUTHOR";
    public static final String SEARCH_WORD_DESC_KEY = "SEARCH_WORD_DESC";
    public static final String SEARCH_WORD_DEFAULT_AUTHOR_KEY = "SEARCH_WORD_DEFAULT_AUTHOR";
    public static final String SEARCH_WORD_DEFAULT_DESC_KEY = "SEARCH_WORD_DEFAULT_DESC";

    /**
     * Starts as an empty ToolInfo, so the constructor leaves a non-null config even when nothing
     * was cached or parsing fails.
     */
    public ToolInfo config;
    /**
     * These serve as in-memory caches, and an empty list means "not loaded yet", so a getter
     * re-reads preferences on every call while the stored list is also empty.
     */
    public ArrayList<SearchWord> authorWords;
    public ArrayList<SearchWord> descWords;
    public ArrayList<SearchWord> defaultAuthorWords;
    public ArrayList<SearchWord> defaultDescWords;

    public SearchConfig() {
        config = new ToolInfo();
        authorWords = new ArrayList<>();
        descWords = new ArrayList<>();
        defaultAuthorWords = new ArrayList<>();
        defaultDescWords = new ArrayList<>();

        // 读取上次保存的工具配置
        try {
            // The empty default covers the first run. Any parse error is swallowed, and the fresh
            // ToolInfo stays.
            String localContent = App.getInstance().getPreferences().getString(CONFIG_KEY, "");
            ToolInfo lastInfo = JsonHelper.getInstance().fromJson(localContent, ToolInfo.class);
            if (lastInfo != null) {
                config = lastInfo;
            }
        } catch (Exception e) {
            // nothing
        }
    }

    public static final SearchConfig getInstance() {
        if (instance == null) {
            synchronized (SearchConfig.class) {
                if (instance == null) {
                    instance = new SearchConfig();
                }
            }
        }
        return instance;
    }

    public ToolInfo getConfig() {
        return this.config;
    }

    /**
     * Kept only in preferences, so each call re-reads and re-parses the stored JSON.
     */
    public List<ArchiveCategory> getCategoryItems() {
        String category = App.getInstance().getPreferences().getString(CATEGORY_CONFIG_KEY, "");
        return JsonHelper.getInstance().fromJsonList(category, ArchiveCategory.class);
    }

    /**
     * The first call with an empty list appends the stored words. Later calls return the same
     * mutable list object, so callers also see the replacement done in fetchSearchWords.
     */
    public ArrayList<SearchWord> getAuthorWords() {
        if (authorWords.isEmpty()) {
            authorWords.addAll(readSearchWords(SEARCH_WORD_AUTHOR_KEY));
        }
        return authorWords;
    }

    public ArrayList<SearchWord> getDescWords() {
        if (descWords.isEmpty()) {
            descWords.addAll(readSearchWords(SEARCH_WORD_DESC_KEY));
        }
        return descWords;
    }

    /**
     * Returns the keyword of the first stored default-author word, or "" when none was saved, so
     * list order decides which default wins.
     */
    public String getDefaultAuthor() {
        if (defaultAuthorWords.isEmpty()) {
            defaultAuthorWords.addAll(readSearchWords(SEARCH_WORD_DEFAULT_AUTHOR_KEY));
        }
        if (!defaultAuthorWords.isEmpty()) {
            return defaultAuthorWords.get(0).keyword;
        }
        return "";
    }

    public String getDefaultDesc() {
        if (defaultDescWords.isEmpty()) {
            defaultDescWords.addAll(readSearchWords(SEARCH_WORD_DEFAULT_DESC_KEY));
        }
        if (!defaultDescWords.isEmpty()) {
            return defaultDescWords.get(0).keyword;
        }
        return "";
    }

    /**
     * Shared reader for the four word keys; a missing key yields an empty string, which is then
     * handed to JsonHelper.fromJsonList.
     */
    public List<SearchWord> readSearchWords(String key){
        String word = App.getInstance().getPreferences().getString(key, "");

        return JsonHelper.getInstance().fromJsonList(word, SearchWord.class);
    }

    /**
     * The overridden onSuccess is the only place here that replaces the keyword lists and rewrites
     * their preference entries.
     */
    public void fetchSearchWords() {

        SearchWordRequest request = new SearchWordRequest();
        request.setCallback(new RequestDispatcher<List<SearchWord>>() {

            @Override
            public void onSuccess(ApiResult<List<SearchWord>> result) {
                super.onSuccess(result);
                // 清空现有的搜索关键字
                descWords.clear();
                authorWords.clear();
                defaultDescWords.clear();
                defaultAuthorWords.clear();

                // type picks default (1) or ordinary (2), and target picks description (1) or
                // author (2). A word with type 2 and target 2 goes to authorWords. Words with any
                // other type or target value are dropped.
                for (SearchWord word : result.results) {
                    if (word.type == 1) {
                        if (word.target == 1) {
                            defaultDescWords.add(word);
                        } else if (word.target == 2) {
                            defaultAuthorWords.add(word);
                        }
                    } else if (word.type == 2) {
                        if (word.target == 1) {
                            descWords.add(word);
                        } else if (word.target == 2) {
                            authorWords.add(word);
                        }
                    }
                }

                // 保存默认搜索关键字
                saveSearchWords(SEARCH_WORD_DEFAULT_DESC_KEY, defaultDescWords);
                saveSearchWords(SEARCH_WORD_DEFAULT_AUTHOR_KEY, defaultAuthorWords);

                // 按顺序排序
                if (!descWords.isEmpty()) {
                    // Only the ordinary lists are sorted, ascending by their sort field. The
                    // default lists keep server order, which matters because getDefaultAuthor and
                    // getDefaultDesc take element 0.
                    Collections.sort(descWords, (sw1, sw2) -> sw1.sort - sw2.sort);
                }
                if (!authorWords.isEmpty()) {
                    Collections.sort(authorWords, (sw1, sw2) -> sw1.sort - sw2.sort);
                }

                // 保存搜索关键字
                saveSearchWords(SEARCH_WORD_DESC_KEY, descWords);
                // The lists are written after sorting, so later reads from preferences come back
                // already in order.
                saveSearchWords(SEARCH_WORD_AUTHOR_KEY, authorWords);
            }
        });
        request.execute();
    }

    public void refresh() {
        fetchSearchWords();
    }

    /**
     * A null argument is ignored, so the cached config is never replaced with nothing. The field
     * changes at once, while apply writes preferences asynchronously.
     */
    public void saveConfig(ToolInfo config) {
        if (config == null) {
            return;
        }
        this.config = config;
        // 缓存配置
        String content = JsonHelper.getInstance().toJson(this.config, ToolInfo.class);
        App.getInstance().getPreferences()
                .edit()
                .putString(CONFIG_KEY, content)
                .apply();
    }

    /**
     * No in-memory copy is kept; getCategoryItems reads this entry back each time.
     */
    public void saveCategoryItems(List<ArchiveCategory> items) {
        if (items == null) {
            return;
        }
        String content = JsonHelper.getInstance().toJson(items, null);
        App.getInstance().getPreferences()
                .edit()
                .putString(CATEGORY_CONFIG_KEY, content)
                .apply();
    }

   /**
    * The list is serialized at call time, so later changes to a live list passed in from onSuccess
    * are not stored until the next save.
    */
   public void saveSearchWords(String key,List<SearchWord> words) {
       if (words == null) {
           return;
       }
       String content = JsonHelper.getInstance().toJson(words, null);
       App.getInstance().getPreferences()
               .edit()
               .putString(key, content)
               .apply();
    }
}
