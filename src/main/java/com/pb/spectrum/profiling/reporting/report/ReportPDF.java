/*
 * Builds PDF report streams for a profiling run at three levels: a whole model, one table, or one
 * column. Each public method fills a ReportHeader from the run's common info, adds the names and a
 * total record count, gathers data from the persistence and statistics managers, and hands
 * everything to ReportBuilderPDF with the matching ReportLevel. The column path does the most
 * work. Stored statistics JSON becomes report rows through createReportDataSource and
 * prepareStats, and pattern-frequency statistics fan out into three rows. Outlier and general
 * statistics are then folded into single combined rows and split off for the builder.
 */
package com.pb.spectrum.profiling.reporting.report;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.productsdk.profiling.AggregatorType;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.common.locale.LocalizationManager;
import com.pb.spectrum.profiling.common.results.AggregationResults;
import com.pb.spectrum.profiling.common.results.AggregationResultsImpl;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsPersistenceManager;
import com.pb.spectrum.profiling.persistence.ProfileRuntimeToTableEntity;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.reporting.ReportLevel;
import com.pb.spectrum.profiling.reporting.builder.ReportBuilderPDF;
import com.pb.spectrum.profiling.reporting.model.ProfilerReportRow;
import com.pb.spectrum.profiling.reporting.model.ReportHeader;
import com.pb.spectrum.profiling.reporting.model.StatsData;
import com.pb.spectrum.profiling.reporting.util.ReportingConstant;
import com.pb.spectrum.profiling.reporting.util.ReportingUtil;
import com.pb.spectrum.profiling.stats.StatisticsManager;
import com.pb.spectrum.profiling.stats.StatsInfo;
import com.pb.spectrum.profiling.stats.summary.ColumnSummary;
import com.pb.spectrum.profiling.stats.summary.StatisticsSummaryManager;
import com.pb.spectrum.profiling.stats.summary.TableSummary;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.lang3.StringUtils;

public class ReportPDF implements Report {
    /**
     * All five collaborators are set once in the constructor and never reassigned. The class keeps
     * no other state, so each report call works only from its arguments and these managers.
     */
    private ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager;
    private StatisticsManager statisticsManager;
    private StatisticsSummaryManager statisticsSummaryManager;
    private ColumnStatisticsPersistenceManager statisticsPersistenceManager;
    private LocalizationManager localizationManager;


    /**
     * Package-private, so instances are created from inside this package. Arguments are stored
     * without null checks, so a null manager fails only when a report method first calls it.
     */
    ReportPDF(ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager, StatisticsManager statisticsManager, StatisticsSummaryManager statisticsSummaryManager,
             ColumnStatisticsPersistenceManager statisticsPersistenceManager, LocalizationManager localizationManager) {
        this.profilerRuntimePersistenceManager = profilerRuntimePersistenceManager;
        this.statisticsManager = statisticsManager;
        this.statisticsSummaryManager = statisticsSummaryManager;
        this.statisticsPersistenceManager = statisticsPersistenceManager;
        this.localizationManager = localizationManager;
    }

    @Override
    public StreamingOutput generateStreamingOutput(long profileRunId, String modelName) throws ProfilingException {
        ReportHeader reportHeader = ReportingUtil.createCommonInfo(profileRunId, profilerRuntimePersistenceManager);
        reportHeader.setModelName(modelName);

        // Tables with zero records are dropped here. They therefore appear in none of the values
        // derived from this filtered list: the total count, the column summary map and the
        // completeness map.
        List<TableSummary> tableSummaries = statisticsSummaryManager.fetchSummaryForModel(profileRunId, modelName).stream().filter(x -> x.getNumOfRecords() > 0).collect(Collectors.toList());

        // The total is the sum over the kept tables, e.g. tables of 120 and 80 records give 200.
        reportHeader.setTotalCount(tableSummaries.stream().mapToLong(TableSummary::getNumOfRecords).sum());

        // Both maps keep insertion order from tableSummaries, so the builder sees tables in the
        // order fetchSummaryForModel returned them.
        Map<String, List<ColumnSummary>> tableWithSummary = getTableNameWithSummary(profileRunId, modelName, tableSummaries);
        Map<String, AggregationResults> tableWithRowLevelCompleteness = getTableNameWithRowLevelCompleteness(profileRunId, modelName, tableSummaries.stream().map(TableSummary::getTableName).collect(Collectors.toList()));

        // The name is used directly as the report title; formatting with %s turns a null name into
        // the text null.
        String header = String.format("%s", modelName);

        return ReportBuilderPDF.generateStreamingOutput(header, reportHeader, ReportLevel.Model, tableSummaries, tableWithSummary,tableWithRowLevelCompleteness);
    }

