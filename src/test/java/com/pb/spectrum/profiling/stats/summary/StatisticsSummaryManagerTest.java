/*
 * Wires a StatisticsSummaryManager by hand to an H2 store named "summaries" and checks the model,
 * table and column summaries computed for run 1. The run manager, column-statistics manager and
 * StatisticsManager all share one data source, and the summary manager also gets a
 * LocalizationManager. All setters run once in @BeforeAll before any fetch. The tests only read
 * from that one manager, so they do not depend on their order.
 */
package com.pb.spectrum.profiling.stats.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.spectrum.profiling.ExampleStore;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.common.locale.LocalizationManager;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsPersistenceManager;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.stats.StatisticsManager;

import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The summaries' figures computed from the example run's stored statistics.
 */
class StatisticsSummaryManagerTest {

    private static final StatisticsSummaryManager summaries = new StatisticsSummaryManager();

    @BeforeAll
    static void store() throws Exception {
        JdbcDataSource dataSource = ExampleStore.create("summaries");
        // An outlier statistic that found no outliers.
        ExampleStore.execute(dataSource,
                "INSERT INTO column_statistics (table_runtime_id, column_name, column_type, statistics_name, statistics_json) "
                        + "VALUES (12, 'ORDER_ID', 'integer', 'pb.metadata.profiling.server.stats.numericoutliers', "
                        + "'{\"type\":\"com.pb.spectrum.profiling.common.results.TabularStatsResults\",\"results\":"
                        + "{\"Numeric Outliers\":{\"totalOutlierCount\":0,\"lowerBound\":0,\"upperBound\":9,\"valuesMap\":{}}}}')");
        // Run 2, whose statistics cannot be parsed, is what
        // unreadableStatisticsJsonIsAProfilingException fetches.
        ExampleStore.addRunWithUnreadableStatistics(dataSource);
        ProfilerRuntimePersistenceManager runs = new ProfilerRuntimePersistenceManager();
        runs.setDataSource(dataSource);
        ColumnStatisticsPersistenceManager statistics = new ColumnStatisticsPersistenceManager();
        statistics.setDataSource(dataSource);
        StatisticsManager statisticsManager = new StatisticsManager();
        statisticsManager.setDataSource(dataSource);
        // All four collaborators must be set before any fetch method is called.
        summaries.setProfilerRuntimePersistenceManager(runs);
        summaries.setStatisticsPersistenceManager(statistics);
        summaries.setStatisticsManager(statisticsManager);
        summaries.setLocalizationManager(new LocalizationManager());
    }

    @Test
    void modelSummaryHasEveryTableWithItsRecordsColumnsAndRowCompleteness() throws ProfilingException {
        // Tables come back in the order CUSTOMERS, ORDERS, then the table without records.
        List<TableSummary> tables = summaries.fetchSummaryForModel(1, "Sales");
        assertEquals(3, tables.size());
        TableSummary customers = tables.get(0);
        assertEquals("CUSTOMERS", customers.getTableName());
        assertEquals(10, customers.getNumOfRecords());
        assertEquals(2, customers.getNumOfColumns());
        // Complete and incomplete rows, 8 + 2, add up to the 10 records.
        assertEquals(8, customers.getCompletenessKPI().getResult("Complete Rows"));
        assertEquals(2, customers.getCompletenessKPI().getResult("Incomplete Rows"));
        // A table with no records is still listed here with zeros, though the Excel report gives
        // it no sheet.
        TableSummary archive = tables.get(2);
        assertEquals(0, archive.getNumOfRecords());
        assertEquals(0, archive.getNumOfColumns());
    }

    @Test
    void textColumnSummary() throws ProfilingException {
        ColumnSummary name = summaries.fetchSummaryForTable(1, "Sales", "CUSTOMERS").get(0);
        assertEquals("NAME", name.getColumnName());
        assertEquals("string", name.getColumnType());
        // Map.of equality ignores order; only a string column carries the "Empty String" count.
        assertEquals(Map.of("Complete", 8, "Null", 1, "Empty String", 1), name.getCompletenessKPI().getResults());
        assertEquals(10L, name.getCompletenessKPI().getTotalRecordCount());
        assertEquals(Map.of("Unique", 6, "NonUnique", 4, "Distinct", 7), name.getUniquenessKPI().getResults());
        // Only the names of the detected types are compared, not their figures.
        assertEquals(List.of("Person Name"), List.copyOf(name.getDetectedTypeKPI().getResults().keySet()));
        // The one extra statistic is the text pattern count that the PDF shows as "Text
        // Patterns:3".
        assertEquals(Map.of("Prof_Character_Analysis_TextPatternRule_Frequency", 3), name.getOtherStats());
        assertFalse(name.isContainsOutliers());
    }

    @Test
    void dateColumnSummaryHasNoEmptyStringsAndNoSemanticType() throws ProfilingException {
        ColumnSummary date = summaries.fetchSummaryForTable(1, "Sales", "CUSTOMERS").get(1);
        assertEquals("date", date.getColumnType());
        assertEquals(Map.of("Complete", 9, "Null", 1), date.getCompletenessKPI().getResults());
        assertTrue(date.getDetectedTypeKPI().getResults().isEmpty());
        // Minimum and maximum dates are held as doubles.
        assertEquals(Map.of("Max", 1704067200000.0, "Min", 1577836800000.0), date.getOtherStats());
    }

    @Test
    void numericColumnsHaveTheirGeneralStatisticsAndOutliersOnlyWhereSomeWereFound() throws ProfilingException {
        List<ColumnSummary> columns = summaries.fetchSummaryForTable(1, "Sales", "ORDERS");
        ColumnSummary orderId = columns.get(0);
        ColumnSummary amount = columns.get(1);
        // ORDER_ID does have an outlier statistic, the one inserted in setup, but its count of 0
        // leaves the flag false.
        assertFalse(orderId.isContainsOutliers());
        assertTrue(amount.isContainsOutliers());
        // The variance is the square of the standard deviation: 312.25 × 312.25 = 97500.0625.
        assertEquals(Map.of("Max", 950.0, "Min", 20.0, "Average", 212.5, "Standard Deviation", 312.25, "Variance", 97500.0625),
                amount.getOtherStats());
        assertEquals(Map.of("Unique", 5, "NonUnique", 2, "Distinct", 6), amount.getUniquenessKPI().getResults());
    }

    @Test
    void unreadableStatisticsJsonIsAProfilingException() {
        // A statistic whose JSON cannot be read must surface as the checked ProfilingException,
        // not as a parser error.
        assertThrows(ProfilingException.class, () -> summaries.fetchSummaryForTable(2, "Sales", "CUSTOMERS"));
    }
}
