-- The store of profiling runs that the reports read. Run at start; every statement may run again.
CREATE TABLE IF NOT EXISTS profile (
    id BIGINT PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    description VARCHAR(1024),
    data_source VARCHAR(255),
    data_source_type VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS profile_table (
    profile_id BIGINT NOT NULL REFERENCES profile (id),
    table_name VARCHAR(255) NOT NULL
);
CREATE TABLE IF NOT EXISTS profile_run (
    run_id BIGINT PRIMARY KEY,
    profile_id BIGINT NOT NULL REFERENCES profile (id),
    submitted_by VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS profile_run_table (
    table_runtime_id BIGINT PRIMARY KEY,
    run_id BIGINT NOT NULL REFERENCES profile_run (run_id),
    model_name VARCHAR(255) NOT NULL,
    table_name VARCHAR(255) NOT NULL,
    records_processed BIGINT NOT NULL
);
CREATE TABLE IF NOT EXISTS column_statistics (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    table_runtime_id BIGINT NOT NULL REFERENCES profile_run_table (table_runtime_id),
    column_name VARCHAR(255) NOT NULL,
    column_type VARCHAR(64) NOT NULL,
    statistics_name VARCHAR(255) NOT NULL,
    aggregator_type VARCHAR(255),
    chart_type VARCHAR(64),
    statistics_json CLOB NOT NULL
);
CREATE TABLE IF NOT EXISTS table_statistics (
    table_runtime_id BIGINT NOT NULL REFERENCES profile_run_table (table_runtime_id),
    statistics_name VARCHAR(255) NOT NULL,
    statistics_json CLOB NOT NULL
);
-- A model-level comment has no table, a table-level one no column.
CREATE TABLE IF NOT EXISTS profile_comment (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    run_id BIGINT NOT NULL REFERENCES profile_run (run_id),
    model_name VARCHAR(255),
    table_name VARCHAR(255),
    column_name VARCHAR(255),
    comment_time BIGINT NOT NULL,
    comment_details VARCHAR(4000) NOT NULL
);
-- statistic_key is the key within the statistic's results, such as one text pattern.
CREATE TABLE IF NOT EXISTS sample_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    table_runtime_id BIGINT NOT NULL REFERENCES profile_run_table (table_runtime_id),
    column_name VARCHAR(255) NOT NULL,
    statistics_name VARCHAR(255) NOT NULL,
    statistic_key VARCHAR(255) NOT NULL,
    record_json VARCHAR(4000) NOT NULL
);