    @Override
    public StreamingOutput generateStreamingOutput(long profileRunId, String modelName, String tableName) throws ProfilingException {

        ReportHeader reportHeader = ReportingUtil.createCommonInfo(profileRunId, profilerRuntimePersistenceManager);
        reportHeader.setModelName(modelName);
        reportHeader.setTableName(tableName);

        // The total comes from the processed-record count stored for this table rather than from a
        // summary, unlike the model level.
        ProfileRuntimeToTableEntity profileRuntimeToTableEntity = profilerRuntimePersistenceManager.getProfilerRuntimeTableEntity(profileRunId, modelName, tableName);
        reportHeader.setTotalCount(profileRuntimeToTableEntity.getRecordsProcessed());

        List<ColumnSummary> columnSummary = statisticsSummaryManager.fetchSummaryForTable(profileRunId, modelName, tableName);

        // Reuses the map helper with a one-element list, and the builder call reads back that
        // single entry by the same name.
        Map<String, AggregationResults> tableWithRowLevelCompleteness = getTableNameWithRowLevelCompleteness(profileRunId, modelName, Collections.singletonList(tableName));

        String header = String.format("%s", tableName);

        return ReportBuilderPDF.generateStreamingOutput(header, reportHeader, tableWithRowLevelCompleteness.get(tableName), columnSummary, ReportLevel.Table);
    }

    @Override
    public StreamingOutput generateStreamingOutput(long profileRunId, String modelName, String tableName, String columnName) throws ProfilingException {
        ReportHeader reportHeader = ReportingUtil.createCommonInfo(profileRunId, profilerRuntimePersistenceManager);
        reportHeader.setModelName(modelName);
        reportHeader.setTableName(tableName);
        reportHeader.setColumnName(columnName);

        // The table runtime entity supplies both the total count and the profileTableRuntimeId
        // that keys this column's stored statistics.
        ProfileRuntimeToTableEntity profileRuntimeToTableEntity = profilerRuntimePersistenceManager.getProfilerRuntimeTableEntity(profileRunId, modelName, tableName);
        reportHeader.setTotalCount(profileRuntimeToTableEntity.getRecordsProcessed());

        List<ColumnStatisticsEntity> profilingStatisticsEntities = statisticsPersistenceManager.
                fetchStatistics(profileRuntimeToTableEntity.getProfileTableRuntimeId(), columnName);

        List<ProfilerReportRow> profilerReportRows = createReportDataSource(profileRuntimeToTableEntity, profilingStatisticsEntities);

        String header = String.format("%s", columnName);

        // Outliers are merged before general stats. combineGeneralStats passes the new Outliers
        // row through, so after both passes the combined rows sit at the end, Outliers before
        // General Stats.
        profilerReportRows = combineAllOutliers(profilerReportRows);
        profilerReportRows = combineGeneralStats(profilerReportRows);

        // This literal must match the name set in combineGeneralStats, or the general row would be
        // sent with the other stats.
        List<ProfilerReportRow> generalStats = profilerReportRows.stream()
                .filter(x -> "General Stats".equals(x.getStatisticsName())).collect(Collectors.toList());
        List<ProfilerReportRow> otherStats = profilerReportRows.stream()
                .filter(x -> !"General Stats".equals(x.getStatisticsName())).collect(Collectors.toList());

        return ReportBuilderPDF.generateStreamingOutput(header, reportHeader, otherStats, generalStats, ReportLevel.Column);
    }

