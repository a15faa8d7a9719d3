/*
 * Reads comment rows of one profiling run from profile_comment and maps each to a CommentEntity
 * that holds only its time and text. The three public methods share one SELECT prefix and each
 * appends its own level filter. A dataSource must be set before any of them is called.
 */
package com.pb.spectrum.profiling.comments;

import com.pb.spectrum.profiling.comments.entities.CommentEntity;
import com.pb.spectrum.profiling.common.Jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

/**
 * Reads the comments of a profiling run. Model-level comments are the ones stored without a
 * table, table-level ones have no column. Every list returned can be sorted by the caller.
 */
public class ProfilerCommentsManager {

    /**
     * The trailing space lets each method append its AND clause directly, and the run id is always
     * the first placeholder.
     */
    private static final String SELECT = "SELECT comment_time, comment_details FROM profile_comment WHERE run_id = ? ";

    private DataSource dataSource;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public List<CommentEntity> getCommentsOnModel(long profileRunId) {
        return Jdbc.query(dataSource, SELECT + "AND table_name IS NULL", ProfilerCommentsManager::toEntity, profileRunId);
    }

    public List<CommentEntity> getCommentsOnTable(long profileRunId, String modelName, String tableName) {
        // Parameters bind by position, so profileRunId, modelName and tableName must stay in the
        // order of the placeholders. The column_name IS NULL test keeps column comments out of the
        // table list.
        return Jdbc.query(dataSource, SELECT + "AND model_name = ? AND table_name = ? AND column_name IS NULL",
                ProfilerCommentsManager::toEntity, profileRunId, modelName, tableName);
    }

    public List<CommentEntity> getCommentsOnColumn(long profileRunId, String modelName, String tableName, String columnName) {
        return Jdbc.query(dataSource, SELECT + "AND model_name = ? AND table_name = ? AND column_name = ?",
                ProfilerCommentsManager::toEntity, profileRunId, modelName, tableName, columnName);
    }

    /**
     * Reads only the two columns that SELECT asks for. A NULL comment_time comes back as 0,
     * because that is what getLong returns for SQL NULL.
     */
    private static CommentEntity toEntity(ResultSet resultSet) throws SQLException {
        CommentEntity commentEntity = new CommentEntity();
        commentEntity.setCommentTime(resultSet.getLong("comment_time"));
        commentEntity.setCommentDetails(resultSet.getString("comment_details"));
        return commentEntity;
    }
}
