/*
 * Carries the chart type that StatisticsManager copies from a stored column statistic; it is null
 * until set.
 */
package com.pb.spectrum.profiling.stats;

/**
 * How a statistic is shown: its chart type, such as "Widget" or "Histogram".
 */
public class StatsInfo {
    private String chartType;

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }
}
