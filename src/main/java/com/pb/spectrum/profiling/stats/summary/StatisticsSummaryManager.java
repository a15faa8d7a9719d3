/*
 * Builds summaries from stored statistics at two levels. Per model, it lists each table with its
 * record count, its distinct column count and its row-level completeness. Per table, it routes
 * every column statistic into one ColumnSummary by aggregator type or by statistic name. Run and
 * table rows come from the runtime persistence manager and column statistics from the column
 * persistence manager; JSON decoding and table-level lookups come from StatisticsManager. All four
 * collaborators must be set before either fetch method is called.
 */
package com.pb.spectrum.profiling.stats.summary;

import com.pb.spectrum.productsdk.profiling.AggregatorType;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.common.locale.LocalizationManager;
import com.pb.spectrum.profiling.common.results.AggregationResults;
import com.pb.spectrum.profiling.common.results.AggregationResultsImpl;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsPersistenceManager;
import com.pb.spectrum.profiling.persistence.ProfileRuntimeToTableEntity;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.reporting.util.ReportingConstant;
import com.pb.spectrum.profiling.stats.StatisticsManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Summarizes the stored statistics of a run, per table of a model and per column of a table.
 */
public class StatisticsSummaryManager {

    /**
     * Common prefix of the stored statistic names; the constants below must match them exactly,
     * because the routing compares them with equals.
     */
    private static final String STATS = "pb.metadata.profiling.server.stats.";
    private static final String COMPLETENESS = STATS + "completeness";
    private static final String UNIQUENESS = STATS + "uniqueness";
    private static final String TEXT_PATTERNS = STATS + "textrulepatternfrequency";
    /**
     * The statistics of one numeric value that a column summary lists by name among its other stats.
     */
    private static final List<String> GENERAL_STATISTICS = Arrays.asList(STATS + "max", STATS + "min", STATS + "average",
            STATS + "standarddeviation", STATS + "variance");

    private ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager;
    private ColumnStatisticsPersistenceManager statisticsPersistenceManager;
    private StatisticsManager statisticsManager;
    private LocalizationManager localizationManager;

    public void setProfilerRuntimePersistenceManager(ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager) {
        this.profilerRuntimePersistenceManager = profilerRuntimePersistenceManager;
    }

    public void setStatisticsPersistenceManager(ColumnStatisticsPersistenceManager statisticsPersistenceManager) {
        this.statisticsPersistenceManager = statisticsPersistenceManager;
    }

    public void setStatisticsManager(StatisticsManager statisticsManager) {
        this.statisticsManager = statisticsManager;
    }

    public void setLocalizationManager(LocalizationManager localizationManager) {
        this.localizationManager = localizationManager;
    }

    /**
     * One summary for each table of the model in the run, with its row-level completeness.
     */
    public List<TableSummary> fetchSummaryForModel(long profileRunId, String modelName) throws ProfilingException {
        List<TableSummary> tableSummaries = new LinkedList<>();
        for (ProfileRuntimeToTableEntity table : profilerRuntimePersistenceManager.getProfilerRuntimeTableEntities(profileRunId, modelName)) {
            TableSummary tableSummary = new TableSummary();
            tableSummary.setTableName(table.getTableName());
            tableSummary.setNumOfRecords(table.getRecordsProcessed());
            // Counts distinct column names among the table's stored statistics, so a column with
            // several statistics counts once. For example, five NAME rows and three SIGNUP_DATE
            // rows give 2, and a column with no statistics is not counted.
            tableSummary.setNumOfColumns((int) statisticsPersistenceManager.fetchStatistics(table.getProfileTableRuntimeId())
                    .stream().map(ColumnStatisticsEntity::getColumnName).distinct().count());
            // Null when the row-level completeness statistic was not stored for this table.
            tableSummary.setCompletenessKPI(statisticsManager.fetchTableLevelStatistics(profileRunId, modelName,
                    table.getTableName(), "Internal Rule_RowLevelCompleteness"));
            tableSummaries.add(tableSummary);
        }
        return tableSummaries;
    }

