/*
 * Asks the center to restart and answers with a bilingual notice and a link back to the login
 * page.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.center.ServletCenter;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Starts the center again: the start-up loop stops it, reads the config again and builds a new
 * one.
 */
public class RestartCenter extends DominatorServlet
{
    public static final String className = new RestartCenter().getClass().getName();

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // The restart is requested first; the notice below is written only once this call returns.
        ServletCenter.restart();

        StringBuffer page = new StringBuffer();
        page.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
        page.append(HtmlUtil.header(false));
        page.append("<p><font size=\"2\">").append("系统正在重新启动，请稍后重新登陆。").append("<br>\r\n")
            .append("System is restarting, please login again later !</font></p>\r\n");
        // target _top makes the link replace the whole frameset that SystemLogin opens, not only
        // the frame showing this page.
        page.append("<p><a href=\"").append(contextPath()).append("/index.htm\" target=\"_top\">")
            .append("重新登陆").append("</a></p>\r\n");
        page.append("</body></html>\r\n");
        response.getWriter().write(page.toString());
    }
}
