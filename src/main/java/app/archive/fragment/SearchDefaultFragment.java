/*
 * Shows two tag grids of search words and passes any tapped tag to the registered
 * OnWordClickListener as a plain string. The upper grid is filled from one of two SearchConfig
 * word lists, and the lower grid from the stored search history. onViewCreated binds the views,
 * fills both grids and wires the clear button. saveHistory adds a term and refills the history
 * grid. hotFirst picks which word list the upper grid shows, and it may be set before the views
 * exist.
 */
package app.archive.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.widget.tags.StringTagsGridView;

import app.search.SearchHistory;
import app.ui.recycler.ToolbarFragment;
import app.archive.upload.ArchiveGridFragment;
import app.archive.model.SearchWord;
import app.config2.SearchConfig;

import java.util.List;

public class SearchDefaultFragment extends ToolbarFragment<ArchiveGridFragment> {

    public interface OnWordClickListener {
        void onWordClick(String word);
    }

    public OnWordClickListener listener;

    public StringTagsGridView hotTags;
    public StringTagsGridView historyTags;
    public View historyLayout;
    public boolean hotFirst = true;

    private void loadHotWords(boolean hotFirst) {
        List<SearchWord> sortTime = SearchConfig.getInstance().getAuthorWords();
        // When hotFirst is false, the upper grid shows the author-word list instead of the
        // desc-word list, so both grids can be driven by one flag.
        List<SearchWord> sortDesc = hotFirst ? SearchConfig.getInstance().getDescWords() : sortTime;
        hotTags.populate(sortDesc, R.layout.layout_search_hot, new StringTagsGridView.TagCallback<SearchWord>() {
            @Override
            public String toLabel(SearchWord item) {
                return item.keyword;
            }

            @Override
            public void onTagClick(SearchWord item) {
                // Until setListener is called, taps on tags are ignored rather than failing.
                if (listener != null) {
                    listener.onWordClick(item.keyword);
                }
            }
        });
    }

    private void loadHistory() {
        List<String> histories = SearchHistory.getInstance().getHistory();
        historyTags.populate(histories, R.layout.layout_search_history, new StringTagsGridView.TagCallback<String>() {
            @Override
            public String toLabel(String item) {
                return item;
            }

            @Override
            public void onTagClick(String item) {
                if (listener != null) {
                    listener.onWordClick(item);
                }
            }
        });
        // Hides the whole history section, title and clear button included, whenever the list is
        // empty, for example right after clearing.
        historyLayout.setVisibility(histories.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void saveHistory(String item) {
        SearchHistory.getInstance().addHistory(item);
        loadHistory();
    }

    @Override
    public String getFragmentName() {
        return "SearchDefaultFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_default;
    }

    public void setHotFirst(boolean hotFirst) {
        this.hotFirst = hotFirst;
        // Before onViewCreated the grid is null, so only the flag is stored; onViewCreated reads
        // it later to fill the grid.
        if (hotTags == null) return;
        loadHotWords(hotFirst);
    }

    public void setListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);

        hotTags = view.findViewById(R.id.fragment_search_word_hot_tags);
        historyTags = view.findViewById(R.id.fragment_search_word_history_tags);
        historyLayout = view.findViewById(R.id.fragment_search_history);

        // The views must be found first, because both loaders write straight into the fields.
        loadHotWords(hotFirst);
        loadHistory();

        view.findViewById(R.id.fragment_search_word_history_clear).setOnClickListener(v -> {
            SearchHistory.getInstance().clearHistory();
            loadHistory();
        });
    }
}
