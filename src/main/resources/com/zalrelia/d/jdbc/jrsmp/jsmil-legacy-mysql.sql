-- MySQL/MariaDB message table of LegacyDbStore, in the form of the code's mysql dialect and the
-- column order of jsmil-legacy.sql: the store reads columns by position. subject and message are
-- text in the store's charset; createTime takes the current time, as MariaDB and MySQL 5.6+
-- refuse the dialect's TIMESTAMP(14).
CREATE TABLE jsmil_legacy_messages (
    sid                  INT(8)          NOT NULL AUTO_INCREMENT,
    tid                  VARCHAR(64)     DEFAULT NULL,
    cid                  VARCHAR(64)     DEFAULT NULL,
    lid                  VARCHAR(64)     DEFAULT NULL,
    registers            INT(8)          DEFAULT 0 NOT NULL,
    serviceID            VARCHAR(32)     DEFAULT NULL,
    otherPeer            VARCHAR(64)     DEFAULT NULL,
    actType              INT(8)          DEFAULT 1 NOT NULL,
    actCode              INT(8)          DEFAULT 0 NOT NULL,
    sourcePeer           VARCHAR(64)     DEFAULT NULL,
    destinationPeers     VARCHAR(255)    DEFAULT NULL,
    subject              VARCHAR(255)    DEFAULT NULL,
    message              VARCHAR(255)    DEFAULT NULL,
    files                TEXT,
    result               INT(8)          DEFAULT -1 NOT NULL,
    status               VARCHAR(64)     NULL,
    options              VARCHAR(255)    NULL,
    source               VARCHAR(32)     NULL,
    destination          VARCHAR(32)     NULL,
    createTime           TIMESTAMP       DEFAULT CURRENT_TIMESTAMP NOT NULL,
    PRIMARY KEY (sid)
) DEFAULT CHARSET=utf8mb4;
CREATE INDEX jsmil_legacy_messages_index ON jsmil_legacy_messages (result);
