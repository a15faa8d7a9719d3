/*
 * Forwards report requests to ReportObjectFactory, which picks a report object by the type string.
 * It then asks that object for a stream at the level chosen by the overload: model, table or
 * column, each adding one name. getProfileName goes to ProfilerRuntimePersistenceManager instead.
 * Both collaborators must be set by their setters before use, as ReportingServer does.
 */
package com.pb.spectrum.profiling.reporting;

import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.reporting.report.ReportObjectFactory;

import javax.ws.rs.core.StreamingOutput;

/**
 * Streams the report of a stored profiling run, of the type asked for, at model, table or column
 * level.
 */
public class ProfilerReportingManager {

    private ReportObjectFactory reportObjectFactory;

    private ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager;

    public void setReportObjectFactory(ReportObjectFactory reportObjectFactory) {
        this.reportObjectFactory = reportObjectFactory;
    }

    public void setProfilerRuntimePersistenceManager(ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager) {
        this.profilerRuntimePersistenceManager = profilerRuntimePersistenceManager;
    }

    public StreamingOutput getReportStream(long profileRunId, String modelName, String type) throws ProfilingException {
        // A report object is requested from the factory on every call, so no report state is kept
        // between requests here.
        return reportObjectFactory.createReportType(type).generateStreamingOutput(profileRunId, modelName);
    }

    public StreamingOutput getReportStream(long profileRunId, String modelName, String tableName, String type) throws ProfilingException {
        return reportObjectFactory.createReportType(type).generateStreamingOutput(profileRunId, modelName, tableName);
    }

    public StreamingOutput getReportStream(long profileRunId, String modelName, String tableName, String columnName,
                                           String type) throws ProfilingException {
        return reportObjectFactory.createReportType(type).generateStreamingOutput(profileRunId, modelName, tableName, columnName);
    }

    /**
     * The name of the profile that the run belongs to.
     */
    public String getProfileName(long profileRunId) {
        // Chains three getters with no null check. For a run id that is not stored,
        // getProfileRuntimeEntity returns null and this line throws NullPointerException.
        return profilerRuntimePersistenceManager.getProfileRuntimeEntity(profileRunId).getProfileConfiguration().getName();
    }
}
