/*
 * Builds and sends an HTML admin page that shows the current logging state and offers three forms
 * for changing it. At request time it reads the file-log and screen-print switches from SimpleLog
 * and every category flag from DebugFlags. It embeds them as status text and pre-ticked
 * checkboxes, so the page is a snapshot of that moment. Each form posts to its own servlet,
 * addressed as the context path plus "/servlet/" plus that servlet's className; this class only
 * renders and changes no setting itself. Sections are built in separate StringBuffers, gathered
 * into content, then into page, and written to the response once.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Because handleRequest is declared final, a subclass cannot replace how this page is built.
 */
public class SystemLog extends DominatorServlet {

    /**
     * Calling getClass().getName() on a fresh instance yields
     * "com.zalrelia.servlet.system.SystemLog". Other pages can use it the same way this one uses
     * ToggleFileLog.className to form a servlet URL. Building that instance runs this class's and
     * DominatorServlet's constructors once, when the class is initialised.
     */
    public static final String className = (new SystemLog()).getClass().getName();

    /**
     * 构建日志配置页面
     */
    public final void handleRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // 构建页面缓冲
        StringBuffer page = new StringBuffer();
        // The page has no head section and fixes its own colours inline: a dark red background
        // with white text.
        page.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
        // 站点标题
        String service = contextPath();
        // The header markup from HtmlUtil, given the context path and false, comes before every
        // form, so it sits at the top of the body.
        page.append(HtmlUtil.buildHeader(service, false));

        // This value prefixes the action of all three forms below, so a change in deployment path
        // moves all three targets together.
        String contextPath = contextPath();

        // Content collects four sections in a fixed order: file-log text and form, print-log text
        // and form, then a rule and title, then the configuration form. It is appended to page
        // only after the header.
        StringBuffer content = new StringBuffer();

        // 描述
        StringBuffer fileLogTaget = new StringBuffer();
        fileLogTaget.append("<p><font size=\"2\">");
        // These sentences warn that full logging takes roughly ten megabytes a day, and up to
        // hundreds on busy days. They advise switching file logging off on small disks. The text
        // is fixed and does not vary with the current state.
        fileLogTaget.append("UMS系统文件日志是指在本地工作目录上以文件的方式记录系统的工作情况。“打开文件日志”将开启本地日志文件记录方式；“关闭文件日志”将关闭本地日志文件记录方式。");
        fileLogTaget.append("在完整日志模式下，每日基本需要十兆左右的日志空间。当日的流量比较大时，那么可能需要消耗上百兆的磁盘空间。如果系统所运行的磁盘空间比较有限，则建议完全关闭文件日志。");
        fileLogTaget.append("<font></p>\r\n");
        content.append(fileLogTaget.toString());

        // 日志打开关闭状态表单
        StringBuffer fileLogForm = new StringBuffer();
        // For a context path of "/app", the action becomes "/app/servlet/" followed by
        // ToggleFileLog.className. An empty context path gives an action that starts at
        // "/servlet/".
        fileLogForm.append("<form method=\"POST\" action=\"").append(contextPath).append("/servlet/")
                .append(ToggleFileLog.className).append("\">\r\n");
        fileLogForm.append("<table border='1' width='100%'>\r\n");
        fileLogForm.append("<tr>\r\n");
        fileLogForm.append("<td width=\"50%\">\r\n");
        fileLogForm.append("<p align=\"right\"><font size=\"2\">").append("系统文件日志").append("</font></p></td>\r\n");
        // The status box shows "已经打开" when SimpleLog.isFileOpen() is true and "已经关闭" otherwise. As
        // an ordinary text input inside the form, its value is posted along with whichever button
        // is pressed.
        fileLogForm.append("<td width=\"50%\"><input type=\"text\" name=\"status\" size=\"8\" maxlength=\"4\" value=\"")
                .append(SimpleLog.isFileOpen() ? "已经打开" : "已经关闭").append("\"></td>");
        fileLogForm.append("</tr>\r\n");
        fileLogForm.append("<tr><td width=\"50%\">\r\n");
        // Both buttons are submit inputs, one named open and one named close. A browser sends only
        // the clicked button's name and value, so a request from this form carries open or close
        // but never both.
        fileLogForm.append("<p align=\"right\"><input type=\"submit\" value=\"");
        fileLogForm.append("打开").append("\" name=\"open\"></td>\r\n");
        fileLogForm.append("<td width=\"50%\"><input type=\"submit\" value=\"");
        fileLogForm.append("关闭").append("\" name=\"close\"></td>\r\n");
        fileLogForm.append("</tr>\r\n");
        fileLogForm.append("</table>\r\n");
        fileLogForm.append("</form>\r\n");
        content.append(fileLogForm.toString());

