/*
 * Builds XLSX profiling reports for a whole model or for one table of a profile run, and hands the
 * gathered data to ReportBuilderXLSX as a StreamingOutput. Both report paths read the run-to-table
 * entities and turn each stored column statistic into ProfilerReportRow objects through
 * prepareModelDataSource, createReportDataSource and prepareStats. ReportingUtil then pairs those
 * rows with per-table column summaries. Comment rows and sample-data rows are created next to the
 * statistic rows, and comments are fetched from the comments manager and ordered by comment time.
 * The six managers given to the constructor are the only state, and no method reassigns them.
 */
package com.pb.spectrum.profiling.reporting.report;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.productsdk.profiling.AggregatorType;
import com.pb.spectrum.profiling.comments.ProfilerCommentsManager;
import com.pb.spectrum.profiling.comments.entities.CommentEntity;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.common.locale.LocalizationManager;
import com.pb.spectrum.profiling.common.results.AggregationResults;
import com.pb.spectrum.profiling.common.results.AggregationResultsImpl;
import com.pb.spectrum.profiling.common.results.PreviewResults;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsPersistenceManager;
import com.pb.spectrum.profiling.persistence.ProfileRuntimeToTableEntity;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.reporting.builder.ReportBuilderXLSX;
import com.pb.spectrum.profiling.reporting.model.ProfilerReportRow;
import com.pb.spectrum.profiling.reporting.model.ReportHeader;
import com.pb.spectrum.profiling.reporting.model.StatsData;
import com.pb.spectrum.profiling.reporting.model.TableReportStats;
import com.pb.spectrum.profiling.reporting.util.ReportingUtil;
import com.pb.spectrum.profiling.stats.StatisticsManager;
import com.pb.spectrum.profiling.stats.StatsInfo;
import com.pb.spectrum.profiling.stats.summary.ColumnSummary;
import com.pb.spectrum.profiling.stats.summary.StatisticsSummaryManager;
import com.pb.spectrum.profiling.stats.summary.TableSummary;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.lang3.StringUtils;

public class ReportXLSX implements Report {


    /**
     * Collaborators set once by the constructor. The persistence managers supply run-to-table
     * entities and stored column statistics, and the other managers supply localized names, chart
     * info, previews, summaries and comments.
     */
    private ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager;
    private ColumnStatisticsPersistenceManager statisticsPersistenceManager;
    private StatisticsManager statisticsManager;
    private LocalizationManager localizationManager;
    private StatisticsSummaryManager statisticsSummaryManager;
    private ProfilerCommentsManager profilerCommentsManager;

    /**
     * Package-private, so instances are created only by code in this package, and all six managers
     * must be supplied.
     */
    ReportXLSX(ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager, ColumnStatisticsPersistenceManager statisticsPersistenceManager, StatisticsManager statisticsManager, LocalizationManager localizationManager, StatisticsSummaryManager statisticsSummaryManager, ProfilerCommentsManager profilerCommentsManager) {

            this.profilerRuntimePersistenceManager = profilerRuntimePersistenceManager;
            this.statisticsPersistenceManager = statisticsPersistenceManager;
            this.statisticsManager = statisticsManager;
            this.localizationManager = localizationManager;
            this.statisticsSummaryManager = statisticsSummaryManager;
            this.profilerCommentsManager = profilerCommentsManager;
    }

