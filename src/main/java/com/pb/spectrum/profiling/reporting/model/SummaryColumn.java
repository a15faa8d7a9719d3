/*
 * Holds one displayed row of a column summary as five text fields filled through setters. Every
 * field stays null until it is set, and nothing here parses, checks or formats the values, so
 * callers must pass them in their final display form.
 */
package com.pb.spectrum.profiling.reporting.model;

/**
 * One row of the column summary of a table report, as displayed.
 */
public class SummaryColumn {
    private String columnName;
    private String columnType;
    private String completeness;
    /**
     * Kept as a string like the other fields, so a count reaches this row already turned into text
     * rather than as a number.
     */
    private String distinct;
    private String detectedType;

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

    public String getCompleteness() {
        return completeness;
    }

    public void setCompleteness(String completeness) {
        this.completeness = completeness;
    }

    public String getDistinct() {
        return distinct;
    }

    public void setDistinct(String distinct) {
        this.distinct = distinct;
    }

    public String getDetectedType() {
        return detectedType;
    }

    public void setDetectedType(String detectedType) {
        this.detectedType = detectedType;
    }
}
