/*
 * Renders the console's home page, shown in the main frame after login: the program version, the
 * running center's name and type, and a link to the log settings page.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.Constants;
import com.zalrelia.center.DominatorCenter;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The home page of the console: the version of the program and the center it runs.
 */
public class SystemVersion extends DominatorServlet
{
    public static final String className = new SystemVersion().getClass().getName();

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        StringBuffer page = new StringBuffer();
        page.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
        page.append(HtmlUtil.buildHeader(contextPath(), true));
        page.append("<p><font size=\"2\">").append(Constants.formatVersion("Simulator")).append("<br>\r\n");

        DominatorCenter center = getCenter();
        // With no center running, the center line is left out and the page shows only the version.
        if (center != null)
            page.append("Center(").append(center.getName2()).append(") : ").append(center.getType()).append("<br>\r\n");

        page.append("</font></p>\r\n");
        // SystemLog's forms post to UpdateLog, ToggleFileLog and TogglePrintLog, and each of these
        // redirects back to SystemLog.
        page.append("<p><a href=\"").append(contextPath()).append("/servlet/").append(SystemLog.className)
            .append("\"><font size=\"2\">").append("日志配置").append("</font></a></p>\r\n");
        page.append("</body></html>\r\n");
        response.getWriter().write(page.toString());
    }
}
