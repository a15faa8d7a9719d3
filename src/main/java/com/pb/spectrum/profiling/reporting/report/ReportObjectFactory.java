/*
 * Builds a Report for a requested output type from collaborators that are injected one at a time
 * through setters. createReportType picks either the spreadsheet or the PDF implementation and
 * passes each one the dependencies its constructor takes. Every needed setter must run before the
 * first create call, because any field still unset is handed over as null.
 */
package com.pb.spectrum.profiling.reporting.report;

import com.pb.spectrum.profiling.comments.ProfilerCommentsManager;
import com.pb.spectrum.profiling.common.locale.LocalizationManager;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsPersistenceManager;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.stats.StatisticsManager;
import com.pb.spectrum.profiling.stats.preview.PreviewProvider;
import com.pb.spectrum.profiling.stats.summary.StatisticsSummaryManager;

public class ReportObjectFactory {

    private ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager;

    private ColumnStatisticsPersistenceManager statisticsPersistenceManager;

    private StatisticsManager statisticsManager;

    private LocalizationManager localizationManager;

    private StatisticsSummaryManager statisticsSummaryManager;

    private PreviewProvider previewProvider;

    private ProfilerCommentsManager profilerCommentsManager;

    public void setStatisticsPersistenceManager(ColumnStatisticsPersistenceManager statisticsPersistenceManager) {
        this.statisticsPersistenceManager = statisticsPersistenceManager;
    }

    public void setStatisticsManager(StatisticsManager statisticsManager) {
        this.statisticsManager = statisticsManager;
    }

    public void setProfilerRuntimePersistenceManager(ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager) {
        this.profilerRuntimePersistenceManager = profilerRuntimePersistenceManager;
    }

    public void setLocalizationManager(LocalizationManager localizationManager) {
        this.localizationManager = localizationManager;
    }

    public void setStatisticsSummaryManager(StatisticsSummaryManager statisticsSummaryManager) {
        this.statisticsSummaryManager = statisticsSummaryManager;
    }

    public void setPreviewProvider(PreviewProvider previewProvider) {
        this.previewProvider = previewProvider;
    }


    public void setProfilerCommentsManager(ProfilerCommentsManager profilerCommentsManager) {
        this.profilerCommentsManager = profilerCommentsManager;
    }

    /**
     * Returns a new Report on every call, so no report state is shared between two requests.
     */
    public Report createReportType(String reportType) {

        // Any type other than EXCEL produces a ReportPDF
        Report report;
        // The check is case-sensitive and safe on null. "EXCEL" selects ReportXLSX, while "excel",
        // "PDF" or null all fall through to the PDF branch.
        if ("EXCEL".equals(reportType)) {
            // Only the spreadsheet report receives the comments manager.
            report = new ReportXLSX(profilerRuntimePersistenceManager, statisticsPersistenceManager,
                    statisticsManager,localizationManager, statisticsSummaryManager,
                    profilerCommentsManager);
        } else {
            // The argument order differs from ReportXLSX: the column statistics persistence
            // manager comes fourth here. Keep this order in line with the ReportPDF constructor
            // when editing.
            report = new ReportPDF(profilerRuntimePersistenceManager,
                    statisticsManager, statisticsSummaryManager,
                    statisticsPersistenceManager,
                    localizationManager);
        }

        return report;
    }
}
