/*
 * Session page that extends the SessionMenu output with the connection's settings rendered as
 * HTML. render calls super.render first and then appends the property table. With no session, a
 * session that is not a ConnectableSession, or no transport, the page is the parent output
 * unchanged.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.session.ConnectableSession;
import com.zalrelia.session.Session;
import com.zalrelia.transport.Connection;
import com.zalrelia.servlet.HtmlUtil;

import java.util.Properties;

/**
 * Session
 */
public final class StatusMenu
    extends SessionMenu
{
    /**
     * 构造函数
     */
    public StatusMenu(ConnectableSession s)
    {
        super(s);
    }

    /**
     * Overrides render, not renderBody, so the property table follows the whole parent page.
     */
    public final String render(String servletPath)
    {
        // 属性配置
        String text = super.render(servletPath);

        StringBuffer buffer = new StringBuffer();
        buffer.append(text);

        String text1 = "";

        // 服务会话
        Session s = getSession();
        // Only a ConnectableSession has a transport to show, so any other session adds nothing
        // here.
        if (s != null &&
            s instanceof ConnectableSession)
        {
            // 交换数据
            Connection connection = ((ConnectableSession)s).getTransport();

            // 交换数据
            if (connection != null)
            {
                // 交换参数
                Properties properties = new Properties();
                // The connection fills a Properties object that is local to this call, converted
                // to HTML and then cleared.
                connection.fillProperties(properties);

                // 所有属性
                text1 = HtmlUtil.toHtml(properties);

                // 清除属性
                properties.clear();
            }
        }

        // 属性配置
        buffer.append(text1);
        text = buffer.toString();
        return text;
    }
}
