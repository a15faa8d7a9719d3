/*
 * Builds H2 in-memory test stores. create loads the schema and the example run by running SQL
 * scripts, and execute runs further statements so that tests can add rows before wiring managers
 * to the data source.
 */
package com.pb.spectrum.profiling;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;

/**
 * An in-memory store of the given name holding the schema and the README's example run.
 */
public final class ExampleStore {

    private ExampleStore() {
    }

    public static JdbcDataSource create(String name) throws SQLException {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(url(name));
        // The schema runs first because the example script inserts into its tables.
        execute(dataSource, "RUNSCRIPT FROM 'classpath:/schema.sql'", "RUNSCRIPT FROM 'example/run.sql'");
        return dataSource;
    }

    /**
     * Adds run 2 of the profile, whose table CUSTOMERS holds statistics JSON that cannot be read.
     */
    public static void addRunWithUnreadableStatistics(JdbcDataSource dataSource) throws SQLException {
        // Table runtime id 21 carries a completeness statistic whose JSON stops after its first
        // key, so decoding it fails.
        execute(dataSource,
                "INSERT INTO profile_run VALUES (2, 1, 'analyst')",
                "INSERT INTO profile_run_table VALUES (21, 2, 'Sales', 'CUSTOMERS', 5)",
                "INSERT INTO column_statistics (table_runtime_id, column_name, column_type, statistics_name, statistics_json) "
                        + "VALUES (21, 'NAME', 'string', 'pb.metadata.profiling.server.stats.completeness', '{\"results\":')");
    }

    public static String url(String name) {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so rows survive between getConnection calls.
        return "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
    }

    public static void execute(JdbcDataSource dataSource, String... sql) throws SQLException {
        // The statements run in order on one statement object; the first failure throws
        // SQLException and skips the rest.
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            for (String each : sql) {
                statement.execute(each);
            }
        }
    }
}
