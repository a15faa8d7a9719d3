/*
 * Builds DynamicReports styles as a chain in which each style inherits from an earlier one, then
 * builds a shared report template and a title component. All of this is static and built once when
 * the class loads, so every report shares the same builder objects.
 */
package com.pb.spectrum.profiling.reporting;

import static net.sf.dynamicreports.report.builder.DynamicReports.cmp;
import static net.sf.dynamicreports.report.builder.DynamicReports.stl;
import static net.sf.dynamicreports.report.builder.DynamicReports.template;

import java.awt.Color;

import net.sf.dynamicreports.report.builder.component.ComponentBuilder;
import net.sf.dynamicreports.report.builder.style.StyleBuilder;
import net.sf.dynamicreports.report.builder.ReportTemplateBuilder;
import net.sf.dynamicreports.report.constant.HorizontalTextAlignment;
import net.sf.dynamicreports.report.constant.VerticalTextAlignment;

/**
 * The styles and the template shared by the report builders.
 */
public class Templates {

    /**
     * Base of the chain. Its padding of 2 reaches every style below it except
     * intermediateLineStyle, which starts from a fresh style.
     */
    private static final StyleBuilder rootStyle = stl.style().setPadding(2);
    public static final StyleBuilder boldStyle = stl.style(rootStyle).bold();
    public static final StyleBuilder boldCenteredStyle = stl.style(boldStyle)
            .setTextAlignment(HorizontalTextAlignment.CENTER, VerticalTextAlignment.MIDDLE);
    /**
     * Inherits bold text and centered alignment from boldCenteredStyle and only adds a font size
     * of 12.
     */
    public static final StyleBuilder bold12CenteredStyle = stl.style(boldCenteredStyle).setFontSize(12);
    public static final StyleBuilder columnStyle = stl.style(rootStyle).setVerticalTextAlignment(VerticalTextAlignment.MIDDLE);
    /**
     * Keeps the middle vertical alignment and padding of columnStyle, then adds a thin border,
     * centered text, a light gray fill and bold.
     */
    public static final StyleBuilder columnTitleStyle = stl.style(columnStyle)
            .setBorder(stl.penThin())
            .setHorizontalTextAlignment(HorizontalTextAlignment.CENTER)
            .setBackgroundColor(Color.LIGHT_GRAY)
            .bold();
    public static final StyleBuilder intermediateLineStyle = stl.style().setForegroundColor(Color.LIGHT_GRAY);

    /**
     * highlightDetailEvenRows shades every other detail row, so tables built from this template
     * alternate their row shading.
     */
    public static final ReportTemplateBuilder reportTemplate = template()
            .setColumnStyle(columnStyle)
            .setColumnTitleStyle(columnTitleStyle)
            .highlightDetailEvenRows();

    /**
     * A title of the header in large bold text, also an anchor of that name, over the title of the
     * report level.
     */
    public static ComponentBuilder<?, ?> createTitleComponent(String header, String title) {
        // The header style derives from bold12CenteredStyle and raises the size to 18, so the
        // header stays bold and centered. Its anchor name is the header text itself, so two
        // headers with the same text share one anchor.
        return cmp.verticalList(
                cmp.text(header).setStyle(stl.style(bold12CenteredStyle).setFontSize(18)).setAnchorName(header),
                cmp.text(title).setStyle(bold12CenteredStyle),
                cmp.line(),
                cmp.verticalGap(10));
    }
}