    /**
     * Combines all general statistics into a single "General Stats" row
     *
     * @param profilerReportRows
     * @return List<ProfilerReportRow>
     */
    private List<ProfilerReportRow> combineGeneralStats(List<ProfilerReportRow> profilerReportRows) {
        // Rows whose name matches a listed general statistic are removed, and their first chart
        // value is gathered into one new row; every other row keeps its original order. Matching
        // uses the statisticsName set in createReportDataSource, which is the localized text when
        // one exists, so a name that localizes differently stays as its own row.
        List<ProfilerReportRow> profilerReportRowComplete = new ArrayList<>();
        ProfilerReportRow generalStats = new ProfilerReportRow();
        List<StatsData> stats = new ArrayList<>();
        List<StatsData> chartStats = new ArrayList<>();
        generalStats.setStatisticsName("General Stats");
        for (ProfilerReportRow profilerReportRow : profilerReportRows) {
            switch (profilerReportRow.getStatisticsName()) {
                case "Max":
                case "Min":
                case "Detected Data Type":
                    StatsData generalStat = new StatsData();
                    generalStat.setStatKey(profilerReportRow.getStatisticsName());
                    // Each matched row needs at least one chart entry, since get(0) on an empty
                    // list throws.
                    generalStat.setStatValue(profilerReportRow.getChartStats().get(0).getStatValue());
                    stats.add(generalStat);
                    chartStats.add(generalStat);
                    break;
                case "Maximum length":
                case "Minimum Length":
                    StatsData lengthStat = new StatsData();
                    lengthStat.setStatKey(profilerReportRow.getStatisticsName());
                    // Lengths are parsed from their text as a double and truncated, e.g. a stored
                    // 12.0 is shown as 12.
                    lengthStat.setStatValue(Double.valueOf(profilerReportRow.getChartStats().get(0).getStatValue().toString()).intValue());
                    stats.add(lengthStat);
                    chartStats.add(lengthStat);
                    break;
                case "Average":
                case "Standard Deviation":
                case "Variance":
                    StatsData decimalStat = new StatsData();
                    decimalStat.setStatKey(profilerReportRow.getStatisticsName());
                    // Decimal stats are turned into text by the shared df formatter, so their
                    // value is a String from here on.
                    decimalStat.setStatValue(ReportingConstant.df.format(profilerReportRow.getChartStats().get(0).getStatValue()));
                    stats.add(decimalStat);
                    chartStats.add(decimalStat);
                    break;
                default:
                    profilerReportRowComplete.add(profilerReportRow);
                    break;
            }
        }
        // stats and chartStats always grow together, so this holds exactly when at least one
        // general stat was found. With none, no empty General Stats row is added and empty input
        // gives an empty list.
        if (stats.size() > 0 && chartStats.size() > 0) {
            generalStats.setChartStats(chartStats);
            generalStats.setStats(stats);
            profilerReportRowComplete.add(generalStats);
        }
        return profilerReportRowComplete;
    }

