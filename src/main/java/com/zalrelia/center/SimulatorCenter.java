/*
 * Runs a loopback center around one queued gateway. It polls one received message per cycle and
 * sends it back: a message that asks for a report is turned into a delivery report, and any other
 * message has its source and destination swapped. The gateway is created in configure, started in
 * initialize, checked in preprocess and stopped in releaseResources, each step running around the
 * matching DominatorCenter step, so configure must succeed before the others run. main is the
 * process entry point for all four center types. It parses the config and sets up logging, the
 * servlet server and the task manager. It then repeatedly builds, starts and supervises a center
 * until termination, rebuilds it on restart, and clears old logs and objects every hour.
 */
package com.zalrelia.center;

import com.zalrelia.FileUtils;
import com.zalrelia.HexFormat;
import com.zalrelia.SimpleTime;
import com.zalrelia.IntParser;
import com.zalrelia.Timer;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.process.TaskManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public final class SimulatorCenter extends DominatorCenter
{
    /**
     * Null until configure succeeds. preprocess, process and initialize use it without a null
     * check and rely on that. releaseResources and dumpStatus check for null first.
     */
    private QueuedGateway gateway = null;

    public SimulatorCenter()
    {
        super("center.dominator.simulator", "this");
    }

    /**
     * Drops the gateway reference after the superclass finalize. It does not stop the gateway;
     * releaseResources does that.
     */
    public final void finalize()
    {
        super.finalize();
        gateway = null;
    }

    public final QueuedGateway getGateway()
    {
        return gateway;
    }

    /**
     * A stopped gateway makes preprocess fail at once, before any superclass check.
     */
    protected final boolean preprocess()
    {
        if(!gateway.isRunning())
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimulatorCenter", getName(), "preprocess")
                    .withMessage("gateway stopped unexpectedly !").flush();
            }
            return false;
        }
        return super.preprocess();
    }

    /**
     * Polls only when both receive and transmit are ready, so no message is taken off the receive
     * side while the transmit side is not ready. A received delivery report is polled and dropped.
     * super.process runs on every call, whether or not a message was handled.
     */
    protected final boolean process()
    {
        if((gateway.isReceiveReady()) && (gateway.isTransmitReady()))
        {
            SimpleMessage message = gateway.pollReceive();
            if((message != null) && (! message.isDeliveryReport()))
            {
                if(message.isReportNeeded())
                {
                    // The same message object becomes the report. Its timing time becomes the
                    // schedule time, its timing count becomes the retry count, and the delivery
                    // time is now.
                    message.setDeliveryReport(true);
                    message.setDeliveryNote("Retrieved");
                    message.setScheduleTime(message.getTimingTime());
                    message.setDeliveryTime(System.currentTimeMillis());
                    message.setDeliveryRetries(message.getTimingCount());
                }
                else
                {
                    // swap source and destination so the message goes back to its sender
                    String name = message.getSourcePeerId();
                    // The first destination is read before clearDestinationPeers, which would
                    // otherwise lose it. Only that first destination becomes the new source.
                    String id = message.getFirstDestinationPeerName();
                    message.clearDestinationPeers();
                    message.addDestinationPeerName(name);
                    message.setSourcePeerName(id);
                }
                // Sent back at the message's own timing level.
                gateway.enqueueTransmit(message, message.getTimingLevel());
            }
        }
        return super.process();
    }

    /**
     * Needs a "gateway" child. The gateway's parent is set to this center before the superclass
     * configure runs. Failures are logged under the tag "prepare".
     */
    protected final boolean configure(ConfigNode config, File base)
    {
        ConfigNode gatewayNode = config.getChild("gateway");
        if(gatewayNode == null)
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimulatorCenter", getName(), "prepare")
                    .withMessage("fail to find config of gateway !").flush();
            }
            return false;
        }
        gateway = QueuedGateway.createGateway(gatewayNode, base);
        if(gateway == null)
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimulatorCenter", getName(), "prepare")
                    .withMessage("fail to load gateway !").flush();
            }
            return false;
        }
        gateway.setParent(this);
        return super.configure(config, base);
    }

    /**
     * The gateway starts before the superclass initialize. If it fails to start, the superclass
     * step never runs.
     */
    protected final boolean initialize()
    {
        if(! gateway.start())
        {
            if(DebugFlags.isEnabled(-9211831562809638912L))
            {
                SimpleLog.newBuffer("SimulatorCenter", getName(), "prepared")
                    .withMessage("fail to startup gateway !").flush();
            }
            return false;
        }
        return super.initialize();
    }

    /**
     * The superclass resources are released first, and the gateway is stopped after them.
     */
    protected final void releaseResources()
    {
        super.releaseResources();
        if(gateway != null)
        {
            gateway.stop();
            if(DebugFlags.isEnabled(1154891829443821568L))
            {
                SimpleLog.newBuffer("SimulatorCenter", getName(), "preclosed")
                    .withMessage("gateway has already been shutdown !").flush();
            }
        }
    }

    /**
     * Ends the row that the inherited dumpStatus leaves open, then prints a rule line and the
     * gateway details.
     */
    public final void dumpStatus(PrintWriter writer)
    {
        super.dumpStatus(writer);
        writer.println();
        writer.println("-------------------------------------------------------------------------------");
        if(gateway != null) gateway.printDetails(writer);
    }

    /**
     * The center that the "center" attribute of the config's root names: simulator, single,
     * double or multi; null for any other.
     */
    private static DominatorCenter createCenter(String type)
    {
        // type must be non-null. main supplies "simulator" when the attribute is absent.
        if(type.equals("simulator")) return new SimulatorCenter();
        if(type.equals("single")) return new SingleCenter();
        if(type.equals("double")) return new DoubleCenter();
        if(type.equals("multi")) return new MultiCenter();
        return null;
    }

    /**
     * args[0] is an optional config path, defaulting to user.dir/config.xml. args[1] is an
     * optional log mode, defaulting to 15. Each pass of the outer loop builds a
     * fresh center of the type the config names until termination.
     */
    public static void main(String[] args)
    {
        // The working directory is both the default config location and the base for the log,
        // object and server files.
        String path = System.getProperty("user.dir");
        File config;
        if(args.length > 0) config = new File(args[0]);
        else config = new File(path, "config.xml");
        if(! config.isFile())
        {
            System.out.println("SimulatorCenter.main : invalid file !");
            return;
        }
        else if(! config.exists())
        {
            System.out.println("SimulatorCenter.main : config.xml does not exist !");
            return;
        }
        XmlParser parser = new XmlParser();
        if(! parser.parse(config))
        {
            System.out.println("SimulatorCenter.main : fail to load config file !");
            return;
        }
        ConfigNode root = parser.getRoot();
        if(root == null)
        {
            System.out.println("SimulatorCenter.main : fail to load config file !");
            return;
        }
        File directory = new File(path);
        // Logs go to "webpages" under the working directory, and task objects go to "objects"
        // inside it.
        File logDirectory = new File(path, "webpages");
        if((! logDirectory.exists()) && (! logDirectory.mkdir()))
        {
            System.out.println("SimulatorCenter.main : fail to create log directory !");
            return;
        }
        int level = 15;
        if(args.length > 1)
        {
            // The parsed mode is echoed in hex before SimpleLog.initialize uses it.
            level = IntParser.parse(args[1]);
            System.out.println(new StringBuffer().append("SimulatorCenter.main : log mode(0x")
                .append(HexFormat.toHex(level)).append(") !").toString());
        }
        if(! SimpleLog.initialize(logDirectory, level))
        {
            System.out.println("SimulatorCenter.main : fail to initialize log !");
            return;
        }
        // Setup runs in a fixed order: log, then servlet server, then task manager. Each later
        // failure undoes the earlier steps in reverse order before returning.
        if(! ServletCenter.loadServer(root, directory))
        {
            System.out.println("SimulatorCenter.main : fail to load servlet server !");
            SimpleLog.uninitialize();
            return;
        }
        DominatorCenter.rebuildFiles(directory, false);
        // The "\\.power" attribute of the root gives the task manager's thread count, which
        // defaults to 4.
        int threads = root.getInt("\\.power", 4);
        if(! TaskManager.initialize(threads))
        {
            System.out.println("SimulatorCenter.main : fail to initialize task manager !");
            ServletCenter.closeServer();
            SimpleLog.uninitialize();
            return;
        }
        File objectDirectory = new File(logDirectory, "objects");
        if((! objectDirectory.exists()) && (! objectDirectory.mkdir()))
        {
            System.out.println("SimulatorCenter.main : fail to create object directory !");
            ServletCenter.closeServer();
            TaskManager.uninitialize();
            SimpleLog.uninitialize();
            return;
        }
        TaskManager.setDirectory(objectDirectory);
        // If the very first center fails to start, the loop exits after cleanup instead of
        // retrying forever. Once any start has succeeded, a failed start is retried on the next
        // pass.
        boolean neverStarted = true;
        try
        {
            while(! ServletCenter.isTerminated())
            {
                // The center is created from the current root, so a config reloaded on restart can
                // change the center type.
                DominatorCenter simulator = createCenter(root.getString("\\.center", "simulator"));
                if(simulator == null)
                {
                    System.out.println("SimulatorCenter.main : invalid type of center !");
                    break;
                }
                simulator.setDirectory(directory);
                simulator.setConfig(root);
                // The new center replaces the previous one in the servlet context before it
                // starts.
                ServletCenter.registerCenter(simulator);
                InputStreamReader inputStreamReader = new InputStreamReader(System.in);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                if(simulator.start())
                {
                    neverStarted = false;
                    // Clears any pending restart so the new center is not torn down on its first
                    // poll.
                    ServletCenter.cancelRestart();
                    // The startup mail is sent on every successful start, including each restart.
                    simulator.reportStartup();
                    if(DebugFlags.isEnabled(1154891829443821568L))
                    {
                        SimpleLog.newBuffer("SimulatorCenter", "main")
                            .withMessage("system startup !").flush();
                    }
                    // Housekeeping runs on a timer of 3600000 ms, which is one hour.
                    Timer timer = new Timer(3600000L);
                    while(simulator.isRunning())
                    {
                        if(timer.isDue())
                        {
                            timer.reset();
                            // Only the single log file dated exactly days ago is removed. Because
                            // this runs hourly, each daily file is caught once its date falls that
                            // far back. The "\\.clearLog" value is read fresh each time, and zero
                            // or less turns the deletion off.
                            int days = root.getInt("\\.clearLog", 14);
                            if(days > 0)
                            {
                                // Example: 14 days gives 14 * 86400000 = 1209600000 ms. Because
                                // the constant is a long, the product is long and a large day
                                // count does not overflow int.
                                long span = days * 86400000L;
                                SimpleTime date = new SimpleTime();
                                date.setTimeMillis(System.currentTimeMillis() - span);
                                File logFile = new File(logDirectory,
                                    new StringBuffer().append(date.formatDate(null))
                                    .append(".log").toString());
                                if(logFile.exists() && logFile.isFile()) logFile.delete();
                            }
                            // Removes object files older than 604800000 ms, which is seven days.
                            FileUtils.purgeOlderThan(objectDirectory, 604800000L);
                        }
                        // Termination is checked before restart, so a quit wins when both flags
                        // are set.
                        if(ServletCenter.isTerminated())
                        {
                            if(DebugFlags.isEnabled(2307813334050668544L))
                            {
                                SimpleLog.newBuffer("SimulatorCenter", "main")
                                    .withMessage("system was terminated !").flush();
                            }
                            break;
                        }
                        // Re-parses the same config file. If parsing fails or yields no root, the
                        // old root is kept. The break then stops this center, and the outer loop
                        // builds a new one.
                        if(ServletCenter.isRestarted())
                        {
                            XmlParser alternativeObject = new XmlParser();
                            if(alternativeObject.parse(config))
                            {
                                ConfigNode alternativeConfig = alternativeObject.getRoot();
                                if(alternativeConfig != null)
                                {
                                    root = alternativeConfig;
                                    if(DebugFlags.isEnabled(2307813334050668544L))
                                    {
                                        SimpleLog.newBuffer("SimulatorCenter", "main")
                                            .withMessage("config was refreshed !").flush();
                                    }
                                }
                            }
                            if(DebugFlags.isEnabled(2307813334050668544L))
                            {
                                SimpleLog.newBuffer("SimulatorCenter", "main")
                                    .withMessage("system was restarted !").flush();
                            }
                            break;
                        }
                        else if(reader.ready())
                        {
                            // reader.ready keeps the loop from blocking on the console. Only the
                            // exact line "quit" acts, and any other input is ignored.
                            String string = reader.readLine();
                            // The continue skips the one-second sleep for this pass.
                            if((string == null) || (string.length() <= 0)) continue;
                            else if(string.equals("quit"))
                            {
                                ServletCenter.terminate();
                                System.out.println("SimulatorCenter.main : quit system !");
                                break;
                            }
                        }
                        // The supervising loop polls about once per second.
                        Thread.sleep(1000);
                    }
                }
                else
                {
                    if(DebugFlags.isEnabled(-9221401712017801216L))
                    {
                        SimpleLog.newBuffer("SimulatorCenter", "main")
                            .withMessage("fail to startup center !").flush();
                    }
                }
                // stop and the shutdown mail run after every pass, including one where the start
                // failed.
                simulator.stop();
                simulator.reportShutdown();
                if(DebugFlags.isEnabled(1154891829443821568L))
                {
                    SimpleLog.newBuffer("SimulatorCenter", "main")
                        .withMessage("system shutdown !").flush();
                }
                // Without this check, a center that never starts would be rebuilt endlessly.
                if(neverStarted) break;
            }
        }
        catch(Exception e)
        {
            // Any exception, including an interrupted sleep, ends the whole loop. It then falls
            // through to the same cleanup as a normal exit.
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimulatorCenter", "main")
                    .withException(e, true).flush();
            }
        }
        ServletCenter.closeServer();
        TaskManager.uninitialize();
        SimpleLog.uninitialize();
        // The exit status is always 0, and the call ends the process even if other threads are
        // still alive.
        System.exit(0);
    }
}
