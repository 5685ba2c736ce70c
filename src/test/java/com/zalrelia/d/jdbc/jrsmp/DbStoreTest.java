/*
 * Stores one JSMIL submit in PostgreSQL through a DbStore and reads it back through the store's
 * own pending cursor. The test opens the store on an adapter built from the PG settings and
 * recreates the table from the store's schema resource. Before any message is processed, it
 * prepares the store's statement, update and report queries and pending select, in that order. It
 * then polls the store until the row comes back, compares every field, and checks the raw row with
 * plain SQL. The finally block drops the table and closes the store.
 */
package com.zalrelia.d.jdbc.jrsmp;

import com.zalrelia.adapter.jdbc.JdbcAdapter;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.smil.ReplyMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.Assert.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A JSMIL submit stored into PostgreSQL through the store's own SQL and read back from it. The
 * database comes from PGHOST, PGPORT, PGDATABASE, PGUSER and PGPASSWORD (system properties or
 * environment), by default 127.0.0.1:5432, database, user and password "gateway".
 */
public class DbStoreTest
{
    /**
     * Used to drop, create, prepare and query the table; the finally block drops it, so it must
     * not name a table whose rows matter.
     */
    private static final String TABLE = "jsmil_messages";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The environment value is passed as getProperty's default, so a system property wins over the
     * environment; an empty value from either falls back, e.g. PGPORT set to "" gives "5432".
     */
    private static String setting(String name, String fallback)
    {
        String value = System.getProperty(name, System.getenv(name));
        return (value != null && value.length() > 0) ? value : fallback;
    }

    /**
     * Integer.parseInt throws NumberFormatException when PGPORT is not a decimal number, before
     * any connection is tried.
     */
    private static JdbcAdapter postgres()
    {
        JdbcAdapter adapter = new JdbcAdapter(1, "postgresql");
        adapter.setDriver(DbTypeUtil.getDefaultDriver("postgresql"));
        adapter.setUrl(DbTypeUtil.buildUrl("postgresql", setting("PGHOST", "127.0.0.1"),
            Integer.parseInt(setting("PGPORT", "5432")), setting("PGDATABASE", "gateway")));
        adapter.setUser(setting("PGUSER", "gateway"));
        adapter.setPassword(setting("PGPASSWORD", "gateway"));
        adapter.setCharset("UTF-8");
        return adapter;
    }

    /** Creates the table from a schema that ships with the stores. */
    public static void createTable(Statement statement, String table, String schema) throws Exception
    {
        // Dropping first lets creation succeed even when an earlier run left the table behind.
        statement.execute("DROP TABLE IF EXISTS " + table);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
            DbStore.class.getResourceAsStream(schema), "UTF-8"));
        StringBuffer sql = new StringBuffer();
        for (String line; (line = reader.readLine()) != null; )
        {
            // Only lines whose trimmed text starts with "--" are dropped; a comment after SQL on
            // the same line stays in the text.
            if (!line.trim().startsWith("--"))
                sql.append(line).append('\n');
        }
        reader.close();
        // Splitting on every ';' assumes the schema has no semicolon inside a literal; blank
        // pieces, such as the one after the last ';', are skipped below.
        String[] statements = sql.toString().split(";");
        for (int i = 0; i < statements.length; i++)
        {
            if (statements[i].trim().length() > 0)
                statement.execute(statements[i]);
        }
    }

    @Test
    public void submitIsStoredAndReadBack() throws Exception
    {
        // the pending select runs at the earliest 5 s after the store was made
        DbStore store = new DbStore();
        store.setDirectory(folder.getRoot());
        store.open(postgres());
        try
        {
            // The table is created through the store's own simple statement, so it exists on the
            // connection the store's prepared statements use.
            createTable(store.getSimpleStatement(), TABLE, "jsmil.sql");
            store.createStatement(TABLE);
            store.prepareUpdateQuery(TABLE);
            store.prepareReportQuery(TABLE);
            store.setCommand(6);
            // The pending select is prepared only after the table exists and the other statements
            // are ready.
            store.selectPending(TABLE);

            ReplyMessage submit = new ReplyMessage(42);
            submit.tid = "T1";
            submit.cid = "C1";
            submit.registers = 0x10;
            submit.serviceId = "SVC";
            submit.sourcePeer = "10086";
            submit.destinationPeers = new String[] { "13800000001", "13800000002" };
            submit.subject = "subject \u4f60\u597d";
            submit.status = "NEW";
            submit.options = "provider=SP;";
            FilePart text = new FilePart();
            text.setContentType("text/plain");
            text.setContent("hello".getBytes("UTF-8"));
            submit.multipart = new FilePart();
            submit.multipart.setContentType("multipart/mixed");
            submit.multipart.addPart(text);
            SessionInfo info = new SessionInfo();
            info.setSourceGateway("cmpp");
            info.setDestinationGateway("jsmil");
            submit.setParameter(info);
            store.process(submit);

            ReplyMessage back = null;
            // A 15 s deadline covers the delay of at least 5 s before the pending select first
            // runs, with margin; the loop checks every 100 ms.
            long deadline = System.currentTimeMillis() + 15000L;
            while (back == null && System.currentTimeMillis() < deadline)
            {
                // Poll is only called once hasPending reports a row, so a null from an empty
                // cursor never reaches the casts below.
                if (store.hasPending())
                    back = (ReplyMessage) store.poll();
                else
                    Thread.sleep(100L);
            }
            assertNotNull("no pending row", back);
            assertEquals("T1", back.tid);
            assertEquals("C1", back.cid);
            assertEquals(0x10, back.registers);
            assertEquals("SVC", back.serviceId);
            assertEquals("10086", back.sourcePeer);
            assertArrayEquals(new String[] { "13800000001", "13800000002" }, back.destinationPeers);
            assertEquals("subject \u4f60\u597d", back.subject);
            assertEquals("NEW", back.status);
            assertEquals("provider=SP;", back.options);
            // The SessionInfo set on the submit comes back with its source and destination
            // gateways, "cmpp" and "jsmil".
            assertEquals("cmpp", back.getParameter().getSource());
            assertEquals("jsmil", back.getParameter().getDestination());
            assertEquals(1, back.multipart.getPartCount());
            assertArrayEquals("hello".getBytes("UTF-8"), back.multipart.getPart(0).getContent());

            // reading the cursor out marks the row as taken, so it is not selected again
            assertFalse(store.hasPending());
            ResultSet row = store.getSimpleStatement().executeQuery("SELECT sid, tid, result FROM " + TABLE);
            assertTrue(row.next());
            // The table's sid and tid columns both hold the record id the store assigned, as an
            // integer and as its decimal text.
            assertEquals(back.recordId, row.getInt(1));
            assertEquals(Integer.toString(back.recordId), row.getString(2));
            assertEquals(65536, row.getInt(3));
            row.close();
        }
        finally
        {
            // The table is dropped through the store's statement before close, while the
            // connection is still open.
            store.getSimpleStatement().execute("DROP TABLE IF EXISTS " + TABLE);
            store.close();
        }
    }
}
