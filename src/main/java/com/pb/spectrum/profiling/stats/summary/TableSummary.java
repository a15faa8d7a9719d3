/*
 * Holds one table's summary as fetchSummaryForModel fills it, as plain mutable fields with no
 * checks.
 */
package com.pb.spectrum.profiling.stats.summary;

import com.pb.spectrum.profiling.common.results.AggregationResults;

/**
 * Summary of one table of a run: its records, its profiled columns and its row-level
 * completeness.
 */
public class TableSummary {
    private String tableName;
    /**
     * The runtime row's count of records processed for this table.
     */
    private long numOfRecords;
    /**
     * Counts the distinct column names among the stored column statistics, not the table's full
     * column list.
     */
    private int numOfColumns;
    /**
     * Null when no row-level completeness statistic is stored for the table.
     */
    private AggregationResults completenessKPI;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getNumOfRecords() {
        return numOfRecords;
    }

    public void setNumOfRecords(long numOfRecords) {
        this.numOfRecords = numOfRecords;
    }

    public int getNumOfColumns() {
        return numOfColumns;
    }

    public void setNumOfColumns(int numOfColumns) {
        this.numOfColumns = numOfColumns;
    }

    public AggregationResults getCompletenessKPI() {
        return completenessKPI;
    }

    public void setCompletenessKPI(AggregationResults completenessKPI) {
        this.completenessKPI = completenessKPI;
    }
}
