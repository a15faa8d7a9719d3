/*
 * Holds one column's summary as the summary manager builds it. The three KPI fields carry decoded
 * statistics, the outlier flag is a yes or no, and otherStats keeps the remaining figures keyed by
 * display name. The fields are plain mutable state with no checks.
 */
package com.pb.spectrum.profiling.stats.summary;

import com.pb.spectrum.profiling.common.results.AggregationResults;

import java.util.Map;

/**
 * Summary of one column of a table run: its completeness, uniqueness and semantic types, whether
 * it has outliers, and its other statistics by name.
 */
public class ColumnSummary {
    private String columnName;
    private String columnType;
    /**
     * Starts as an empty AggregationResults when the summary manager creates it, so a column
     * without this statistic yields empty results instead of null.
     */
    private AggregationResults completenessKPI;
    private AggregationResults uniquenessKPI;
    private AggregationResults detectedTypeKPI;
    /**
     * Defaults to false; the summary manager only ever sets it to true.
     */
    private boolean containsOutliers;
    /**
     * Values are Doubles for single-value statistics and an Integer for the count of text
     * patterns. The map keeps insertion order when the summary manager creates it.
     */
    private Map<String, Object> otherStats;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public AggregationResults getCompletenessKPI() {
        return completenessKPI;
    }

    public void setCompletenessKPI(AggregationResults completenessKPI) {
        this.completenessKPI = completenessKPI;
    }

    public AggregationResults getUniquenessKPI() {
        return uniquenessKPI;
    }

    public void setUniquenessKPI(AggregationResults uniquenessKPI) {
        this.uniquenessKPI = uniquenessKPI;
    }

    public AggregationResults getDetectedTypeKPI() {
        return detectedTypeKPI;
    }

    public void setDetectedTypeKPI(AggregationResults detectedTypeKPI) {
        this.detectedTypeKPI = detectedTypeKPI;
    }

    public boolean isContainsOutliers() {
        return containsOutliers;
    }

    public void setContainsOutliers(boolean containsOutliers) {
        this.containsOutliers = containsOutliers;
    }

    public Map<String, Object> getOtherStats() {
        return otherStats;
    }

    public void setOtherStats(Map<String, Object> otherStats) {
        this.otherStats = otherStats;
    }
}
