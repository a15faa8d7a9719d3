/*
 * Builds profiling reports as PDFs with DynamicReports and hands each one back as a JAX-RS
 * StreamingOutput, so no layout or PDF work happens until the output is written. The first public
 * overload concatenates a model overview (completeness pie chart plus a table list) with one
 * section per table. The second builds a single completeness-and-column report, and the third lays
 * out general stats plus a bar chart and value table per statistic. Private helpers build the
 * shared header, the pie chart and the tabular sections, each backed by a DRDataSource whose field
 * names must match the column field names exactly. Further helpers turn AggregationResults and
 * stats maps into formatted percentage strings and lists.
 */
package com.pb.spectrum.profiling.reporting.builder;

import com.pb.spectrum.profiling.common.results.AggregationResults;
import com.pb.spectrum.profiling.reporting.ReportLevel;
import com.pb.spectrum.profiling.reporting.Templates;
import com.pb.spectrum.profiling.reporting.model.ProfilerReportRow;
import com.pb.spectrum.profiling.reporting.model.ReportHeader;
import com.pb.spectrum.profiling.reporting.model.StatsData;
import com.pb.spectrum.profiling.reporting.util.ReportingConstant;
import com.pb.spectrum.profiling.stats.summary.ColumnSummary;
import com.pb.spectrum.profiling.stats.summary.TableSummary;

import java.awt.Color;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

import net.sf.dynamicreports.jasper.builder.JasperReportBuilder;
import net.sf.dynamicreports.report.base.expression.AbstractSimpleExpression;
import net.sf.dynamicreports.report.builder.HyperLinkBuilder;
import net.sf.dynamicreports.report.builder.chart.BarChartBuilder;
import net.sf.dynamicreports.report.builder.chart.PieChartBuilder;
import net.sf.dynamicreports.report.builder.column.TextColumnBuilder;
import net.sf.dynamicreports.report.builder.component.HorizontalListBuilder;
import net.sf.dynamicreports.report.builder.component.SubreportBuilder;
import net.sf.dynamicreports.report.builder.component.TextFieldBuilder;
import net.sf.dynamicreports.report.builder.style.StyleBuilder;
import net.sf.dynamicreports.report.constant.HorizontalTextAlignment;
import net.sf.dynamicreports.report.constant.HyperLinkType;
import net.sf.dynamicreports.report.constant.PageOrientation;
import net.sf.dynamicreports.report.constant.PageType;
import net.sf.dynamicreports.report.constant.SplitType;
import net.sf.dynamicreports.report.datasource.DRDataSource;
import net.sf.dynamicreports.report.definition.ReportParameters;
import net.sf.dynamicreports.report.definition.chart.DRIChartCustomizer;
import net.sf.dynamicreports.report.exception.DRException;
import net.sf.jasperreports.engine.JRDataSource;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.renderer.category.BarRenderer;

import static net.sf.dynamicreports.report.builder.DynamicReports.*;

/**
 * ReportBuilderPDF
 * <p>
 * generate report in pdf
 */
public class ReportBuilderPDF {

