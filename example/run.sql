-- An example profiling run (run 1) of the profile "Customer Profile": model Sales, tables CUSTOMERS
-- (10 records) and ORDERS (8 records), and ARCHIVE, which had no records to process.
INSERT INTO profile VALUES (1, 'Customer Profile', 'Profiling of the CRM customer data', 'CRM', 'JDBC');
INSERT INTO profile_table VALUES (1, 'CUSTOMERS'), (1, 'ORDERS'), (1, 'ARCHIVE');
INSERT INTO profile_run VALUES (1, 1, 'admin');
INSERT INTO profile_run_table VALUES (11, 1, 'Sales', 'CUSTOMERS', 10), (12, 1, 'Sales', 'ORDERS', 8), (13, 1, 'Sales', 'ARCHIVE', 0);

INSERT INTO column_statistics (table_runtime_id, column_name, column_type, statistics_name, aggregator_type, chart_type, statistics_json) VALUES
(11, 'NAME', 'string', 'pb.metadata.profiling.server.stats.completeness', 'CompletenessAggregator', 'Pie',
 '{"type":"java.lang.Integer","totalRecordCount":10,"results":{"Complete":8,"Null":1,"Empty String":1}}'),
(11, 'NAME', 'string', 'pb.metadata.profiling.server.stats.uniqueness', 'UniquenessAggregator', 'Pie',
 '{"type":"java.lang.Integer","totalRecordCount":10,"results":{"Unique":6,"NonUnique":4,"Distinct":7}}'),
(11, 'NAME', 'string', 'pb.metadata.profiling.server.stats.maximumlength', 'LengthAggregator', 'Widget',
 '{"type":"java.lang.Integer","totalRecordCount":10,"results":{"Maximum length":13}}'),
(11, 'NAME', 'string', 'pb.metadata.profiling.server.stats.minimumlength', 'LengthAggregator', 'Widget',
 '{"type":"java.lang.Integer","totalRecordCount":10,"results":{"Minimum Length":7}}'),
(11, 'NAME', 'string', 'pb.metadata.profiling.server.stats.textrulepatternfrequency', 'TextPatternAggregator', 'Bar',
 '{"type":"java.util.Map","description":"pb.metadata.profiling.server.stats.description.textrulepatternfrequencydescription","totalRecordCount":10,"results":{
   "Aaaa Aaaaa":{"textPattern":{"Aaaa Aaaaa":{"frequency":4}},"shortRegex":{"Aa{3} Aa{4}":{"frequency":4}}},
   "Aaa Aaa":{"textPattern":{"Aaa Aaa":{"frequency":3}},"shortRegex":{"Aa{2} Aa{2}":{"frequency":3}}},
   "Aaaaaaa Aaaaa":{"textPattern":{"Aaaaaaa Aaaaa":{"frequency":1}},"shortRegex":{"Aa{6} Aa{4}":{"frequency":1}}}}}'),
(11, 'NAME', 'string', 'pb.metadata.profiling.server.stats.textrulecharcategoryfrequency', 'CharacterCategoryAggregator', 'Bar',
 '{"type":"java.util.Map","description":"pb.metadata.profiling.server.stats.description.textrulecharcategoryfrequencydescription","totalRecordCount":10,"results":{
   "Character Categories":{"Uppercase":16,"Lowercase":70,"Whitespace":8}}}'),
(11, 'NAME', 'string', 'pb.metadata.profiling.server.stats.detecteddatatype', 'DataTypeAggregator', 'Widget',
 '{"type":"java.lang.String","totalRecordCount":10,"results":{"Detected Data Type":"String"}}'),
(11, 'NAME', 'string', 'pb.metadata.profiling.server.stats.semantictype', 'SemanticTypeAggregator', 'Pie',
 '{"type":"java.lang.Integer","totalRecordCount":10,"results":{"Person Name":8}}'),
(11, 'SIGNUP_DATE', 'date', 'pb.metadata.profiling.server.stats.completeness', 'CompletenessAggregator', 'Pie',
 '{"type":"java.lang.Integer","totalRecordCount":10,"results":{"Complete":9,"Null":1}}'),
(11, 'SIGNUP_DATE', 'date', 'pb.metadata.profiling.server.stats.uniqueness', 'UniquenessAggregator', 'Pie',
 '{"type":"java.lang.Integer","totalRecordCount":10,"results":{"Unique":8,"NonUnique":2,"Distinct":9}}'),
(11, 'SIGNUP_DATE', 'date', 'pb.metadata.profiling.server.stats.max', 'MaxAggregator', 'Widget',
 '{"type":"java.util.Date","totalRecordCount":10,"results":{"Max":1704067200000}}'),
(11, 'SIGNUP_DATE', 'date', 'pb.metadata.profiling.server.stats.min', 'MinAggregator', 'Widget',
 '{"type":"java.util.Date","totalRecordCount":10,"results":{"Min":1577836800000}}'),
(11, 'SIGNUP_DATE', 'date', 'pb.metadata.profiling.server.stats.detecteddatatype', 'DataTypeAggregator', 'Widget',
 '{"type":"java.lang.String","totalRecordCount":10,"results":{"Detected Data Type":"Date"}}'),
