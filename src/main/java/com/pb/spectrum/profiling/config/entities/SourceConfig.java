/*
 * Bean filled by ProfilerRuntimePersistenceManager. The dataSource and dataSourceType fields come
 * from the profile row, and tables comes from a separate query on profile_table.
 */
package com.pb.spectrum.profiling.config.entities;

import java.util.List;

/**
 * The source of a profile: the data source, its type and the tables configured for profiling.
 */
public class SourceConfig {
    private String dataSource;
    private String dataSourceType;
    /**
     * Holds the list as given. When loaded from the store, it is the list from Jdbc.query, in
     * whatever order the database returns, since that query has no ORDER BY.
     */
    private List<String> tables;

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public List<String> getTables() {
        return tables;
    }

    public void setTables(List<String> tables) {
        this.tables = tables;
    }
}
