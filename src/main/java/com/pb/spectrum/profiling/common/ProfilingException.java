/*
 * Checked exception that only wraps a cause. The report-stream methods of ProfilerReportingManager
 * declare it.
 */
package com.pb.spectrum.profiling.common;

/**
 * A checked failure of profiling work, such as stored statistics that cannot be read.
 */
public class ProfilingException extends Exception {

    public ProfilingException(Throwable cause) {
        super(cause);
    }
}
