/*
 * Names the three report levels; ordinal() follows declaration order, from Model 0 to Column 2.
 */
package com.pb.spectrum.profiling.reporting;

/**
 * The level a report covers: a whole model, one table or one column.
 */
public enum ReportLevel {
    Model,
    Table,
    Column
}
