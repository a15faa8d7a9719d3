/*
 * Checks the stores against the example data plus a second run that is added once before all
 * tests. It covers runs and their tables, column statistics, comments at model, table and column
 * level, sample-record previews and table-level statistics. The managers are static and share one
 * in-memory store that no test changes. Each assertion pins down what a lookup returns for the
 * run, model, table or column asked, and that rows of another run, model or table stay out.
 */
package com.pb.spectrum.profiling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pb.spectrum.profiling.comments.ProfilerCommentsManager;
import com.pb.spectrum.profiling.comments.entities.CommentEntity;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.common.results.PreviewResults;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsPersistenceManager;
import com.pb.spectrum.profiling.persistence.ProfileRuntimeEntity;
import com.pb.spectrum.profiling.persistence.ProfileRuntimeToTableEntity;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.stats.StatisticsManager;
import com.pb.spectrum.profiling.stats.preview.PreviewProvider;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stores return what belongs to the run, model, table and column asked for, and no more.
 */
class StoresTest {

    private static final ProfilerRuntimePersistenceManager runs = new ProfilerRuntimePersistenceManager();
    private static final ColumnStatisticsPersistenceManager statistics = new ColumnStatisticsPersistenceManager();
    private static final ProfilerCommentsManager comments = new ProfilerCommentsManager();
    private static final StatisticsManager statisticsManager = new StatisticsManager();

    @BeforeAll
    static void store() throws Exception {
        JdbcDataSource dataSource = ExampleStore.create("stores");
        // A second run of the same profile, model and table, with its own comments.
        ExampleStore.execute(dataSource,
                "INSERT INTO profile_run VALUES (2, 1, 'analyst')",
                "INSERT INTO profile_run_table VALUES (21, 2, 'Sales', 'CUSTOMERS', 5), (22, 2, 'Archive', 'CUSTOMERS', 3)",
                "INSERT INTO profile_comment (run_id, model_name, table_name, column_name, comment_time, comment_details) VALUES "
                        + "(2, 'Sales', NULL, NULL, 1, 'second run'), (2, 'Sales', 'CUSTOMERS', NULL, 1, 'second run table'), "
                        + "(2, 'Sales', 'CUSTOMERS', 'NAME', 1, 'second run column')",
                "INSERT INTO table_statistics VALUES (21, 'Internal Rule_RowLevelCompleteness', '{\"results\":{\"Complete Rows\":5}}')");
        // Each manager needs its data source before use. The preview provider is wired into the
        // statistics manager because getColumnPreview hands the work to it.
        runs.setDataSource(dataSource);
        statistics.setDataSource(dataSource);
        comments.setDataSource(dataSource);
        PreviewProvider previewProvider = new PreviewProvider();
        previewProvider.setDataSource(dataSource);
        statisticsManager.setDataSource(dataSource);
        statisticsManager.setPreviewProvider(previewProvider);
    }

    @Test
    void runsAndTheirTablesAreReadByRunModelAndTable() {
        // Run 2 was inserted under profile 1, so its configuration is the example profile's.
        ProfileRuntimeEntity run = runs.getProfileRuntimeEntity(2);
        assertEquals("analyst", run.getSubmittedByUserId());
        assertEquals("Customer Profile", run.getProfileConfiguration().getName());
        assertEquals("CRM", run.getProfileConfiguration().getSourceConfig().getDataSource());
        assertEquals(3, run.getProfileConfiguration().getSourceConfig().getTables().size());
        // An unknown run id gives null rather than an exception.
        assertNull(runs.getProfileRuntimeEntity(99));

        // Run 1's Sales model lists three tables, in exactly this order.
        assertEquals(List.of("CUSTOMERS", "ORDERS", "ARCHIVE"), runs.getProfilerRuntimeTableEntities(1, "Sales").stream()
                .map(ProfileRuntimeToTableEntity::getTableName).collect(Collectors.toList()));
        // The model is part of the lookup: run 2 has a CUSTOMERS table under both Sales and
        // Archive, and only runtime id 22 belongs to Archive.
        assertEquals(List.of(22L), runs.getProfilerRuntimeTableEntities(2, "Archive").stream()
                .map(ProfileRuntimeToTableEntity::getProfileTableRuntimeId).collect(Collectors.toList()));

        ProfileRuntimeToTableEntity table = runs.getProfilerRuntimeTableEntity(2, "Sales", "CUSTOMERS");
        // Run 2's Sales CUSTOMERS resolves to runtime id 21 with 5 records, the row inserted in
        // store().
        assertEquals(21, table.getProfileTableRuntimeId());
        assertEquals(5, table.getRecordsProcessed());
        assertEquals(2, table.getProfileRunId());
        assertNull(runs.getProfilerRuntimeTableEntity(1, "Sales", "MISSING"));
    }