    /**
     * One summary for each column of the run's table, in the order its statistics were stored.
     */
    public List<ColumnSummary> fetchSummaryForTable(long profileRunId, String modelName, String tableName) throws ProfilingException {
        // The table must be recorded for this run and model; its runtime id selects the column
        // statistics below.
        ProfileRuntimeToTableEntity table = profilerRuntimePersistenceManager.getProfilerRuntimeTableEntity(profileRunId, modelName, tableName);
        // Insertion order keeps the columns in the order in which their first statistic appears.
        Map<String, ColumnSummary> columnSummaries = new LinkedHashMap<>();
        for (ColumnStatisticsEntity statistic : statisticsPersistenceManager.fetchStatistics(table.getProfileTableRuntimeId())) {
            // The first statistic seen for a column supplies its name and column type.
            ColumnSummary columnSummary = columnSummaries.computeIfAbsent(statistic.getColumnName(), name -> newColumnSummary(statistic));
            // Every statistic is decoded, even one that no branch uses, so a single unreadable
            // JSON string fails the whole table with ProfilingException.
            AggregationResults results = statisticsManager.readResults(statistic.getStatisticsAsJSON());
            String statisticsName = statistic.getStatisticsName();
            // Branch order matters. The aggregator type is tested before any name, and the tabular
            // check comes before the general list, so a statistic that matches several cases lands
            // only in the first.
            if (AggregatorType.SemanticTypeAggregator.toString().equals(statistic.getAggregatorType())) {
                columnSummary.setDetectedTypeKPI(results);
            } else if (COMPLETENESS.equals(statisticsName)) {
                columnSummary.setCompletenessKPI(results);
            } else if (UNIQUENESS.equals(statisticsName)) {
                columnSummary.setUniquenessKPI(results);
            } else if (TEXT_PATTERNS.equals(statisticsName)) {
                // Stores how many patterns were found, not the patterns themselves; a results map
                // with four entries records 4.
                columnSummary.getOtherStats().put(ReportingConstant.PROF_CHARACTER_ANALYSIS_TEXT_PATTERN_RULE_FREQUENCY, results.getResults().size());
            } else if (ReportingConstant.TABULAR_TYPE.equals(results.getType())) {
                // The flag is only raised and never cleared, so one outlier statistic with a
                // positive count marks the column.
                if (hasOutliers(results)) {
                    columnSummary.setContainsOutliers(true);
                }
            } else if (GENERAL_STATISTICS.contains(statisticsName)) {
                // The localized name becomes the key; when no text exists, the raw statistic name
                // is used instead.
                String name = localizationManager.getLocalizedValue(statisticsName);
                // Takes the first value of the results and expects a single numeric entry. An
                // empty map throws NoSuchElementException, and a non-numeric value throws
                // ClassCastException.
                Object value = results.getResults().values().iterator().next();
                // Widens any Number to double; for example, an Integer 42 is stored as 42.0.
                columnSummary.getOtherStats().put(null == name ? statisticsName : name, ((Number) value).doubleValue());
            }
        }
        return new LinkedList<>(columnSummaries.values());
    }

    /**
     * Empty KPI results and an ordered, empty otherStats map let the routing loop write into them
     * without null checks.
     */
    private static ColumnSummary newColumnSummary(ColumnStatisticsEntity statistic) {
        ColumnSummary columnSummary = new ColumnSummary();
        columnSummary.setColumnName(statistic.getColumnName());
        columnSummary.setColumnType(statistic.getColumnType());
        columnSummary.setCompletenessKPI(new AggregationResultsImpl());
        columnSummary.setUniquenessKPI(new AggregationResultsImpl());
        columnSummary.setDetectedTypeKPI(new AggregationResultsImpl());
        columnSummary.setOtherStats(new LinkedHashMap<>());
        return columnSummary;
    }

    /**
     * An outlier statistic holds, for each kind of outlier, a map with its totalOutlierCount.
     */
    private static boolean hasOutliers(AggregationResults results) {
        // True when any entry is a map whose totalOutlierCount is a number above zero. For
        // example, {numeric: {totalOutlierCount: 0}, length: {totalOutlierCount: 2}} gives true,
        // while entries that are not maps or lack a numeric count are skipped.
        return results.getResults().values().stream()
                .anyMatch(value -> value instanceof Map && ((Map<?, ?>) value).get("totalOutlierCount") instanceof Number
                        && ((Number) ((Map<?, ?>) value).get("totalOutlierCount")).doubleValue() > 0);
    }
}
