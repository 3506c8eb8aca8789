CREATE TABLE counters (name VARCHAR(64) PRIMARY KEY, cnt DECIMAL(19) NOT NULL);
INSERT INTO counters (name, cnt) VALUES ('objectid', 0), ('xpdldata', 0), ('xpdlhistorydata', 0);
