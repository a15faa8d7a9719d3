/*
 * Mutable bean carrying what a report shows above its content: the profile and its source, the
 * submitting user, the model, table and column names, the counts and the comments. Unset fields
 * stay null, or 0 for tableCount and totalCount, so a header for a higher level leaves the
 * lower-level names null.
 */
package com.pb.spectrum.profiling.reporting.model;

import java.util.Date;
import java.util.List;

/**
 * The common information at the top of a report. The creation date is the time the header is made.
 */
public class ReportHeader {
    private String profileName;
    private String description;
    private String dataSource;
    private String dataSourceType;
    private String user;
    private int tableCount;
    private String modelName;
    private String tableName;
    private String columnName;
    private long totalCount;
    /**
     * Comments are plain strings here, not CommentEntity objects, so a caller turns each comment
     * into text before setting the list. The list is null until it is set.
     */
    private List<String> comments;
    /**
     * The getter returns this same mutable Date instance, so changing it changes this header's
     * date. The setter replaces it outright.
     */
    private Date reportCreationDate = new Date();

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getTableCount() {
        return tableCount;
    }

    public void setTableCount(int tableCount) {
        this.tableCount = tableCount;
    }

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

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<String> getComments() {
        return comments;
    }

    public void setComments(List<String> comments) {
        this.comments = comments;
    }

    public Date getReportCreationDate() {
        return reportCreationDate;
    }

    public void setReportCreationDate(Date reportCreationDate) {
        this.reportCreationDate = reportCreationDate;
    }
}
