/*
 * Reads the stored statistics of a profiling run from a JDBC data source and decodes their JSON
 * with Jackson into AggregationResults. Table-level figures are looked up by run, model, table and
 * statistic name, and sample records are handed off to a PreviewProvider. readResults also serves
 * StatisticsSummaryManager for column statistics. The data source and the preview provider must be
 * set before the methods that use them are called.
 */
package com.pb.spectrum.profiling.stats;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.profiling.common.Jdbc;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.common.results.AggregationResults;
import com.pb.spectrum.profiling.common.results.AggregationResultsImpl;
import com.pb.spectrum.profiling.common.results.PreviewResults;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;
import com.pb.spectrum.profiling.stats.preview.PreviewProvider;

import java.io.IOException;
import java.util.List;

import javax.sql.DataSource;

/**
 * Gives the stored statistics of a profiling run: how a column statistic is charted, the
 * statistics of a whole table and the sample records behind a statistic.
 */
public class StatisticsManager {

    /**
     * One mapper per manager, reused for every read.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    private DataSource dataSource;

    private PreviewProvider previewProvider;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setPreviewProvider(PreviewProvider previewProvider) {
        this.previewProvider = previewProvider;
    }

    /**
     * Builds a new StatsInfo on each call, holding only the entity's chart type.
     */
    public StatsInfo getStatsInfo(ColumnStatisticsEntity columnStatisticsEntity) {
        StatsInfo statsInfo = new StatsInfo();
        statsInfo.setChartType(columnStatisticsEntity.getChartType());
        return statsInfo;
    }

    /**
     * Returns the table-level statistic of the run's table, or null when it is not stored.
     */
    public AggregationResults fetchTableLevelStatistics(long profileRunId, String modelName, String tableName,
                                                        String statisticsName) throws ProfilingException {
        // The join maps the run to its table runtime ids, so the same table name in another run or
        // model is never matched.
        List<String> statistics = Jdbc.query(dataSource,
                "SELECT s.statistics_json FROM table_statistics s JOIN profile_run_table t ON t.table_runtime_id = s.table_runtime_id "
                        + "WHERE t.run_id = ? AND t.model_name = ? AND t.table_name = ? AND s.statistics_name = ?",
                row -> row.getString("statistics_json"), profileRunId, modelName, tableName, statisticsName);
        // When several rows match, only the first one returned is decoded; no match gives null
        // rather than an empty result.
        return statistics.isEmpty() ? null : readResults(statistics.get(0));
    }

    /**
     * Returns up to limit sample records of the column for one key of the statistic, from offset
     * on. This store keeps its records in stored order: it applies no filter and no sort order.
     */
    public PreviewResults getColumnPreview(long profileRunId, String modelName, String tableName, String columnName,
                                           String statisticsName, String statisticKey, String filter, int offset,
                                           int limit, String sortBy) throws ProfilingException {
        // Passes the statistic key as the record selector and forwards offset before limit,
        // matching the provider's parameter order.
        return previewProvider.getPreview(profileRunId, modelName, tableName, columnName, statisticsName, statisticKey,
                offset, limit);
    }

    /**
     * Reads stored statistics JSON.
     */
    public AggregationResults readResults(String statisticsAsJSON) throws ProfilingException {
        try {
            return objectMapper.readValue(statisticsAsJSON, AggregationResultsImpl.class);
        } catch (IOException e) {
            // Wraps Jackson's IOException so that a truncated or malformed JSON string surfaces as
            // ProfilingException, as the store test checks.
            throw new ProfilingException(e);
        }
    }
}
