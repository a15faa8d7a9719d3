/*
 * Turns a column's profiler statistics rows and column summaries into display strings for a
 * report: data and semantic types, length bounds, uniqueness and completeness percentages,
 * outliers, comments, text patterns and sample values. Most methods filter the ProfilerReportRow
 * list by an exact statistics name, read only the first matching row, and look up its StatsData
 * entries by fixed key strings. Percentages are computed in double arithmetic and formatted
 * through ReportingConstant.df. The AggregationResults methods read KPI results directly and cast
 * them to Integer. The class has no fields, so calls need no particular order.
 */
package com.pb.spectrum.profiling.reporting.util;

import com.pb.spectrum.profiling.common.results.AggregationResults;
import com.pb.spectrum.profiling.reporting.model.ProfilerReportRow;
import com.pb.spectrum.profiling.reporting.model.StatsData;
import com.pb.spectrum.profiling.stats.summary.ColumnSummary;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class TableStatisticalUtil {

    /**
     * Scans every summary and keeps the type of the last one whose name equals columnName (a
     * case-sensitive match), so a later duplicate overrides an earlier one; with no match or an
     * empty list the result stays "String".
     */
    static String getDataType(String columnName, List<ColumnSummary> columnSummaries) {
        String dataType = "String";
        for (ColumnSummary columnSummary : columnSummaries) {
            if (columnSummary.getColumnName().equals(columnName)) {
                dataType = columnSummary.getColumnType();
            }
        }
        return dataType;
    }

    /**
     * Gathers the detected-type result keys of each matching summary and joins them with commas,
     * keeping duplicates if several summaries match; summaries with null results are skipped, and
     * no match gives an empty string.
     */
    static String getSemanticType(String columnName, List<ColumnSummary> columnSummaries) {
        List<String> semanticTypes = new LinkedList<>();
        for (ColumnSummary columnSummary : columnSummaries) {
            if (columnSummary.getColumnName().equals(columnName) && columnSummary.getDetectedTypeKPI().getResults() != null) {
                semanticTypes.addAll(columnSummary.getDetectedTypeKPI().getResults().keySet());
            }
        }
        return StringUtils.join(semanticTypes, ',');
    }

    /**
     * Reads only the first row named type and the first stat in it, which must hold a Double; the
     * value is truncated, not rounded, so 12.9 becomes "12"; no matching row gives "".
     */
    static String getMinMaxLength(List<ProfilerReportRow> allStatsForModelTableColumn, String type) {
        List<ProfilerReportRow> minMaxLength = allStatsForModelTableColumn.stream()
                .filter(x -> x.getStatisticsName().equals(type))
                .collect(Collectors.toList());
        if (minMaxLength.size() != 0)
            return String.valueOf(((Double) minMaxLength.get(0).getStats().get(0).getStatValue()).intValue());
        return "";
    }

    /**
     * Every percentage divides by unique plus nonUnique, so with unique 30, nonUnique 70 and
     * distinct 40 the results are 30, 70 and 40 before formatting; an unrecognised type formats
     * 0.0, and a zero total gives NaN under double division.
     */
    static String getUniqueNonUniqueDistinctPercentage(List<ProfilerReportRow> allStatsForModelTableColumn, String type) {
        List<ProfilerReportRow> uniqueNonUniqueDistinctList = allStatsForModelTableColumn.stream()
                .filter(x -> x.getStatisticsName().equals("Uniqueness"))
                .collect(Collectors.toList());
        // "Distinct" requires the Uniqueness row to hold exactly three stats, because only then
        // does the helper store distinctValueCount.
        if (uniqueNonUniqueDistinctList.size() != 0) {
            Map<String, Double> allValues = getUniqueNonUniqueDistinctValues(uniqueNonUniqueDistinctList.get(0).getStats());
            double output = 0.0;
            switch (type) {
                case "Unique":
                    output = (allValues.get("uniqueValueCount") / (allValues.get("uniqueValueCount") + allValues.get("nonUniqueValueCount"))) * 100;
                    break;
                case "NonUnique":
                    output = (allValues.get("nonUniqueValueCount") / (allValues.get("uniqueValueCount") + allValues.get("nonUniqueValueCount"))) * 100;
                    break;
                case "Distinct":
                    output = (allValues.get("distinctValueCount") / (allValues.get("uniqueValueCount") + allValues.get("nonUniqueValueCount"))) * 100;
                    break;
            }
            return ReportingConstant.df.format(output);
        }
        return "";
    }

    /**
     * Stats must include "Unique" and "NonUnique" entries holding Double values, since each lookup
     * takes the first filtered element without a size check; the "Distinct" entry is read only
     * when exactly three stats are present.
     */
    private static Map<String, Double> getUniqueNonUniqueDistinctValues(List<StatsData> uniqueness) {
        Map<String, Double> uniqueNonUniqueDistinctValues = new HashMap<>();
        if (uniqueness.size() == 3)
            uniqueNonUniqueDistinctValues.put("distinctValueCount",
                    (Double) (uniqueness.stream()
                            .filter(x -> x.getStatKey().equals("Distinct"))
                            .collect(Collectors.toList()).get(0).getStatValue()));
        uniqueNonUniqueDistinctValues.put("uniqueValueCount",
                (Double) (uniqueness.stream()
                        .filter(x -> x.getStatKey().equals("Unique"))
                        .collect(Collectors.toList()).get(0).getStatValue()));
        uniqueNonUniqueDistinctValues.put("nonUniqueValueCount",
                (Double) (uniqueness.stream()
                        .filter(x -> x.getStatKey().equals("NonUnique"))
                        .collect(Collectors.toList()).get(0).getStatValue()));

        return uniqueNonUniqueDistinctValues;
    }

    /**
     * The denominator is empty plus null plus complete, so complete 90, null 8 and empty 2 give
     * Complete 90, Null 8 and Empty 2; only the first "Completeness" row is used.
     */
    static String getCompleteNullEmptyPercentage(List<ProfilerReportRow> allStatsForModelTableColumn, String type) {
        List<ProfilerReportRow> completenessList = allStatsForModelTableColumn.stream()
                .filter(x -> x.getStatisticsName().equals("Completeness"))
                .collect(Collectors.toList());
        if (completenessList.size() != 0) {
            Map<String, Double> allValues = getCompleteNullEmptyValues(completenessList.get(0).getStats());
            double output = 0.0;
            switch (type) {
                case "Complete":
                    output = (allValues.get("completeValueCount") / (allValues.get("emptyStringCount") + allValues.get("nullValueCount") + allValues.get("completeValueCount"))) * 100;
                    break;
                case "Null":
                    output = (allValues.get("nullValueCount") / (allValues.get("emptyStringCount") + allValues.get("nullValueCount") + allValues.get("completeValueCount"))) * 100;
                    break;
                case "Empty":
                    output = (allValues.get("emptyStringCount") / (allValues.get("emptyStringCount") + allValues.get("nullValueCount") + allValues.get("completeValueCount"))) * 100;
                    break;
            }
            return ReportingConstant.df.format(output);
        }
        return "";
    }

    /**
     * Three stats signal that an "Empty String" entry exists alongside "Null" and "Complete";
     * otherwise only the latter two are expected.
     */
    private static Map<String, Double> getCompleteNullEmptyValues(List<StatsData> completeness) {
        Map<String, Double> completeAndNullValues = new HashMap<>();
        if (completeness.size() == 3) {
            completeAndNullValues.put("emptyStringCount",
                    (Double) (completeness.stream()
                            .filter(x -> x.getStatKey().equals("Empty String"))
                            .collect(Collectors.toList()).get(0).getStatValue()));
            completeAndNullValues.put("nullValueCount",
                    (Double) (completeness.stream()
                            .filter(x -> x.getStatKey().equals("Null"))
                            .collect(Collectors.toList()).get(0).getStatValue()));
            completeAndNullValues.put("completeValueCount",
                    (Double) (completeness.stream()
                            .filter(x -> x.getStatKey().equals("Complete"))
                            .collect(Collectors.toList()).get(0).getStatValue()));
        } else {
            // Storing zero here lets the caller's shared formula work unchanged, reducing its
            // total to null plus complete.
            completeAndNullValues.put("emptyStringCount", 0.0);
            completeAndNullValues.put("nullValueCount",
                    (Double) (completeness.stream()
                            .filter(x -> x.getStatKey().equals("Null"))
                            .collect(Collectors.toList()).get(0).getStatValue()));
            completeAndNullValues.put("completeValueCount",
                    (Double) (completeness.stream()
                            .filter(x -> x.getStatKey().equals("Complete"))
                            .collect(Collectors.toList()).get(0).getStatValue()));
        }
        return completeAndNullValues;
    }

    /**
     * Produces one "key: value" string per stat, in row order and then stat order, across every
     * row accepted by filterOutlier; stats with a null key or value are left out.
     */
    static List<String> getOutlier(List<ProfilerReportRow> allStatsForModelTableColumn) {
        List<String> outliers = new LinkedList<>();
        List<ProfilerReportRow> outlierStats =
                allStatsForModelTableColumn.stream()
                        .filter(TableStatisticalUtil::filterOutlier)
                        .collect(Collectors.toList());

        for (ProfilerReportRow profilerReportRow : outlierStats) {
            for (StatsData statsData : profilerReportRow.getStats()) {
                if (statsData.getStatKey() != null && statsData.getStatValue() != null) {
                    outliers.add(statsData.getStatKey() + ": " + statsData.getStatValue().toString());
                }
            }
        }
        return outliers;
    }

    private static boolean filterOutlier(ProfilerReportRow profilerReportRow) {
        boolean isFilter = false;
        // Names are compared with exact, case-sensitive equals, so each string must match the
        // producer's statistics name character for character.
        if (profilerReportRow.getStatisticsName().equals("Frequency Outliers") ||
                profilerReportRow.getStatisticsName().equals("Numeric Outliers") ||
                profilerReportRow.getStatisticsName().equals("Length Outliers") ||
                profilerReportRow.getStatisticsName().equals("Pattern Outliers") ||
                profilerReportRow.getStatisticsName().equals("Character Category Outlier") ||
                profilerReportRow.getStatisticsName().equals("Data Type Outliers") ||
                profilerReportRow.getStatisticsName().equals("Semantic Type Outliers"))
            isFilter = true;
        return isFilter;
    }

    static List<String> getComments(List<ProfilerReportRow> allStatsForModelTableColumn) {
        List<String> comments = new LinkedList<>();
        // Only the first "Comment Data" row is read; its stats keyed "data" must hold String
        // values.
        List<ProfilerReportRow> profilerReportRowList = allStatsForModelTableColumn.stream().filter(x -> x.getStatisticsName().equals("Comment Data")).collect(Collectors.toList());
        if (profilerReportRowList.size() != 0) {
            List<StatsData> commentList = profilerReportRowList.get(0).getStats();
            List<StatsData> commentStats = commentList.stream()
                    .filter(x -> x.getStatKey().equals("data"))
                    .collect(Collectors.toList());

            for (StatsData commentStat : commentStats) {
                comments.add((String) commentStat.getStatValue());
            }
        }
        return comments;
    }

    /**
     * Returns at most five text patterns with their share in percent; most frequent first when
     * {@code mostProminent} is true, least frequent first otherwise.
     */
    public static List<String> getProminentPattern(List<ProfilerReportRow> allStatsForModelTableColumn, boolean mostProminent) {
        List<String> prominentPattern = new LinkedList<>();
        // The same filter runs twice: once to check that a "Text Patterns" row exists, and again
        // to fetch the first such row's stats.
        if (allStatsForModelTableColumn.stream().filter(x -> x.getStatisticsName().equals("Text Patterns")).collect(Collectors.toList()).size() != 0) {
            List<StatsData> patternList = allStatsForModelTableColumn.stream()
                    .filter(x -> x.getStatisticsName().equals("Text Patterns"))
                    .collect(Collectors.toList()).get(0).getStats();
            // Sorts the list returned by getStats in place, so the order of that list changes for
            // any later reader of it.
            if (mostProminent) {
                patternList.sort(TableStatisticalUtil::compareByValueDescending);
            } else {
                patternList.sort(TableStatisticalUtil::compareByValueAscending);
            }

            // The total covers every pattern, not only the five returned, so each share is
            // relative to the whole column; with counts 50, 30 and 20 the strings read 50, 30 and
            // 20 percent.
            Double totalCount = 0.0;
            for (StatsData pattern : patternList) {
                Double patternCount = (Double) pattern.getStatValue();
                totalCount += patternCount;
            }
            for (StatsData patternStat : patternList) {
                String pattern = patternStat.getStatKey();
                prominentPattern.add(pattern + "(" + getPatternPercentage((Double) patternStat.getStatValue(), totalCount) + ")");
            }
        }
        // subList returns a view of at most five entries; with fewer patterns the whole list comes
        // back, and with no pattern row the list is empty.
        return prominentPattern.subList(0, (5 > prominentPattern.size() ? prominentPattern.size() : 5));
    }

    /**
     * Reads the first row named sampleDataName and returns the String values of its stats whose
     * key equals sampleKey, in list order; no matching row gives an empty list.
     */
    public static List<String> getSampleRecordForProminentPatterns(List<ProfilerReportRow> allStatsForModelTableColumn,
                                                                   String sampleDataName,
                                                                   String sampleKey) {
        List<String> sampleRecord = new LinkedList<>();
        if (allStatsForModelTableColumn.stream().filter(x -> x.getStatisticsName().equals(sampleDataName)).collect(Collectors.toList()).size() != 0) {
            List<StatsData> patternList = allStatsForModelTableColumn.stream()
                    .filter(x -> x.getStatisticsName().equals(sampleDataName))
                    .collect(Collectors.toList()).get(0).getStats();
            List<StatsData> sampleStats = patternList.stream()
                    .filter(x -> x.getStatKey().equals(sampleKey))
                    .collect(Collectors.toList());
            for (StatsData sampleStat : sampleStats) {
                sampleRecord.add((String) sampleStat.getStatValue());
            }
        }
        return sampleRecord;
    }

    public static String getRowCompleteness(AggregationResults completenessKPI) {
        // Both results must be Integer, because these casts fail on any other type.
        Integer inCompleteRows = (Integer) completenessKPI.getResult("Incomplete Rows");
        Integer completeRows = (Integer) completenessKPI.getResult("Complete Rows");
        // Casting to double before the addition keeps the arithmetic out of integers; complete 75
        // and incomplete 25 give 75, and zero rows on both sides give NaN.
        double output = ((completeRows * 100.0) / ((double) completeRows + inCompleteRows));
        return ReportingConstant.df.format(output);
    }

    public static String getColumnCompleteness(AggregationResults completenessKPI) {
        double output;
        // Three results mean an "Empty String" entry exists, and it then counts as incomplete
        // together with "Null"; complete 80, null 15 and empty 5 give 80.
        if (completenessKPI.getResults().size() == 3) {
            Integer inCompleteRows = (Integer) completenessKPI.getResult("Empty String") + (Integer) completenessKPI.getResult("Null");
            Integer completeRows = (Integer) completenessKPI.getResult("Complete");
            output = (completeRows * 100.0 / ((double) completeRows + inCompleteRows));
        } else {
            // Without the empty-string entry only "Null" counts against completeness, so complete
            // 90 and null 10 give 90.
            Integer inCompleteRows = (Integer) completenessKPI.getResult("Null");
            Integer completeRows = (Integer) completenessKPI.getResult("Complete");
            output = (completeRows * 100.0 / ((double) completeRows + inCompleteRows));
        }


        return ReportingConstant.df.format(output);
    }

    public static String getColumnDistinct(AggregationResults uniquenessKPI) {
        // An empty result map gives "", so callers must handle a blank value; otherwise all three
        // keys must hold Integer values.
        if (uniquenessKPI.getResults().size() != 0) {
            Integer uniquesCount = (Integer) uniquenessKPI.getResult("Unique");
            Integer nonUniquesCount = (Integer) uniquenessKPI.getResult("NonUnique");
            Integer distinct = (Integer) uniquenessKPI.getResult("Distinct");
            // Distinct is measured against unique plus nonUnique, so unique 30, nonUnique 70 and
            // distinct 40 give 40.
            double output = (distinct * 100.0 / ((double) uniquesCount + nonUniquesCount));
            return ReportingConstant.df.format(output);
        }
        return "";
    }

    private static String getPatternPercentage(Double currentPatternCount, Double totalCount) {
        // Multiplies before dividing, so a count of 3 out of 12 gives 25; a zero total gives NaN
        // or infinity rather than an exception.
        double output = (currentPatternCount * 100 / totalCount);
        return ReportingConstant.df.format(output);
    }

    // Orders by value, highest first.
    private static int compareByValueDescending(StatsData o1, StatsData o2) {
        Comparator<StatsData> valueComparator = Comparator.comparingDouble(value -> (Double) value.getStatValue());
        // Reversing puts larger values first; equal values compare as zero, and List.sort is
        // stable, so ties keep their original relative order.
        return valueComparator.reversed().compare(o1, o2);
    }

    // Orders by value, lowest first.
    private static int compareByValueAscending(StatsData o1, StatsData o2) {
        Comparator<StatsData> valueComparator = Comparator.comparingDouble(value -> (Double) value.getStatValue());
        // Values must be Double and non-null, because comparingDouble unboxes the cast value for
        // each comparison.
        return valueComparator.compare(o1, o2);
    }

}