        // 描述
        StringBuffer printLogTaget = new StringBuffer();
        printLogTaget.append("<hr><p><font size=\"2\">");
        printLogTaget.append("UMS系统打印日志是指在本地终端屏幕上打印系统的工作情况。“打开日志打印”将开启日志打印方式；“关闭日志打印”将关闭日志打印方式。");
        // The advice here is that screen printing can be switched off once the program runs in the
        // background as a service.
        printLogTaget.append("如果程序已经退到“后台”作为服务运行,则完全可以关闭日志的屏幕打印。");
        printLogTaget.append("<font></p>\r\n");
        content.append(printLogTaget.toString());

        // 日志打开关闭状态表单
        StringBuffer printLogForm = new StringBuffer();
        // This form copies the file-log layout but posts to TogglePrintLog. The status, open and
        // close names are reused without conflict because each form submits only its own inputs.
        printLogForm.append("<form method=\"POST\" action=\"").append(contextPath).append("/servlet/")
                .append(TogglePrintLog.className).append("\">\r\n");
        printLogForm.append("<table border='1' width='100%'>\r\n");
        printLogForm.append("<tr>\r\n");
        printLogForm.append("<td width=\"50%\">\r\n");
        printLogForm.append("<p align=\"right\"><font size=\"2\">").append("日志打印状态").append("</font></p></td>\r\n");
        // Here the on or off text reflects SimpleLog.hasPrintSink() rather than the file-log
        // state.
        printLogForm.append("<td width=\"50%\"><input type=\"text\" name=\"status\" size=\"8\" maxlength=\"4\" value=\"")
                .append(SimpleLog.hasPrintSink() ? "已经打开" : "已经关闭").append("\"></td>");
        printLogForm.append("</tr>\r\n");
        printLogForm.append("<tr><td width=\"50%\">\r\n");
        printLogForm.append("<p align=\"right\"><input type=\"submit\" value=\"");
        printLogForm.append("打开").append("\" name=\"open\"></td>\r\n");
        printLogForm.append("<td width=\"50%\"><input type=\"submit\" value=\"");
        printLogForm.append("关闭").append("\" name=\"close\"></td>\r\n");
        printLogForm.append("</tr>\r\n");
        printLogForm.append("</table>\r\n");
        printLogForm.append("</form>\r\n");
        content.append(printLogForm.toString());

        // 分隔符
        content.append("<hr>\r\n");

        // 日志配置开始
        // 标题
        content.append(
                "<p><font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>日志配置</b></font><br>\r\n");
        // The section title is shown in Chinese and then in English, both in red.
        content.append(
                "<font face=\"Arial\" size=\"2\" color=\"#FF0000\">Log Configuration</font></p>\r\n");

        // 日志配置表单
        StringBuffer configForm = new StringBuffer();
        // Every input from here to the closing tag belongs to this one form. A single press of the
        // submit button therefore sends the mode field and every ticked category to UpdateLog
        // together.
        configForm.append("<form method=\"POST\" action=\"").append(contextPath).append("/servlet/")
                .append(UpdateLog.className).append("\">\r\n");

