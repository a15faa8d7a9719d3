/*
 * Mutable bean behind AggregationResults: setters fill it, getters serve it, and getResult
 * delegates to the results map.
 */
package com.pb.spectrum.profiling.common.results;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bean that stored statistics JSON is read into: type, description, totalRecordCount and
 * results.
 */
public class AggregationResultsImpl implements AggregationResults {
    private String type;
    private String description;
    private Long totalRecordCount;
    /**
     * LinkedHashMap keeps result keys in insertion order. The map starts empty, so getResult works
     * before setResults is called.
     */
    private Map<String, Object> results = new LinkedHashMap<>();

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Long getTotalRecordCount() {
        return totalRecordCount;
    }

    public void setTotalRecordCount(Long totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

    @Override
    public Map<String, Object> getResults() {
        return results;
    }

    /**
     * Replaces the map with the caller's own map, so later changes by the caller show through. A
     * null map makes getResult throw NullPointerException.
     */
    public void setResults(Map<String, Object> results) {
        this.results = results;
    }

    @Override
    public Object getResult(String key) {
        // Returns null both for a missing key and for a key mapped to null.
        return results.get(key);
    }
}
