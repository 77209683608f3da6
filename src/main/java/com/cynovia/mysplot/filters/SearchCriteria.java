package com.cynovia.mysplot.filters;

/**
 * What the plot list is filtered by: a category and a part of the name.
 */
public class SearchCriteria {
    private int categoryId;
    private String searchText;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
