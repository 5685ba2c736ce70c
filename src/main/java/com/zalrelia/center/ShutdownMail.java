/*
 * Builds the HTML body of the notice sent when the system shuts down, as one string with
 * Constants.NEWLINE after each line. The page has a head declaring its language and
 * Constants.CHARSET, and a colored body with a centered banner. It goes on with a bilingual
 * Chinese and English note that running gateways will be stopped and confirmed separately, then a
 * contact section. The method takes no input, so each call returns the same text for given NEWLINE
 * and CHARSET values.
 */
package com.zalrelia.center;

import com.zalrelia.Constants;

public final class ShutdownMail {

    /**
     * Appends the parts in document order to a new buffer on every call.
     */
    public static String buildMailBody() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<html>").append(Constants.NEWLINE);
        buffer.append(Constants.NEWLINE);
        buffer.append("<head>").append(Constants.NEWLINE);
        buffer.append(
            "<meta http-equiv=" + "\"" + "Content-Language"
            + "\"" + " content=" + "\"" + "zh-cn" + "\"" + ">").append(
            Constants.NEWLINE);
        // The declared charset is taken from Constants.CHARSET, which tells mail clients how to
        // decode the Chinese text below.
        buffer.append("<meta http-equiv=" + "\"" + "Content-Type"
            + "\"" + " content=" + "\"" + "text/html; charset=" + Constants.CHARSET
            + "\"" + ">").append(Constants.NEWLINE);
        buffer.append("<title>无线技术无限——www.wireless-gateway.example</title>").append(
            Constants.NEWLINE);
        buffer.append("</head>").append(Constants.NEWLINE);
        // Dark red background with white text; the banner lines below use red fonts.
        buffer.append(
            "<body bgcolor=" + "\"" + "#700b0b" + "\"" + " text=" + "\"" + "#ffffff"
            + "\"" + ">").append(Constants.NEWLINE);
        buffer.append("<div align=" + "\"" + "center" + "\"" + ">").append(
            Constants.NEWLINE);
        buffer.append(
            "<font face=" + "\"" + "幼圆" + "\"" + " size=" + "\""
            + 4 + "\"" + " color=" + "\"" + "#FF0000" + "\"" + ">" + "<b>无线技术无限"
            + "</b>" + "</font>" + "<br>").append(Constants.NEWLINE);
        buffer.append(
            "<b>" + "<font face=" + "\"" + "Arial" + "\""
            + " size=" + "\"" + 2 + "\"" + " color=" + "\"" + "#FF0000"
            + "\"" + ">" + "www.wireless-gateway.example" + "</font>" + "</b>").append(
            "<font size=" + "\"" + 2 + "\"" + ">" + "<font color=" + "\""
            + "#FF0000" + "\"" + "></font>").append(Constants.NEWLINE);

        buffer.append("</div>").append(Constants.NEWLINE);
        buffer.append("<hr>").append(Constants.NEWLINE);

        // Each Chinese paragraph is followed by its English counterpart, and each line ends with a
        // break tag.
        buffer.append("<p>").append(
            "当系统停止时，就会发送该信件。系统停止过程中，会陆续停止其下的所有正在运行的网关。"
            + "<br>").append(Constants.NEWLINE);
        buffer.append("This mail is sent when system is shuting down. "
            + "When shuting down, system will unload other running gateways."
            + "<br>").append(Constants.NEWLINE);
        buffer.append("那时您将分别接收到相关的网关关闭信息。以确认与"
            + "自己系统相关的网关部分被成功卸载。"
            + "<br>").append(Constants.NEWLINE);
        buffer.append("At that time, you will receive related confimation "
            + "of stopped gateways."
            + "<br>").append(Constants.NEWLINE);
        buffer.append("You should confirm the gateway, which is important "
            + "to your service, has already been stopped."
            + "<br>").append(Constants.NEWLINE);

        // A rule separates the explanation from the contact section.
        buffer.append("<hr>").append(Constants.NEWLINE);
        buffer.append(
            "如果需要我们的帮助，请按照下面的联系方式联系我们："
            + "<br>").append(Constants.NEWLINE);
        buffer.append("If we are needed, please contact us as followings :"
            + "<br>").append(Constants.NEWLINE);
        buffer.append("<br>").append(Constants.NEWLINE);
        buffer.append(
            "<p>" + "<font size=" + "\"" + 2 + "\"" + ">"
            + "e-Mail : support@wireless-gateway.example" + "</font>" + "</p>").append(
            Constants.NEWLINE);

        // Body and document are closed last, each followed by NEWLINE like every other line.
        buffer.append("</body>").append(Constants.NEWLINE);
        buffer.append("</html>").append(Constants.NEWLINE);

        return buffer.toString();
    }

}