        configForm.append("<table border='1' width='100%'>\r\n");
        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">日志模式快速设置(0~15)</font></td>\r\n");
        // The mode box is always rendered empty, whatever flags are set. Its label gives a range
        // of 0 to 15, but this page neither checks the range nor shows a current mode.
        configForm.append(
                "<td width=\"50%\"><input type=\"text\" name=\"mode\" value=\"\"></td></tr>\r\n");

        // Rows holding only non-breaking spaces act as visual gaps between groups of related
        // checkboxes. The same pair of appends recurs between later groups.
        configForm.append("<tr><td width=\"50%\">&nbsp;");
        configForm.append("<td width=\"50%\">&nbsp;</td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录异常(exception)事件：</font></td>\r\n");
        // Every checkbox follows one pattern: the name is the category, the value is "ON", and
        // "checked" is added only when the matching DebugFlags getter returns true. Browsers omit
        // unticked boxes from a submission entirely, so an unticked category arrives as a missing
        // parameter, not as an "OFF" value.
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"exception\" value=\"ON\" ")
                .append(DebugFlags.isException()? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录异常(exception)事件堆栈跟踪：</font></td>\r\n");
        // Stack traces have their own flag and checkbox, separate from exception. The page does
        // not tie the two together, so either can be ticked alone.
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"stacktrace\" value=\"ON\" ")
                .append(DebugFlags.isStackTrace() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录报警(alert)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"alert\" value=\"ON\" ")
                .append(DebugFlags.isAlert() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录警告(warnning)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"warn\" value=\"ON\" ")
                .append(DebugFlags.isWarn() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录通知(information)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"information\" value=\"ON\" ")
                .append(DebugFlags.isInformation() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">&nbsp;");
        configForm.append("<td width=\"50%\">&nbsp;</td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录消息(message)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"message\" value=\"ON\" ")
                .append(DebugFlags.isMessage() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录消息(message)所有原始数据：</font></td>\r\n");
        // Full message data is a separate flag from message, and fullbuffer below is likewise
        // separate from buffer. Each of these checkboxes reflects and submits only its own flag.
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"fullmessage\" value=\"ON\" ")
                .append(DebugFlags.isFullMessage() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">&nbsp;");
        configForm.append("<td width=\"50%\">&nbsp;</td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录原始数据包(buffer)信息：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"buffer\" value=\"ON\" ")
                .append(DebugFlags.isBuffer() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录数据包(buffer)所有原始数据</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"fullbuffer\" value=\"ON\" ")
                .append(DebugFlags.isFullBuffer() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">&nbsp;");
        configForm.append("<td width=\"50%\">&nbsp;</td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录原始数据包(packet)信息：</font></td>\r\n");
        // This begins a group of packet rows: one general packet flag, then one per
        // protocol-specific packet flag (ssmp, cmpp, cngp, mpcp, sgip, smgp, smias, smpp). Each
        // row reads its own DebugFlags getter and posts under its own name.
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"packet\" value=\"ON\" ")
                .append(DebugFlags.isPacket() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录原始数据包(ssmppacket)信息：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"ssmppacket\" value=\"ON\" ")
                .append(DebugFlags.isSsmpPacket() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录原始数据包(cmpppacket)信息：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"cmpppacket\" value=\"ON\" ")
                .append(DebugFlags.isCmppPacket() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录原始数据包(cngppacket)信息：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"cngppacket\" value=\"ON\" ")
                .append(DebugFlags.isCngpPacket() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录原始数据包(mpcppacket)信息：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"mpcppacket\" value=\"ON\" ")
                .append(DebugFlags.isMpcpPacket() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录原始数据包(sgippacket)信息：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"sgippacket\" value=\"ON\" ")
                .append(DebugFlags.isSgipPacket() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录原始数据包(smgppacket)信息：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"smgppacket\" value=\"ON\" ")
                .append(DebugFlags.isSmgpPacket() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录原始数据包(smiaspacket)信息：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"smiaspacket\" value=\"ON\" ")
                .append(DebugFlags.isSmiasPacket() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录原始数据包(smpppacket)信息：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"smpppacket\" value=\"ON\" ")
                .append(DebugFlags.isSmppPacket() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">&nbsp;");
        configForm.append("<td width=\"50%\">&nbsp;</td></tr>\r\n");

        // This group covers center, gateway and session events, each bound to its own getter and
        // parameter name.
        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录中心(center)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"center\" value=\"ON\" ")
                .append(DebugFlags.isCenter() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录网关(gateway)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"gateway\" value=\"ON\" ")
                .append(DebugFlags.isGateway() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录会话(session)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"session\" value=\"ON\" ")
                .append(DebugFlags.isSession() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">&nbsp;");
        configForm.append("<td width=\"50%\">&nbsp;</td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录缓冲(cache)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"cache\" value=\"ON\" ")
                .append(DebugFlags.isCache() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录容器(container)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"container\" value=\"ON\" ")
                .append(DebugFlags.isContainer() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">&nbsp;");
        configForm.append("<td width=\"50%\">&nbsp;</td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        // This group covers jdbc, serial, adapter and connection events, each rendered and
        // submitted independently.
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录数据库接口(jdbc)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"jdbc\" value=\"ON\" ")
                .append(DebugFlags.isJdbc() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录串口(serial)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"serial\" value=\"ON\" ")
                .append(DebugFlags.isSerial() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录适配器(adapter)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"adapter\" value=\"ON\" ")
                .append(DebugFlags.isAdapter() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录连接(connection)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"connection\" value=\"ON\" ")
                .append(DebugFlags.isConnection() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">&nbsp;");
        configForm.append("<td width=\"50%\">&nbsp;</td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录线程(thread)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"thread\" value=\"ON\" ")
                .append(DebugFlags.isThread() ? "checked" : "").append("></td></tr>\r\n");

        // This row shares the Chinese word for thread with the row above, but its box reads
        // DebugFlags.isProcess() and posts under the name process.
        configForm.append("<tr><td width=\"50%\">\r\n");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录线程(process)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"process\" value=\"ON\" ")
                .append(DebugFlags.isProcess() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr><td width=\"50%\">&nbsp;");
        configForm.append("<td width=\"50%\">&nbsp;</td></tr>\r\n");
        // The system row is the last category before the buttons.
        configForm.append("<tr><td width=\"50%\">");
        configForm.append(
                "<p align=\"right\"><font size=\"2\">记录底层(system)事件：</font></td>\r\n");
        configForm.append(
                "<td width=\"50%\"><input type=\"checkbox\" name=\"system\" value=\"ON\" ")
                .append(DebugFlags.isSystem() ? "checked" : "").append("></td></tr>\r\n");

        configForm.append("<tr>\r\n");
        configForm.append("<td width=\"50%\">\r\n");
        // The submit button is itself named submit, so its name and the value "修改" are posted
        // along with the form data.
        configForm.append(
                "<p align=\"right\"><input type=\"submit\" value=\"修改\" name=\"submit\"></td>\r\n");
        // The reset button sends nothing to the server. It returns every input to the values
        // written into this HTML, meaning the flags as they were when the page was generated, not
        // a fresh reading.
        configForm.append("<td width=\"50%\"><input type=\"reset\" value=\"全部重写\" name=\"reset\"></td>\r\n");
        configForm.append("</tr>\r\n");
        configForm.append("</table>\r\n");
        configForm.append("</form>\r\n");

        // The configuration form is appended last, so it sits below both toggle forms.
        content.append(configForm.toString());

        // Order matters here: the header and body opening are already in page, and the closing
        // tags are added only after the content.
        page.append(content.toString());

        page.append("</body></html>\r\n");

        // The whole page is written in one call, only after it is fully built. An exception while
        // reading any flag therefore leaves this method having written nothing. An IOException
        // from the writer propagates out through the method's throws clause.
        resp.getWriter().write(page.toString());
    }
}
