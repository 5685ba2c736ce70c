package com.zalrelia.servlet.system;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Test support: runs the program (Simulator with a config of one CMPP gateway) in a process of
 * its own in a folder, with the console (account admin, password secret) and the gateway on free
 * loopback ports.
 */
final class Simulation
{
    final File folder;
    final int port;
    final Process process;
    private String cookie = null;
    String body = null;

    Simulation(File folder) throws Exception
    {
        this.folder = folder;
        port = freePort();
        String config = "<config center=\"simulator\">\n"
            + "<authenticate><account>admin</account><password>secret</password>"
            + "<url>http://127.0.0.1:" + port + "</url></authenticate>\n"
            + "<service port=\"" + port + "\" inet=\"127.0.0.1\"/>\n"
            + "<gateway type=\"cmpp\" name=\"cmpp\">\n"
            + "<authenticate name=\"sp\"><account>901234</account><password>123456</password></authenticate>\n"
            + "<assistant type=\"connection.stream.accepter.socket\" authenticate=\"sp\">"
            + "<socket><local port=\"" + freePort() + "\" host=\"127.0.0.1\"/></socket>"
            + "<session type=\"server.transceiver\" count=\"1\"/></assistant>\n"
            + "</gateway>\n"
            + "</config>\n";
        OutputStream out = new FileOutputStream(new File(folder, "config.xml"));
        out.write(config.getBytes("UTF-8"));
        out.close();

        // the class path of this test, made absolute for the program's own folder
        String[] paths = System.getProperty("java.class.path").split(File.pathSeparator);
        StringBuffer classPath = new StringBuffer();
        for (int i = 0; i < paths.length; i++)
            classPath.append(i > 0 ? File.pathSeparator : "").append(new File(paths[i]).getAbsolutePath());
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", classPath.toString(), "Simulator", "config.xml");
        builder.directory(folder);
        builder.redirectErrorStream(true);
        builder.redirectOutput(new File(folder, "output.txt"));
        process = builder.start();

        // the console lets the account in once the center is registered, right after the server
        // is up
        long end = System.currentTimeMillis() + 60000L;
        while (true)
        {
            if (!process.isAlive())
                throw new IllegalStateException("the program ended at start");
            try
            {
                if (request("/servlet/" + SystemLogin.className, "account=admin&password=secret") == HttpURLConnection.HTTP_OK)
                    break;
            }
            catch (java.io.IOException e)
            {
                // not listening yet
            }
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("the console did not answer");
            Thread.sleep(200);
        }
        newSession();
    }

    private static int freePort() throws Exception
    {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /**
     * Asks the console for path (with the query, when not null, as a POST form) in the session
     * of the earlier requests; keeps the page in body and returns the status.
     */
    int request(String path, String form) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection)new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (cookie != null)
            connection.setRequestProperty("Cookie", cookie);
        if (form != null)
        {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes("UTF-8"));
        }
        int status = connection.getResponseCode();
        String session = connection.getHeaderField("Set-Cookie");
        if (session != null)
            cookie = session.split(";")[0];
        InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int c;
        while ((in != null) && ((c = in.read()) >= 0))
            bytes.write(c);
        body = bytes.toString("UTF-8");
        return status;
    }

    /**
     * Later requests start a new session.
     */
    void newSession()
    {
        cookie = null;
    }

    /**
     * Whether the program ended within the time, with exit code 0.
     */
    boolean ended(long seconds) throws Exception
    {
        return process.waitFor(seconds, TimeUnit.SECONDS) && (process.exitValue() == 0);
    }

    /**
     * Ends the program if it still runs.
     */
    void kill() throws Exception
    {
        if (process.isAlive())
            process.destroyForcibly().waitFor();
    }
}
