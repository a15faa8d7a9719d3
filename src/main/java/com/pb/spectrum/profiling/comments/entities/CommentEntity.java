/*
 * Plain bean filled by ProfilerCommentsManager from one profile_comment row. The commentTime field
 * holds the stored comment_time as a long, or 0 when that column is NULL.
 */
package com.pb.spectrum.profiling.comments.entities;

/**
 * A comment on a model, a table or a column of a profiling run.
 */
public class CommentEntity {
    private long commentTime;
    private String commentDetails;

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentDetails() {
        return commentDetails;
    }

    public void setCommentDetails(String commentDetails) {
        this.commentDetails = commentDetails;
    }
}
