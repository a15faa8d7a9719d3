/*
 * Holder of sample records. With no setter, callers add records to the list returned by
 * getResults, which starts empty.
 */
package com.pb.spectrum.profiling.common.results;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Sample records of a column: one map of column name to value for each record.
 */
public class PreviewResults {
    private List<Map<String, Object>> results = new LinkedList<>();

    public List<Map<String, Object>> getResults() {
        return results;
    }
}
