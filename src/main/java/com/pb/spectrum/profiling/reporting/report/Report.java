package com.pb.spectrum.profiling.reporting.report;

import com.pb.spectrum.profiling.common.ProfilingException;

import javax.ws.rs.core.StreamingOutput;

/**
 * Each overload narrows the previous one, first by table name and then by column name. Any
 * failure surfaces as ProfilingException.
 */
public interface Report {


    /*
     * Generate a report for all tables of a given model.
     */
    StreamingOutput generateStreamingOutput(long profileRunId, String modelName) throws ProfilingException;


    /*
     * Generate a report for all columns of a given table.
     */
    StreamingOutput generateStreamingOutput(long profileRunId, String modelName, String tableName) throws ProfilingException;

    /*
     * Generate a report for a given column.
     */
    StreamingOutput generateStreamingOutput(long profileRunId, String modelName, String tableName, String columnName) throws ProfilingException;

}
