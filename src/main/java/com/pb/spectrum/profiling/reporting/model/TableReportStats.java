/*
 * Holds the figures for one column of a table as a statistics sheet shows them: scalar figures as
 * strings, and the pattern, sample, outlier and comment lines as string lists. Each field is set
 * on its own and stays null until its setter runs. No accessor validates, converts or copies
 * anything, so the sheet code must fill every field it prints.
 */
package com.pb.spectrum.profiling.reporting.model;

import java.util.List;

/**
 * One row of a statistics sheet: the figures of one column of a table, as displayed.
 */
public class TableReportStats {
    /**
     * Model, table and column name together say which column this row describes; nothing here
     * checks that they are set or consistent.
     */
    private String modelName;
    private String tableName;
    private String columnName;
    private String dataType;
    private String semanticType;
    /**
     * Lengths and counts are strings, so any number formatting happens before the setter is called
     * and no arithmetic can be done on them here.
     */
    private String maxLength;
    private String minLength;
    private String uniques;
    /**
     * Kept apart from uniques and distinct; this class does not relate the three figures to each
     * other.
     */
    private String nonUnique;
    private String distinct;
    private String complete;
    private String nulls;
    private String empty;
    /**
     * The pattern and sample lists are separate lists; this class does not tie an entry of one to
     * the same position in the other.
     */
    private List<String> mostProminentPatterns;
    private List<String> mostProminentSampleValues;
    private List<String> leastProminentPatterns;
    private List<String> leastProminentSampleValues;
    private List<String> outlier;
    /**
     * Stays null when no comments were set, which a reader of this row must tell apart from an
     * empty list.
     */
    private List<String> comments;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getSemanticType() {
        return semanticType;
    }

    public void setSemanticType(String semanticType) {
        this.semanticType = semanticType;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public String getMinLength() {
        return minLength;
    }

    public void setMinLength(String minLength) {
        this.minLength = minLength;
    }

    public String getUniques() {
        return uniques;
    }

    public void setUniques(String uniques) {
        this.uniques = uniques;
    }

    public String getNonUnique() {
        return nonUnique;
    }

    public void setNonUnique(String nonUnique) {
        this.nonUnique = nonUnique;
    }

    public String getDistinct() {
        return distinct;
    }

    public void setDistinct(String distinct) {
        this.distinct = distinct;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getNulls() {
        return nulls;
    }

    public void setNulls(String nulls) {
        this.nulls = nulls;
    }

    public String getEmpty() {
        return empty;
    }

    public void setEmpty(String empty) {
        this.empty = empty;
    }

    public List<String> getMostProminentPatterns() {
        // Returns the stored list itself, so a caller that adds to it changes this row.
        return mostProminentPatterns;
    }

    public void setMostProminentPatterns(List<String> mostProminentPatterns) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // in this row.
        this.mostProminentPatterns = mostProminentPatterns;
    }

    public List<String> getMostProminentSampleValues() {
        return mostProminentSampleValues;
    }

    public void setMostProminentSampleValues(List<String> mostProminentSampleValues) {
        this.mostProminentSampleValues = mostProminentSampleValues;
    }

    public List<String> getLeastProminentPatterns() {
        return leastProminentPatterns;
    }

    public void setLeastProminentPatterns(List<String> leastProminentPatterns) {
        this.leastProminentPatterns = leastProminentPatterns;
    }

    public List<String> getLeastProminentSampleValues() {
        return leastProminentSampleValues;
    }

    public void setLeastProminentSampleValues(List<String> leastProminentSampleValues) {
        this.leastProminentSampleValues = leastProminentSampleValues;
    }

    public List<String> getOutlier() {
        return outlier;
    }

    public void setOutlier(List<String> outlier) {
        this.outlier = outlier;
    }

    public List<String> getComments() {
        return comments;
    }

    public void setComments(List<String> comments) {
        this.comments = comments;
    }
}