    @Override
    public StreamingOutput generateStreamingOutput(long profileRunId, String modelName) throws ProfilingException {

        //Create report common info
        ReportHeader reportHeader = ReportingUtil.createCommonInfo(profileRunId, profilerRuntimePersistenceManager);
        // The model name is set on the header by this method and is not taken from the common
        // info.
        reportHeader.setModelName(modelName);
        // Model-level comments are returned oldest first by getModelLevelComment.
        reportHeader.setComments(getModelLevelComment(profileRunId));


        //Report data prep

        //Set Total Count as the sum of the total count of each table
        List<ProfileRuntimeToTableEntity> profileRuntimeTableEntities = profilerRuntimePersistenceManager.getProfilerRuntimeTableEntities(profileRunId,modelName).stream().filter(x -> x.getRecordsProcessed()>0).collect(Collectors.toList());
        // Only tables that processed at least one record are kept, and this same filtered list
        // feeds the total and the statistic rows. For example, tables with 100, 0 and 50 records
        // keep two entries and give a total count of 150.
        reportHeader.setTotalCount(profileRuntimeTableEntities.stream().mapToLong(ProfileRuntimeToTableEntity::getRecordsProcessed).sum());

        //Set Statistic Name and stats
        List<ProfilerReportRow> profilerReportRows = prepareModelDataSource(profileRuntimeTableEntities);


        //Set table report Stats
        List<TableSummary> tableSummary = statisticsSummaryManager.fetchSummaryForModel(profileRunId, modelName).stream().filter(x -> x.getNumOfRecords()>0).collect(Collectors.toList());
        // The table name list comes from the summaries that have records, so it can differ from
        // the entity list filtered above. It drives both the column summaries and the table
        // comments passed to the builder.
        List<String> tableNameList = tableSummary.stream().map(TableSummary::getTableName).collect(Collectors.toList());
        Map<String, List<ColumnSummary>> tableWiseColumnSummary = getTableWiseColumnSummary(profileRunId, modelName, tableNameList);
        // Statistic rows and the column summaries keyed by table are combined here, before the
        // XLSX output is built.
        List<TableReportStats> tableReportStats = ReportingUtil.prepareTableReportRowDataSource(profilerReportRows,tableWiseColumnSummary);

        // The unfiltered-by-table comment map is built here, one oldest-first list per name in
        // tableNameList.
        return ReportBuilderXLSX.generateStreamingOutputForXLSXReportModel(reportHeader,tableReportStats,profileRuntimeTableEntities,tableSummary,getTableWiseComment(profileRunId, modelName, tableNameList));
    }

    /**
     * Single-table report. Unlike the model report, the one entity is not filtered by records
     * processed, so a table with zero records still gets its rows.
     */
    @Override
    public StreamingOutput generateStreamingOutput(long profileRunId, String modelName, String tableName) throws ProfilingException {

        //Create report common info
        ReportHeader reportHeader = ReportingUtil.createCommonInfo(profileRunId, profilerRuntimePersistenceManager);
        reportHeader.setModelName(modelName);
        reportHeader.setTableName(tableName);
        reportHeader.setComments(getTableLevelComment(profileRunId, modelName,tableName));

        List<ProfileRuntimeToTableEntity> profileRuntimeTableEntities = new LinkedList<>();
        // Wrapped in a one-element list so the same total and row-building code as the model
        // report can be reused.
        profileRuntimeTableEntities.add(profilerRuntimePersistenceManager.getProfilerRuntimeTableEntity(profileRunId, modelName, tableName));
        reportHeader.setTotalCount(profileRuntimeTableEntities.stream().mapToLong(ProfileRuntimeToTableEntity::getRecordsProcessed).sum());

        //Get Table level column summary
        List<ColumnSummary> columnSummary = statisticsSummaryManager.fetchSummaryForTable(profileRunId, modelName, tableName);

        //Set Statistic Name and stats
        List<ProfilerReportRow> profilerReportRows = prepareModelDataSource(profileRuntimeTableEntities);

        //Set table report Stats
        List<TableReportStats> tableReportStats = ReportingUtil.prepareTableReportRowDataSource(profilerReportRows, getTableWiseColumnSummary(profileRunId, modelName, Collections.singletonList(tableName)));

        // The column summary fetched earlier for this table is passed on directly alongside the
        // prepared table stats.
        return ReportBuilderXLSX.generateStreamingOutputForXLSXReportTable(reportHeader, tableReportStats,profileRuntimeTableEntities, columnSummary);

    }

    @Override
    public StreamingOutput generateStreamingOutput(long profileRunId, String modelName, String tableName, String columnName) {
        return null;
    }

