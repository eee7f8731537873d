/*
 * Every edit of the input re-runs search. That search either falls back to the suggestions or
 * filters the activity's templates, and it switches which panel is visible. Suggestions are chips
 * made by addKeyword; tapping one writes its text into the input, and the text watcher then starts
 * the search. History is kept in AppSettings as one newline-joined string: getHistory reads it,
 * and addHistory and the clear button write it. show rebuilds the chips from current data each
 * time the menu opens.
 */
package com.prisario.photoeditor.ui.template;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.adapter.TemplateVerticalAdapter;
import com.prisario.photoeditor.entity.SearchHistory;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import glide.FrameTypeLabels;
import photo.editor.background.eraser.R;
import resource.IdRes;

/**
 * Finds templates by category name. Without a keyword it offers the earlier searches and the
 * categories; with one it lists the templates (that pass the sift filters) whose category name
 * contains it. A keyword sent from the keyboard is remembered (at most 10, newest first).
 */
public class TemplateSearchMenu extends BaseMenu {
    /**
     * Cap on the number of stored keywords; the newest always takes the first place.
     */
    private static final int MAX_HISTORY = 10;

    private final TemplateListActivity listActivity;
    private final EditText searchInput;
    private final View suggestLayout;
    private final ViewGroup historyList;
    private final ViewGroup typeList;
    private final RecyclerView resultList;
    private final TemplateVerticalAdapter resultAdapter;

    /**
     * One handler serves back, search, clear history and every keyword chip. Chips are told apart
     * by the type of their tag, not by their id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.back) {
                listActivity.onBackPressed();
            } else if (id == IdRes.search) {
                resetSearch();
                // Setting empty text also reaches search through the watcher, which resets again
                // for the empty keyword.
                searchInput.setText("");
            } else if (id == IdRes.clear_history) {
                // An empty string clears the history, since getHistory skips empty entries.
                AppSettings.getInstance().setSearchHistory("");
                refreshHistory();
            } else {
                Object obj = v.getTag();
                if (obj instanceof SearchHistory) {
                    // Writing the keyword into the input triggers the search through the text
                    // watcher.
                    searchInput.setText(((SearchHistory) obj).getKeyword());
                } else if (obj instanceof TemplateBean.Type) {
                    // A category chip inserts the category's display name, so the search then
                    // matches that category.
                    searchInput.setText(FrameTypeLabels.getTypeName(((TemplateBean.Type) obj).getType()));
                } else {
                    // Views with any other tag, or none, do nothing and leave the cursor alone.
                    return;
                }
                // Puts the cursor after the inserted text.
                searchInput.setSelection(searchInput.getText().length());
            }
        }
    };

    public TemplateSearchMenu(TemplateListActivity activity) {
        super(activity);
        this.listActivity = activity;
        view.findViewById(IdRes.back).setOnClickListener(clickListener);
        view.findViewById(IdRes.search).setOnClickListener(clickListener);
        view.findViewById(IdRes.clear_history).setOnClickListener(clickListener);
        searchInput = view.findViewById(R.id.search_input);
        suggestLayout = view.findViewById(R.id.suggest_layout);
        historyList = view.findViewById(R.id.history_list);
        typeList = view.findViewById(R.id.type_list);
        resultList = view.findViewById(R.id.result_list);
        resultList.setLayoutManager(new GridLayoutManager(activity, 2));
        resultAdapter = new TemplateVerticalAdapter(activity);
        resultList.setAdapter(resultAdapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including text set in code by the chips and the search
                // button.
                search(s.toString());
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action stores history, and returning true consumes
                // that action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    addHistory(searchInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_template_search;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void show() {
        // The history and category chips are rebuilt on each show. The search is then re-run with
        // the current text so the results follow the latest templates and filters.
        refreshHistory();
        typeList.removeAllViews();
        for (TemplateBean.Type type : listActivity.getTypes()) {
            // The "Hot" category gets no chip.
            if (!"Hot".equals(type.getType())) {
                addKeyword(typeList, FrameTypeLabels.getTypeName(type.getType()), type);
            }
        }
        search(searchInput.getText().toString());
    }

    /** Back to the suggestions, with no results shown. */
    public void resetSearch() {
        // An empty list clears any earlier results.
        resultAdapter.setData(new ArrayList<TemplateBean.Template>());
        resultList.setVisibility(View.GONE);
        suggestLayout.setVisibility(View.VISIBLE);
    }

    public EditText getSearchInput() {
        return searchInput;
    }

    private void search(String keyword) {
        // Both sides are lowercased with the default locale, so the match ignores case. For
        // example, "  AB " becomes "ab" and matches any type name that contains "ab" in any case.
        keyword = keyword.trim().toLowerCase(Locale.getDefault());
        // With an empty keyword, or before template data exists, the menu shows the suggestions.
        if (keyword.isEmpty() || listActivity.getTemplateBean() == null) {
            resetSearch();
            return;
        }
        List<TemplateBean.Template> result = new ArrayList<>();
        for (TemplateBean.Template template : listActivity.getTemplateBean().getTemplates()) {
            if (FrameTypeLabels.getTypeName(template.getType()).toLowerCase(Locale.getDefault()).contains(keyword)
                    && listActivity.isShown(template)) {
                result.add(template);
            }
        }
        resultAdapter.setData(result);
        suggestLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    private void addHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The new keyword goes first, then older ones that differ from it, up to 10 in all. For
        // example, history [a, b, c] plus "b" becomes [b, a, c]. Ten stored keywords plus a new
        // one keep the new one and the first nine.
        List<String> keywords = new ArrayList<>();
        keywords.add(keyword);
        for (SearchHistory history : getHistory()) {
            if (!history.getKeyword().equals(keyword) && keywords.size() < MAX_HISTORY) {
                keywords.add(history.getKeyword());
            }
        }
        AppSettings.getInstance().setSearchHistory(TextUtils.join("\n", keywords));
        refreshHistory();
    }

    private static List<SearchHistory> getHistory() {
        List<SearchHistory> list = new ArrayList<>();
        // Empty pieces are skipped, so a cleared history gives an empty list.
        for (String keyword : AppSettings.getInstance().getSearchHistory().split("\n")) {
            if (!keyword.isEmpty()) {
                list.add(new SearchHistory(keyword));
            }
        }
        return list;
    }

    private void refreshHistory() {
        historyList.removeAllViews();
        List<SearchHistory> history = getHistory();
        for (SearchHistory item : history) {
            addKeyword(historyList, item.getKeyword(), item);
        }
        // The whole history section is hidden when there is nothing to show.
        view.findViewById(R.id.history_layout).setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void addKeyword(ViewGroup parent, String text, Object tag) {
        // Inflated without attaching and then added by hand. The tag, a SearchHistory or a Type,
        // is what clickListener reads.
        TextView item = (TextView) LayoutInflater.from(listActivity).inflate(R.layout.item_template_keyword, parent, false);
        item.setText(text);
        item.setTag(tag);
        item.setOnClickListener(clickListener);
        parent.addView(item);
    }
}
