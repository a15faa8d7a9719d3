/*
 * Holds the fixed text used in report generation: display labels for summary sections, table and
 * column headings, statistic and outlier names, and lowercase data type names, plus map keys, a
 * two-decimal number format, date patterns and fully qualified class names. Every member is a
 * static final field, so callers read them directly without an instance. Most are public, but
 * UNIQUENESS, EMPTY_STRING, NULL and COMPLETE are package-private; ReportingUtil reads COMPLETE
 * and NULL through static imports.
 */
package com.pb.spectrum.profiling.reporting.util;

import java.text.DecimalFormat;

/**
 * The ReportingConstant is static constant class. Its contains all constants related to reporting generations.
 *
 */
public class ReportingConstant {

    /**
     * Headings for the report summary section. These strings are compile-time constants, so other
     * classes copy their values in when compiled and must be rebuilt before an edited value
     * reaches them.
     */
    public static final String SUMMARY = "Summary";
    public static final String PROFILE_NAME = "Profile Name";
    public static final String DATA_SOURCE = "Data Source";
    public static final String RECORDS = "Records";
    public static final String DATA_SOURCE_TYPE = "Data Source Type";
    public static final String REPORT_CREATION_TIME = "Report Creation Time";
    public static final String DESCRIPTION = "Description";
    public static final String USER = "User";
    public static final String TABLES = "Tables";
    public static final String TABLE_SUMMARY = "Table Summary";
    public static final String TABLE_NAME = "Table Name";
    public static final String TOTAL_COLUMNS = "Total Columns";
    public static final String NUMBER_OF_RECORDS = "Number Of Records";
    public static final String COLUMN_SUMMARY = "Column Summary";
    public static final String COLUMN_NAME = "Column Name";
    public static final String COLUMN_TYPE = "Column Type";
    public static final String DETECTED_TYPE = "Detected Type";
    public static final String OTHER_STATS = "Other Stats";
    public static final String TABLE_STATISTICS = "Table Statistics";
    public static final String DQ_PROFILE_SOURCE_TABLE = "DQ Profile SOURCE_TABLE";
    public static final String DQ_PROFILE_COLUMN = "DQ Profile Column";
    public static final String DATA_TYPE = "Data type";
    public static final String SEMANTIC_TYPE = "Semantic Type";
    public static final String MAX_LENGTH = "Max Length";
    public static final String MIN_LENGTH = "Min Length";
    /**
     * Percentage headings; each value ends in "(%)" so the column shows that its cells hold
     * percentages rather than counts.
     */
    public static final String UNIQUENESS_PERCENTAGE = "Unique(%)";
    public static final String NON_UNIQUENESS_PERCENTAGE = "Non-Unique(%)";
    public static final String DISTINCT_PERCENTAGE = "Distinct(%)";
    /**
     * One heading for a column that shows the unique, non-unique and distinct percentages
     * together, unlike the three separate headings above it.
     */
    public static final String UNIQUE_NONUNIQUE_DISTINCT_PERCENTAGE = "Unique/Non Unique/Distinct(%)";
    public static final String COMPLETENESS_PERCENTAGE = "Completeness(%)";
    public static final String NULLS_PERCENTAGE = "Nulls(%)";
    public static final String EMPTY_STRING_PERCENTAGE = "Empty String(%)";
    public static final String MOST_PROMINENT_PATTERNS = "Most Prominent Patterns";
    public static final String MOST_PROMINENT_PATTERNS_PERCENTAGE = "Most Prominent Patterns(%)";
    public static final String MOST_PROMINENT_SAMPLE_VALUES = "Most Prominent Sample Values";
    public static final String LEAST_PROMINENT_PATTERNS = "Least Prominent Patterns";
    public static final String LEAST_PROMINENT_PATTERNS_PERCENTAGE = "Least Prominent Patterns(%)";
    public static final String LEAST_PROMINENT_SAMPLE_VALUES = "Least Prominent Sample Values";
    public static final String OUTLIERS = "Outliers";
    public static final String COMMENTS = "Comments";
    public static final String COMMENT_DATA = "Comment Data";
    public static final String DATA = "data";
    /**
     * A single DecimalFormat object shared by every caller that always writes two fraction digits,
     * so 5 becomes "5.00" and 3.14159 becomes "3.14". Unlike the strings, this field is not a
     * compile-time constant.
     */
    public static final DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Statistic names whose exact letter case is part of the value. ReportingUtil passes
     * MAXIMUM_LENGTH and MINIMUM_LENGTH as the selector when it fills a column's maximum and
     * minimum length.
     */
    public static final String MAXIMUM_LENGTH = "Maximum length";
    public static final String MINIMUM_LENGTH = "Minimum Length";
    /**
     * Package-private, so only classes in this package can read this group; ReportingUtil passes
     * COMPLETE and NULL as selectors for the complete and null percentages.
     */
    static final String UNIQUENESS = "Uniqueness";
    public static final String COMPLETENESS = "Completeness";
    static final String EMPTY_STRING = "Empty String";
    static final String NULL = "Null";
    static final String COMPLETE = "Complete";
    public static final String TEXT_PATTERNS = "Text Patterns";
    public static final String REGEX_PATTERNS = "Regex Patterns";
    public static final String INCOMPLETE_ROWS = "Incomplete Rows";
    public static final String COMPLETE_ROWS = "Complete Rows";
    public static final String MOST_PROMINENT_SAMPLE_DATA = "Most Prominent Sample Data";
    public static final String LEAST_PROMINENT_SAMPLE_DATA = "Least Prominent Sample Data";
    public static final String MOST_PROMINENT_SAMPLE_KEY = "Most Prominent Sample Key";
    public static final String LEAST_PROMINENT_SAMPLE_KEY = "Least Prominent Sample Key";
    public static final String MODEL_NAME = "Model Name";
    public static final String MODEL_SUMMARY = "Model Summary";
    /**
     * Lowercase camel-case values that read as keys rather than display labels, unlike the
     * title-case headings above them.
     */
    public static final String REPORT_HEADER = "reportHeader";
    public static final String SUMMARY_COLUMN = "summaryColumn";
    public static final String SUMMARY_TABLE = "summaryTable";
    /**
     * A single comma, kept as a string so that callers can use it in string joins and splits.
     */
    public static final String SEPARATOR = ",";
    public static final String STATS = "stats";
    public static final String CHART_STATS = "chartStats";
    public static final String STATISTICS_NAME = "Statistics Name";
    public static final String VALUE = "Value";
    public static final String COUNT = "Count";
    public static final String STATISTICS = "Statistics";
    /**
     * Fully qualified class names kept as plain text, not Class references, so this class has no
     * compile-time dependency on those types.
     */
    public static final String DATE_TYPE = "java.util.Date";
    public static final String CHART_TYPE_WIDGET = "Widget";
    public static final String CHART_TYPE_HISTOGRAM = "Histogram";
    /**
     * Date-time pattern: two-digit month, day, four-digit year, then a 12-hour clock with minutes,
     * seconds and an AM/PM marker; lowercase hh makes the hour run 01 to 12.
     */
    public static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";
    /**
     * Date-only form of the pattern above, with no time part.
     */
    public static final String DATE_FORMAT_1 = "MM/dd/yyyy";
    public static final String EXCEL = "EXCEL";
    public static final String TABULAR_TYPE = "com.pb.spectrum.profiling.common.results.TabularStatsResults";
    public static final String JAVA_LANG_STRING = "java.lang.String";
    public static final String PROF_CHARACTER_ANALYSIS_TEXT_PATTERN_RULE_FREQUENCY = "Prof_Character_Analysis_TextPatternRule_Frequency";
    /**
     * Outlier category names. The value text is not always pluralised the way the constant name
     * is, so compare against the value and not the name.
     */
    public static final String FREQUENCY_OUTLIERS = "Frequency Outliers";
    public static final String NUMERIC_OUTLIERS = "Numeric Outliers";
    public static final String PATTERN_OUTLIERS = "Pattern Outliers";
    public static final String LENGTH_OUTLIERS = "Length Outliers";
    public static final String CHARACTER_CATEGORY_OUTLIER = "Character Category Outlier";
    public static final String DATA_TYPE_OUTLIER = "Data Type Outliers";
    public static final String SEMANTIC_TYPE_OUTLIER = "Semantic Type Outliers";
    /**
     * Labels for numeric summary statistics.
     */
    public static final String MAX = "Max";
    public static final String MIN = "Min";
    public static final String AVERAGE = "Average";
    public static final String STANDARD_DEVIATION = "Standard Deviation";
    public static final String DETECTED_DATA_TYPE = "Detected Data Type";
    public static final String VARIANCE = "Variance";
    /**
     * Lowercase data type names, separate from the title-case labels and from the fully qualified
     * class names above.
     */
    public static final String STRING = "string";
    public static final String DATETIME = "datetime";
    public static final String DATE = "date";
    public static final String INTEGER = "integer";
    public static final String BIG_DECIMAL = "bigdecimal";
    public static final String DOUBLE = "double";
    public static final String SEMI_COLON = ":";
    public static final String GENERAL_STATS = "General Stats";


}
