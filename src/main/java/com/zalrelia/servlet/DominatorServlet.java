package com.zalrelia.servlet;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.center.DominatorCenter;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base of the console pages: finds the center that ServletCenter registered, lets in only a
 * logged-in session or a request that carries a configured account and password, then hands the
 * request to the page.
 */
public abstract class DominatorServlet extends HttpServlet
{
    /**
     * The center of the last request; the console serves one center at a time.
     */
    private static DominatorCenter center = null;

    public static DominatorCenter getCenter()
    {
        return center;
    }

    /**
     * The address that links of the pages start with: the url of the center's authenticate
     * settings.
     */
    public final String contextPath()
    {
        DominatorCenter current = center;
        return current != null ? current.getUrl() : "";
    }

    /**
     * The nodeID parameter in hex, 0 when missing or not hex.
     */
    protected static int parseNodeID(HttpServletRequest request)
    {
        String text = request.getParameter("nodeID");
        return HexFormat.isHex(text) ? HexFormat.parseHex(text) : 0;
    }

    protected final void service(HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        response.setContentType("text/html; charset=" + Constants.CHARSET);
        center = (DominatorCenter)getServletContext().getAttribute("DominatorCenter");

        HttpSession session = request.getSession(true);
        if (session.getAttribute("account") == null)
        {
            String account = request.getParameter("account");
            String password = request.getParameter("password");
            if ((center == null) || (account == null) || (center.findCredential(account, password) == null))
            {
                response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                StringBuffer page = new StringBuffer();
                page.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
                page.append(HtmlUtil.header(false));
                page.append("<p>").append("用户名或密码错误，请重新登陆。").append("<br>\r\n")
                    .append("Login refused, please login with correct account and password !").append("</p>\r\n");
                page.append("<p><a href=\"").append(contextPath()).append("/index.htm\" target=\"_top\">")
                    .append("重新登陆").append("</a></p>\r\n");
                page.append("</body></html>\r\n");
                response.getWriter().write(page.toString());
                return;
            }
            session.setAttribute("account", account);
        }
        handleRequest(request, response);
    }

    /**
     * Writes the page; called only for a logged-in request.
     */
    public abstract void handleRequest(HttpServletRequest request, HttpServletResponse response)
        throws IOException;
}
