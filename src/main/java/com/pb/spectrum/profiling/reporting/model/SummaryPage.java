/*
 * Groups the three parts of a summary page as lists: header entries, per-table summaries and
 * per-column summaries. The setters store the caller's list references directly without copying or
 * null checks, so any later change to a passed list shows through the getters.
 */
package com.pb.spectrum.profiling.reporting.model;

import java.util.List;

public class SummaryPage {
    private List<ReportHeader> reportHeader;
    private List<SummaryTable> summaryTable;
    private List<SummaryColumn> summaryColumn;


    public List<ReportHeader> getReportHeader() {
        return reportHeader;
    }

    public void setReportHeader(List<ReportHeader> reportHeader) {
        this.reportHeader = reportHeader;
    }

    public List<SummaryTable> getSummaryTable() {
        return summaryTable;
    }

    public void setSummaryTable(List<SummaryTable> summaryTable) {
        this.summaryTable = summaryTable;
    }


    public List<SummaryColumn> getSummaryColumn() {
        return summaryColumn;
    }

    public void setSummaryColumn(List<SummaryColumn> summaryColumn) {
        this.summaryColumn = summaryColumn;
    }
}