    /**
     * Combines all outlier statistics into a single "Outliers" row
     *
     * @param profilerReportRows
     * @return List<ProfilerReportRow>
     */
    private List<ProfilerReportRow> combineAllOutliers(List<ProfilerReportRow> profilerReportRows) {
        // Follows the same scheme as combineGeneralStats. Rows with the seven outlier names are
        // pulled out, each adds its first chart value as one entry of a single Outliers row, and
        // that row is appended after all other rows.
        List<ProfilerReportRow> profilerReportRowCombinedOutlier = new ArrayList<>();
        ProfilerReportRow outlierData = new ProfilerReportRow();
        List<StatsData> stats = new ArrayList<>();
        List<StatsData> chartStats = new ArrayList<>();
        outlierData.setStatisticsName("Outliers");
        for (ProfilerReportRow profilerReportRow : profilerReportRows) {
            if (!profilerReportRow.getStatisticsName().equals("Frequency Outliers") &&
                    !profilerReportRow.getStatisticsName().equals("Numeric Outliers") &&
                    !profilerReportRow.getStatisticsName().equals("Length Outliers") &&
                    !profilerReportRow.getStatisticsName().equals("Pattern Outliers") &&
                    !profilerReportRow.getStatisticsName().equals("Character Category Outlier") &&
                    !profilerReportRow.getStatisticsName().equals("Data Type Outliers") &&
                    !profilerReportRow.getStatisticsName().equals("Semantic Type Outliers")) {
                profilerReportRowCombinedOutlier.add(profilerReportRow);
            } else {
                StatsData outlierStatsData = new StatsData();
                outlierStatsData.setStatKey(profilerReportRow.getStatisticsName());
                // Copies the first chart value unchanged, so an outlier row with no chart entries
                // throws here.
                outlierStatsData.setStatValue(profilerReportRow.getChartStats().get(0).getStatValue());
                stats.add(outlierStatsData);
                chartStats.add(outlierStatsData);
            }
        }
        // Added only when at least one outlier row was found.
        if (stats.size() > 0 && chartStats.size() > 0) {
            outlierData.setChartStats(chartStats);
            outlierData.setStats(stats);
            profilerReportRowCombinedOutlier.add(outlierData);
        }
        return profilerReportRowCombinedOutlier;
    }

    /**
     * Method to map each table name to the summaries of its columns
     *
     * @param profileRunId
     * @param modelName
     * @param tableSummaries
     * @return Map of table name to column summaries
     * @throws ProfilingException
     */
    private Map<String, List<ColumnSummary>> getTableNameWithSummary(long profileRunId, String modelName, List<TableSummary> tableSummaries) throws ProfilingException {
        // One fetchSummaryForTable call is made per table, and the LinkedHashMap keeps the order
        // of tableSummaries. A repeated table name would overwrite the earlier entry.
        Map<String, List<ColumnSummary>> summaryMap = new LinkedHashMap<>();
        for (TableSummary tableSummary : tableSummaries) {

            List<ColumnSummary> columnSummary = statisticsSummaryManager.fetchSummaryForTable(profileRunId, modelName, tableSummary.getTableName());
            summaryMap.put(tableSummary.getTableName(), columnSummary);
        }
        return summaryMap;
    }

    /**
     * Method to create a map for table and Row level completeness
     *
     * @param profileRunId
     * @param modelName
     * @param tableSummaries
     * @return Map<String, AggregationResults>
     * @throws ProfilingException
     */
    private Map<String, AggregationResults> getTableNameWithRowLevelCompleteness(long profileRunId, String modelName, List<String> tableSummaries) throws ProfilingException {
        // Same shape as getTableNameWithSummary, but keyed by plain table names so the table-level
        // report can pass a single name.
        Map<String, AggregationResults> summaryMap = new LinkedHashMap<>();
        for (String tableName : tableSummaries) {
            // Each table's completeness result is requested from statisticsManager by this fixed
            // statistic key, and whatever comes back, including null, is stored.
            AggregationResults rowLevelCompleteness = statisticsManager.fetchTableLevelStatistics(profileRunId, modelName, tableName, "Internal Rule_RowLevelCompleteness");
            summaryMap.put(tableName, rowLevelCompleteness);
        }
        return summaryMap;
    }

    /**
     * method to create Report for column
     *
     * @param profileRuntimeToTableEntity
     * @param profilingStatisticsEntities
     * @return List<ProfilerReportRow>
     * @throws ProfilingException
     */

