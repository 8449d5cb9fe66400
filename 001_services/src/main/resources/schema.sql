CREATE TABLE IF NOT EXISTS health_status (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  host_name VARCHAR(255),
  status VARCHAR(50),
  last_seen_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS schedule (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  item_id BIGINT,
  team_id BIGINT,
  schedule_type VARCHAR(100),
  cron_expression VARCHAR(100),
  start_end_date VARCHAR(100),
  next_run TIMESTAMP,
  enabled BOOLEAN,
  deleted BOOLEAN DEFAULT FALSE,
  created_by BIGINT
);
