package com.zalrelia.servlet.system;

import com.zalrelia.center.ServletCenter;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Ends the program: the start-up loop sees the center terminated and stops it. The Shutdown tool
 * calls this page with the account and password of the config.
 */
public class StopCenter extends DominatorServlet
{
    public static final String className = new StopCenter().getClass().getName();

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        ServletCenter.terminate();

        StringBuffer page = new StringBuffer();
        page.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
        page.append(HtmlUtil.header(false));
        page.append("<p><font size=\"2\">").append("系统正在关闭。").append("<br>\r\n")
            .append("System is shutting down !</font></p>\r\n");
        page.append("</body></html>\r\n");
        response.getWriter().write(page.toString());
    }
}