    private List<ProfilerReportRow> createReportDataSource(ProfileRuntimeToTableEntity profileRuntimeToTableEntity,
                                                           List<ColumnStatisticsEntity> profilingStatisticsEntities) throws ProfilingException {

        // Each stored statistic normally yields one row; the text pattern frequency statistic
        // yields three.
        List<ProfilerReportRow> profilerReportRows = new LinkedList<>();
        for (ColumnStatisticsEntity columnStatisticsEntity : profilingStatisticsEntities) {
            // Entries from the semantic type aggregator are skipped entirely.
            if (!StringUtils.equals(AggregatorType.SemanticTypeAggregator.toString(), columnStatisticsEntity.getAggregatorType())) {
                ProfilerReportRow profilerReportRow = new ProfilerReportRow();
                profilerReportRow.setModelName(profileRuntimeToTableEntity.getModelName());
                profilerReportRow.setTableName(profileRuntimeToTableEntity.getTableName());
                profilerReportRow.setColumnName(columnStatisticsEntity.getColumnName());
                // Falls back to the raw statistic key when no localized text exists. An empty
                // name, localized or raw, drops the statistic.
                String statisticsName = localizationManager.getLocalizedValue(columnStatisticsEntity.getStatisticsName());
                if(null == statisticsName){
                    statisticsName = columnStatisticsEntity.getStatisticsName();
                }
                if (statisticsName.equals("")) {
                    continue;
                }
                profilerReportRow.setStatisticsName(statisticsName);
                // prepareStats fills the row's stats and chartStats from the stored JSON. The two
                // local lists below keep references to those full lists even after the row is
                // given trimmed copies.
                prepareStats(columnStatisticsEntity, profilerReportRow);
                List<StatsData> statsDataTextPattern = profilerReportRow.getStats();
                List<StatsData> chartStatsTextPattern = profilerReportRow.getChartStats();
                // Character category frequency keeps the order built in prepareStats; everything
                // else is sorted by descending numeric value.
                if(!columnStatisticsEntity.getStatisticsName().equals("pb.metadata.profiling.server.stats.textrulecharcategoryfrequency")){
                    statsDataTextPattern.sort(new StatsDataComparator());
                    chartStatsTextPattern.sort(new StatsDataComparator());
                }
                // Only the first ten entries are shown. The stream copies leave the full lists
                // intact for the least-prominent pass below.
                List<StatsData> topTenStatsData = statsDataTextPattern.stream().limit(10).collect(Collectors.toList());
                profilerReportRow.setStats(topTenStatsData);
                List<StatsData> topTenChartStatsData = chartStatsTextPattern.stream().limit(10).collect(Collectors.toList());
                profilerReportRow.setChartStats(topTenChartStatsData);
                // Checked against the raw key, so this works whatever the localized name is. The
                // first row is renamed to hold the ten most frequent patterns.
                if (columnStatisticsEntity.getStatisticsName().equals("pb.metadata.profiling.server.stats.textrulepatternfrequency")) {
                    profilerReportRow.setStatisticsName("Most Prominent Patterns");
                    profilerReportRows.add(profilerReportRow);
                    ProfilerReportRow leastOccurringTextPattern = new ProfilerReportRow();
                    leastOccurringTextPattern.setStatisticsName("Least Prominent Patterns");
                    leastOccurringTextPattern.setModelName(profileRuntimeToTableEntity.getModelName());
                    leastOccurringTextPattern.setTableName(profileRuntimeToTableEntity.getTableName());
                    leastOccurringTextPattern.setColumnName(columnStatisticsEntity.getColumnName());
                    // Reversing the descending sort of the full lists gives ascending order with
                    // nulls last, e.g. counts 50, 30, 2 become 2, 30, 50. This row therefore shows
                    // the ten least frequent patterns.
                    statsDataTextPattern.sort(new StatsDataComparator().reversed());
                    chartStatsTextPattern.sort(new StatsDataComparator().reversed());
                    topTenStatsData = statsDataTextPattern.stream().limit(10).collect(Collectors.toList());
                    topTenChartStatsData = chartStatsTextPattern.stream().limit(10).collect(Collectors.toList());
                    leastOccurringTextPattern.setStats(topTenStatsData);
                    leastOccurringTextPattern.setChartStats(topTenChartStatsData);
                    profilerReportRows.add(leastOccurringTextPattern);

                    ProfilerReportRow regexPattern = new ProfilerReportRow();
                    regexPattern.setStatisticsName("Regex Patterns");
                    regexPattern.setModelName(profileRuntimeToTableEntity.getModelName());
                    regexPattern.setTableName(profileRuntimeToTableEntity.getTableName());
                    regexPattern.setColumnName(columnStatisticsEntity.getColumnName());
                    // A third row reparses the same JSON to build per-regex totals, which are then
                    // sorted and trimmed the same way.
                    prepareRegexPatternStats(columnStatisticsEntity, regexPattern);
                    statsDataTextPattern = regexPattern.getStats();
                    chartStatsTextPattern = regexPattern.getChartStats();
                    statsDataTextPattern.sort(new StatsDataComparator());
                    chartStatsTextPattern.sort(new StatsDataComparator());
                    topTenStatsData = statsDataTextPattern.stream().limit(10).collect(Collectors.toList());
                    regexPattern.setStats(topTenStatsData);
                    topTenChartStatsData = chartStatsTextPattern.stream().limit(10).collect(Collectors.toList());
                    regexPattern.setChartStats(topTenChartStatsData);
                    profilerReportRows.add(regexPattern);
                } else {
                    profilerReportRows.add(profilerReportRow);
                }
            }
        }

        return profilerReportRows;
    }

