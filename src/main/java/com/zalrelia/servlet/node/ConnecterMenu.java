/*
 * Page for a SessionConnecter that reuses AssistantMenu's menu and appends the first credential's
 * settings after the full page. describe reports the target as a Connecter.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.n.assistant.SessionConnecter;

/**
 * 移动连接
 */
public final class ConnecterMenu
    extends AssistantMenu
{
    /**
     * 构造函数
     */
    public ConnecterMenu(SessionConnecter s)
    {
        super(s);
    }

    public final String describe()
    {
        SessionConnecter sample = (SessionConnecter)getAssistant();
        return sample != null ? "Connecter("+sample.getName2()+")" : null;
    }

    public final String render(String servletPath)
    {
        // The parent page is rendered first and getPropertyText is appended after it. That text is
        // empty when there is no first credential.
        String text = super.render(servletPath);

        StringBuffer buffer = new StringBuffer();
        buffer.append(text);
        buffer.append(getPropertyText());

        text = buffer.toString();
        return text;
    }
}
