package com.pb.spectrum.profiling.reporting.report;

import com.pb.spectrum.profiling.common.ProfilingException;

import javax.ws.rs.core.StreamingOutput;

/**
 * Each overload narrows the previous one, first by column name and then by a report option. Any
 * failure surfaces as ProfilingException.
 */
public interface Report {


    /*
     * Generate a report for all columns of a given table.
     */
    StreamingOutput generateStreamingOutput(long profilerId, String tableName) throws ProfilingException;


    /*
     * Generate a report for a given column.
     */
    StreamingOutput generateStreamingOutput(long profilerId, String tableName, String columnName) throws ProfilingException;

    /*
     * Generate a report for a given column with an additional report option.
     */
    StreamingOutput generateStreamingOutput(long profilerId, String tableName, String columnName, String reportOption) throws ProfilingException;

}