    /**
     * Parses the statistic's stored JSON and turns each result entry into StatsData. The
     * conversion is chosen by the result type, the description, or the shape of the value. Entries
     * are visited in sorted key order because the results are copied into a TreeMap. Both lists
     * are replaced on the row at the end.
     */
    private void prepareStats(ColumnStatisticsEntity columnStatisticsEntity, ProfilerReportRow profilerReportRow) throws ProfilingException {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            AggregationResults aggregationResults = objectMapper.readValue(columnStatisticsEntity.getStatisticsAsJSON(), AggregationResultsImpl.class);
            List<StatsData> statsData = new ArrayList<>();
            List<StatsData> chartStatsData = new ArrayList<>();

            for (Map.Entry<String, Object> resultEntry : new TreeMap<>(aggregationResults.getResults()).entrySet()) {
                StatsData statData = new StatsData();
                // Localized key with fallback to the raw key. The pattern and category-map
                // branches below use the raw key or the map's own keys instead.
                String keyName = localizationManager.getLocalizedValue(resultEntry.getKey());
                if(null == keyName){
                    keyName = resultEntry.getKey();
                }
                // For date results the chart type decides which side holds the date; it is looked
                // up once per entry.
                if ("java.util.Date".equals(aggregationResults.getType())) {
                    StatsInfo statsInfo = statisticsManager.getStatsInfo(columnStatisticsEntity);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                    if ("Widget".equals(statsInfo.getChartType())) {
                        // Widget values are epoch milliseconds stored as numbers, possibly in
                        // decimal form, so they are parsed as a double and truncated. The
                        // formatted date becomes the value.
                        Date date = new Date(Double.valueOf(resultEntry.getValue().toString()).longValue());
                        statData.setStatKey(keyName);
                        statData.setStatValue(sdf.format(date));
                        chartStatsData.add(statData);
                    } else if ("Histogram".equals(statsInfo.getChartType())) {
                        // Histogram keys must match this pattern, or the ParseException is wrapped
                        // as a ProfilingException below. The reformatted date becomes the key and
                        // the count becomes the value.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(keyName);
                        statData.setStatKey(sdf.format(date));
                        statData.setStatValue(Double.valueOf(resultEntry.getValue().toString()));
                        chartStatsData.add(statData);
                    } else {
                        // For any other chart type, the key itself is an epoch-millisecond number
                        // and the value is the count.
                        Date date = new Date(Double.valueOf(keyName).longValue());
                        statData.setStatKey(sdf.format(date));
                        statData.setStatValue(Double.valueOf(resultEntry.getValue().toString()));
                        chartStatsData.add(statData);
                    }
                } else if ("com.pb.spectrum.profiling.common.results.TabularStatsResults".equals(aggregationResults.getType())) {
                    @SuppressWarnings("unchecked") Map<String, Object> outlier = (Map<String, Object>) resultEntry.getValue();
                    // A tabular entry is read as an outlier result when its map has four entries
                    // or contains valuesMap; its totalOutlierCount becomes the value.
                    if (outlier.size() == 4 || outlier.containsKey("valuesMap")) {
                        statData.setStatKey(keyName);
                        statData.setStatValue(Double.valueOf(outlier.get("totalOutlierCount").toString()));
                        chartStatsData.add(statData);
                    }
                } else if ("java.lang.String".equals(aggregationResults.getType())) {
                    statData.setStatKey(keyName);
                    // String results keep their raw value, and StatsDataComparator treats such
                    // non-Double values as equal to each other.
                    statData.setStatValue(resultEntry.getValue());
                    chartStatsData.add(statData);
                } else if (resultEntry.getValue() instanceof Map<?, ?> && aggregationResults.getDescription().equals("pb.metadata.profiling.server.stats.description.textrulepatternfrequencydescription")) {
                    // For pattern frequency, the total is the sum of every count nested under
                    // textPattern, e.g. {A:{x:2,y:3},9:{z:5}} gives 10. It stays 0 when
                    // textPattern is missing or is not a map.
                    double totalFrequencyCount = 0;
                    @SuppressWarnings("unchecked") Map<String, Object> patternMap = (Map<String, Object>) resultEntry.getValue();
                    if (patternMap.containsKey("textPattern") && patternMap.get("textPattern") instanceof Map) {
                        @SuppressWarnings("unchecked") Map<String, Map<String, Object>> textPatternMap = (Map<String, Map<String, Object>>) patternMap.get("textPattern");
                        totalFrequencyCount = textPatternMap.entrySet().stream()
                                .mapToDouble(e -> e.getValue().entrySet().stream()
                                        .mapToDouble(e1 -> Double.valueOf(e1.getValue().toString())).sum())
                                .sum();
                    }
                    statData.setStatKey(resultEntry.getKey());
                    statData.setStatValue(totalFrequencyCount);
                    chartStatsData.add(statData);
                } else if( resultEntry.getValue() instanceof Map){
                    // Any other map value is read as per-category counts. It gives one entry per
                    // key in the map's own order, each value parsed as a double.
                    @SuppressWarnings("unchecked") Map<String,Object> characterCategoryData = (Map<String,Object>)resultEntry.getValue();
                    String [] keys = characterCategoryData.keySet().toArray(new String[0]);

                    // the last entry is added to statsData after the loop
                    for(int i=0;i<keys.length ;i++){
                        statData = new StatsData();
                        statData.setStatKey(keys[i]);
                        statData.setStatValue(Double.valueOf(characterCategoryData.get(keys[i]).toString()));
                        if(i != keys.length-1) {
                            statsData.add(statData);
                        }
                        chartStatsData.add(statData);
                    }

                }else {
                    // Any other result must be numeric text; a value that fails to parse throws
                    // NumberFormatException, which is not caught here.
                    statData.setStatKey(keyName);
                    statData.setStatValue(Double.valueOf(resultEntry.getValue().toString()));
                    chartStatsData.add(statData);
                }
                // Runs once for every result entry, whichever branch was taken.
                statsData.add(statData);
            }
            profilerReportRow.setStats(statsData);
            profilerReportRow.setChartStats(chartStatsData);

        } catch (IOException | ParseException e) {
            // Only JSON and date parse failures are wrapped; runtime errors such as a failed
            // number parse pass through unwrapped.
            throw new ProfilingException(e);
        }

    }



    /**
     * Builds the Regex Patterns row from the same stored JSON, using only pattern-frequency
     * entries that carry a shortRegex map. Each regex's nested counts are summed, e.g. {x:4,y:1}
     * gives 5.0, into one StatsData shared by stats and chartStats. Other entries add nothing, so
     * the row may be empty.
     */
    private void prepareRegexPatternStats(ColumnStatisticsEntity columnStatisticsEntity, ProfilerReportRow profilerReportRow) throws ProfilingException {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            AggregationResults aggregationResults = objectMapper.readValue(columnStatisticsEntity.getStatisticsAsJSON(), AggregationResultsImpl.class);
            List<StatsData> statsData = new ArrayList<>();
            List<StatsData> chartStatsData = new ArrayList<>();

            for (Map.Entry<String, Object> resultEntry : new TreeMap<>(aggregationResults.getResults()).entrySet()) {
                StatsData statData = null;
                if (resultEntry.getValue() instanceof Map<?, ?> && aggregationResults.getDescription().equals("pb.metadata.profiling.server.stats.description.textrulepatternfrequencydescription")) {
                    @SuppressWarnings("unchecked") Map<String, Object> patternMap = (Map<String, Object>) resultEntry.getValue();
                    if (patternMap.containsKey("shortRegex") && patternMap.get("shortRegex") instanceof Map) {
                        @SuppressWarnings("unchecked") Map<String, Map<String, Object>> regexPatternMap = (Map<String, Map<String, Object>>) patternMap.get("shortRegex");
                        // Collected into a HashMap, so order is arbitrary until the caller sorts.
                        // Keys come from an existing map, so they cannot collide in toMap.
                        Map<String, Double> regexMap = regexPatternMap.entrySet().stream()
                                .map(e ->
                                        new AbstractMap.SimpleEntry<>(e.getKey(), Double.valueOf(e.getValue().entrySet().stream()
                                                .mapToDouble(e1 -> Double.valueOf(e1.getValue().toString())).sum())))
                                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
                        for (Map.Entry<String, Double> regexEntry : regexMap.entrySet()) {
                            statData = new StatsData();
                            statData.setStatKey(regexEntry.getKey());
                            statData.setStatValue(regexEntry.getValue());
                            statsData.add(statData);
                            chartStatsData.add(statData);
                        }

                    }
                }
            }
            profilerReportRow.setStats(statsData);
            profilerReportRow.setChartStats(chartStatsData);

        } catch (Exception e) {
            throw new ProfilingException(e);
        }

    }

    /**
     * Comparator class that defines the sorting logic for StatsData
     * Comparison logic is using the natural descending order of Double, with null values first
     */
    private class StatsDataComparator implements Comparator<StatsData> {
        @Override
        public int compare(StatsData statsData1, StatsData statsData2) {
            Object value1 = statsData1.getStatValue();
            Object value2 = statsData2.getStatValue();
            // A null value sorts before any non-null value, and after it in the reversed order.
            // Two nulls compare as equal.
            if (null == value1 && null != value2) {
                return -1;
            } else if (null == value2 && null != value1) {
                return 1;
            } else if (value1 instanceof Double && value2 instanceof Double) {
                Double number1 = (Double) value1;
                Double number2 = (Double) value2;
                return Double.compare(number2, number1);
            }
            // Pairs that are not both Double, such as formatted strings or dates, compare as
            // equal. A list holding only such values keeps its order under the stable List.sort.
            return 0;
        }
    }

}