    /**
     * generate report stream
     *
     * @return {@link StreamingOutput }
     */
    public static StreamingOutput generateStreamingOutput(String header,
                                                          ReportHeader reportHeader,
                                                          ReportLevel reportLevel,
                                                          List<TableSummary> tableSummaries,
                                                          Map<String, List<ColumnSummary>> tableWithSummary,
                                                          Map<String, AggregationResults> tableWithRowLevelCompleteness) {
        // The lambda captures every argument and runs only when the container writes the response,
        // so the maps and the ReportHeader are read, and the header mutated, at streaming time
        // rather than at call time.
        StreamingOutput streamingOutput = outputStream -> {

            try {
                List<JasperReportBuilder> jasperReportBuilderList = new ArrayList<>();
                // Totals are summed across all tables; each "Incomplete Rows" and "Complete Rows"
                // result must be a non-null Integer, since the cast unboxes before widening to
                // long. For example, tables with 10/90 and 5/45 incomplete/complete rows give 15
                // and 135.
                long incompleteCount = tableSummaries.stream().mapToLong(x -> (int) x.getCompletenessKPI().getResults().get("Incomplete Rows")).sum();
                long completeCount = tableSummaries.stream().mapToLong(x -> (int) x.getCompletenessKPI().getResults().get("Complete Rows")).sum();

                // The header builder returned by getReportBuilder is completed by
                // createCompletenessChart, which sets its data source and chart on that same
                // builder and returns it for the subreport.
                JasperReportBuilder mainReport = report();
                /*Below code will generate report for Complete and Incomplete rows*/
                mainReport.title(
                        cmp.verticalList(
                                cmp.verticalGap(20),
                                cmp.subreport(createCompletenessChart(incompleteCount, completeCount, getReportBuilder(header, reportHeader, reportLevel))),
                                cmp.verticalGap(30),
                                cmp.subreport(createTableSummary(tableSummaries))));
                // The overview goes in first, so it always leads the concatenated PDF, ahead of
                // every per-table section.
                jasperReportBuilderList.add(mainReport);
                /*Below code iterate loop for each table */
                for (Map.Entry<String, List<ColumnSummary>> tableSummary : tableWithSummary.entrySet()) {
                    // Each key of tableWithSummary needs an entry in
                    // tableWithRowLevelCompleteness; a missing one makes get return null and the
                    // following getResults call throws NullPointerException.
                    long incompleteCountRowLevel = (int) tableWithRowLevelCompleteness.get(tableSummary.getKey()).getResults().get("Incomplete Rows");
                    long completeCountRowLevel = (int) tableWithRowLevelCompleteness.get(tableSummary.getKey()).getResults().get("Complete Rows");
                    // A fresh builder per table keeps every table's title band and subreports
                    // apart before concatenation.
                    JasperReportBuilder subReport = report();
                    // The shared ReportHeader is mutated here, before getReportBuilder runs,
                    // because getSummarySection copies header values into text components when it
                    // is called. Setting them afterwards would show the previous table's name and
                    // count. The overview header was built before the loop, so it keeps the
                    // caller's original values.
                    reportHeader.setTableName(tableSummary.getKey());
                    // The record count comes from the first TableSummary whose name equals the map
                    // key; if no summary matches, get(0) on the empty list throws
                    // IndexOutOfBoundsException.
                    reportHeader.setTotalCount(tableSummaries.stream().filter(x -> x.getTableName().equals(tableSummary.getKey())).collect(Collectors.toList()).get(0).getNumOfRecords());
                    subReport.title(
                            cmp.verticalList(
                                    cmp.verticalGap(20),
                                    cmp.subreport(createCompletenessChart(incompleteCountRowLevel, completeCountRowLevel,
                                            getReportBuilder(String.format("%s", tableSummary.getKey()), reportHeader, ReportLevel.Table))),
                                    cmp.verticalGap(30),
                                    cmp.subreport(createColumnSummary(tableSummary.getValue()))
                            ));
                    jasperReportBuilderList.add(subReport);
                }
                // The concatenated report writes each builder as a consecutive part of one PDF in
                // list order. Table sections therefore follow the map's own iteration order.
                concatenatedReport().concatenate(jasperReportBuilderList.toArray(new JasperReportBuilder[jasperReportBuilderList.size()])).toPdf(outputStream);
            } catch (DRException e) {
                // A DRException is rethrown, so the caller sees the failure and no partial PDF passes
                // as complete.
                throw new WebApplicationException(e);
            }
        };
        // Returning the lambda unexecuted lets the caller attach it to a response; a DRException
        // only surfaces when the stream is written.
        return streamingOutput;
    }

    /**
     * Generate {@link StreamingOutput} report with completeness chart and column summary
     *
     * @return {@link StreamingOutput} report
     */
    public static StreamingOutput generateStreamingOutput(String header,
                                                          ReportHeader reportHeader,
                                                          AggregationResults rowLevelCompleteness,
                                                          List<ColumnSummary> columnSummary,
                                                          ReportLevel reportLevel) {
        // Single-report variant: one completeness header and one column summary, written directly
        // with no concatenation.
        StreamingOutput streamingOutput = outputStream -> {
            try {
                // The results map must hold Integer values under both keys; a missing key makes
                // the unboxing cast throw NullPointerException.
                long incompleteCount = (int) rowLevelCompleteness.getResults().get("Incomplete Rows");
                long completeCount = (int) rowLevelCompleteness.getResults().get("Complete Rows");
                JasperReportBuilder mainReport = report();
                /*Below code will generate report for Complete and Incomplete rows*/
                mainReport.title(
                        cmp.verticalList(
                                cmp.verticalGap(20),
                                cmp.subreport(createCompletenessChart(incompleteCount, completeCount, getReportBuilder(header, reportHeader, reportLevel))),
                                cmp.verticalGap(30),
                                cmp.subreport(createColumnSummary(columnSummary))
                        ));
                // Writes the finished PDF straight to the container's stream, so any partial bytes
                // depend on how far toPdf got before failing.
                mainReport.toPdf(outputStream);
            } catch (DRException e) {
                throw new WebApplicationException(e);
            }
        };
        return streamingOutput;
    }

