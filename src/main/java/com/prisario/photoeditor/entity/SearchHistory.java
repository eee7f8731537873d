package com.prisario.photoeditor.entity;

/**
 * One earlier poster template search, kept in the settings (AppSettings.getSearchHistory).
 */
public class SearchHistory {
    private final String keyword;

    public SearchHistory(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
