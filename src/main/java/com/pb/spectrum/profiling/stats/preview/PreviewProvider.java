/*
 * Loads the sample records for one column statistic key with a single paged SQL query. It then
 * decodes each stored JSON string with Jackson into a map of column name to value and collects the
 * maps in a PreviewResults.
 */
package com.pb.spectrum.profiling.stats.preview;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.profiling.common.Jdbc;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.common.results.PreviewResults;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Reads the sample records stored with a column statistic, each a JSON object of column name to
 * value.
 */
public class PreviewProvider {

    private final ObjectMapper objectMapper = new ObjectMapper();

    private DataSource dataSource;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Returns up to limit sample records of the column for the statistic key, from offset on.
     */
    public PreviewResults getPreview(long profileRunId, String modelName, String tableName, String columnName,
                                     String statisticsName, String statisticKey, int offset, int limit)
            throws ProfilingException {
        // ORDER BY s.id fixes a stable stored order, so offset and limit page consistently. The
        // values are bound limit first, then offset, to match the placeholders; for example,
        // offset 1 and limit 1 return only the second record.
        List<String> records = Jdbc.query(dataSource,
                "SELECT s.record_json FROM sample_record s JOIN profile_run_table t ON t.table_runtime_id = s.table_runtime_id "
                        + "WHERE t.run_id = ? AND t.model_name = ? AND t.table_name = ? AND s.column_name = ? "
                        + "AND s.statistics_name = ? AND s.statistic_key = ? ORDER BY s.id LIMIT ? OFFSET ?",
                row -> row.getString("record_json"),
                profileRunId, modelName, tableName, columnName, statisticsName, statisticKey, limit, offset);
        // With no matching rows the loop never runs, and an empty result comes back.
        PreviewResults previewResults = new PreviewResults();
        try {
            for (String record : records) {
                // The anonymous TypeReference keeps the generic Map type for Jackson, so each
                // record decodes as a map of column name to value.
                previewResults.getResults().add(objectMapper.readValue(record, new TypeReference<Map<String, Object>>() { }));
            }
        } catch (IOException e) {
            // One unreadable record fails the whole call, and the records read before it are
            // discarded.
            throw new ProfilingException(e);
        }
        return previewResults;
    }
}