    /**
     * Fetches stored statistics for each table runtime in list order and appends that table's
     * rows. An empty entity list gives an empty row list.
     */
    private List<ProfilerReportRow> prepareModelDataSource(List<ProfileRuntimeToTableEntity> profileRuntimeTableEntities) throws ProfilingException {

        List<ProfilerReportRow> profilerReportRows = new LinkedList<>();

        for( ProfileRuntimeToTableEntity profileRuntimeToTableEntity : profileRuntimeTableEntities ){

            // Statistics are looked up by the table's runtime id, not by model and table name.
            List<ColumnStatisticsEntity> profilingStatisticsEntities = statisticsPersistenceManager.fetchStatistics(profileRuntimeToTableEntity.getProfileTableRuntimeId());

            profilerReportRows.addAll(createReportDataSource(profileRuntimeToTableEntity, profilingStatisticsEntities));
        }
        return profilerReportRows;
    }

    /**
     * For each statistic, rows are appended in a fixed order: a comment row, then two sample rows
     * when the statistic is text patterns, then the statistic row itself. Semantic-type statistics
     * and statistics whose name resolves to an empty string produce no rows at all.
     */
    private List<ProfilerReportRow> createReportDataSource(ProfileRuntimeToTableEntity profileRuntimeToTableEntity, List<ColumnStatisticsEntity> profilingStatisticsEntities) throws ProfilingException {

        List<ProfilerReportRow> profilerReportRows = new LinkedList<>();

        for (ColumnStatisticsEntity columnStatisticsEntity : profilingStatisticsEntities) {

           if( !StringUtils.equals(AggregatorType.SemanticTypeAggregator.toString(), columnStatisticsEntity.getAggregatorType())) { //Skip semantic type statistics

                    ProfilerReportRow profilerReportRow = new ProfilerReportRow();
                    profilerReportRow.setModelName(profileRuntimeToTableEntity.getModelName());
                    profilerReportRow.setTableName(profileRuntimeToTableEntity.getTableName());
                    profilerReportRow.setColumnName(columnStatisticsEntity.getColumnName());

                    // Falls back to the raw statistics name when no localized value exists.
                    String statisticsName = localizationManager.getLocalizedValue(columnStatisticsEntity.getStatisticsName());
                    if (null == statisticsName) statisticsName = columnStatisticsEntity.getStatisticsName();


                    // An empty name skips the entity before any comment or stat row is added,
                    // which is why the comment row is created only after this check.
                    if (statisticsName.equals("")) continue;

                    profilerReportRow.setStatisticsName(statisticsName);
                    profilerReportRow.setStats(prepareStats(columnStatisticsEntity));

                    // The comment row is added before the statistic row it belongs to.
                    profilerReportRows.add(populateComments(profileRuntimeToTableEntity, columnStatisticsEntity));

                    // The sample rows reuse this row's stats list, and
                    // sampleDataForProminentPattern sorts that list in place. The ascending sort
                    // runs last, so the statistic row added below carries its stats in ascending
                    // value order.
                    if (statisticsName.equals("Text Patterns")) {

                        profilerReportRows.add(sampleDataForProminentPattern(profileRuntimeToTableEntity, columnStatisticsEntity, profilerReportRow.getStats(), "Most Prominent Sample Data", "Most Prominent Sample Key", false));
                        profilerReportRows.add(sampleDataForProminentPattern(profileRuntimeToTableEntity, columnStatisticsEntity, profilerReportRow.getStats(), "Least Prominent Sample Data", "Least Prominent Sample Key", true));
                    }

                    // Added last, after any comment and sample rows for the same column.
                    profilerReportRows.add(profilerReportRow);

                }

            }


            return profilerReportRows;
        }

