/*
 * Carries the summary figures for one profiled table: its name, column count, row count, a
 * completeness value and attached comments.
 */
package com.pb.spectrum.profiling.reporting.model;

import java.util.List;

public class SummaryTable {

    private String tableName;
    private int totalColumn;
    /**
     * Declared long rather than int, so row counts above about 2.1 billion still fit.
     */
    private long numberOfRows;
    /**
     * Kept as a String rather than a number, so any rounding or percent formatting must be done
     * before the value is set.
     */
    private String rowCompleteness;
    /**
     * Stays null until setComments is called, so readers must handle a missing list.
     */
    private List<String> comments;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getTotalColumn() {
        return totalColumn;
    }

    public void setTotalColumn(int totalColumn) {
        this.totalColumn = totalColumn;
    }

    public long getNumberOfRows() {
        return numberOfRows;
    }

    public void setNumberOfRows(long numberOfRows) {
        this.numberOfRows = numberOfRows;
    }

    public String getRowCompleteness() {
        return rowCompleteness;
    }

    public void setRowCompleteness(String rowCompleteness) {
        this.rowCompleteness = rowCompleteness;
    }

    public List<String> getComments() {
        return comments;
    }

    public void setComments(List<String> comments) {
        this.comments = comments;
    }
}