    /**
     * Generate {@link StreamingOutput} report with general stats and statistics charts
     *
     * @return {@link StreamingOutput} report
     */
    public static StreamingOutput generateStreamingOutput(String header,
                                                          ReportHeader reportHeader,
                                                          List<ProfilerReportRow> dataSource,
                                                          List<ProfilerReportRow> generalStats,
                                                          ReportLevel reportLevel) {
        StreamingOutput streamingOutput = outputStream -> {
            // These builders are created outside the try block because only the PDF export calls
            // below declare DRException.
            JasperReportBuilder headerReport = getReportBuilder(header, reportHeader, reportLevel);
            JasperReportBuilder generalReport = report();
            // Only the first general-stats row is used. With an empty list, an empty report()
            // stands in and the general section renders nothing.
            if (generalStats.size() > 0) {
                generalReport = createGeneralReport(generalStats.get(0));
            }
            // Each ProfilerReportRow bean must expose a "stats" collection; the subreport iterates
            // it as its own data source for the value table.
            SubreportBuilder statisticsDetailsReport = cmp.subreport(createStatisticsDetailsReport())
                    .setDataSource(exp.<ProfilerReportRow>subDatasourceBeanCollection("stats")).setWidth(40);
            // "chartStats" is a separate bean collection feeding the bar chart, so the chart and
            // the table can show different statistics for the same row.
            SubreportBuilder statisticsChartReport = cmp.subreport(createStatisticsChartReport())
                    .setDataSource(exp.<ProfilerReportRow>subDatasourceBeanCollection("chartStats")).setWidth(60);

            try {
                // Only the statistic name is a real column; everything else for a row is drawn in
                // the detail footer beneath it.
                TextColumnBuilder<String> statsNameColumn = col.column("Statistics Name", "statisticsName", type.stringType()).setStyle(Templates.columnStyle).setWidth(100);

                // For each row the detail footer holds the chart on the left and the details table
                // on the right. A vertical gap and a line separate it from the next row.
                // SplitType.PREVENT keeps that footer block from being split across a page break.
                // Column headers print on the first page only, and the A3 landscape format gives
                // the side-by-side layout room.
                JasperReportBuilder reportBuilder = report().columns(statsNameColumn)
                        .setTemplate(template().setColumnTitleStyle(Templates.columnTitleStyle))
                        .setDetailFooterSplitType(SplitType.PREVENT)
                        .detailFooter(cmp.horizontalList(cmp.horizontalGap(5), statisticsChartReport, cmp.horizontalGap(10), statisticsDetailsReport),
                                cmp.verticalGap(30), cmp.line().setStyle(Templates.intermediateLineStyle))
                        .setColumnHeaderPrintWhenExpression(exp.printInFirstPage()).setDataSource(dataSource)
                        .setPageFormat(PageType.A3, PageOrientation.LANDSCAPE);

                // The outer report stacks header, general stats and the per-statistic section in
                // its title band, each as a subreport with its own data source.
                JasperReportBuilder report = report().title(
                        cmp.verticalList(cmp.subreport(headerReport), cmp.verticalGap(10), cmp.subreport(generalReport),
                                cmp.verticalGap(10), cmp.subreport(reportBuilder)));

                report.toPdf(outputStream);
            } catch (DRException e) {
                throw new WebApplicationException(e);
            }
        };
        return streamingOutput;
    }


    /**
     * Generate completeness chart
     */
    private static JasperReportBuilder createCompletenessChart(long incompleteCount, long completeCount, JasperReportBuilder reportBuilder) {
        // Keys must equal the item strings written by completenessDataSource, or
        // seriesColorsByName cannot match a slice to its colour.
        Map<String, Color> chartColor = new HashMap<>();
        chartColor.put("Incomplete Rows", new Color(207, 9, 137));
        chartColor.put("Complete Rows", new Color(0, 155, 223));
        // Field names "item" and "Completeness" must match the DRDataSource field names declared
        // in completenessDataSource.
        TextColumnBuilder<String> itemColumn = col.column("Item", "item", type.stringType());
        TextColumnBuilder<Long> completenessColumn = col.column("Completeness", "Completeness", type.longType());
        // Only percentages are labelled, so 25 incomplete and 75 complete rows show as 25% and 75%
        // slices without the raw counts.
        PieChartBuilder chart = cht.pieChart()
                .setKey(itemColumn).setShowPercentages(true).setShowValues(false).seriesColorsByName(chartColor)
                .series(cht.serie(completenessColumn));

        // This mutates and returns the builder passed in, which already carries the level header.
        // The chart sits in the summary band, so it is drawn once after the two data rows rather
        // than once per row.
        reportBuilder.setDataSource(completenessDataSource(incompleteCount, completeCount))
                .summary(cmp.horizontalList(chart))
                .title(
                        cmp.text("Completeness")
                                .setHorizontalTextAlignment(HorizontalTextAlignment.LEFT)
                                .setStyle(stl.style()
                                        .bold()
                                        .setFontSize(12).setBackgroundColor(Color.decode("#d5bde4")))
                ).setPageFormat(PageType.A2, PageOrientation.PORTRAIT);
        return reportBuilder;
    }