    @Test
    void columnStatisticsAreReadByTableRunAndColumn() {
        // Table runtime 11 has 13 statistics, and completeness comes first.
        List<ColumnStatisticsEntity> all = statistics.fetchStatistics(11);
        assertEquals(13, all.size());
        assertEquals("pb.metadata.profiling.server.stats.completeness", all.get(0).getStatisticsName());

        List<ColumnStatisticsEntity> date = statistics.fetchStatistics(11, "SIGNUP_DATE");
        assertEquals(5, date.size());
        assertEquals(List.of("SIGNUP_DATE"), date.stream().map(ColumnStatisticsEntity::getColumnName).distinct().collect(Collectors.toList()));
        assertEquals("Widget", statisticsManager.getStatsInfo(date.get(2)).getChartType());
        // store() adds no column statistics for run 2, so table runtime 21 has none for NAME.
        assertEquals(0, statistics.fetchStatistics(21, "NAME").size());
    }

    @Test
    void commentsAreReadAtTheirOwnLevelOnly() {
        // Each level returns only its own comments. CUSTOMERS in run 1 has a column comment but no
        // table comment, and comments of another run or model never show up.
        assertEquals(List.of("Model reviewed by the data steward"), details(comments.getCommentsOnModel(1)));
        assertEquals(List.of("Orders loaded from the nightly batch"), details(comments.getCommentsOnTable(1, "Sales", "ORDERS")));
        assertEquals(List.of(), details(comments.getCommentsOnTable(1, "Sales", "CUSTOMERS")));
        assertEquals(List.of("Names need trimming"), details(comments.getCommentsOnColumn(1, "Sales", "CUSTOMERS", "NAME")));
        assertEquals(List.of("second run column"), details(comments.getCommentsOnColumn(2, "Sales", "CUSTOMERS", "NAME")));
        assertEquals(List.of(), details(comments.getCommentsOnColumn(1, "Other", "CUSTOMERS", "NAME")));
    }

    private static List<String> details(List<CommentEntity> commentEntities) {
        // The reports sort the lists they are given.
        commentEntities.sort(Comparator.comparingLong(CommentEntity::getCommentTime));
        return commentEntities.stream().map(CommentEntity::getCommentDetails).collect(Collectors.toList());
    }

    @Test
    void previewGivesTheSampleRecordsOfOnePatternFromOffsetUpToLimit() throws ProfilingException {
        // Pattern "Aaaa Aaaaa" has two sample records in id order. Offset 0 with limit 1 gives the
        // first, offset 1 with limit 1 gives the second, and limit 5 gives both.
        assertEquals(List.of("John Smith"), names(preview("Aaaa Aaaaa", 0, 1)));
        assertEquals(List.of("Mary Jones"), names(preview("Aaaa Aaaaa", 1, 1)));
        assertEquals(List.of("John Smith", "Mary Jones"), names(preview("Aaaa Aaaaa", 0, 5)));
        // Another key of the same statistic selects a separate set of records.
        assertEquals(List.of("Ann Lee"), names(preview("Aaa Aaa", 0, 5)));
        // Run 2 has no sample records, so the same key there gives an empty list.
        assertEquals(List.of(), names(statisticsManager.getColumnPreview(2, "Sales", "CUSTOMERS", "NAME",
                "Prof_Character_Analysis_TextPatternRule_Frequency", "Aaa Aaa", "", 0, 5, null)));
    }

    private static PreviewResults preview(String pattern, int offset, int limit) throws ProfilingException {
        // The filter "" and the sortBy null are passed in, though the manager ignores them.
        return statisticsManager.getColumnPreview(1, "Sales", "CUSTOMERS", "NAME",
                "Prof_Character_Analysis_TextPatternRule_Frequency", pattern, "", offset, limit, null);
    }

    private static List<Object> names(PreviewResults previewResults) {
        return previewResults.getResults().stream().map(row -> row.get("NAME")).collect(Collectors.toList());
    }

    @Test
    void tableLevelStatisticsAreReadForTheRunsTable() throws ProfilingException {
        // The stored Complete Rows figure for run 1's ORDERS is 7, out of a total record count of
        // 8.
        assertEquals(7, statisticsManager.fetchTableLevelStatistics(1, "Sales", "ORDERS", "Internal Rule_RowLevelCompleteness").getResult("Complete Rows"));
        assertEquals(8L, statisticsManager.fetchTableLevelStatistics(1, "Sales", "ORDERS", "Internal Rule_RowLevelCompleteness").getTotalRecordCount());
        // Run 2's row-level statistic is the one inserted in store(), which gives 5.
        assertEquals(5, statisticsManager.fetchTableLevelStatistics(2, "Sales", "CUSTOMERS", "Internal Rule_RowLevelCompleteness").getResult("Complete Rows"));
        // ARCHIVE has no row-level statistic, so null comes back rather than an empty result.
        assertNull(statisticsManager.fetchTableLevelStatistics(1, "Sales", "ARCHIVE", "Internal Rule_RowLevelCompleteness"));
    }

    @Test
    void unreadableStatisticsJsonIsAProfilingException() {
        // Truncated JSON must surface as ProfilingException rather than as a raw IOException.
        assertThrows(ProfilingException.class, () -> statisticsManager.readResults("{\"results\": [1, 2"));
    }
}
