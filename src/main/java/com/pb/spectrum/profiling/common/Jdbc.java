/*
 * Runs one query on a fresh connection taken from the DataSource and binds the parameters by
 * position. It maps each row through a RowMapper into a list, and every persistence manager here
 * reads the store through it.
 */
package com.pb.spectrum.profiling.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * Runs a parameterized query of the stores and maps each row.
 */
public final class Jdbc {

    /**
     * Maps the current row of a result set.
     */
    public interface RowMapper<T> {
        /**
         * Called once per row, after next() has moved the cursor. It must read the current row
         * only and must not advance the cursor itself.
         */
        T map(ResultSet resultSet) throws SQLException;
    }

    private Jdbc() {
    }

    /**
     * Returns the mapped rows in a modifiable list. A database failure is thrown unchecked.
     */
    public static <T> List<T> query(DataSource dataSource, String sql, RowMapper<T> mapper, Object... parameters) {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            // JDBC indexes start at 1, so parameters[0] goes to placeholder 1. The number of
            // parameters must match the placeholders in sql.
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            List<T> rows = new LinkedList<>();
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    rows.add(mapper.map(resultSet));
                }
            }
            return rows;
        } catch (SQLException e) {
            // Wraps any SQLException, including one thrown by the mapper, so callers need no
            // checked handling. Try-with-resources has already closed the result set, statement
            // and connection before this runs.
            throw new IllegalStateException(e);
        }
    }
}
