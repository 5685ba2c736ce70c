/*
 * Runs one program in a class-wide temporary folder through Simulation and shares it across every
 * test. Each test opens its own session, logs in through SystemLogin and reads SystemTree or posts
 * to SmsSubmit. The tests poll the tree until the gateway appears, because the center starts it in
 * the background. After the last test, "quit" is written to the process input and kill cleans up
 * whatever remains.
 */
package com.zalrelia.servlet.system;

import static org.junit.Assert.*;

import com.zalrelia.Constants;
import com.zalrelia.servlet.action.SmsSubmit;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console of a running program lets in the configured account only, and then lists the
 * center's gateway and keeps the text of its forms.
 */
public class SystemLoginTest
{
    /**
     * A class rule, not a per-test rule, because the one program started in start() lives in this
     * folder until quit() has run.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by all tests; each test calls newSession first because JUnit does not fix the order
     * of tests, and a login from an earlier test must not carry over.
     */
    private static Simulation simulation;

    @BeforeClass
    public static void start() throws Exception
    {
        simulation = new Simulation(folder.getRoot());
    }

    @AfterClass
    public static void quit() throws Exception
    {
        // Stays null when start() threw, so there is no process to stop.
        if (simulation == null)
            return;
        try
        {
            // "quit" on the program's input ends it
            OutputStream input = simulation.process.getOutputStream();
            input.write("quit\n".getBytes());
            input.flush();
            assertTrue(simulation.ended(30));
        }
        finally
        {
            simulation.kill();
        }
    }

    @Test
    public void loginAcceptedAndRefused() throws Exception
    {
        simulation.newSession();
        // Before any login and after a wrong password, the tree answers 403; the refused login
        // must not mark the session as logged in.
        assertEquals(403, simulation.request("/servlet/" + SystemTree.className, null));
        assertEquals(403, simulation.request("/servlet/" + SystemLogin.className, "account=admin&password=wrong"));
        assertEquals(403, simulation.request("/servlet/" + SystemTree.className, null));

        assertEquals(200, simulation.request("/servlet/" + SystemLogin.className, "account=admin&password=secret"));
        // A successful login answers with a page that links to the tree servlet.
        assertTrue(simulation.body, simulation.body.indexOf("/servlet/" + SystemTree.className) > 0);
        // the session stays logged in
        assertEquals(200, simulation.request("/servlet/" + SystemTree.className, null));
    }

    @Test
    public void indexPageListsGateway() throws Exception
    {
        simulation.newSession();
        assertEquals(200, simulation.request("/servlet/" + SystemLogin.className, "account=admin&password=secret"));
        // the gateway shows once the center has started it
        for (int i = 0; (i < 100) && (simulation.body.indexOf("Gateway(cmpp)") < 0); i++)
        {
            // Polls at most 100 times with 200 ms between tries, about 20 seconds, stopping as
            // soon as the body names the gateway.
            Thread.sleep(200);
            assertEquals(200, simulation.request("/servlet/" + SystemTree.className, null));
        }
        assertTrue(simulation.body, simulation.body.indexOf("Center(this)") > 0);
        assertTrue(simulation.body, simulation.body.indexOf("Gateway(cmpp)") > 0);
    }

    @Test
    public void formKeepsChineseText() throws Exception
    {
        simulation.newSession();
        assertEquals(200, simulation.request("/servlet/" + SystemLogin.className, "account=admin&password=secret"));
        // Captures the upper-case hex nodeID from the link whose text, after any nested tags, is
        // Gateway(cmpp); group(1) is the value posted below.
        Matcher gateway = Pattern.compile("nodeID=([0-9A-F]+)\"[^>]*>(<[^>]*>)*Gateway\\(cmpp\\)").matcher("");
        // reset points the same matcher at each new body; if all 100 tries fail, group(1) below
        // throws because find never succeeded.
        for (int i = 0; (i < 100) && !gateway.reset(simulation.body).find(); i++)
        {
            Thread.sleep(200);
            assertEquals(200, simulation.request("/servlet/" + SystemTree.className, null));
        }

        // the send form, posted without sending, shows the text it was given
        String text = "\u63a7\u5236\u53f0\u4e8c";
        // The text is URL-encoded in Constants.CHARSET, so the expected echo shows that the
        // servlet decodes the form in that same charset.
        assertEquals(200, simulation.request("/servlet/" + SmsSubmit.className, "nodeID=" + gateway.group(1)
            + "&message=" + URLEncoder.encode(text, Constants.CHARSET)));
        // The non-ASCII text must come back unchanged as the value of the 70-wide message input.
        assertTrue(simulation.body, simulation.body.indexOf("name=\"message\" size=\"70\" value=\"" + text + "\"") > 0);
    }
}
