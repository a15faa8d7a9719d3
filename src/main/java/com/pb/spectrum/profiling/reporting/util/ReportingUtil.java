/*
 * Builds report content for a profiling run. One method turns raw statistic rows plus per-table
 * column summaries into one TableReportStats per column, and another reads a run's stored
 * configuration into a ReportHeader. For each column, the row builder first takes the model name
 * from the first row whose table matches, then narrows all rows to those matching that model,
 * table and column, and hands that subset to TableStatisticalUtil for each statistic. Both methods
 * are static and keep no state between calls.
 */
package com.pb.spectrum.profiling.reporting.util;

import com.pb.spectrum.profiling.config.entities.ProfileEntity;
import com.pb.spectrum.profiling.persistence.ProfileRuntimeEntity;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.reporting.model.ProfilerReportRow;
import com.pb.spectrum.profiling.reporting.model.ReportHeader;
import com.pb.spectrum.profiling.reporting.model.TableReportStats;
import com.pb.spectrum.profiling.stats.summary.ColumnSummary;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.pb.spectrum.profiling.reporting.util.ReportingConstant.COMPLETE;
import static com.pb.spectrum.profiling.reporting.util.ReportingConstant.LEAST_PROMINENT_SAMPLE_DATA;
import static com.pb.spectrum.profiling.reporting.util.ReportingConstant.LEAST_PROMINENT_SAMPLE_KEY;
import static com.pb.spectrum.profiling.reporting.util.ReportingConstant.MAXIMUM_LENGTH;
import static com.pb.spectrum.profiling.reporting.util.ReportingConstant.MINIMUM_LENGTH;
import static com.pb.spectrum.profiling.reporting.util.ReportingConstant.MOST_PROMINENT_SAMPLE_DATA;
import static com.pb.spectrum.profiling.reporting.util.ReportingConstant.MOST_PROMINENT_SAMPLE_KEY;
import static com.pb.spectrum.profiling.reporting.util.ReportingConstant.NULL;

/**
 * The ReportingUtil class is a utility class which manage all utility methods required by reporting services
 */
public class ReportingUtil {