    /**
     * Parses the statistic's JSON into AggregationResultsImpl and turns each result entry into one
     * StatsData, choosing the formatting by the result type and description. Every entry yields
     * exactly one StatsData, even when no branch sets its key or value.
     */
    private List<StatsData> prepareStats(ColumnStatisticsEntity columnStatisticsEntity) throws ProfilingException {

        ObjectMapper objectMapper = new ObjectMapper();

        try {

            // Jackson IOException and date ParseException are both wrapped in ProfilingException
            // below. A non-numeric value passed to Double.valueOf throws NumberFormatException,
            // which is not caught here.
            AggregationResults aggregationResults = objectMapper.readValue(columnStatisticsEntity.getStatisticsAsJSON(), AggregationResultsImpl.class);

            List<StatsData> statsData = new LinkedList<>();

            for (Map.Entry<String, Object> resultEntry : aggregationResults.getResults().entrySet()) {

                StatsData statData = new StatsData();

                String keyName = localizationManager.getLocalizedValue(resultEntry.getKey());
                if (null == keyName)
                    keyName = resultEntry.getKey();

                    // Date results are shown with a 12-hour clock and an AM/PM marker. The chart
                    // type from the statistics manager decides whether the value is a timestamp or
                    // the key is a date string.
                    if ("java.util.Date".equals(aggregationResults.getType())) {

                        StatsInfo statsInfo = statisticsManager.getStatsInfo(columnStatisticsEntity);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

                        if ("Widget".equals(statsInfo.getChartType())) {

                            // The value is parsed as a double and truncated to epoch milliseconds,
                            // so "12.9" becomes 12 ms. Only the key is set, with the label and the
                            // formatted date joined by five spaces.
                            Date date = new Date(Double.valueOf(resultEntry.getValue().toString()).longValue());
                            statData.setStatKey(String.format("%s     %s", keyName, sdf.format(date)));

                        } else if ("Histogram".equals(statsInfo.getChartType())) {

                            // The key must match the ISO-like pattern with milliseconds, or
                            // ParseException is thrown and wrapped. The value stays numeric.
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(keyName);
                            statData.setStatKey(sdf.format(date));
                            statData.setStatValue(Double.valueOf(resultEntry.getValue().toString()));
                        } else {

                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(keyName);
                            statData.setStatKey(sdf.format(date));
                            statData.setStatValue(Double.valueOf(resultEntry.getValue().toString()));
                        }

                    } else if ("com.pb.spectrum.profiling.common.results.TabularStatsResults".equals(aggregationResults.getType())) {

                        // Tabular results are read as a map, and only a map with exactly four
                        // entries sets a key and the totalOutlierCount value. Other sizes leave
                        // the StatsData empty.
                        Map<String, Object> outlier = (Map<String, Object>) resultEntry.getValue();
                        if (outlier.size() == 4) {
                            statData.setStatKey(keyName);
                            statData.setStatValue(outlier.get("totalOutlierCount").toString());
                        }

                    } else if ("java.lang.String".equals(aggregationResults.getType())) {

                        //String results are added without key and value

                    } else if (resultEntry.getValue() instanceof Map && aggregationResults.getDescription().equals("pb.metadata.profiling.server.stats.description.textrulepatternfrequencydescription")) {


                        // Sums every frequency in the nested textPattern map. For example,
                        // {A:{x:2,y:3}, B:{z:5}} gives 10.0, and a missing or non-map textPattern
                        // gives 0.
                        double totalFrequencyCount = 0;
                        Map<String, Object> patternMap = (Map<String, Object>) resultEntry.getValue();
                        if (patternMap.containsKey("textPattern") && patternMap.get("textPattern") instanceof Map) {
                            Map<String, Map<String, Object>> textPatternMap = (Map<String, Map<String, Object>>) patternMap.get("textPattern");
                            totalFrequencyCount = textPatternMap.entrySet().stream().mapToDouble(e -> e.getValue().entrySet().stream().mapToDouble(e1 -> Double.valueOf(e1.getValue().toString())).sum()).sum();
                        }
                        // The raw result key is used here and not the localized one.
                        statData.setStatKey(resultEntry.getKey());
                        statData.setStatValue(totalFrequencyCount);


                    } else if (resultEntry.getValue() instanceof Map) {

                        // Each nested entry overwrites the same StatsData, so only the last entry
                        // in iteration order remains.
                        for (Map.Entry<String, Object> subResultEntry : ((Map<String, Object>) resultEntry.getValue()).entrySet()) {
                            statData.setStatKey(subResultEntry.getKey());
                            statData.setStatValue(Double.valueOf(subResultEntry.getValue().toString()));
                        }

                    } else {

                        // The default case uses the localized key and the numeric value.
                        statData.setStatKey(keyName);
                        statData.setStatValue(Double.valueOf(resultEntry.getValue().toString()));

                    }

                statsData.add(statData);
            }

            return statsData;
        }catch(IOException|ParseException exception){

        throw new ProfilingException(exception);
        }

    }