(12, 'ORDER_ID', 'integer', 'pb.metadata.profiling.server.stats.completeness', 'CompletenessAggregator', 'Pie',
 '{"type":"java.lang.Integer","totalRecordCount":8,"results":{"Complete":8,"Null":0}}'),
(12, 'ORDER_ID', 'integer', 'pb.metadata.profiling.server.stats.uniqueness', 'UniquenessAggregator', 'Pie',
 '{"type":"java.lang.Integer","totalRecordCount":8,"results":{"Unique":8,"NonUnique":0,"Distinct":8}}'),
(12, 'ORDER_ID', 'integer', 'pb.metadata.profiling.server.stats.max', 'MaxAggregator', 'Widget',
 '{"type":"java.lang.Double","totalRecordCount":8,"results":{"Max":1008}}'),
(12, 'ORDER_ID', 'integer', 'pb.metadata.profiling.server.stats.min', 'MinAggregator', 'Widget',
 '{"type":"java.lang.Double","totalRecordCount":8,"results":{"Min":1001}}'),
(12, 'AMOUNT', 'integer', 'pb.metadata.profiling.server.stats.completeness', 'CompletenessAggregator', 'Pie',
 '{"type":"java.lang.Integer","totalRecordCount":8,"results":{"Complete":7,"Null":1}}'),
(12, 'AMOUNT', 'integer', 'pb.metadata.profiling.server.stats.uniqueness', 'UniquenessAggregator', 'Pie',
 '{"type":"java.lang.Integer","totalRecordCount":8,"results":{"Unique":5,"NonUnique":2,"Distinct":6}}'),
(12, 'AMOUNT', 'integer', 'pb.metadata.profiling.server.stats.max', 'MaxAggregator', 'Widget',
 '{"type":"java.lang.Double","totalRecordCount":8,"results":{"Max":950}}'),
(12, 'AMOUNT', 'integer', 'pb.metadata.profiling.server.stats.min', 'MinAggregator', 'Widget',
 '{"type":"java.lang.Double","totalRecordCount":8,"results":{"Min":20}}'),
(12, 'AMOUNT', 'integer', 'pb.metadata.profiling.server.stats.average', 'AverageAggregator', 'Widget',
 '{"type":"java.lang.Double","totalRecordCount":8,"results":{"Average":212.5}}'),
(12, 'AMOUNT', 'integer', 'pb.metadata.profiling.server.stats.standarddeviation', 'DeviationAggregator', 'Widget',
 '{"type":"java.lang.Double","totalRecordCount":8,"results":{"Standard Deviation":312.25}}'),
(12, 'AMOUNT', 'integer', 'pb.metadata.profiling.server.stats.variance', 'DeviationAggregator', 'Widget',
 '{"type":"java.lang.Double","totalRecordCount":8,"results":{"Variance":97500.0625}}'),
(12, 'AMOUNT', 'integer', 'pb.metadata.profiling.server.stats.numericoutliers', 'OutlierAggregator', 'Bar',
 '{"type":"com.pb.spectrum.profiling.common.results.TabularStatsResults","totalRecordCount":8,"results":{
   "Numeric Outliers":{"totalOutlierCount":1,"lowerBound":0,"upperBound":500,"valuesMap":{"950":1}}}}');

INSERT INTO table_statistics VALUES
(11, 'Internal Rule_RowLevelCompleteness', '{"type":"java.lang.Integer","totalRecordCount":10,"results":{"Complete Rows":8,"Incomplete Rows":2}}'),
(12, 'Internal Rule_RowLevelCompleteness', '{"type":"java.lang.Integer","totalRecordCount":8,"results":{"Complete Rows":7,"Incomplete Rows":1}}');

INSERT INTO sample_record (table_runtime_id, column_name, statistics_name, statistic_key, record_json) VALUES
(11, 'NAME', 'Prof_Character_Analysis_TextPatternRule_Frequency', 'Aaaa Aaaaa', '{"NAME":"John Smith"}'),
(11, 'NAME', 'Prof_Character_Analysis_TextPatternRule_Frequency', 'Aaaa Aaaaa', '{"NAME":"Mary Jones"}'),
(11, 'NAME', 'Prof_Character_Analysis_TextPatternRule_Frequency', 'Aaa Aaa', '{"NAME":"Ann Lee"}'),
(11, 'NAME', 'Prof_Character_Analysis_TextPatternRule_Frequency', 'Aaaaaaa Aaaaa', '{"NAME":"Matthew Brown"}');

INSERT INTO profile_comment (run_id, model_name, table_name, column_name, comment_time, comment_details) VALUES
(1, 'Sales', NULL, NULL, 1700000000000, 'Model reviewed by the data steward'),
(1, 'Sales', 'ORDERS', NULL, 1700000100000, 'Orders loaded from the nightly batch'),
(1, 'Sales', 'CUSTOMERS', 'NAME', 1700000200000, 'Names need trimming');
