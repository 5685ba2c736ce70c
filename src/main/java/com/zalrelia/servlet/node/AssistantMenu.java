/*
 * Builds the admin page for an Assistant that BasePage holds as its target. The page has a
 * one-link menu, and getPropertyText can add the first credential's settings as HTML. Every method
 * reaches the Assistant through getAssistant, which casts the stored target. A null target
 * therefore gives a null describe and empty property text.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.n.assistant.Assistant;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.system.MenuItem;
import com.zalrelia.servlet.system.SystemVersion;

import java.util.Properties;
import java.util.Vector;

/**
 * Assistant
 */
public class AssistantMenu
    extends BasePage
{
    /**
     * Static and shared by every instance. It is filled once when the class loads, and renderBody
     * reads it in place.
     */
    private static Vector items;
    static
    {
        items = new Vector();
        items.addElement(new MenuItem("\u8fd4\u56de\u9996\u9875", SystemVersion.className));
    }

    /**
     * 构造函数
     */
    public AssistantMenu(Assistant s)
    {
        super(s);
    }

    /**
     * Assistant
     */
    public final Assistant getAssistant()
    {
        Assistant adapter = (Assistant)getTarget();
        return adapter;
    }

    public String describe()
    {
        Assistant sample = getAssistant();
        return sample != null ? "Assistant("+sample.getName2()+")" : null;
    }

    /**
     * 菜单选项
     */
    public final String renderBody(String servletPath)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<p>");

        // Links here come from renderLink(servletPath) alone. The other pages also pass their
        // hashCode.
        for (int i = 0; i < items.size(); i++)
        {
            MenuItem item = (MenuItem)items.elementAt(i);

            buffer.append(item.renderLink(servletPath));
            // Every fourth link (i = 3, 7, ...) ends a row with <br>, and the rest, including the
            // last, get ' | '. With the single entry here, the paragraph ends '... | </p>'.
            buffer.append(i % 4 == 3 ? "<br>" : " | ");
        }

        buffer.append("</p>\r\n");
        return buffer.toString();
    }

    /**
     * 属性配置
     */
    public final String getPropertyText()
    {
        String text = "";

        // 服务会话
        Assistant assistant = getAssistant();
        if (assistant != null)
        {
            // 交换数据
            Transport transport = assistant.getFirstCredential();

            // 交换数据
            if (transport != null)
            {
                // 交换参数
                Properties properties = new Properties();
                // The credential writes its settings into a Properties object that lives only for
                // this call. The text stays empty when there is no assistant or no first
                // credential.
                transport.fillProperties(properties);

                // 所有属性
                text = HtmlUtil.toHtml(properties);

                // 清除属性
                properties.clear();
            }
        }

        // 属性配置
        return text;
    }
}
