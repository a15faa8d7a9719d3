/*
 * Builds profiling statistics reports in XLSX with DynamicReports and returns them as JAX-RS
 * StreamingOutput, at model level (one row per table) or at table level (one row per column). Each
 * entry point puts a summary report first: a header subreport plus a table or column summary
 * subreport, both fed from a data source that holds a single SummaryPage. One statistics report
 * per profiled table follows, holding the rows of the shared stats list whose table name matches.
 * Names in the summary are local-anchor hyperlinks that point at anchors placed in the statistics
 * reports: the table name on each statistics title, and the column name on each statistics row.
 */
package com.pb.spectrum.profiling.reporting.builder;

import static net.sf.dynamicreports.report.builder.DynamicReports.*;

import com.pb.spectrum.profiling.persistence.ProfileRuntimeToTableEntity;
import com.pb.spectrum.profiling.reporting.ReportLevel;
import com.pb.spectrum.profiling.reporting.Templates;
import com.pb.spectrum.profiling.reporting.model.ReportHeader;
import com.pb.spectrum.profiling.reporting.model.SummaryColumn;
import com.pb.spectrum.profiling.reporting.model.SummaryPage;
import com.pb.spectrum.profiling.reporting.model.SummaryTable;
import com.pb.spectrum.profiling.reporting.model.TableReportStats;
import com.pb.spectrum.profiling.reporting.util.TableStatisticalUtil;
import com.pb.spectrum.profiling.stats.summary.ColumnSummary;
import com.pb.spectrum.profiling.stats.summary.TableSummary;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

import net.sf.dynamicreports.jasper.builder.JasperReportBuilder;
import net.sf.dynamicreports.report.base.expression.AbstractSimpleExpression;
import net.sf.dynamicreports.report.builder.DynamicReports;
import net.sf.dynamicreports.report.builder.HyperLinkBuilder;
import net.sf.dynamicreports.report.builder.component.SubreportBuilder;
import net.sf.dynamicreports.report.constant.HorizontalTextAlignment;
import net.sf.dynamicreports.report.constant.HyperLinkType;
import net.sf.dynamicreports.report.definition.ReportParameters;
import net.sf.dynamicreports.report.exception.DRException;

import org.apache.commons.lang3.StringUtils;

/**
 * This is the class which creates stats table into XLSX file format based on
 * the injected report model.
 * 
 * <h2>generateStreamingOutputForXLSXReportModel</h2>
 * Streams a model level XLSX report: a summary page with the report header and
 * the table summaries, followed by one statistics sheet per profiled table.
 * <p>
 * <h2>generateStreamingOutputForXLSXReportTable</h2>
 * Streams a table level XLSX report: a summary page with the report header and
 * the column summaries, followed by one statistics sheet per profiled table.
 */

public class ReportBuilderXLSX {

    /**
     * Generates streaming output.
     *
     * @param reportHeader
     * @param tableReportStats
     * @param profileRuntimeTableEntities
     * @param tableSummaries
     * @param tableWiseComment
     * @return StreamingOutput
     */
    public static StreamingOutput generateStreamingOutputForXLSXReportModel(ReportHeader reportHeader,
                                                                            List<TableReportStats> tableReportStats,
                                                                            List<ProfileRuntimeToTableEntity> profileRuntimeTableEntities,
                                                                            List<TableSummary> tableSummaries,
                                                                            Map<String, List<String>> tableWiseComment) {
        // This body runs only when the framework writes the response, not when the method returns,
        // so every argument must still be usable at that point. A DRException is rethrown as a
        // WebApplicationException, which answers 500 while nothing has been sent yet.
        return output -> {
            try {
                // List order is sheet order: the summary report first, then one statistics report
                // per entry of profileRuntimeTableEntities, in that list's order.
                List<JasperReportBuilder> jasperReportBuilderList = new LinkedList<>();
                jasperReportBuilderList.add(getSummaryReportModel(reportHeader, tableSummaries,
                        tableWiseComment));
                // For example, entities [A, B] and stats rows A.x, A.y, B.z give [summary,
                // stats(A.x, A.y), stats(B.z)]. A table name that occurs twice among the entities
                // yields two identical statistics reports.
                for (ProfileRuntimeToTableEntity profileToTableEntity : profileRuntimeTableEntities) {
                    // Names are matched with equals, so case must agree exactly. Every profiled
                    // table needs at least one matching stats row, because
                    // createStatisticsTableReport reads the first entry of the filtered list.
                    jasperReportBuilderList.add(createStatisticsTableReport(tableReportStats.stream().filter(x -> x
                            .getTableName().equals(profileToTableEntity.getTableName())).collect(Collectors.toList())));
                }
                // All builders are written one after another into a single workbook on the
                // response stream.
                DynamicReports.concatenatedReport().concatenate(
                        jasperReportBuilderList.toArray(new JasperReportBuilder[jasperReportBuilderList.size()]))
                        .toXlsx(output);
            } catch (DRException e) {
                throw new WebApplicationException(e);
            }
        };
    }

