/*
 * Holds the servlet server and the terminate and restart flags as static state shared by every
 * center in the process, and mails HTML notices when the system starts and stops if the config has
 * a "mail" child. loadServer must succeed before registerCenter has any effect, because until then
 * the server field is null and registration is skipped. closeServer shuts the server down. The
 * flags are only set and read here: a driver loop polls isTerminated and isRestarted, and calls
 * cancelRestart once a new center starts. fillProperties and dumpStatus report the flags.
 */
package com.zalrelia.center;

import com.zalrelia.Constants;
import com.zalrelia.Lifecycle;
import com.zalrelia.SimpleTime;
import com.zalrelia.mail.MailSender;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.n.profile.AuthConfig;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.servlet.ServletServer;
import com.sun.web.core.Context;
import com.sun.web.server.HttpServer;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public class ServletCenter extends SimpleTransactor implements Lifecycle 
{
    /**
     * The one servlet server shared by all centers. It is null until loadServer succeeds, and
     * closeServer does not reset it.
     */
    private static HttpServer servletServer = null;
    /**
     * Set by restart and cleared by cancelRestart. It is static, so any caller in the process can
     * ask the supervising loop to rebuild its center.
     */
    private static boolean restarted = false;
    /**
     * Set by terminate. No method in this class clears it, so once set it stays set for the life
     * of the process.
     */
    private static boolean terminated = false;

    /**
     * Uses type "center" and name "this". Subclasses pass their own type and name through the
     * protected constructor instead.
     */
    public ServletCenter()
    {
        super("center", "this");
    }

    protected ServletCenter(String type, String name)
    {
        super(type, name);
    }

    /**
     * A config without a "mail" child returns true without sending, so missing mail settings count
     * as success. Returns false when the body is empty, when the send fails or when any exception
     * is thrown, and logs each case if its debug flag is on.
     */
    public final boolean reportStartup()
    {
        try
        {
            // getConfig must already be set, for example through setConfig. If it is null, the
            // NullPointerException is caught below and the method returns false.
            ConfigNode mail = getConfig().getChild("mail");
            if(mail == null) return true;
            // The title carries the current time, formatted by formatTime with ":" as its
            // separator.
            SimpleTime time = new SimpleTime();
            String title = new StringBuffer().append("System is running at ")
                .append(time.formatTime(":")).append(" !").toString();
            // The body is a fixed bilingual HTML page assembled inline. Its meta charset comes
            // from Constants.CHARSET, so the encoding the page declares follows that constant.
            StringBuffer buffer = new StringBuffer();
            buffer.append("<html>").append(Constants.NEW_LINE);
            buffer.append("<head>").append(Constants.NEW_LINE);
            buffer.append("<meta http-equiv=\"Content-Language\" content=\"zh-cn\">").append(Constants.NEW_LINE);
            buffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append(Constants.CHARSET)
                .append("\">").append(Constants.NEW_LINE);
            buffer.append("<title>无线技术无限——www.vendor.example</title>").append(Constants.NEW_LINE);
            buffer.append("</head>").append(Constants.NEW_LINE);
            buffer.append("<body bgcolor=\"#700b0b\" text=\"#ffffff\">").append(Constants.NEW_LINE);
            buffer.append("<div align=\"center\">").append(Constants.NEW_LINE);
            buffer.append("<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>无线技术无限</b></font>")
                .append("<font size=\"2\"><br>").append(Constants.NEW_LINE);
            buffer.append("</font>").append("<b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">")
                .append("www.vendor.example</font></b><font size=\"2\">").append(Constants.NEW_LINE);
            buffer.append("</div>").append(Constants.NEW_LINE);
            buffer.append("<hr>").append(Constants.NEW_LINE);
            buffer.append("<p>当系统开始启动时，就会发送该信件。系统启动后，会陆续启动其下的所有可用网关。<br>")
                .append(Constants.NEW_LINE);
            buffer.append("This mail is sent when system is starting up. After started, ")
                .append("system will load other enabled gateways.<br>").append(Constants.NEW_LINE);
            buffer.append("那时您将分别接收到相关的网关启动信息。以确认与自己系统相关的网关部分被成功加载。<br>")
                .append(Constants.NEW_LINE);
            buffer.append("At that time, you will receive related confimation of started gateways.<br>")
                .append(Constants.NEW_LINE);
            buffer.append("You should confirm the gateway, which is important to your service, ")
                .append("has already been loaded.<br>").append(Constants.NEW_LINE);
            buffer.append("<hr>").append(Constants.NEW_LINE);
            buffer.append("如果需要我们的帮助，请按照下面的联系方式联系我们：<br>")
                .append(Constants.NEW_LINE);
            buffer.append("If we are needed, please contact us as followings :<br>")
                .append(Constants.NEW_LINE);
            buffer.append("<br>").append(Constants.NEW_LINE);
            buffer.append("<p><font size=\"2\">e-Mail：support@vendor.example</font></p>")
                .append(Constants.NEW_LINE);
            buffer.append("</body>").append(Constants.NEW_LINE);
            buffer.append("</html>").append(Constants.NEW_LINE);
            String content = buffer.toString();
            if((content == null) || (content.length() <= 0))
            {
                if(DebugFlags.isEnabled(-9221401712017801216L))
                {
                    SimpleLog.newBuffer("SimpleCenter", getName(), "reportStartup")
                        .withMessage("fail to load html !").flush();
                }
                return false;
            }
            else if(MailSender.send(mail, title, content))
            {
                if(DebugFlags.isEnabled(1154891829443821568L))
                {
                    SimpleLog.newBuffer("SimpleCenter", getName(), "reportStartup")
                        .withMessage("alert mail was sent !").flush();
                }
                return true;
            }
            else if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimpleCenter", getName(), "reportStartup")
                    .withMessage("fail to report start !").flush();
            }
            return false;
        }
        catch(Exception e)
        {
            // A failure in config access, time formatting or mail sending lands here and is
            // reported only as a false return.
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimpleCenter", getName(), "reportStartup")
                    .withException(e, false).flush();
            }
            return false;
        }
    }

    /**
     * Follows the same steps and returns as reportStartup, but takes the body from
     * ShutdownMail.buildMailBody, so the null-or-empty check below guards a body built outside
     * this class.
     */
    public final boolean reportShutdown()
    {
        try
        {
            ConfigNode mail = getConfig().getChild("mail");
            if(mail == null) return true;
            SimpleTime time = new SimpleTime();
            String title = new StringBuffer().append("System has already been shutdown at ")
                .append(time.formatTime(":")).append(" !").toString();
            // A null or empty result is treated as a failure, is logged, and no mail is sent.
            String content = ShutdownMail.buildMailBody();
            if((content == null) || (content.length() <= 0))
            {
                if(DebugFlags.isEnabled(-9221401712017801216L))
                {
                    SimpleLog.newBuffer("SimpleCenter", getName(), "reportShutdown")
                        .withMessage("fail to load html !").flush();
                }
                return false;
            }
            else if(MailSender.send(mail, title, content))
            {
                if(DebugFlags.isEnabled(1154891829443821568L))
                {
                    SimpleLog.newBuffer("SimpleCenter", getName(), "reportShutdown")
                        .withMessage("alert mail was sent !").flush();
                }
                return true;
            }
            else if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimpleCenter", getName(), "reportShutdown")
                    .withMessage("fail to report start !").flush();
            }
            return false;
        }
        catch(Exception e)
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimpleCenter", getName(), "reportShutdown")
                    .withException(e, false).flush();
            }
            return false;
        }
    }

    /**
     * Adds the two flags as "true" or "false" strings after the superclass entries. Because the
     * flags are static, every instance reports the same values.
     */
    public void fillProperties(Properties properties)
    {
        super.fillProperties(properties);
        properties.put("terminated", Boolean.toString(terminated));
        properties.put("restarted", Boolean.toString(restarted));
    }

    /**
     * Prints a timestamped header and a rule line, then one row of fixed-width columns: the name
     * padded to 15, "T : " plus the simple class name padded to 20, and "TMD : " plus the
     * terminated flag padded to 15. Longer values are not cut. The row ends without a newline, so
     * a subclass can end the row or continue it.
     */
    public void dumpStatus(PrintWriter writer)
    {
        writer.println(new StringBuffer().append("Status of center at ")
            .append(SimpleTime.formatDateTime(System.currentTimeMillis())).toString());
        writer.println("-------------------------------------------------------------------------------");
        // Example: the name "this" becomes "this" followed by 11 spaces, which makes 15
        // characters.
        String name = getName();
        while(name.length() < 15) name = new StringBuffer().append(name).append(" ").toString();
        writer.print(name);
        String type = getClass().getName();
        // Keeps the simple class name. For example, "com.zalrelia.center.SimulatorCenter"
        // becomes "SimulatorCenter", and "T : SimulatorCenter" is 19 characters, padded to 20.
        int index = type.lastIndexOf(".");
        if(index >= 0) type = type.substring(index + 1);
        type = new StringBuffer().append("T : ").append(type).toString();
        while(type.length() < 20) type = new StringBuffer().append(type).append(" ").toString();
        writer.print(type);
        // Example: "TMD : false" is 11 characters and gets 4 spaces to reach 15.
        String tmd = new StringBuffer().append("TMD : ").append(Boolean.toString(terminated)).toString();
        while(tmd.length() < 15) tmd = new StringBuffer().append(tmd).append(" ").toString();
        writer.print(tmd);
    }

    public static boolean isTerminated()
    {
        return terminated;
    }

    public static void terminate()
    {
        terminated = true;
    }

    /**
     * Called after a new center starts, so one restart request causes only one rebuild.
     */
    public static void cancelRestart()
    {
        restarted = false;
    }

    public static void restart()
    {
        restarted = true;
    }

    public static boolean isRestarted()
    {
        return restarted;
    }

    /**
     * Stores the center under the attribute "DominatorCenter" in the server's default context.
     * Each call replaces the previous center. Nothing happens before loadServer or when the server
     * has no default context.
     */
    static void registerCenter(DominatorCenter center)
    {
        if(servletServer == null) return;
        Context context = servletServer.getDefaultContext();
        if(context == null) return;
        context.setAttribute("DominatorCenter", center);
    }

    public static boolean loadServer(ConfigNode config, File base)
    {
        ConfigNode auth = config.getChild("authenticate");
        if(auth == null)
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimpleCenter", "loadServer")
                    .withMessage("fail to get authenticate tag !").flush();
            }
            return false;
        }
        AuthConfig authConfig = new AuthConfig(auth);
        String url = authConfig.getValue("\\url", null);
        if((url == null) || (url.length() <= 0))
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimpleCenter", "loadServer")
                    .withMessage("url is null or empty !").flush();
            }
            return false;
        }
        ConfigNode service = config.getChild("service");
        if(service == null)
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimpleCenter", "loadServer")
                    .withMessage("fail to get service tag !").flush();
            }
            return false;
        }
        else if((servletServer = ServletServer.startServer(url, service, base)) == null)
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SimpleCenter", "loadServer")
                    .withMessage("fail to load servlet server !").flush();
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Does nothing if no server was ever loaded. The field keeps its reference afterwards, so a
     * second call passes the same server to ServletServer.closeServer again.
     */
    public static void closeServer()
    {
        if(servletServer != null)
        {
            ServletServer.closeServer(servletServer);
            if(DebugFlags.isEnabled(2307813334050668544L))
            {
                SimpleLog.newBuffer("SimpleCenter", "closeServer")
                    .withMessage("servlet server was closed !").flush();
            }
        }
    }
}
