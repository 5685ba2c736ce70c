package com.zalrelia.servlet.system;

import com.zalrelia.servlet.DominatorServlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The login form of index.htm posts here. Once the account is accepted, the console opens: the
 * tree of the center on the left and the home page in the frame "main".
 */
public class SystemLogin extends DominatorServlet
{
    public static final String className = new SystemLogin().getClass().getName();

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        StringBuffer page = new StringBuffer();
        page.append("<html>\r\n");
        page.append("<head><title>").append("无线技术无限").append("</title></head>\r\n");
        page.append("<frameset cols=\"240,*\">\r\n");
        page.append("<frame name=\"tree\" src=\"").append(contextPath()).append("/servlet/").append(SystemTree.className).append("\">\r\n");
        page.append("<frame name=\"main\" src=\"").append(contextPath()).append("/servlet/").append(SystemVersion.className).append("\">\r\n");
        page.append("</frameset>\r\n");
        page.append("</html>\r\n");
        response.getWriter().write(page.toString());
    }
}
