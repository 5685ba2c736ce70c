package com.zalrelia.servlet.system;

import com.zalrelia.log.PrintLog;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.servlet.DominatorServlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The print log form of SystemLog posts here: "open" prints the log on the screen again,
 * "close" stops it. Then the log page shows again.
 */
public class TogglePrintLog extends DominatorServlet
{
    public static final String className = new TogglePrintLog().getClass().getName();

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        if ((request.getParameter("open") != null) && !SimpleLog.hasPrintSink())
            PrintLog.open();
        else if (request.getParameter("close") != null)
            SimpleLog.closePrints();
        response.sendRedirect(contextPath() + "/servlet/" + SystemLog.className);
    }
}
