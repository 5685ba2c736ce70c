/*
 * Gives configured processes a base lifecycle. It holds a type, an optional parent, a ConfigNode,
 * a working directory and two timers. start makes sure the directory exists, then runs the
 * overridable configure and initialize hooks in that order, and calls the process base start only
 * if both succeed. stop runs the base stop, then release and releaseResources. The same
 * configuration answers lookups of licence and authenticate entries, turning them into
 * Authentication or Transport objects. setConfig must be called before start or any lookup,
 * because those read the config field without a null check.
 */
package com.zalrelia.index;

import com.zalrelia.StringUtil;
import com.zalrelia.Timer;
import com.zalrelia.codec.Authentication;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.process.DefaultControllableProcess;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

public class SimpleTransactor extends DefaultControllableProcess
{
    /**
     * Only stored and returned here; callers set it and clear it.
     */
    private SimpleTransactor parent;
    private String type;
    private ConfigNode config;
    private File directory;

    private Timer reportTimer;
    private Timer exceptionTimer;


    public SimpleTransactor(String type, String name)
    {
        super(name);

        this.type = type;

        // Defaults to the current working directory until setDirectory replaces it.
        directory = new File(".");

        // one day and fifteen minutes, in milliseconds
        reportTimer = new Timer(86400000L);
        exceptionTimer = new Timer(900000L);
    }


    public void finalize()
    {
        super.finalize();

        parent = null;

        config = null;
        directory = null;

        reportTimer = null;
        exceptionTimer = null;
    }


    public final void clearParent()
    {
        parent = null;
    }


    public final SimpleTransactor getParent()
    {
        return parent;
    }


    public final void setParent(SimpleTransactor parent)
    {
        this.parent = parent;
    }


    public final String getType()
    {
        return type;
    }


    protected final void setType(String type)
    {
        this.type = type;
    }


    public final ConfigNode getConfig()
    {
        return config;
    }


    public final void setConfig(ConfigNode config)
    {
        this.config = config;
    }


    public final File getDirectory()
    {
        return directory;
    }


    public final void setDirectory(File directory)
    {
        this.directory = directory;
    }


    public final void resetExceptionTimer()
    {
        exceptionTimer.reset();
    }


    public final void setReportTimeout(long timeout)
    {
        reportTimer.setDuration(timeout);
    }


    public Authentication getLicence()
    {
        ConfigNode node;
        // Only the first licence child is parsed; with none, the result is null.
        if((node = config.getChild("licence")) != null) return Authentication.parse(node);
        return null;
    }


    public final Authentication getAuthentication(String name)
    {
        ConfigNode node;
        // Looks up the authenticate child by name and returns null when none matches.
        if((node = config.findChild("authenticate", name)) != null) return Authentication.parse(node);
        return null;
    }


    /**
     * Subclasses may override this to build their own Transport, and findCredential skips any null
     * it returns.
     */
    public Transport toCredential(ConfigNode config)
    {
        return new Transport(config);
    }


    public final Transport findCredentialByName(String name)
    {
        ConfigNode node;
        // Matches on the name attribute of authenticate children and converts the first hit
        // through toCredential.
        if((node = config.findChildByAttr("authenticate", "name", name)) != null) return toCredential(node);
        return null;
    }


    public Transport getFirstCredential()
    {
        ConfigNode node;
        // Uses the first authenticate child only.
        if((node = config.getChild("authenticate")) != null) return toCredential(node);
        return null;
    }


    public final Transport findCredential(String user, String password)
    {
        ConfigNode node;
        Vector children;
        Transport authentication;

        // Walks the authenticate children in config order and returns the first one whose account
        // and password both match. With entries A, B and C where only C matches, A and B are
        // skipped and C is returned; with no match the result is null.
        children = config.getChildren("authenticate");
        for(int i = 0; i < children.size(); i++)
        {
            if((authentication = toCredential((ConfigNode)children.elementAt(i))) == null) continue;
            // Both checks pass true to StringUtil.matches; a mismatch on either the account or the
            // password moves on to the next child.
            if(!StringUtil.matches(authentication.getAccount(), user, true)) continue;
            if(!StringUtil.matches(authentication.getPassword(), password, true)) continue;

            return authentication;
        }

        return null;
    }


    protected boolean configure(ConfigNode config, File directory)
    {
        ConfigNode node;
        // timeouts are configured in minutes
        if((node = config.getOptionalChild("\\exception")) != null)
        {
            // Applied only when an exception child exists. The default of 15 minutes becomes 15 ×
            // 60000 = 900000 ms, the same value the constructor uses.
            exceptionTimer.setDuration(node.getLong("\\.timeout", 15L) * 60000L);
        }
        if((node = config.getOptionalChild("\\report")) != null)
        {
            // The default of 1440 minutes gives 1440 × 60000 = 86400000 ms, one day, matching the
            // constructor.
            reportTimer.setDuration(node.getLong("\\.timeout", 1440L) * 60000L);
        }
        // When the flux attribute is absent, the maximum flux is set to -1.
        setMaxFlux(config.getInt("\\.flux", -1));
        // interval is configured in seconds
        setFlux(config.getLong("\\.interval", 1L) * 1000L);

        return true;
    }


    protected boolean initialize()
    {
        // Always succeeds and only logs when the flag is on. Subclasses call it last, after their
        // own setup.
        if(DebugFlags.isEnabled(1164461978651983872L)) SimpleLog.newBuffer("SimpleTransactor", getName2(), "prepared").writeCString("transactor has already been prepared !").send();

        return true;
    }


    public final boolean start()
    {
        // mkdir creates only the last path element, so a missing parent directory makes start fail
        // here.
        if(!directory.exists() && !directory.mkdir())
        {
            if(DebugFlags.isEnabled(-9211831562809638912L)) SimpleLog.newBuffer("SimpleTransactor", getName2(), "startup").writeCString("fail to create directory !").send();
            return false;
        }

        // Passes the stored config and directory fields, so configure sees whatever setConfig and
        // setDirectory last set.
        if(!configure(config, directory))
        {
            if(DebugFlags.isEnabled(-9211831562809638912L)) SimpleLog.newBuffer("SimpleTransactor", getName2(), "startup").writeCString("fail to prepare !").send();
            return false;
        }

        if(!initialize())
        {
            if(DebugFlags.isEnabled(-9211831562809638912L)) SimpleLog.newBuffer("SimpleTransactor", getName2(), "startup").writeCString("not prepared yet !").send();
            return false;
        }

        // Reached only after directory, configure and initialize all succeed. An earlier failure
        // returns false without calling stop.
        return super.start();
    }


    /**
     * Empty hook, called from stop with the stored config and directory.
     */
    protected void release(ConfigNode config, File directory)
    {
    }


    protected void releaseResources()
    {
    }


    public void stop()
    {
        // Subclass clean-up runs after the base stop: release first, then releaseResources.
        super.stop();

        release(config, directory);

        releaseResources();
    }


    public void fillProperties(Properties properties)
    {
        String name;

        name = "type";
        properties.put(name, type);

        name = "name";
        properties.put(name, getName2());

        name = "report timeout";
        // Durations are shown in whole seconds, so 900000 ms appears as "900s".
        properties.put(name, Long.toString(reportTimer.getDuration() / 1000L) + "s");

        name = "exception timeout";
        properties.put(name, Long.toString(exceptionTimer.getDuration() / 1000L) + "s");
    }


    /**
     * Empty by default; the queue subclasses print their cache rows here.
     */
    public void dumpStatus(PrintWriter out)
    {
    }
}
