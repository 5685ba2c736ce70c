package com.zalrelia.transport.session;

import com.zalrelia.adapter.jdbc.JdbcAdapter;
import com.zalrelia.d.jdbc.jrsmp.DbStoreTest;
import com.zalrelia.d.jdbc.jrsmp.PacketDao;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.packet.ssmp.ControlMessage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * A row that an application put into a JSSMP table on MySQL/MariaDB, read through the session
 * while its liveness check runs between reads. The database comes from MYSQL_HOST, MYSQL_TCP_PORT,
 * MYSQL_DATABASE, MYSQL_USER and MYSQL_PWD (system properties or environment), by default
 * 127.0.0.1:3306, database, user and password "gateway".
 */
public class JdbcSessionTest
{
    private static final String TABLE = "jssmp_messages";

    private static String setting(String name, String fallback)
    {
        String value = System.getProperty(name, System.getenv(name));
        return (value != null && value.length() > 0) ? value : fallback;
    }

    /** The connection to the MySQL/MariaDB database of the table tests. */
    public static JdbcAdapter mysql()
    {
        JdbcAdapter adapter = new JdbcAdapter(1, "mysql");
        adapter.setDriver(DbTypeUtil.getDefaultDriver("mysql"));
        adapter.setUrl(DbTypeUtil.buildUrl("mysql", setting("MYSQL_HOST", "127.0.0.1"),
            Integer.parseInt(setting("MYSQL_TCP_PORT", "3306")), setting("MYSQL_DATABASE", "gateway")));
        adapter.setUser(setting("MYSQL_USER", "gateway"));
        adapter.setPassword(setting("MYSQL_PWD", "gateway"));
        adapter.setCharset("UTF-8");
        return adapter;
    }

    @Test
    public void livenessCheckLeavesRowsToTheReader() throws Exception
    {
        // the pending select runs at the earliest 5 s after the store was made
        PacketDao dao = new PacketDao();
        JdbcSession session = new JdbcSession(dao);
        session.open(mysql());
        try
        {
            DbStoreTest.createTable(dao.getSimpleStatement(), TABLE, "jssmp-mysql.sql");
            PreparedStatement insert = dao.prepareStatement("INSERT INTO " + TABLE
                + " (serviceID, sourcePeer, destinationPeers, coding, content) VALUES (?, ?, ?, ?, ?)");
            insert.setString(1, "S200");
            insert.setString(2, "106001");
            insert.setString(3, "13900000001,13900000002");
            insert.setInt(4, 8);
            insert.setBytes(5, "\u4f60\u597d".getBytes("UTF-16BE"));
            insert.execute();
            insert.close();
            dao.putPreparedStatement("InsertStatement", "INSERT INTO " + TABLE + " (tid) VALUES (?)");
            dao.setCommand(3);
            dao.selectPending(TABLE);
            dao.prepareUpdateQuery(TABLE);
            dao.prepareReportQuery(TABLE);

            ControlMessage submit = null;
            long deadline = System.currentTimeMillis() + 15000L;
            while (submit == null && System.currentTimeMillis() < deadline)
            {
                // the session is open whether or not a row is pending
                assertTrue(session.isOpen());
                if (session.isReadable())
                    submit = (ControlMessage) session.readPacket();
                else
                    Thread.sleep(100L);
            }
            assertNotNull("no pending row", submit);
            assertArrayEquals(new String[] { "13900000001", "13900000002" }, submit.destinationPeers);
            assertEquals(8, submit.coding);
            assertArrayEquals("\u4f60\u597d".getBytes("UTF-16BE"), submit.content);

            // the cursor is read out: the row is marked as taken and the session stays open
            assertFalse(session.isReadable());
            assertTrue(session.isOpen());
            ResultSet row = dao.getSimpleStatement().executeQuery("SELECT sid, result FROM " + TABLE);
            assertTrue(row.next());
            assertEquals(submit.recordId, row.getInt(1));
            assertEquals(65536, row.getInt(2));
            row.close();
        }
        finally
        {
            dao.getSimpleStatement().execute("DROP TABLE IF EXISTS " + TABLE);
            session.close();
        }
    }
}