    /**
     * Output order follows the key order of tableWiseColumnSummary and, within a table, the order
     * of its ColumnSummary list. A table whose summary list is empty adds nothing, and a column
     * name repeated in a list yields a repeated entry. Every table key needs at least one row in
     * profilerReportRows with an equal table name, or get(0) throws IndexOutOfBoundsException.
     */
    public static List<TableReportStats> prepareTableReportRowDataSource(List<ProfilerReportRow> profilerReportRows,
                                                                  Map<String, List<ColumnSummary>> tableWiseColumnSummary) {
        List<TableReportStats> tableReportStatsList = new LinkedList<>();
        // distinct() relies on ProfilerReportRow.equals. The deduplicated list serves only the
        // model-name lookup; the per-column filter below scans the full list.
        List<ProfilerReportRow> uniqueModelTableColumnList = profilerReportRows.stream().distinct().collect(Collectors.toList());
        Set<String> tableList = tableWiseColumnSummary.keySet();
        // Tables are visited in the supplied map's key order, so a LinkedHashMap keeps insertion
        // order in the output.
        for (String table : tableList) {
            List<String> columnList = tableWiseColumnSummary.get(table).stream().map(ColumnSummary::getColumnName)
                       .collect(Collectors.toList());
            for (String column : columnList) {
                TableReportStats tableReportStats = new TableReportStats();
                // The model comes from the first matching row, so if a table appears under models
                // A and then B, every column of that table is reported under A.
                tableReportStats.setModelName(uniqueModelTableColumnList.stream().filter(x -> x.getTableName().equals
                        (table)).collect(Collectors.toList()).get(0).getModelName());
                tableReportStats.setTableName(table);
                tableReportStats.setColumnName(column);

                // The filter reads model, table and column back from tableReportStats, so the
                // three setters above must run first. Because it calls equals on each row's names,
                // a row with a null column, model or table name throws NullPointerException.
                List<ProfilerReportRow> allStatsForModelTableColumn = profilerReportRows.stream().filter(x -> x
                        .getColumnName().equals(tableReportStats.getColumnName()) && x.getModelName().equals
                        (tableReportStats.getModelName()) && x.getTableName().equals(tableReportStats.getTableName()))
                        .collect(Collectors.toList());

                // Data type and semantic type come from the table's ColumnSummary list; every
                // statistic after them comes from allStatsForModelTableColumn.
                tableReportStats.setDataType(TableStatisticalUtil.getDataType( column,
                        tableWiseColumnSummary.get(table)));
                tableReportStats.setSemanticType(TableStatisticalUtil.getSemanticType( column,
                        tableWiseColumnSummary.get(table)));
                tableReportStats.setMaxLength(TableStatisticalUtil.getMinMaxLength(allStatsForModelTableColumn,
                        MAXIMUM_LENGTH));
                tableReportStats.setMinLength(TableStatisticalUtil.getMinMaxLength(allStatsForModelTableColumn,
                        MINIMUM_LENGTH));
                // These three selectors are inline literals ("Unique", "NonUnique", "Distinct")
                // rather than ReportingConstant fields.
                tableReportStats.setUniques(TableStatisticalUtil.getUniqueNonUniqueDistinctPercentage
                        (allStatsForModelTableColumn, "Unique"));
                tableReportStats.setNonUnique(TableStatisticalUtil.getUniqueNonUniqueDistinctPercentage
                        (allStatsForModelTableColumn, "NonUnique"));
                tableReportStats.setDistinct(TableStatisticalUtil.getUniqueNonUniqueDistinctPercentage
                        (allStatsForModelTableColumn, "Distinct"));
                // The completeness selectors mix the constants COMPLETE ("Complete") and NULL
                // ("Null") with the literal "Empty".
                tableReportStats.setComplete(TableStatisticalUtil.getCompleteNullEmptyPercentage
                        (allStatsForModelTableColumn, COMPLETE));
                tableReportStats.setNulls(TableStatisticalUtil.getCompleteNullEmptyPercentage
                        (allStatsForModelTableColumn, NULL));
                tableReportStats.setEmpty(TableStatisticalUtil.getCompleteNullEmptyPercentage
                        (allStatsForModelTableColumn, "Empty"));
                // The boolean selects the most (true) or least (false) prominent patterns; the
                // matching sample values pass the corresponding pair of data and key constants.
                tableReportStats.setMostProminentPatterns(TableStatisticalUtil.getProminentPattern
                        (allStatsForModelTableColumn, true));
                tableReportStats.setMostProminentSampleValues(TableStatisticalUtil.getSampleRecordForProminentPatterns
                        (allStatsForModelTableColumn, MOST_PROMINENT_SAMPLE_DATA, MOST_PROMINENT_SAMPLE_KEY));
                tableReportStats.setLeastProminentPatterns(TableStatisticalUtil.getProminentPattern
                        (allStatsForModelTableColumn, false));
                tableReportStats
                        .setLeastProminentSampleValues(TableStatisticalUtil.getSampleRecordForProminentPatterns
                                (allStatsForModelTableColumn, LEAST_PROMINENT_SAMPLE_DATA, LEAST_PROMINENT_SAMPLE_KEY
                                ));
                // Outliers and comments receive only the filtered rows, with no selector.
                tableReportStats.setOutlier(TableStatisticalUtil.getOutlier(allStatsForModelTableColumn));
                tableReportStats.setComments(TableStatisticalUtil.getComments(allStatsForModelTableColumn));
                // Entries are appended in loop order, and the LinkedList keeps that order in the
                // returned list.
                tableReportStatsList.add(tableReportStats);
            }
        }
        return tableReportStatsList;
    }

    /**
     * Loads the run entity once; the profile fields come from its stored configuration and the
     * user from the run itself. Table count is the size of the configured table list. A null
     * entity, configuration or source config throws NullPointerException at its first use.
     */
    public static ReportHeader createCommonInfo(long profileRunId, ProfilerRuntimePersistenceManager
            profilerRuntimePersistenceManager) {
        ReportHeader reportHeader = new ReportHeader();
        ProfileRuntimeEntity profileRuntimeEntity = profilerRuntimePersistenceManager.getProfileRuntimeEntity
                (profileRunId);
        ProfileEntity profileEntity = getProfileConfiguration(profileRuntimeEntity);
        reportHeader.setProfileName(profileEntity.getName());
        reportHeader.setDescription(profileEntity.getDescription());
        reportHeader.setDataSource(profileEntity.getSourceConfig().getDataSource());
        reportHeader.setDataSourceType(profileEntity.getSourceConfig().getDataSourceType());
        reportHeader.setUser(profileRuntimeEntity.getSubmittedByUserId());
        reportHeader.setTableCount(profileEntity.getSourceConfig().getTables().size());
        return reportHeader;
    }

    /**
     * The single place where createCommonInfo reaches the run's stored ProfileEntity.
     */
    private static ProfileEntity getProfileConfiguration(ProfileRuntimeEntity profileRuntimeEntity) {
        return profileRuntimeEntity.getProfileConfiguration();
    }

}
