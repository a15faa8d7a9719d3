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
        execute(dataSource, "RUNSCRIPT FROM 'classpath:/schema.sql'", "RUNSCRIPT FROM 'example/run.sql'");
        return dataSource;
    }

    public static String url(String name) {
        return "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
    }

    public static void execute(JdbcDataSource dataSource, String... sql) throws SQLException {
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            for (String each : sql) {
                statement.execute(each);
            }
        }
    }
}
