/*
 * Bean for one report row, keyed by model, table, column and statistic name. It has value-based
 * equals and hashCode over all six fields, so rows are compared by content.
 */
package com.pb.spectrum.profiling.reporting.model;

import java.util.List;
import java.util.Objects;

/**
 * One statistic of a column in a report: its name, its stats and the stats its chart shows.
 * Two rows are equal when all their fields are.
 */
public class ProfilerReportRow {
    private String modelName;
    private String tableName;
    private String columnName;
    private String statisticsName;
    /**
     * Kept as given. Equality compares the lists with List.equals, element by element in order, so
     * the same stats in another order make two rows unequal.
     */
    private List<StatsData> stats;
    private List<StatsData> chartStats;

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

    public String getStatisticsName() {
        return statisticsName;
    }

    public void setStatisticsName(String statisticsName) {
        this.statisticsName = statisticsName;
    }

    public List<StatsData> getStats() {
        return stats;
    }

    public void setStats(List<StatsData> stats) {
        this.stats = stats;
    }

    public List<StatsData> getChartStats() {
        return chartStats;
    }

    public void setChartStats(List<StatsData> chartStats) {
        this.chartStats = chartStats;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // ProfilerReportRow, even with equal fields.
        if (o == null || getClass() != o.getClass()) return false;
        ProfilerReportRow that = (ProfilerReportRow) o;
        return Objects.equals(modelName, that.modelName) &&
                Objects.equals(tableName, that.tableName) &&
                Objects.equals(columnName, that.columnName) &&
                Objects.equals(statisticsName, that.statisticsName) &&
                Objects.equals(stats, that.stats) &&
                Objects.equals(chartStats, that.chartStats);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares. Changing any field, or the contents of
        // either list, after the row is placed in a hash-based collection changes its hash, and
        // the row can no longer be found there.
        return Objects.hash(modelName, tableName, columnName, statisticsName, stats, chartStats);
    }
}
