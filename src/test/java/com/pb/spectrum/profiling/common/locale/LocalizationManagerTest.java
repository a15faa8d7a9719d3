/*
 * Checks that the localization lookup turns each stored statistic key, a common prefix plus a
 * short key, into the exact display name that the report code compares against. It also checks
 * that keys without text give null.
 */
package com.pb.spectrum.profiling.common.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pb.spectrum.profiling.reporting.util.ReportingConstant;

import org.junit.jupiter.api.Test;

/**
 * The display names of the stored statistic keys are the names that the report code compares.
 */
class LocalizationManagerTest {

    /**
     * A fresh manager for each test instance, built with its no-argument constructor.
     */
    private final LocalizationManager localizationManager = new LocalizationManager();

    @Test
    void statisticKeysGiveTheNamesTheReportsCompare() {
        // Each pair is a key suffix and its expected display name. Most names come from
        // ReportingConstant, and uniqueness is checked against literal text.
        String[][] keysAndNames = {
                {"completeness", ReportingConstant.COMPLETENESS},
                {"uniqueness", "Uniqueness"},
                {"textrulepatternfrequency", ReportingConstant.TEXT_PATTERNS},
                {"maximumlength", ReportingConstant.MAXIMUM_LENGTH},
                {"minimumlength", ReportingConstant.MINIMUM_LENGTH},
                {"max", ReportingConstant.MAX},
                {"min", ReportingConstant.MIN},
                {"average", ReportingConstant.AVERAGE},
                {"standarddeviation", ReportingConstant.STANDARD_DEVIATION},
                {"variance", ReportingConstant.VARIANCE},
                {"detecteddatatype", ReportingConstant.DETECTED_DATA_TYPE},
                {"frequencyoutliers", ReportingConstant.FREQUENCY_OUTLIERS},
                {"numericoutliers", ReportingConstant.NUMERIC_OUTLIERS},
                {"lengthoutliers", ReportingConstant.LENGTH_OUTLIERS},
                {"patternoutliers", ReportingConstant.PATTERN_OUTLIERS},
                {"charactercategoryoutlier", ReportingConstant.CHARACTER_CATEGORY_OUTLIER},
                {"datatypeoutliers", ReportingConstant.DATA_TYPE_OUTLIER},
                {"semantictypeoutliers", ReportingConstant.SEMANTIC_TYPE_OUTLIER}};
        for (String[] keyAndName : keysAndNames) {
            // The prefix is the same as the summary manager's. For max, min, average, standard
            // deviation and variance, these are the otherStats keys that fetchSummaryForTable
            // writes.
            assertEquals(keyAndName[1], localizationManager.getLocalizedValue("pb.metadata.profiling.server.stats." + keyAndName[0]));
        }
    }

    @Test
    void aKeyWithoutTextHasNone() {
        // An unknown statistic key and a display name used as a key both give null, which is what
        // lets the summary manager fall back to the raw key.
        assertNull(localizationManager.getLocalizedValue("pb.metadata.profiling.server.stats.unknown"));
        assertNull(localizationManager.getLocalizedValue("Complete"));
    }
}
