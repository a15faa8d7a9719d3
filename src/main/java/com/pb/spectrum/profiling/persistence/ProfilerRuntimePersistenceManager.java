/*
 * Reads runs and their tables from the store through Jdbc.query. A run comes from profile_run
 * joined to profile, and while that row is mapped a second query loads the profile's table names.
 * Table rows come from profile_run_table, filtered by run and model. The dataSource must be set
 * before any call, since both the public methods and toRuntimeEntity use it.
 */
package com.pb.spectrum.profiling.persistence;

import com.pb.spectrum.profiling.common.Jdbc;
import com.pb.spectrum.profiling.config.entities.ProfileEntity;
import com.pb.spectrum.profiling.config.entities.SourceConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

/**
 * Reads stored profiling runs, their profiles and the tables of each run.
 */
public class ProfilerRuntimePersistenceManager {

    /**
     * The trailing space allows ORDER BY or an extra AND to follow. The run id and then the model
     * name are always the first two placeholders.
     */
    private static final String SELECT_TABLES = "SELECT run_id, table_runtime_id, model_name, table_name, records_processed "
            + "FROM profile_run_table WHERE run_id = ? AND model_name = ? ";

    private DataSource dataSource;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Returns the run with its profile configuration, or null when no such run is stored.
     */
    public ProfileRuntimeEntity getProfileRuntimeEntity(long profileRunId) {
        // The inner join drops a run whose profile_id matches no profile, so such a run also
        // yields null.
        List<ProfileRuntimeEntity> runs = Jdbc.query(dataSource,
                "SELECT r.submitted_by, p.id, p.name, p.description, p.data_source, p.data_source_type "
                        + "FROM profile_run r JOIN profile p ON p.id = r.profile_id WHERE r.run_id = ?",
                this::toRuntimeEntity, profileRunId);
        // Only the first mapped row is returned; any further rows are still mapped, each with its
        // own table-name query, and then discarded.
        return runs.isEmpty() ? null : runs.get(0);
    }

    public List<ProfileRuntimeToTableEntity> getProfilerRuntimeTableEntities(long profileRunId, String modelName) {
        // Sorted by ascending table_runtime_id. The list is empty when the run has no tables for
        // that model.
        return Jdbc.query(dataSource, SELECT_TABLES + "ORDER BY table_runtime_id",
                ProfilerRuntimePersistenceManager::toTableEntity, profileRunId, modelName);
    }

    /**
     * Returns the table of the run, or null when the run holds no such table.
     */
    public ProfileRuntimeToTableEntity getProfilerRuntimeTableEntity(long profileRunId, String modelName, String tableName) {
        List<ProfileRuntimeToTableEntity> tables = Jdbc.query(dataSource, SELECT_TABLES + "AND table_name = ?",
                ProfilerRuntimePersistenceManager::toTableEntity, profileRunId, modelName, tableName);
        return tables.isEmpty() ? null : tables.get(0);
    }

    /**
     * Not static, because it queries dataSource for the table names. That nested query opens a
     * second connection while the outer result set is still open, once per run row, so the data
     * source must be able to hand out two connections at a time.
     */
    private ProfileRuntimeEntity toRuntimeEntity(ResultSet resultSet) throws SQLException {
        SourceConfig sourceConfig = new SourceConfig();
        sourceConfig.setDataSource(resultSet.getString("data_source"));
        sourceConfig.setDataSourceType(resultSet.getString("data_source_type"));
        // The key is p.id of the joined row, read by its label "id". The resulting list is in
        // database order.
        sourceConfig.setTables(Jdbc.query(dataSource, "SELECT table_name FROM profile_table WHERE profile_id = ?",
                row -> row.getString("table_name"), resultSet.getLong("id")));

        ProfileEntity profileEntity = new ProfileEntity();
        profileEntity.setName(resultSet.getString("name"));
        profileEntity.setDescription(resultSet.getString("description"));
        profileEntity.setSourceConfig(sourceConfig);

        ProfileRuntimeEntity profileRuntimeEntity = new ProfileRuntimeEntity();
        profileRuntimeEntity.setProfileConfiguration(profileEntity);
        profileRuntimeEntity.setSubmittedByUserId(resultSet.getString("submitted_by"));
        return profileRuntimeEntity;
    }

    /**
     * Static, because it reads only the current row.
     */
    private static ProfileRuntimeToTableEntity toTableEntity(ResultSet resultSet) throws SQLException {
        ProfileRuntimeToTableEntity entity = new ProfileRuntimeToTableEntity();
        entity.setProfileRunId(resultSet.getLong("run_id"));
        entity.setProfileTableRuntimeId(resultSet.getLong("table_runtime_id"));
        entity.setModelName(resultSet.getString("model_name"));
        entity.setTableName(resultSet.getString("table_name"));
        entity.setRecordsProcessed(resultSet.getLong("records_processed"));
        return entity;
    }
}