    /**
     * Builds a "Comment Data" row for one column, with one StatsData keyed "data" per comment,
     * oldest first. A column with no comments still gets a row with an empty stats list.
     */
    private ProfilerReportRow populateComments(ProfileRuntimeToTableEntity profileRuntimeToTableEntity, ColumnStatisticsEntity columnStatisticsEntity){

            ProfilerReportRow profilerReportComment = new ProfilerReportRow();

            profilerReportComment.setModelName(profileRuntimeToTableEntity.getModelName());
            profilerReportComment.setTableName(profileRuntimeToTableEntity.getTableName());
            profilerReportComment.setColumnName(columnStatisticsEntity.getColumnName());
            profilerReportComment.setStatisticsName("Comment Data");

            List<StatsData> statsDataList = new LinkedList<>();

            List<CommentEntity> commentEntityList = profilerCommentsManager.getCommentsOnColumn(profileRuntimeToTableEntity.getProfileRunId(), profileRuntimeToTableEntity.getModelName() , profileRuntimeToTableEntity.getTableName(), columnStatisticsEntity.getColumnName());
            // Sorts the list returned by the comments manager in place by comment time, ascending.
            commentEntityList.sort(Comparator.comparingLong(CommentEntity::getCommentTime));

            for(CommentEntity commentEntity: commentEntityList){

                StatsData statsData = new StatsData();
                statsData.setStatKey("data");
                statsData.setStatValue(commentEntity.getCommentDetails());
                statsDataList.add(statsData);
            }

            profilerReportComment.setStats(statsDataList);

        return profilerReportComment;

    }

