/*
 * Reads the column_statistics rows of one table run through Jdbc.query and maps each to a
 * ColumnStatisticsEntity. The table run id is the value of
 * ProfileRuntimeToTableEntity.getProfileTableRuntimeId. Both fetch overloads share SELECT and sort
 * by id.
 */
package com.pb.spectrum.profiling.core.stats.persistence.column;

import com.pb.spectrum.profiling.common.Jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

/**
 * Reads the stored column statistics of a table run, in the order they were stored.
 */
public class ColumnStatisticsPersistenceManager {

    /**
     * Ends in a space so that ORDER BY or AND can be appended. The table runtime id is always the
     * first placeholder.
     */
    private static final String SELECT = "SELECT column_name, column_type, statistics_name, aggregator_type, chart_type, "
            + "statistics_json FROM column_statistics WHERE table_runtime_id = ? ";

    private DataSource dataSource;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public List<ColumnStatisticsEntity> fetchStatistics(long profileTableRuntimeId) {
        return Jdbc.query(dataSource, SELECT + "ORDER BY id", ColumnStatisticsPersistenceManager::toEntity,
                profileTableRuntimeId);
    }

    /**
     * Narrows the result to one column. The AND clause must come before ORDER BY in SQL, which is
     * why it is appended first, with columnName as the second placeholder.
     */
    public List<ColumnStatisticsEntity> fetchStatistics(long profileTableRuntimeId, String columnName) {
        return Jdbc.query(dataSource, SELECT + "AND column_name = ? ORDER BY id",
                ColumnStatisticsPersistenceManager::toEntity, profileTableRuntimeId, columnName);
    }

    private static ColumnStatisticsEntity toEntity(ResultSet resultSet) throws SQLException {
        ColumnStatisticsEntity entity = new ColumnStatisticsEntity();
        entity.setColumnName(resultSet.getString("column_name"));
        entity.setColumnType(resultSet.getString("column_type"));
        entity.setStatisticsName(resultSet.getString("statistics_name"));
        entity.setAggregatorType(resultSet.getString("aggregator_type"));
        entity.setChartType(resultSet.getString("chart_type"));
        entity.setStatisticsAsJSON(resultSet.getString("statistics_json"));
        return entity;
    }
}
