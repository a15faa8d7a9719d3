/*
 * Read-only view of one statistic, implemented by AggregationResultsImpl. getResult(key) looks up
 * a single entry of the map that getResults() returns.
 */
package com.pb.spectrum.profiling.common.results;

import java.util.Map;

/**
 * The results of one statistic: its values by key, the type of those values, a description key and
 * the number of records it was computed over.
 */
public interface AggregationResults {

    Map<String, Object> getResults();

    Object getResult(String key);

    String getType();

    String getDescription();

    Long getTotalRecordCount();
}
