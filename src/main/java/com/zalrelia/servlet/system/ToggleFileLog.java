package com.zalrelia.servlet.system;

import com.zalrelia.center.DominatorCenter;
import com.zalrelia.log.FileLog;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.servlet.DominatorServlet;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The file log form of SystemLog posts here: "open" opens the log file in webpages under the
 * center's folder, "close" closes it. Then the log page shows again.
 */
public class ToggleFileLog extends DominatorServlet
{
    public static final String className = new ToggleFileLog().getClass().getName();

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        DominatorCenter center = getCenter();
        if ((request.getParameter("open") != null) && !SimpleLog.isFileOpen() && (center != null))
            FileLog.openIn(new File(center.getDirectory(), "webpages"));
        else if (request.getParameter("close") != null)
            SimpleLog.closeFiles();
        response.sendRedirect(contextPath() + "/servlet/" + SystemLog.className);
    }
}
