-- Users and databases the database tests expect; run before every test run, so each run starts
-- from the same state. Every user's password is secret1.
DROP USER IF EXISTS a01, a_src, a_dest, com_user, b10_dnss3000, b11_dnss3000, b12_dnss3000, b13_dnss3000;
DROP DATABASE IF EXISTS a01;
DROP DATABASE IF EXISTS a_src;
DROP DATABASE IF EXISTS a_dest;
DROP DATABASE IF EXISTS com_user;
DROP DATABASE IF EXISTS b10_dnss3000;
DROP DATABASE IF EXISTS b11_dnss3000;
DROP DATABASE IF EXISTS b12_dnss3000;
DROP DATABASE IF EXISTS b13_dnss3000;
DROP DATABASE IF EXISTS backup_restore;

CREATE USER a_src IDENTIFIED BY 'secret1';
CREATE USER a_dest IDENTIFIED BY 'secret1';
CREATE USER com_user IDENTIFIED BY 'secret1';
CREATE USER b10_dnss3000 IDENTIFIED BY 'secret1';
-- The transfer's destination: it exists and is empty.
CREATE USER b11_dnss3000 IDENTIFIED BY 'secret1';
GRANT ALL PRIVILEGES ON *.* TO a_src, a_dest, com_user, b10_dnss3000, b11_dnss3000 WITH GRANT OPTION;
CREATE DATABASE a_src;
CREATE DATABASE a_dest;
CREATE DATABASE com_user;
CREATE DATABASE b10_dnss3000;
CREATE DATABASE b11_dnss3000;
CREATE DATABASE backup_restore;

USE a_src;
CREATE TABLE device (
  id INT NOT NULL,
  name VARCHAR(32) NOT NULL DEFAULT 'abc',
  sn CHAR(16),
  price DECIMAL(10,2),
  weight DOUBLE,
  added DATETIME,
  changed TIMESTAMP NULL,
  note TEXT,
  state ENUM('Y','N') DEFAULT 'Y',
  PRIMARY KEY (id),
  UNIQUE KEY uk_device_sn (sn),
  KEY idx_device_name (name)
);
INSERT INTO device VALUES
  (1, 'first', 'SN-1', 12.34, 1.5, '2024-01-02 03:04:05', '2024-01-02 03:04:05', 'it''s a note', 'Y'),
  (2, 'sec\\ond', 'SN-2', NULL, NULL, NULL, NULL, NULL, 'N');
CREATE TABLE event_log (seq INT, message VARCHAR(64), data VARBINARY(8), KEY idx_event_seq (seq));
INSERT INTO event_log VALUES (1, 'started', NULL), (2, 'stopped', 'ab');
CREATE TABLE zone (no INT NOT NULL, title VARCHAR(20), PRIMARY KEY (no));
INSERT INTO zone VALUES (7, 'zone seven');
CREATE VIEW device_view AS SELECT id, name FROM device;
CREATE TRIGGER device_added BEFORE INSERT ON device FOR EACH ROW SET NEW.added = NOW();
DELIMITER //
CREATE FUNCTION fun(x INT) RETURNS INT DETERMINISTIC RETURN x + 1 //
CREATE PROCEDURE proc_zone(IN n INT) BEGIN SELECT * FROM zone WHERE no = n; END //
DELIMITER ;

USE a_dest;
-- The sync takes the ALTER path here: sn is missing, extra is not in the source, name has
-- another type, and idx_device_name indexes another column.
CREATE TABLE device (
  id INT NOT NULL,
  name VARCHAR(10),
  price DECIMAL(10,2),
  weight DOUBLE,
  added DATETIME,
  changed TIMESTAMP NULL,
  note TEXT,
  state ENUM('Y','N') DEFAULT 'Y',
  extra INT,
  PRIMARY KEY (id),
  KEY idx_device_name (price)
);
-- A destination key where the source table has none.
CREATE TABLE event_log (seq INT NOT NULL, message VARCHAR(64), PRIMARY KEY (seq));

USE b10_dnss3000;
CREATE TABLE subscriber (id INT NOT NULL, msisdn VARCHAR(20) NOT NULL DEFAULT 'none', PRIMARY KEY (id));
INSERT INTO subscriber VALUES (1, '8613800000000'), (2, '8613900000000');
CREATE VIEW subscriber_view AS SELECT id FROM subscriber;
