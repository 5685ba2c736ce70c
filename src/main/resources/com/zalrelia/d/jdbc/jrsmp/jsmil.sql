-- PostgreSQL message table of the JSMIL stores (DbStore, OracleConnection). The stores read
-- columns by position: keep this order. files lists the part files kept under the store's
-- directory; result holds the negated sequence while a row waits (result < 0).
CREATE TABLE jsmil_messages (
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
    files            VARCHAR(255),
    result           INTEGER       DEFAULT -1 NOT NULL,
    status           VARCHAR(64),
    options          VARCHAR(255),
    source           VARCHAR(32),
    destination      VARCHAR(32),
    createTime       TIMESTAMP     DEFAULT CURRENT_TIMESTAMP NOT NULL
);
CREATE INDEX jsmil_messages_index ON jsmil_messages (result);