    /**
     * Sorts the given stats by value, descending unless reverse is set, and looks up a preview
     * value for each of the first five pattern keys. Each looked-up value becomes a StatsData
     * labelled with statKey. The in-place sort changes the caller's list, and every value must be
     * a Double for the comparators to work.
     */
    private ProfilerReportRow sampleDataForProminentPattern(ProfileRuntimeToTableEntity profileRuntimeToTableEntity,ColumnStatisticsEntity columnStatisticsEntity, List<StatsData> stats, String statName, String statKey, boolean reverse) throws ProfilingException {

        ProfilerReportRow profilerReportSampleData = new ProfilerReportRow();

        profilerReportSampleData.setModelName(profileRuntimeToTableEntity.getModelName());
        profilerReportSampleData.setTableName(profileRuntimeToTableEntity.getTableName());
        profilerReportSampleData.setColumnName(columnStatisticsEntity.getColumnName());
        profilerReportSampleData.setStatisticsName(statName);

        // Sorts the caller's list in place: descending, or ascending when reverse is set.
        if( reverse) stats.sort(ReportXLSX::compareByValueAscending);
        else
            stats.sort(ReportXLSX::compareByValueDescending);

        // The cap is five entries. For example, 3 stats keep all 3, and 8 keep the first 5. Only
        // the local reference changes, so the caller's list keeps its full length.
        stats = stats.subList(0, 5 > stats.size() ? stats.size() : 5);

        List<StatsData> statsDataList = new LinkedList<>();

        for(StatsData stat: stats) {

            StatsData statsData = new StatsData();

            // The pattern key from the sorted stats is passed as the lookup value for this
            // column's preview.
            PreviewResults previewResults = statisticsManager.getColumnPreview(profileRuntimeToTableEntity.getProfileRunId(), profileRuntimeToTableEntity.getModelName(), profileRuntimeToTableEntity.getTableName(), columnStatisticsEntity.getColumnName(), "Prof_Character_Analysis_TextPatternRule_Frequency", stat.getStatKey(), "", 0, 1, null);
            statsData.setStatKey(statKey);

            // Takes the column's value from the first preview row. When the preview is empty, the
            // StatsData keeps only its key.
            if(previewResults.getResults().size() > 0){statsData.setStatValue(previewResults.getResults().get(0).get(columnStatisticsEntity.getColumnName()));}

            statsDataList.add(statsData);
        }

        profilerReportSampleData.setStats(statsDataList);

        return profilerReportSampleData;

    }
//for Model Level
    private Map<String, List<String>> getTableWiseComment(long profileRunId, String modelName, List<String> tableNameList) {

        // A HashMap, so iteration order of the tables is not tied to tableNameList. Each listed
        // table gets an entry, empty when it has no comments.
        Map<String, List<String>> commentsAtTables = new HashMap<>();

        for (String tableName : tableNameList) {
            List<String> commentList = new LinkedList<>();
            List<CommentEntity> commentEntityList = profilerCommentsManager.getCommentsOnTable(profileRunId, modelName, tableName);
            commentEntityList.sort(Comparator.comparingLong(CommentEntity::getCommentTime));

            for (CommentEntity commentEntity : commentEntityList) {

                commentList.add(commentEntity.getCommentDetails());
            }
            commentsAtTables.put(tableName, commentList);
        }

        return commentsAtTables;
    }



    private Map<String, List<ColumnSummary>> getTableWiseColumnSummary(long profileRunId, String modelName, List<String> tableNameList) throws ProfilingException {
        // A LinkedHashMap keeps tables in the order of tableNameList. Duplicate names would
        // overwrite the earlier entry.
        Map<String, List<ColumnSummary>> tableWiseColumnSummary = new LinkedHashMap<>();

        for (String tableName : tableNameList) {
             tableWiseColumnSummary.put(tableName, statisticsSummaryManager.fetchSummaryForTable(profileRunId, modelName, tableName));
        }
        return tableWiseColumnSummary;
    }
//for Model
    private List<String> getModelLevelComment(long profileRunId){
        // Model comments are fetched by run id alone and returned as detail strings, oldest first.
        List<CommentEntity>commentEntityList=profilerCommentsManager.getCommentsOnModel(profileRunId);
        commentEntityList.sort(Comparator.comparingLong(CommentEntity::getCommentTime));

        return commentEntityList.stream().map(CommentEntity::getCommentDetails).collect(Collectors.toList());
    }
//for Table

    private List<String> getTableLevelComment(long profileRunId, String modelName, String tableName){

        // Returns the table's comment details ordered by comment time, after sorting the manager's
        // list in place.
        List<CommentEntity> commentEntityList = profilerCommentsManager.getCommentsOnTable(profileRunId, modelName, tableName);
        commentEntityList.sort(Comparator.comparingLong(CommentEntity::getCommentTime));

        return commentEntityList.stream().map(CommentEntity::getCommentDetails).collect(Collectors.toList());
    }


    /**
     * Orders by descending value. Each stat value must be a Double, or the cast fails.
     */
    private static int compareByValueDescending(StatsData o1, StatsData o2) {

        Comparator<StatsData> valueComparator = Comparator.comparingDouble(value -> (Double)value.getStatValue());

        return valueComparator.reversed().compare(o1, o2);

    }

    /**
     * Mirror of compareByValueDescending. It has the same Double cast, so a null value fails when
     * unboxed.
     */
    private static int compareByValueAscending(StatsData o1, StatsData o2) {

        Comparator<StatsData> valueComparator = Comparator.comparingDouble(value -> (Double)value.getStatValue());

        return valueComparator.compare(o1, o2);
    }


}
