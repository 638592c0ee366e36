package com.peldatia.band.annotations.api;

import java.util.List;

import org.json.JSONObject;

/**
 * One page of items with the Pages that fetch the previous and next ones (null when there is
 * none).
 */
public class Pageable<T> {
    private List<T> items;
    private Page previousPage;
    private Page nextPage;
    private int totalCount;
    private JSONObject json;

    public Pageable(List<T> items, Page previousPage, Page nextPage, int totalCount, JSONObject json) {
        this.items = items;
        this.previousPage = previousPage;
        this.nextPage = nextPage;
        this.totalCount = totalCount;
        this.json = json;
    }

    public List<T> getItems() {
        return items;
    }

    public Page getPreviousPage() {
        return previousPage;
    }

    public Page getNextPage() {
        return nextPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public JSONObject getJson() {
        return json;
    }
}