    /**
     * definition for create complete and incomplete data source
     */
    private static JRDataSource completenessDataSource(long incompleteCount, long completeCount) {
        // Exactly two rows, one per slice, in the order incomplete then complete.
        DRDataSource dataSource = new DRDataSource("item", "Completeness");
        dataSource.add("Incomplete Rows", incompleteCount);
        dataSource.add("Complete Rows", completeCount);
        return dataSource;
    }

    /**
     * defaultHeader use in report
     */
    private static JasperReportBuilder getReportBuilder(String header, ReportHeader reportHeader, ReportLevel reportLevel) {
        // The summary grid is built before the level check, so its header values are fixed at this
        // moment regardless of later changes to reportHeader.
        HorizontalListBuilder summary = getSummarySection(reportHeader, reportLevel);
        JasperReportBuilder reportBuilder = report();
        // The subtitle follows the level. A level matching none of the three branches, null
        // included since == is used, leaves the builder with no title, and the summary grid goes
        // unused.
        if (ReportLevel.Model == reportLevel) {
            reportBuilder.title(Templates.createTitleComponent(header, "Model Summary"), summary);
        } else if (ReportLevel.Table == reportLevel) {
            reportBuilder.title(Templates.createTitleComponent(header, "Table Summary"), summary);
        } else if (ReportLevel.Column == reportLevel) {
            reportBuilder.title(Templates.createTitleComponent(header, "Column Summary"), summary);
        }
        return reportBuilder;
    }

    /**
     * Get summary section for report
     */
    private static HorizontalListBuilder getSummarySection(ReportHeader reportHeader, ReportLevel reportLevel) {
        // Each level fills a grid of rows, each a label/value pair, a gap of 50, and a second
        // label/value pair; newRow starts the next line.
        HorizontalListBuilder summary = cmp.horizontalList();
        if (ReportLevel.Model == reportLevel) {
            summary.add(
                    label("Profile Name"), cmp.text(reportHeader.getProfileName()), cmp.horizontalGap(50), label("Data Source"),
                    cmp.text(reportHeader.getDataSource())
            )
                    .newRow()
                    .add(label("Records"), cmp.text(reportHeader.getTotalCount()), cmp.horizontalGap(50), label("Data Source Type"),
                            cmp.text(reportHeader.getDataSourceType()))
                    .newRow()
                    .add(label("User"), cmp.text(reportHeader.getUser()), cmp.horizontalGap(50), label("Tables"),
                            cmp.text(reportHeader.getTableCount()))
                    .newRow()
                    .add(label("Report Creation Time"),
                            cmp.text(reportHeader.getReportCreationDate()), cmp.horizontalGap(50), label("Description"),
                            cmp.text(reportHeader.getDescription()))
                    .newRow();
        } else if (ReportLevel.Table == reportLevel) {
            // Table level shows Model Name in the slot where model level shows the table count.
            summary.add(
                    label("Profile Name"), cmp.text(reportHeader.getProfileName()), cmp.horizontalGap(50), label("Data Source"),
                    cmp.text(reportHeader.getDataSource())
            )
                    .newRow()
                    .add(label("Records"), cmp.text(reportHeader.getTotalCount()), cmp.horizontalGap(50), label("Data Source Type"),
                            cmp.text(reportHeader.getDataSourceType()))
                    .newRow()
                    .add(label("User"), cmp.text(reportHeader.getUser()), cmp.horizontalGap(50), label("Model Name"),
                            cmp.text(reportHeader.getModelName()))
                    .newRow()
                    .add(label("Report Creation Time"), cmp.text(reportHeader.getReportCreationDate()), cmp.horizontalGap(50),
                            label("Description"), cmp.text(reportHeader.getDescription()))
                    .newRow();

        } else if (ReportLevel.Column == reportLevel) {
            // Column level adds Table Name and needs five rows. The last row pads with two empty
            // texts so it keeps the same four cells as the others.
            summary.add(
                    label("Profile Name"), cmp.text(reportHeader.getProfileName()), cmp.horizontalGap(50), label("Data Source"),
                    cmp.text(reportHeader.getDataSource())
            )
                    .newRow()
                    .add(label("Records"), cmp.text(reportHeader.getTotalCount()), cmp.horizontalGap(50), label("Data Source Type"),
                            cmp.text(reportHeader.getDataSourceType()))
                    .newRow()
                    .add(label("Model Name"), cmp.text(reportHeader.getModelName()), cmp.horizontalGap(50), label("Table Name"),
                            cmp.text(reportHeader.getTableName()))
                    .newRow()
                    .add(label("User"), cmp.text(reportHeader.getUser()), cmp.horizontalGap(50), label("Report Creation Time"),
                            cmp.text(reportHeader.getReportCreationDate()))
                    .newRow()
                    .add(label("Description"),
                            cmp.text(reportHeader.getDescription()),
                            cmp.horizontalGap(50),
                            cmp.text(""), cmp.text(""))
                    .newRow();
        }

        // Added after the final newRow, this gap forms its own trailing row and spaces the header
        // from what follows.
        summary.add(cmp.verticalGap(10));
        return summary;

    }