    /**
     * Generates streaming output.
     *
     * @param reportHeader
     * @param tableReportStats
     * @param profileRuntimeTableEntities
     * @param summaryColumn
     * @return StreamingOutput
     */
    public static StreamingOutput generateStreamingOutputForXLSXReportTable(ReportHeader reportHeader,
            List<TableReportStats> tableReportStats, List<ProfileRuntimeToTableEntity> profileRuntimeTableEntities,
            List<ColumnSummary> summaryColumn) {
        // Same flow as the model-level method, but the summary lists the columns of summaryColumn
        // and takes no per-table comments.
        return output -> {
            try {
                List<JasperReportBuilder> jasperReportBuilderList = new LinkedList<>();
                // Each ColumnSummary becomes one row of the column summary subreport.
                jasperReportBuilderList.add(getSummaryReportTable(reportHeader, summaryColumn));
                // Statistics reports are gathered exactly as in the model-level method, with the
                // same need for a matching stats row per profiled table.
                for (ProfileRuntimeToTableEntity profileToTableEntity : profileRuntimeTableEntities) {
                    jasperReportBuilderList.add(createStatisticsTableReport(tableReportStats.stream().filter(x -> x
                            .getTableName().equals(profileToTableEntity.getTableName())).collect(Collectors.toList())));
                }
                DynamicReports.concatenatedReport().concatenate(
                        jasperReportBuilderList.toArray(new JasperReportBuilder[jasperReportBuilderList.size()]))
                        .toXlsx(output);
            } catch (DRException e) {
                throw new WebApplicationException(e);
            }
        };
    }

