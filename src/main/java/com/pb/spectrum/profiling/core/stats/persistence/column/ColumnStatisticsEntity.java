/*
 * Bean for one column_statistics row, filled column by column by
 * ColumnStatisticsPersistenceManager.toEntity. Every field is the raw string of its database
 * column.
 */
package com.pb.spectrum.profiling.core.stats.persistence.column;

/**
 * One stored statistic of a column: its key, the aggregator that made it, the chart type it is
 * shown with and its results as JSON.
 */
public class ColumnStatisticsEntity {
    private String columnName;
    private String columnType;
    private String statisticsName;
    private String aggregatorType;
    private String chartType;
    /**
     * Kept as the stored JSON text. Nothing in this class parses it, so a malformed value only
     * fails where a reader turns it into results.
     */
    private String statisticsAsJSON;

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

    public String getStatisticsName() {
        return statisticsName;
    }

    public void setStatisticsName(String statisticsName) {
        this.statisticsName = statisticsName;
    }

    public String getAggregatorType() {
        return aggregatorType;
    }

    public void setAggregatorType(String aggregatorType) {
        this.aggregatorType = aggregatorType;
    }

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    public String getStatisticsAsJSON() {
        return statisticsAsJSON;
    }

    public void setStatisticsAsJSON(String statisticsAsJSON) {
        this.statisticsAsJSON = statisticsAsJSON;
    }
}