    /**
     * create label with bold style used in summary section
     */
    private static TextFieldBuilder<String> label(String text) {
        // All summary labels share Templates.boldStyle through the two-argument overload.
        return label(text, Templates.boldStyle);
    }

    /**
     * create label that used to assign style component
     */
    private static TextFieldBuilder<String> label(String text, StyleBuilder style) {
        TextFieldBuilder<String> label = cmp.text(text);
        // A null style leaves the text with the report's default style instead of passing null to
        // setStyle.
        if (style != null) {
            label.setStyle(style);
        }
        return label;
    }

    /**
     * createTableSummary
     * <p>
     * generate summary table
     */
    private static JasperReportBuilder createTableSummary(List<TableSummary> tableSummaries) {
        // Each table-name cell becomes a local link within the same PDF, so clicking a row jumps
        // to that table's section.
        HyperLinkBuilder hyperLink = hyperLink();
        // The link target is the row's Table Name value: the anchor that the title of that table's
        // section carries (see Templates.createTitleComponent).
        hyperLink.setAnchor(new ReferenceExpressionTable());
        hyperLink.setType(HyperLinkType.LOCAL_ANCHOR);
        // Field names here must equal those declared in createTableSummaryDataSource; the
        // completeness column is a string because the percentage is formatted before it reaches
        // the data source.
        TextColumnBuilder<String> tableName = col.column("Table Name", "Table Name", type.stringType()).setHyperLink(hyperLink).setStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin()));
        TextColumnBuilder<Integer> noOfColumns = col.column("Total Columns", "Total Columns", type.integerType());
        TextColumnBuilder<Long> noOfRecords = col.column("Number Of Records", "Number Of Records", type.longType());
        TextColumnBuilder<String> completenessPercentage = col.column("Completeness(%)", "Completeness(%)", type.stringType());
        // Rows are kept whole across pages by SplitType.PREVENT; the title is a shaded, bold
        // "Table Summary" band matching the other section headings.
        return report()
                .setTemplate(template().setColumnTitleStyle(Templates.columnTitleStyle))
                .setTitleOnANewPage(false)
                .setDetailSplitType(SplitType.PREVENT)
                .setColumnStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin()))
                .title(cmp.text("Table Summary").setHorizontalTextAlignment(HorizontalTextAlignment.LEFT).setStyle(stl.style()
                        .bold()
                        .setFontSize(12).setBackgroundColor(Color.decode("#d5bde4"))))
                .columns(tableName, noOfColumns, noOfRecords, completenessPercentage)
                .setDataSource(createTableSummaryDataSource(tableSummaries))
                .setPageFormat(PageType.A2, PageOrientation.PORTRAIT);
    }

    /**
     * create data source for table summary
     */
    private static JRDataSource createTableSummaryDataSource(List<TableSummary> tableSummaries) {
        // Values are added positionally, so their order on each add must follow this field order
        // exactly.
        DRDataSource dataSource = new DRDataSource("Table Name", "Total Columns", "Number Of Records", "Completeness(%)");

        for (TableSummary tableSummary : tableSummaries) {
            // One row per TableSummary, in list order; an empty list yields a table with headings
            // and no rows.
            dataSource.add(tableSummary.getTableName(), tableSummary.getNumOfColumns(), tableSummary.getNumOfRecords(), completenessPercentageTableLevel(tableSummary.getCompletenessKPI()));
        }
        return dataSource;
    }

    /**
     * Generate column summary table
     */
    private static JasperReportBuilder createColumnSummary(List<ColumnSummary> columnSummaries) {
        // The heading is set before the columns are added to the same builder that the method
        // returns.
        JasperReportBuilder reportBuilder = report()
                .title(cmp.text("Column Summary").setHorizontalTextAlignment(HorizontalTextAlignment.LEFT).setStyle(stl.style()
                        .bold()
                        .setFontSize(12).setBackgroundColor(Color.decode("#d5bde4"))));
        // Every column-name cell registers an anchor named by its own value, making it a possible
        // link target within the PDF.
        TextColumnBuilder<String> columnName = col.column("Column Name", "Column Name", type.stringType()).setAnchorName(new AnchorNameExpressionTable());
        TextColumnBuilder<String> dataType = col.column("Data type", "Data type", type.stringType()).setMinWidth(50);
        TextColumnBuilder<Boolean> outlier = col.column("Outliers", "Outliers", type.booleanType()).setMinWidth(50);
        TextColumnBuilder<String> completenessPercentage = col.column("Completeness(%)", "Completeness(%)", type.stringType()).setMinWidth(100);
        // List-typed columns take the List<String> values built by
        // uniqueNonUniqueDistinctPercentage and otherStats, one entry per item.
        TextColumnBuilder<List> uniqueNonUniqueDistinctPercentage = col.column("Unique/Non Unique/Distinct(%)", "Unique/Non Unique/Distinct(%)", type.listType()).setMinWidth(100).setHorizontalTextAlignment(HorizontalTextAlignment.LEFT);
        TextColumnBuilder<String> detectedType = col.column("Detected Type", "Detected Type", type.stringType()).setHorizontalTextAlignment(HorizontalTextAlignment.LEFT);
        TextColumnBuilder<List> otherStats = col.column("Other Stats", "Other Stats", type.listType()).setMinWidth(100).setHorizontalTextAlignment(HorizontalTextAlignment.LEFT);
        // Same template, border and page rules as the table summary, so both sections render alike
        // in the concatenated PDF.
        return reportBuilder
                .setTemplate(template().setColumnTitleStyle(Templates.columnTitleStyle))
                .setTitleOnANewPage(false)
                .setDetailSplitType(SplitType.PREVENT)
                .setColumnStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin()))
                .columns(columnName, dataType, outlier, completenessPercentage, uniqueNonUniqueDistinctPercentage, detectedType, otherStats)
                .setDataSource(createColumnSummaryDataSource(columnSummaries))
                .setPageFormat(PageType.A2, PageOrientation.PORTRAIT);
    }

    /**
     * Reference to table
     */
    private static class ReferenceExpressionTable extends AbstractSimpleExpression<String> {
        /**
         * Evaluated per detail row, it yields that row's "Table Name" as the anchor name for the
         * hyperlink set in createTableSummary.
         */
        @Override
        public String evaluate(ReportParameters reportParameters) {
            return reportParameters.getValue("Table Name");

        }
    }

    /**
     * Expression to assign anchor
     */
    private static class AnchorNameExpressionTable extends AbstractSimpleExpression<String> {
        /**
         * getFieldValue reads the current row's "Column Name" field, so each anchor name equals
         * the column name shown in that cell.
         */
        @Override
        public String evaluate(ReportParameters reportParameters) {
            return reportParameters.getFieldValue("Column Name");

        }
    }

    /**
     * create datasource for column summary
     */
    private static JRDataSource createColumnSummaryDataSource(List<ColumnSummary> columnSummaries) {
        // Seven fields, matched positionally by the add call below and by name in
        // createColumnSummary's columns.
        DRDataSource dataSource = new DRDataSource("Column Name", "Data type", "Outliers", "Completeness(%)", "Unique/Non Unique/Distinct(%)",
                "Detected Type", "Other Stats"
        );
        for (ColumnSummary columnSummary : columnSummaries) {
            // Each value is derived by a helper; getColumnType drives both the completeness rule
            // and the formatting of other stats.
            dataSource.add(columnSummary.getColumnName(),
                    columnSummary.getColumnType(),
                    columnSummary.isContainsOutliers(),
                    completenessPercentageColumnLevel(columnSummary.getCompletenessKPI(), columnSummary.getColumnType()),
                    uniqueNonUniqueDistinctPercentage(columnSummary.getUniquenessKPI()),
                    detectedTypePercentage(columnSummary.getDetectedTypeKPI()),
                    otherStats(columnSummary.getOtherStats(), columnSummary.getColumnType()));
        }
        return dataSource;
    }

    /**
     * Get content for other statistics section
     */
    private static List<String> otherStats(Map<String, Object> otherStats, String dataType) {
        // Entries are appended in the map's iteration order, so the list shows statistics in
        // whatever order otherStats yields them.
        List<String> otherStatsList = new ArrayList<>();
        for (Map.Entry<String, Object> stats : otherStats.entrySet()) {
            // The text-pattern key is handled before the type switch, so it appears for every data
            // type with its value printed as-is.
            if (stats.getKey().equals("Prof_Character_Analysis_TextPatternRule_Frequency")) {
                otherStatsList.add("Text Patterns:" + stats.getValue());
            } else {
                // dataType must be non-null, as switching on a null String throws
                // NullPointerException.
                switch (dataType) {
                    case "datetime":
                        // For date-like types only Max and Min survive, and their values must be
                        // Double epoch milliseconds; every other key is dropped.
                        if (stats.getKey().equals("Max") || stats.getKey().equals("Min")) {
                            otherStatsList.add(stats.getKey() + ":" + convertLongToDate(((Double) stats.getValue()).longValue(), "MM/dd/yyyy hh:mm:ss a"));
                        }
                        break;
                    case "date":
                        if (stats.getKey().equals("Max") || stats.getKey().equals("Min")) {
                            otherStatsList.add(stats.getKey() + ":" + convertLongToDate(((Double) stats.getValue()).longValue(), "MM/dd/yyyy"));
                        }
                        break;
                    case "bigdecimal":
                    case "double":
                        // Every statistic for decimal types passes through the shared
                        // ReportingConstant.df formatter.
                        otherStatsList.add(stats.getKey() + ":" + ReportingConstant.df.format(stats.getValue()));
                        break;
                    case "integer":
                        if (stats.getKey().equals("Max") || stats.getKey().equals("Min")) {
                            // Max and Min are truncated to whole numbers, for example a Double of
                            // 42.0 prints as "Max:42"; other integer statistics go through df.
                            otherStatsList.add(stats.getKey() + ":" + ((Double) stats.getValue()).intValue());
                        } else {
                            otherStatsList.add(stats.getKey() + ":" + ReportingConstant.df.format(stats.getValue()));
                        }
                        break;
                    case "string":
                        if (stats.getKey().equals("Max") || stats.getKey().equals("Min")) {
                            // For strings only Max and Min are kept, truncated to int; all other
                            // keys produce nothing.
                            otherStatsList.add(stats.getKey() + ":" + ((Double) stats.getValue()).intValue());
                        }
                        break;
                    default:
                        // Unrecognised types print each value with its toString form, unformatted.
                        otherStatsList.add(stats.getKey() + ":" + stats.getValue());
                }
            }

        }
        return otherStatsList;
    }

    /**
     * convert long data to a date string with the given format
     */
    private static String convertLongToDate(long dateInLong, String dataFormat) {
        // The long is read as milliseconds since the epoch.
        Date date = new Date(dateInLong);
        // A new formatter per call avoids sharing SimpleDateFormat state. The output uses the
        // JVM's default time zone and locale, so 0 prints "01/01/1970" only in a UTC zone. The hh
        // and a pattern parts give a 12-hour clock with an AM/PM marker.
        SimpleDateFormat dateFormat = new SimpleDateFormat(dataFormat);
        return dateFormat.format(date);
    }


    /**
     * create content for completeness percentage at table level
     */
    private static String completenessPercentageTableLevel(
            AggregationResults aggregationResults) {
        // "Complete Rows" must be a non-null Integer; the cast unboxes before wrapping in Long.
        Long completeRow = Long.valueOf(
                (Integer) aggregationResults.getResult("Complete Rows"));
        Long totalRecordValue = aggregationResults.getTotalRecordCount();
        // Percentage of complete rows over the total record count, for example 75 complete of 200
        // gives 37.5 before df formats it.
        double output = ((completeRow.doubleValue() / totalRecordValue.doubleValue()) * 100);
        return ReportingConstant.df.format(output);
    }

    /**
     * create content for completeness percentage at column level
     */
    private static String completenessPercentageColumnLevel(
            AggregationResults aggregationResults, String type) {
        // Blanks stay zero unless the type is "string", so empty strings count against
        // completeness only for string columns.
        Long blankCount = 0L;
        Long nullCount = Long.valueOf((Integer) aggregationResults.getResult("Null"));
        Long totalRecordValue = aggregationResults.getTotalRecordCount();
        // type must be non-null, since equals is called on it.
        if (type.equals("string")) {
            blankCount = Long.valueOf((Integer) aggregationResults.getResult("Empty String"));
        }
        // Incomplete means null or, for strings, empty. For example 100 records with 5 nulls and
        // 10 empty strings leave 85 complete, 85.0%; a non-string column with 5 nulls gives 95.0%.
        Long completeCount = totalRecordValue - (nullCount + blankCount);
        double output = ((completeCount.doubleValue() / totalRecordValue.doubleValue()) * 100);
        return ReportingConstant.df.format(output);
    }

    /**
     * create content for uniqueness percentage
     */
    private static List<String> uniqueNonUniqueDistinctPercentage(
            AggregationResults aggregationResults) {
        List<String> uniqueNonUniqueDistinct = new ArrayList<>();
        // An empty results map returns an empty list, leaving the cell blank instead of attempting
        // the Integer casts below.
        if (aggregationResults.getResults().size() > 0) {
            Long uniqueCount = Long.valueOf(
                    (Integer) aggregationResults.getResult("Unique"));
            Long nonUniqueCount = Long.valueOf(
                    (Integer) aggregationResults.getResult("NonUnique"));
            Long distinctCount = Long.valueOf(
                    (Integer) aggregationResults.getResult("Distinct"));
            Long totalRecordValue = aggregationResults.getTotalRecordCount();
            // Each share is divided by the same total. With 10 records, 4 unique, 6 non-unique and
            // 7 distinct this gives 40, 60 and 70 before df formatting.
            double output = ((uniqueCount.doubleValue() / totalRecordValue.doubleValue()) * 100);
            uniqueNonUniqueDistinct.add("Unique:" + ReportingConstant.df.format(output));
            output = ((nonUniqueCount.doubleValue() / totalRecordValue.doubleValue()) * 100);
            uniqueNonUniqueDistinct.add("NonUnique:" + ReportingConstant.df.format(output));
            output = ((distinctCount.doubleValue() / totalRecordValue.doubleValue()) * 100);
            uniqueNonUniqueDistinct.add("Distinct:" + ReportingConstant.df.format(output));
        }
        return uniqueNonUniqueDistinct;
    }

    /**
     * create content for detected type
     */
    private static String detectedTypePercentage(
            AggregationResults aggregationResults) {
        // Returns only the detected type names, with no counts or percentages, joined by commas in
        // the results map's key order; empty results give an empty string.
        List<String> detectedType = new ArrayList<>();
        if (aggregationResults.getResults().size() > 0) {
            detectedType = new ArrayList<>(aggregationResults.getResults().keySet());
        }
        return String.join(",", detectedType);
    }

    /**
     * createStatisticsDetailsReport
     */
    private static JasperReportBuilder createStatisticsDetailsReport() {

        // Reads statKey and statValue from each bean of the "stats" collection supplied by the
        // parent subreport.
        TextColumnBuilder<String> statKey = col.column("Value", "statKey", type.stringType());
        TextColumnBuilder<Double> statValue = col.column("Count", "statValue", type.doubleType());

        JasperReportBuilder report = report();
        // Column titles are hidden, so only the key/value pairs appear beside the chart, led by a
        // small vertical gap.
        report.title(cmp.verticalGap(5)).setTemplate(Templates.reportTemplate).columns(statKey, statValue)
                .setColumnHeaderPrintWhenExpression(exp.printInFirstPage()).setShowColumnTitle(false);
        return report;
    }

    /**
     * createStatisticsChartReport
     */
    private static JasperReportBuilder createStatisticsChartReport() {
        // Same two fields as the details report, but drawn from the "chartStats" collection.
        TextColumnBuilder<String> statKeyCol = col.column("Value", "statKey", type.stringType());
        TextColumnBuilder<Double> statValueCol = col.column("Count", "statValue", type.doubleType());

        // statKey names each bar's category and statValue its height; one series colour and no
        // legend, since there is only one series.
        BarChartBuilder chart = cht.barChart().customizers(new ChartCustomizer()).setCategory(statKeyCol)
                .series(cht.serie(statValueCol)).setCategoryAxisFormat(cht.axisFormat().setLabel("Statistics"))
                .seriesColors(Color.decode("#0072b8")).setShowValues(true).setShowLegend(false);

        JasperReportBuilder report = report();
        // The chart lives in the summary band so it is drawn once after the sub data source is
        // read, not once per statistic.
        report.summary(cmp.horizontalList(chart));
        return report;
    }

    /**
     * createGeneralReport
     */
    private static JasperReportBuilder createGeneralReport(ProfilerReportRow generalStat) {
        // Columns "Statistics Name" and "Value" match the fields declared in
        // createGeneralReportDataSource.
        TextColumnBuilder<String> statsName =
                col.column("Statistics Name", "Statistics Name", type.stringType()).setStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin()));
        TextColumnBuilder<String> value = col.column("Value", "Value", type.stringType());
        return report().setTemplate(template().setColumnTitleStyle(Templates.columnTitleStyle))
                .setTitleOnANewPage(false)
                .setDetailSplitType(SplitType.PREVENT)
                .setColumnStyle(stl.style(Templates.columnStyle).setBorder(stl.penThin()))
                .title(cmp.text("General Stats")
                        .setStyle(Templates.columnStyle).setHorizontalTextAlignment(HorizontalTextAlignment.CENTER))
                .columns(statsName, value)
                .setDataSource(createGeneralReportDataSource(generalStat)).setPageFormat(PageType.A2, PageOrientation.PORTRAIT);
    }

    /**
     * createGeneralReportDataSource
     */
    private static JRDataSource createGeneralReportDataSource(ProfilerReportRow generalStat) {
        // One row per StatsData of the chosen general-stats row; each value is turned into a
        // string, so getStatValue must be non-null.
        DRDataSource dataSource = new DRDataSource("Statistics Name", "Value");
        for (StatsData statData : generalStat.getStats()) {
            dataSource.add(statData.getStatKey(), statData.getStatValue().toString());
        }
        return dataSource;
    }

    /**
     * Bar chart customization
     */
    private static class ChartCustomizer implements DRIChartCustomizer, Serializable {

        /**
         * The class is Serializable, so it carries a fixed serial version for that form.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Runs on the JFreeChart instance built from the bar chart definition. That chart must use
         * a category plot with a BarRenderer, or the cast throws ClassCastException. The label
         * generator and visible labels print each bar's value on it. The 0.05 cap limits each bar
         * to 5% of the axis length, so a chart with few categories still has narrow bars.
         */
        public void customize(JFreeChart chart, ReportParameters reportParameters) {

            BarRenderer renderer = (BarRenderer) chart.getCategoryPlot().getRenderer();
            renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
            renderer.setMaximumBarWidth(.05);
            renderer.setBaseItemLabelsVisible(true);
        }

    }

}
