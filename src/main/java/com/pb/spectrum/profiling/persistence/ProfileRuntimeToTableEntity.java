/*
 * Bean for one profile_run_table row, filled by ProfilerRuntimePersistenceManager.toTableEntity.
 */
package com.pb.spectrum.profiling.persistence;

/**
 * One table of a profiling run: its model, its name and the records processed. Its statistics are
 * stored under profileTableRuntimeId.
 */
public class ProfileRuntimeToTableEntity {
    private long profileRunId;
    /**
     * The key passed to ColumnStatisticsPersistenceManager.fetchStatistics to reach this table's
     * column statistics.
     */
    private long profileTableRuntimeId;
    private String modelName;
    private String tableName;
    /**
     * Read with getLong, so a NULL records_processed becomes 0.
     */
    private long recordsProcessed;

    public long getProfileRunId() {
        return profileRunId;
    }

    public void setProfileRunId(long profileRunId) {
        this.profileRunId = profileRunId;
    }

    public long getProfileTableRuntimeId() {
        return profileTableRuntimeId;
    }

    public void setProfileTableRuntimeId(long profileTableRuntimeId) {
        this.profileTableRuntimeId = profileTableRuntimeId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getRecordsProcessed() {
        return recordsProcessed;
    }

    public void setRecordsProcessed(long recordsProcessed) {
        this.recordsProcessed = recordsProcessed;
    }
}
