package com.zalrelia.servlet.system;

import com.zalrelia.IntParser;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.servlet.DominatorServlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The log configuration form of SystemLog posts here. A log mode (0~15) sets every flag as at
 * start-up; without one, each flag follows its checkbox. Then the log page shows again.
 */
public class UpdateLog extends DominatorServlet
{
    public static final String className = new UpdateLog().getClass().getName();

    /**
     * The checkboxes of the form, each named as its flag.
     */
    private static final String[] flags = {
        "exception", "stacktrace", "alert", "warn", "information", "message", "fullmessage",
        "buffer", "fullbuffer", "packet", "ssmppacket", "cmpppacket", "cngppacket", "mpcppacket",
        "sgippacket", "smgppacket", "smiaspacket", "smpppacket", "center", "gateway", "session",
        "cache", "container", "jdbc", "serial", "adapter", "connection", "thread", "process", "system"
    };

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        String mode = request.getParameter("mode");
        if ((mode != null) && (mode.trim().length() > 0))
        {
            DebugFlags.setLevel(IntParser.parse(mode.trim()));
        }
        else
        {
            for (int i = 0; i < flags.length; i++)
                DebugFlags.setFlag(flags[i], request.getParameter(flags[i]) != null);
        }
        response.sendRedirect(contextPath() + "/servlet/" + SystemLog.className);
    }
}
