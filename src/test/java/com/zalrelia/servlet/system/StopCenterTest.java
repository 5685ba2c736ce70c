/*
 * Starts the program in a temporary folder through Simulation and calls the StopCenter servlet
 * with the admin account. It expects status 200 and then the process ending within the bound of 30
 * passed to ended.
 */
package com.zalrelia.servlet.system;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * StopCenter, called as the Shutdown tool calls it, ends the running program.
 */
public class StopCenterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stopCenterEndsTheProgram() throws Exception
    {
        Simulation simulation = new Simulation(folder.getRoot());
        try
        {
            assertEquals(200, simulation.request("/servlet/" + StopCenter.className + "?account=admin&password=secret", null));
            assertTrue(simulation.ended(30));
        }
        finally
        {
            // Runs even when an assertion fails, so the started process never outlives the test.
            simulation.kill();
        }
    }
}
