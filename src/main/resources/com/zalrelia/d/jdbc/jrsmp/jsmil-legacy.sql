-- PostgreSQL message table of LegacyDbStore: subject and message text in separate columns. The
-- store reads columns by position: keep this order.
CREATE TABLE jsmil_legacy_messages (
    sid              SERIAL        PRIMARY KEY,
    tid              VARCHAR(64),
    cid              VARCHAR(64),
    lid              VARCHAR(64),
    registers        INTEGER       DEFAULT 0 NOT NULL,
    serviceID        VARCHAR(32),
    otherPeer        VARCHAR(64),
    actType          INTEGER       DEFAULT 1 NOT NULL,
    actCode          INTEGER       DEFAULT 0 NOT NULL,
    sourcePeer       VARCHAR(64),
    destinationPeers VARCHAR(255),
    subject          BYTEA,
    message          BYTEA,
    files            VARCHAR(255),
    result           INTEGER       DEFAULT -1 NOT NULL,
    status           VARCHAR(64),
    options          VARCHAR(255),
    source           VARCHAR(32),
    destination      VARCHAR(32),
    createTime       TIMESTAMP     DEFAULT CURRENT_TIMESTAMP NOT NULL
);
CREATE INDEX jsmil_legacy_messages_index ON jsmil_legacy_messages (result);