    /**
     * Creates a summary page for the datasource.
     *
     * @param reportHeader
     * @param tableSummaries
     * @param commentsAtTableLevel
     * @return JasperReportBuilder
     */
    private static JasperReportBuilder getSummaryReportModel(ReportHeader reportHeader,
            List<TableSummary> tableSummaries, Map<String, List<String>> commentsAtTableLevel) {
        // subDatasourceBeanCollection reads the reportHeader property of the current SummaryPage
        // as a bean collection. That is why createDataSourceSummaryPageModel wraps the single
        // header in a list.
        SubreportBuilder subReportSummary = DynamicReports.cmp.subreport(createReportSummary(ReportLevel.Model))
                .setDataSource(DynamicReports.exp.subDatasourceBeanCollection("reportHeader"));
        // Table summary rows come from the summaryTable property of the same SummaryPage bean.
        SubreportBuilder subReportTableSummary = DynamicReports.cmp.subreport(createTableSummary())
                .setDataSource(DynamicReports.exp.subDatasourceBeanCollection("summaryTable"));
        JasperReportBuilder reportBuilder = report();
        // The two subreports sit in the detail footer, which prints after each detail row. The
        // data source holds exactly one SummaryPage, so header and table summary print once, with
        // column headers on the first page only.
        reportBuilder
				.setTemplate(Templates.reportTemplate)
				.setDetailFooterStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin()))
				.detailFooter(cmp.verticalList(cmp.horizontalGap(50), subReportSummary, cmp.horizontalGap(50),
						subReportTableSummary), cmp.line().setStyle(Templates.intermediateLineStyle))
				.setColumnHeaderPrintWhenExpression(exp.printInFirstPage())
                .setDataSource(createDataSourceSummaryPageModel(tableSummaries, reportHeader,
                        commentsAtTableLevel))
                .setReportName(reportHeader.getModelName());
        return reportBuilder;
    }

    /**
     * Creates a summary page for the datasource.
     *
     * @param reportHeader
     * @param summaryColumn
     * @return JasperReportBuilder
     */
    private static JasperReportBuilder getSummaryReportTable(ReportHeader reportHeader, List<ColumnSummary> summaryColumn) {
        // The header is built at Table level, which shows the table name instead of the table
        // count.
        SubreportBuilder subReportSummary = DynamicReports.cmp.subreport(createReportSummary(ReportLevel.Table))
                .setDataSource(DynamicReports.exp.subDatasourceBeanCollection("reportHeader"));
        // Rows come from the summaryColumn property of the single SummaryPage bean.
        SubreportBuilder subReportTableSummary = DynamicReports.cmp.subreport(createColumnSummary())
                .setDataSource(DynamicReports.exp.subDatasourceBeanCollection("summaryColumn"));
        JasperReportBuilder reportBuilder = report();
        // Layout is the same as the model-level summary. The report name is still the header's
        // model name.
        reportBuilder
				.setTemplate(Templates.reportTemplate)
				.setDetailFooterStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin()))
				.detailFooter(cmp.verticalList(cmp.horizontalGap(50), subReportSummary, cmp.horizontalGap(50),
						subReportTableSummary), cmp.line().setStyle(Templates.intermediateLineStyle))
				.setColumnHeaderPrintWhenExpression(exp.printInFirstPage())
                .setDataSource(createDataSourceSummaryPageTable(summaryColumn, reportHeader))
                .setReportName(reportHeader.getModelName());
        return reportBuilder;
    }

    /**
     * Creates the summary header report for the given report level.
     *
     * @param reportLevel the report level
     * @return JasperReportBuilder
     */
    private static JasperReportBuilder createReportSummary(ReportLevel reportLevel) {
        // Columns are bound to bean fields by name, so each field string must match a property of
        // the ReportHeader in the sub data source.
        JasperReportBuilder reportBuilder = report();
		// Model level shows the table count. Table level shows the table name and puts User before
		// Records. A level that is neither gets no columns.
		if (ReportLevel.Model == reportLevel) {
			reportBuilder.columns(col.column("Profile Name", "profileName", type.stringType()),
					col.column("Data Source", "dataSource", type.stringType()),
					col.column("Description", "description", type.stringType()).setMinWidth(100),
					col.column("Records", "totalCount", type.longType()),
					col.column("User", "user", type.stringType()),
					col.column("Tables", "tableCount", type.integerType()),
					col.column("Data Source Type", "dataSourceType", type.stringType()),
					col.column("Report Creation Time", "reportCreationDate", type.dateType()).setPattern("yyyy-MM-dd HH:mm:ss"),
					col.column("Comments", "comments", type.listType()).setMinWidth(175)
							.setHorizontalTextAlignment(HorizontalTextAlignment.LEFT));

		} else if (ReportLevel.Table == reportLevel) {
			reportBuilder.columns(col.column("Profile Name", "profileName", type.stringType()),
					col.column("Data Source", "dataSource", type.stringType()),
					col.column("Description", "description", type.stringType()).setMinWidth(100),
					col.column("User", "user", type.stringType()),
					col.column("Table Name", "tableName", type.stringType()),
					col.column("Records", "totalCount", type.longType()),
					col.column("Data Source Type", "dataSourceType", type.stringType()),
					col.column("Report Creation Time", "reportCreationDate", type.dateType()).setPattern("yyyy-MM-dd HH:mm:ss"),
					col.column("Comments", "comments", type.listType()).setMinWidth(175)
							.setHorizontalTextAlignment(HorizontalTextAlignment.LEFT)

			);
		}
		// The title band prints "Summary" above the header columns, and every cell gets a thin
		// border.
		reportBuilder.setTemplate(template().setColumnTitleStyle(Templates.columnTitleStyle))
				.setColumnStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin())).title(cmp
						.text("Summary").setStyle(stl.style(Templates.boldCenteredStyle).setFontSize(12).setBackgroundColor(Color.decode("#d5bde4"))));
		return reportBuilder;
	}

    /**
     * Create table summary.
     *
     * @return JasperReportBuilder
     */
    private static JasperReportBuilder createTableSummary() {
        // The anchor is computed per row from that row's tableName. LOCAL_ANCHOR makes a click
        // jump, within the same workbook, to the anchor of that name, which the statistics report
        // sets on its title.
        HyperLinkBuilder hyperLink = DynamicReports.hyperLink();
        hyperLink.setAnchor(new ReferenceExpressionTable());
        hyperLink.setType(HyperLinkType.LOCAL_ANCHOR);
        JasperReportBuilder reportBuilder = report();
        // Table names are underlined to show they are links. Completeness arrives as a string
        // already formatted by TableStatisticalUtil. Comments is a list column.
        reportBuilder.columns(
                col.column("Table Name", "tableName", type.stringType()).setHyperLink(hyperLink).setStyle(
                        stl.style(Templates.columnStyle).setBorder(stl.penThin()).setUnderline(true)),
                col.column("Total Columns", "totalColumn", type.integerType()),
                col.column("Number Of Records", "numberOfRows", type.longType()),
                col.column("Completeness(%)", "rowCompleteness", type.stringType()),
                col.column("Comments", "comments", type.listType()).setMinWidth(200)
                        .setHorizontalTextAlignment(HorizontalTextAlignment.LEFT));
        // Same title styling as the header summary, with the text "Table Summary".
        reportBuilder.setTemplate(template().setColumnTitleStyle(Templates.columnTitleStyle))
				.setColumnStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin())).title(cmp
						.text("Table Summary").setStyle(stl.style(Templates.boldCenteredStyle).setFontSize(12).setBackgroundColor(Color.decode("#d5bde4"))));

		return reportBuilder;
	}

    /**
     * Class to create reference for table name in table level summary.
     */
    private static class ReferenceExpressionTable extends AbstractSimpleExpression<String> {

        /**
         * The current row's tableName becomes the link target. It must equal the anchor name
         * produced by AnchorNameExpressionTable for the link to resolve.
         */
        @Override
        public String evaluate(ReportParameters reportParameters) {
            return reportParameters.getValue("tableName");
        }
    }

    /**
     * Class to create reference anchor for table name in table level summary.
     */
    private static class AnchorNameExpressionTable extends AbstractSimpleExpression<String> {

        @Override
        public String evaluate(ReportParameters reportParameters) {
            // Reads the tableName field of the statistics report's data, so the title's anchor
            // name matches the target that the table summary links to.
            return reportParameters.getFieldValue("tableName");
        }
    }

    /**
     * Create column summary.
     *
     * @return JasperReportBuilder
     */
    private static JasperReportBuilder createColumnSummary() {
        // Same link pattern as createTableSummary, here keyed on columnName. The target anchors
        // are the column-name cells of the statistics rows.
        HyperLinkBuilder hyperLink = DynamicReports.hyperLink();
        hyperLink.setAnchor(new ReferenceExpressionColumn());
        hyperLink.setType(HyperLinkType.LOCAL_ANCHOR);
        JasperReportBuilder reportBuilder = report();
        // Completeness and Distinct are strings produced by TableStatisticalUtil. Detected Type
        // holds the comma-joined detected types.
        reportBuilder.columns(
                col.column("Column Name", "columnName", type.stringType()).setHyperLink(hyperLink).setStyle(
                        stl.style(Templates.columnStyle).setBorder(stl.penThin()).setUnderline(true)),
                col.column("Column Type", "columnType", type.stringType()),
                col.column("Completeness(%)", "completeness", type.stringType()),
                col.column("Distinct(%)", "distinct", type.stringType()),
                col.column("Detected Type", "detectedType", type.stringType()));
        reportBuilder.setTemplate(template().setColumnTitleStyle(Templates.columnTitleStyle))
				.setColumnStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin())).title(cmp
						.text("Column Summary").setStyle(stl.style(Templates.boldCenteredStyle).setFontSize(12).setBackgroundColor(Color.decode("#d5bde4"))));
		return reportBuilder;
	}

    /**
     * Class to create reference for column name in column level summary.
     */
    private static class ReferenceExpressionColumn extends AbstractSimpleExpression<String> {

        /**
         * Returns the row's columnName as the link target, which must equal the anchor name set by
         * AnchorNameExpressionColumn.
         */
        @Override
        public String evaluate(ReportParameters reportParameters) {
            return reportParameters.getValue("columnName");
        }
    }

    /**
     * Class to create reference anchor for column name in column level summary.
     */
    private static class AnchorNameExpressionColumn extends AbstractSimpleExpression<String> {

        @Override
        public String evaluate(ReportParameters reportParameters) {
            // Evaluated for each statistics row, so every column-name cell carries an anchor named
            // after that column.
            return reportParameters.getValue("columnName");
        }
    }

    /**
     * Creates statistics table report.
     *
     * @param tableReportStats
     * @return JasperReportBuilder
     */
    private static JasperReportBuilder createStatisticsTableReport(List<TableReportStats> tableReportStats) {
        // The title carries the table anchor that table summary links jump to. ignorePagination
        // renders the whole table as one continuous page instead of splitting it into pages.
        JasperReportBuilder reportBuilder = report()
                .title(cmp.text("Table Statistics")
                        .setStyle(stl.style(Templates.bold12CenteredStyle).setFontSize(12).setBackgroundColor(Color.decode("#d5bde4")))
                        .setAnchorName(new AnchorNameExpressionTable()))
                .ignorePagination();
		// Most statistics are bound as preformatted strings, so no number formatting happens here.
		// The list-typed columns get minimum widths so their multi-value cells stay readable.
		reportBuilder.columns(col.column("DQ Profile SOURCE_TABLE", "tableName", type.stringType()),
				col.column("DQ Profile Column", "columnName", type.stringType())
						.setAnchorName(new AnchorNameExpressionColumn()),
				col.column("Data type", "dataType", type.stringType()),
				col.column("Semantic Type", "semanticType", type.stringType()),
				col.column("Max Length", "maxLength", type.stringType()),
				col.column("Min Length", "minLength", type.stringType()),
				col.column("Unique(%)", "uniques", type.stringType()),
				col.column("Non-Unique(%)", "nonUnique", type.stringType()),
				col.column("Distinct(%)", "distinct", type.stringType()),
				col.column("Completeness(%)", "complete", type.stringType()),
				col.column("Nulls(%)", "nulls", type.stringType()),
				col.column("Empty String(%)", "empty", type.stringType()),
				col.column("Most Prominent Patterns(%)", "mostProminentPatterns", type.listType())
						.setMinWidth(250),
				col.column("Most Prominent Sample Values", "mostProminentSampleValues", type.listType())
						.setMinWidth(250),
				col.column("Least Prominent Patterns(%)", "leastProminentPatterns", type.listType())
						.setMinWidth(250),
				col.column("Least Prominent Sample Values", "leastProminentSampleValues", type.listType())
						.setMinWidth(250),
				col.column("Outliers", "outlier", type.listType()).setMinWidth(200),
				col.column("Comments", "comments", type.listType()).setMinWidth(250));

		// The list must not be empty, because get(0) names the report. After the caller's filter
		// all entries share one table name, so the first entry stands for the whole table.
		reportBuilder.setDataSource(tableReportStats).setReportName(tableReportStats.get(0).getTableName());
		// Ignoring page width lets the total of the minimum widths exceed the page instead of
		// being squeezed to fit it.
		reportBuilder.setTemplate(template().setColumnTitleStyle(Templates.columnTitleStyle))
				.setColumnStyle(stl.style(Templates.columnStyle).setHorizontalTextAlignment(HorizontalTextAlignment.LEFT))
				.setIgnorePageWidth(true);
		// Column headers and the title get thin borders. The data cells use only the left-aligned
		// column style.
		reportBuilder.setColumnHeaderStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin()));
		reportBuilder.setTitleStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin()));
		return reportBuilder;
	}

    /**
     * Pojo used for model level report.
     * 
     * @param tableSummaries
     * @param reportHeader
     * @param tableWiseComment
     * @return
     */
    private static List<SummaryPage> createDataSourceSummaryPageModel(List<TableSummary> tableSummaries,
                                                                      ReportHeader reportHeader,
                                                                      Map<String, List<String>> tableWiseComment) {
        // Wraps everything in a list holding one SummaryPage, so the main report has exactly one
        // detail row.
        List<SummaryPage> summaryPageList = new LinkedList<>();
        List<SummaryTable> tableSummaryTableList = new LinkedList<>();
        SummaryPage summaryPage = new SummaryPage();
        List<ReportHeader> reportHeaderList = new LinkedList<>();
        reportHeaderList.add(reportHeader);

        // One SummaryTable per TableSummary, in input order. An empty list gives an empty table
        // summary but still one header row.
        for (TableSummary tableSummary : tableSummaries) {
            SummaryTable summary = new SummaryTable();
            summary.setTableName(tableSummary.getTableName());
            summary.setTotalColumn(tableSummary.getNumOfColumns());
            summary.setNumberOfRows(tableSummary.getNumOfRecords());
            // The completeness KPI is turned into the display string by TableStatisticalUtil.
            summary.setRowCompleteness(TableStatisticalUtil.getRowCompleteness(tableSummary.getCompletenessKPI()));
            // Map.get yields null for a table with no entry in tableWiseComment, so that row's
            // comments stay null.
            summary.setComments(tableWiseComment.get(tableSummary.getTableName()));
            tableSummaryTableList.add(summary);
        }
        // Property names must match the strings given to subDatasourceBeanCollection: summaryTable
        // and reportHeader.
        summaryPage.setSummaryTable(tableSummaryTableList);
        summaryPage.setReportHeader(reportHeaderList);
        summaryPageList.add(summaryPage);
        return summaryPageList;
    }

    /**
     * Pojo created for columnSummary.
     * 
     * @param summaryColumn
     * @param reportHeader
     * @return
     */
    private static List<SummaryPage> createDataSourceSummaryPageTable(List<ColumnSummary> summaryColumn,
                                                                      ReportHeader reportHeader) {
        // Same single-SummaryPage shape as the model-level builder, filled with column rows
        // instead of table rows.
        List<SummaryPage> summaryPageList = new LinkedList<>();
        List<SummaryColumn> summaryColumnList = new LinkedList<>();
        SummaryPage summaryPage = new SummaryPage();
        List<ReportHeader> reportHeaderList = new LinkedList<>();
        reportHeaderList.add(reportHeader);

        // One SummaryColumn per ColumnSummary, in input order. Detected types are the keys of the
        // detected-type results map, so their order follows that map's iteration order.
        for (ColumnSummary columnSummary : summaryColumn) {
            SummaryColumn summaryCol = new SummaryColumn();
            summaryCol.setColumnName(columnSummary.getColumnName());
            summaryCol.setColumnType(columnSummary.getColumnType());
            summaryCol.setCompleteness(TableStatisticalUtil.getColumnCompleteness(columnSummary.getCompletenessKPI()));
            // Distinct(%) is derived from the uniqueness KPI, not from a separate distinct
            // statistic.
            summaryCol.setDistinct(TableStatisticalUtil.getColumnDistinct(columnSummary.getUniquenessKPI()));
            // join the detected types with ","
            summaryCol.setDetectedType(StringUtils.join(columnSummary.getDetectedTypeKPI().getResults().keySet(), ","));
            summaryColumnList.add(summaryCol);
        }
        // Property names must match summaryColumn and reportHeader as used in
        // getSummaryReportTable.
        summaryPage.setSummaryColumn(summaryColumnList);
        summaryPage.setReportHeader(reportHeaderList);
        summaryPageList.add(summaryPage);
        return summaryPageList;
    }
}
