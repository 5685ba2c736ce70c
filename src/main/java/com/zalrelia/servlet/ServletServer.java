/*
 * Sets up and starts an embedded servlet HTTP server from a configuration node. startServer checks
 * the port, builds the server, and under rootDir creates a "webpages" tree. That tree holds images
 * copied from classpath resources, four WEB-INF property files written only when they are missing,
 * and a login page rewritten on every start. It then registers one context per "application" child
 * and starts the server. Every failure is logged through DebugFlags-gated SimpleLog calls and
 * turned into a false or null result rather than an exception. A single eagerly built instance
 * serves the instance-level helpers, and closeServer undoes startServer.
 */
package com.zalrelia.servlet;

import com.zalrelia.ObjectWriter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.Constants;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.servlet.system.SystemLogin;
import com.sun.web.core.Context;
import com.sun.web.server.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

public final class ServletServer {
    /**
     * Created during class initialisation, so the static methods can use the instance helpers
     * readResource and loadImages without any setup call.
     */
    private static ServletServer instance = new ServletServer();

    // reads a classpath resource completely; null if it is missing or unreadable
    private byte[] readResource(String res) {
        InputStream is;
        int c;

        // The resource name is resolved by Class.getResourceAsStream relative to this class's
        // package unless it starts with "/", so "images/logo.gif" is looked up next to this class.
        try {
            is = this.getClass().getResourceAsStream(res);
            if (is == null) {
                return null;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies one byte at a time until read returns -1. An empty resource therefore yields
            // a zero-length array, not null.
            while ((c = is.read()) != -1) {
                baos.write(c);
            }
            baos.close();
            byte[] ret = baos.toByteArray();
            is.close();
            return ret;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9212394512763060224L)) {
                SimpleLog.newBuffer("ServletServer", "loadFullResource").exception(e, false).print();
            }
            return null;
        }
    }

    /**
     * Writes the whole resource to file and reports success. A missing resource (null) or an empty
     * one returns false without opening the file, so no empty file is left behind; I/O errors are
     * logged and also give false.
     */
    private static boolean extractResource(File file, String res) {
        try {
            byte[] data = instance.readResource(res);
            if (data != null && data.length > 0) {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9212394512763060224L)) {
                SimpleLog.newBuffer("ServletServer", "loadFullResource").exception(e, false).print();
            }
            return false;
        }
    }

    /**
     * Ensures each listed asset is present in dir, extracting it from the classpath "images/"
     * folder only when no file of that name exists yet, so files already on disk, even edited
     * ones, are kept.
     */
    private boolean loadImages(File dir) {
        // The list has 17 names and includes a MIDI file alongside the GIFs, all of which land in
        // the same directory.
        String[] images = new String[]{
            "logo.gif", "authenticate.gif", "bluepulse.gif", "colorful.gif", "communicate.gif",
            "computer.gif", "datagram.gif", "green.gif", "route.gif", "statistic.gif",
            "storage.gif", "red.gif", "table.gif", "greenalert.gif", "redalert.gif",
            "bluetooth.gif", "sample.mid"
        };

        for (int i = 0; i < images.length; i++) {
            File imageFile = new File(dir, images[i]);
            // Stops at the first asset that is missing and cannot be extracted. Assets extracted
            // before it stay on disk, and the next start retries only the missing ones.
            if (!imageFile.exists() && !extractResource(imageFile, "images/" + images[i])) {
                if (DebugFlags.isEnabled(-9212394512763060224L)) {
                    SimpleLog.newBuffer("ServletServer", "loadImages").errorLevel().append("fail to load image(").append(images[i]).append(") !").print();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Public entry point that returns the raw bytes of a classpath resource via the shared
     * instance, or null when it is absent or unreadable.
     */
    public static byte[] loadResource(String res) {
        return instance.readResource(res);
    }

    /**
     * Writes the default servlet-to-path mapping file. Per its own header, keys starting with "."
     * map file extensions and all other keys map paths. startServer calls it only when the file is
     * missing.
     */
    private static boolean createMappingsFile(File file) {

        try {
            FileOutputStream fos = new FileOutputStream(file);
            ObjectWriter.writeLine(fos, "# $Id: ServletServer.java,v 1.2 2009/03/20 10:58:34 jdoe Exp $");
            ObjectWriter.writeLine(fos, "# Map servlets to paths");
            ObjectWriter.writeLine(fos, "# Properties beginning with a . are extension properties, all other");
            ObjectWriter.writeLine(fos, "# properties are path properties");
            ObjectWriter.writeLine(fos, "");
            ObjectWriter.writeLine(fos, "#/snoop=snoop");
            ObjectWriter.writeLine(fos, "#.snp=snoop");
            ObjectWriter.writeLine(fos, "");
            // The values "jsp" and "jts" are servlet names, which must match the "<name>.code"
            // entries written by createServletsFile.
            ObjectWriter.writeLine(fos, ".jsp=jsp");
            ObjectWriter.writeLine(fos, "/servletToJSP=jts");
            fos.close();
            return true;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9212394512763060224L)) {
                SimpleLog.newBuffer("ServletServer", "loadMappingProperties").exception(e, false).print();
            }
            return false;
        }
    }

    /**
     * Writes the default extension-to-MIME-type table as "<extension>=<mimetype>" lines, covering
     * plain text, HTML, GIF/JPEG and the two WAP types. It is only called when mime.properties
     * does not exist.
     */
    private static boolean createMimeFile(File file) {

        try {
            FileOutputStream fos = new FileOutputStream(file);
            ObjectWriter.writeLine(fos, "# $Id: ServletServer.java,v 1.2 2009/03/20 10:58:34 jdoe Exp $");
            ObjectWriter.writeLine(fos, "");

            ObjectWriter.writeLine(fos, "# define mime properties here");
            ObjectWriter.writeLine(fos, "# <extension>=<mimetype>");
            ObjectWriter.writeLine(fos, "");
            ObjectWriter.writeLine(fos, "txt=text/plain");
            ObjectWriter.writeLine(fos, "htm=text/html");
            ObjectWriter.writeLine(fos, "html=text/html");
            ObjectWriter.writeLine(fos, "gif=image/gif");
            ObjectWriter.writeLine(fos, "jpg=image/jpeg");

            ObjectWriter.writeLine(fos, "jpeg=image/jpeg");
            ObjectWriter.writeLine(fos, "wml=text/vnd.wap.wml");
            ObjectWriter.writeLine(fos, "wbmp=image/vnd.wap.wbmp");

            fos.close();
            return true;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9212394512763060224L)) {
                SimpleLog.newBuffer("ServletServer", "loadMimeProperties").exception(e, false).print();
            }
            return false;
        }
    }

    /**
     * Defines the servlets referenced by the mappings file: each name gets a ".code" class and
     * optional ".initparams" in comma-separated name=value form. The snoop example is left
     * commented out.
     */
    private static boolean createServletsFile(File file) {

        try {
            FileOutputStream fos = new FileOutputStream(file);
            ObjectWriter.writeLine(fos, "# $Id: ServletServer.java,v 1.2 2009/03/20 10:58:34 jdoe Exp $");
            ObjectWriter.writeLine(fos, "");
            ObjectWriter.writeLine(fos, "# Define servlets here");
            ObjectWriter.writeLine(fos, "");
            ObjectWriter.writeLine(fos, "# <servletname>.code=<servletclass>");
            ObjectWriter.writeLine(fos, "# <servletname>.initparams=<name=value>,<name=value>");
            ObjectWriter.writeLine(fos, "");
            ObjectWriter.writeLine(fos, "#snoop.code=SnoopServlet");
            ObjectWriter.writeLine(fos, "#snoop.initparams=initarg1=foo,initarg2=bar");
            ObjectWriter.writeLine(fos, "");
            // "keepgenerated=true" is passed as an init parameter to the JSP servlet class named
            // here.
            ObjectWriter.writeLine(fos, "jsp.code=com.sun.jsp.runtime.JspServlet");
            ObjectWriter.writeLine(fos, "jsp.initparams=keepgenerated=true");

            ObjectWriter.writeLine(fos, "jts.code=servletToJsp");
            ObjectWriter.writeLine(fos, "jts.initparams=foo");

            fos.close();
            return true;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9212394512763060224L)) {
                SimpleLog.newBuffer("ServletServer", "loadServletsProperties").exception(e, false).print();
            }
            return false;
        }
    }

    /**
     * Writes the general context settings: the welcome file list, tried in the order given, and
     * the invoker switch, which per the file's own note must be exactly "true" to turn the invoker
     * on.
     */
    private static boolean createWebappFile(File file) {

        try {
            FileOutputStream fos = new FileOutputStream(file);
            ObjectWriter.writeLine(fos, "# $Id: ServletServer.java,v 1.2 2009/03/20 10:58:34 jdoe Exp $");
            ObjectWriter.writeLine(fos, "");
            ObjectWriter.writeLine(fos, "# General properties for this context");
            ObjectWriter.writeLine(fos, "");
            ObjectWriter.writeLine(fos, "welcomefiles=index.jsp,index.html,index.htm");
            ObjectWriter.writeLine(fos, "");
            ObjectWriter.writeLine(fos, "# Invoker property -- this value must be \"true\" to turn the invoker on.");
            ObjectWriter.writeLine(fos, "# Sometimes it is desirable to not have the invoker on for security");
            ObjectWriter.writeLine(fos, "# reasons.");
            ObjectWriter.writeLine(fos, "");
            ObjectWriter.writeLine(fos, "invoker=true");

            fos.close();
            return true;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9212394512763060224L)) {
                SimpleLog.newBuffer("ServletServer", "loadWebappProperties").exception(e, false).print();
            }
            return false;
        }
    }

    /**
     * Builds the login page as one string and writes it to file, overwriting any existing content.
     * Its labels are in Chinese, with an English prompt beside them.
     */
    private static boolean createDefaultPage(String prefix, File file) {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("<html>\r\n");
            sb.append("<head>\r\n");
            sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append(Constants.CHARSET).append("\">\r\n");
            sb.append("<title>").append("无线技术无限").append("——").append("www.wireless-lab.example").append("</title>\r\n");
            sb.append("</head>\r\n");
            sb.append("<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
            sb.append("<div align=\"center\">\r\n");
            sb.append("<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>").append("无线技术无限").append("</b></font><br>\r\n");
            sb.append("<b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">" + "www.wireless-lab.example" + "</font></b><font size=\"2\"><font color=\"#FF0000\"></font>\r\n");
            sb.append("</div>\r\n");
            sb.append("<hr>\r\n");
            sb.append("<p>").append("请使用正确的用户名和密码登陆。").append("<br>\r\n").append("Please login with correct account and password !").append("</p>\r\n");
            sb.append("</font>");

            sb.append("<center>\r\n");
            sb.append("<hr>\r\n");
            // The prefix is prepended to both the form target and the logo path. With prefix
            // "/admin" the form posts to "/admin/servlet/" plus SystemLogin.className and the
            // image is "/admin/images/logo.gif". An empty prefix gives "/servlet/..." and
            // "/images/logo.gif".
            sb.append("<form method=\"POST\" action=\"").append(prefix).append("/servlet/").append(SystemLogin.className).append("\">\r\n");
            sb.append("<table border=\"0\" width=\"100%\">\r\n");
            sb.append("<tr>\r\n");
            sb.append("<td width=\"100%\" colspan=\"2\"><p align=\"center\"><img src=\"").append(prefix).append("/images/logo.gif\"></p></td>\r\n");
            sb.append("</tr>\r\n");
            sb.append("<tr>\r\n");
            sb.append("<td width=\"50%\">\r\n");
            sb.append("<p align=\"right\"><font size=\"2\">").append("用户名：").append("</font></td>\r\n");
            // The form submits the fields "account" (at most 16 characters) and "password"; these
            // names are what the login servlet receives.
            sb.append("<td width=\"50%\"><input type=\"text\" name=\"account\" size=\"20\" maxlength=\"16\"></td>\r\n");
            sb.append("</tr>\r\n");
            sb.append("<tr>\r\n");
            sb.append("<td width=\"50%\">\r\n");
            sb.append("<p align=\"right\"><font size=\"2\">").append("密码：").append("</font></td>\r\n");
            sb.append("<td width=\"50%\"><input type=\"password\" name=\"password\" size=\"20\"></td>\r\n");
            sb.append("</tr>\r\n");
            sb.append("<tr>\r\n");
            sb.append("<td width=\"50%\">\r\n");
            sb.append("<p align=\"right\"><input type=\"submit\" value=\"").append("提交").append("\" name=\"submit\"></td>\r\n");
            sb.append("<td width=\"50%\"><input type=\"reset\" value=\"").append("全部重写").append("\" name=\"reset\"></td>\r\n");
            sb.append("</tr>\r\n");
            sb.append("</table>\r\n");
            sb.append("</form>\r\n");
            sb.append("</center>");
            sb.append("</body></html>");

            FileOutputStream fos = new FileOutputStream(file);

            String text = sb.toString();

            // The text is encoded by a PrintWriter into a byte buffer first, and only then are the
            // bytes written to the already opened file.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintWriter pw = new PrintWriter(baos);
            pw.print(text);
            pw.close();
            baos.close();
            fos.write(baos.toByteArray());

            fos.close();

            return true;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9212394512763060224L)) {
                SimpleLog.newBuffer("ServletServer", "loadDefaultPage").exception(e, false).print();
            }
            return false;
        }
    }

    /**
     * Registers one application context from a config child. The id, mapping and docBase must all
     * be non-empty, and docBase must name an existing directory. Any missing value or failure
     * returns false, which makes startServer abandon the whole server.
     */
    private static boolean loadContext(HttpServer server, ConfigNode config, File rootDir) {
        try {
            String appID = config.getString("\\.id", null);
            if (appID == null || appID.length() <= 0) {
                if (DebugFlags.isEnabled(-9212394512763060224L)) {
                    SimpleLog.newBuffer("ServletServer", "loadContext").error("invalid application id !").print();
                }
                return false;
            }
            String mapping = config.getString("\\.mapping", null);
            if (mapping == null || mapping.length() <= 0) {
                if (DebugFlags.isEnabled(-9212394512763060224L)) {
                    SimpleLog.newBuffer("ServletServer", "loadContext").error("invalid mapping !").print();
                }
                return false;
            }
            String docBase = config.getString("\\.docBase", null);
            if (docBase == null || docBase.length() <= 0) {
                if (DebugFlags.isEnabled(-9212394512763060224L)) {
                    SimpleLog.newBuffer("ServletServer", "loadContext").error("invalid document base !").print();
                }
                return false;
            }

            // docBase is resolved against rootDir itself, not against the generated "webpages"
            // directory, so an application can point anywhere below the root.
            File docDir = new File(rootDir, docBase);
            if (!docDir.exists() || !docDir.isDirectory()) {
                if (DebugFlags.isEnabled(-9211831562809638912L)) {
                    SimpleLog.newBuffer("ServletServer", "loadContext").error("document base does not exit !").print();
                }
                return false;
            }
            // Turns the directory path into a file: URL; a relative rootDir yields a relative path
            // inside the URL.
            URL documentBase = new URL("file", null, docDir.getPath());
            // The context is created under appID and mapping, receives its document base, and only
            // then is init called on it.
            Context ctx = server.createContext(appID, mapping);
            ctx.setDocumentBase(documentBase);
            ctx.init();

            return true;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9212394512763060224L)) {
                SimpleLog.newBuffer("ServletServer", "loadContext").exception(e, false).print();
            }
            return false;
        }
    }

    /**
     * Returns the started server, or null on any failure. A null result means nothing was started,
     * although directories and files created before the failure remain on disk.
     */
    public static HttpServer startServer(String prefix, ConfigNode server, File rootDir) {
        try {
            // The port defaults to 8081 when absent. Only 1 through 65535 is accepted; for example
            // 0 or 70000 skips straight to the "fail to get port" log and returns null.
            int port = server.getInt("\\.port", 8081);
            if (port > 0 && port < 65536) {
                String hostName = server.getString("\\.hostName", null);
                String inet = server.getString("\\.inet", null);
                // When no "inet" value is configured, null is passed through as the listen
                // address. Otherwise the name or literal is resolved, and an unknown host throws
                // into the catch below.
                InetAddress listenInet = (inet == null) ? null : InetAddress.getByName(inet);
                HttpServer httpServer = new HttpServer(port, listenInet, hostName);
                httpServer.setWorkDir(new File(rootDir, "work"));
                // Persistence of the work directory is off unless the config sets it.
                httpServer.setWorkDirPersistent(server.getBoolean("\\.workDirIsPersistent", false));

                // Every generated web resource lives under rootDir/webpages, which also becomes
                // the server's document base.
                File baseDir = new File(rootDir, "webpages");
                boolean loaded = true;
                // A do-while(false) block serves as a breakable sequence. Each failed step sets
                // loaded to false and breaks out, and the check after the loop turns that into a
                // null result.
                do {
                    // exists() is checked first, so an existing directory is reused. Only mkdir
                    // creates a single level, which is enough because rootDir is expected to
                    // exist.
                    if (!baseDir.exists() && !baseDir.mkdir()) {
                        if (DebugFlags.isEnabled(-9212394512763060224L)) {
                            SimpleLog.newBuffer("ServletServer", "loadServer").error("fail to create webpages directory !").print();
                        }
                        return null;
                    }

                    File imageDir = new File(baseDir, "images");
                    if (!imageDir.exists() && !imageDir.mkdir()) {
                        if (DebugFlags.isEnabled(-9212394512763060224L)) {
                            SimpleLog.newBuffer("ServletServer", "loadWebInformations").error("fail to create images directory !").print();
                        }
                        loaded = false;
                        break;
                    }
                    // Copies the page assets into webpages/images; an asset that is missing and
                    // cannot be extracted aborts startup.
                    if (!instance.loadImages(imageDir)) {
                        if (DebugFlags.isEnabled(-9212394512763060224L)) {
                            SimpleLog.newBuffer("ServletServer", "loadWebInformations").error("fail to load images !").print();
                        }
                        loaded = false;
                        break;
                    }

                    File servletDir = new File(baseDir, "WEB-INF");
                    if (!servletDir.exists() && !servletDir.mkdir()) {
                        if (DebugFlags.isEnabled(-9212394512763060224L)) {
                            SimpleLog.newBuffer("ServletServer", "loadWebInformations").error("fail to create WEB-INF directory !").print();
                        }
                        loaded = false;
                        break;
                    }

                    // The four WEB-INF property files are only written when absent, so changes
                    // made to them on disk survive restarts.
                    File mappingFile = new File(servletDir, "mappings.properties");
                    if (!mappingFile.exists() && !createMappingsFile(mappingFile)) {
                        if (DebugFlags.isEnabled(-9212394512763060224L)) {
                            SimpleLog.newBuffer("ServletServer", "loadWebInformations").error("fail to create mappings.properties !").print();
                        }
                        loaded = false;
                        break;
                    }

                    File mimeFile = new File(servletDir, "mime.properties");
                    if (!mimeFile.exists() && !createMimeFile(mimeFile)) {
                        if (DebugFlags.isEnabled(-9212394512763060224L)) {
                            SimpleLog.newBuffer("ServletServer", "loadWebInformations").error("fail to create mime.properties !").print();
                        }
                        loaded = false;
                        break;
                    }

                    File servletFile = new File(servletDir, "servlets.properties");
                    if (!servletFile.exists() && !createServletsFile(servletFile)) {
                        if (DebugFlags.isEnabled(-9212394512763060224L)) {
                            SimpleLog.newBuffer("ServletServer", "loadWebInformations").error("fail to create servlets.properties !").print();
                        }
                        loaded = false;
                        break;
                    }

                    File webappFile = new File(servletDir, "webapp.properties");
                    if (!webappFile.exists() && !createWebappFile(webappFile)) {
                        if (DebugFlags.isEnabled(-9212394512763060224L)) {
                            SimpleLog.newBuffer("ServletServer", "loadWebInformations").error("fail to create webapp.properties !").print();
                        }
                        loaded = false;
                        break;
                    }

                    File pageFild = new File(baseDir, "index.htm");

                    // Unlike the property files, index.htm is regenerated on every start, so it
                    // always reflects the current prefix and overwrites any edits.
                    if (!createDefaultPage(prefix, pageFild)) {
                        if (DebugFlags.isEnabled(-9212394512763060224L)) {
                            SimpleLog.newBuffer("ServletServer", "loadWebInformations").error("fail to create default page(index.htm) !").print();
                        }
                        loaded = false;
                        break;
                    }

                } while (false);
                // Reached either normally or via a break. Only the break paths leave loaded false.
                if (!loaded) {
                    if (DebugFlags.isEnabled(-9212394512763060224L)) {
                        SimpleLog.newBuffer("ServletServer", "loadServer").error("fail to load web informations !").print();
                    }
                    return null;
                }

                URL documentBase = new URL("file", null, baseDir.getPath());
                httpServer.setDocumentBase(documentBase);

                // Each "application" child becomes a context via loadContext. The first one that
                // fails returns null before start, leaving the server unstarted with the earlier
                // contexts already created.
                Vector applications = server.getChildren("application");
                for (int i = 0; i < applications.size(); i++) {
                    if (!loadContext(httpServer, (ConfigNode) applications.elementAt(i), rootDir)) {
                        if (DebugFlags.isEnabled(-9212394512763060224L)) {
                            SimpleLog.newBuffer("ServletServer", "loadServer").error("fail to load applications !").print();
                        }
                        return null;
                    }
                }

                // start is called only after the document base and all contexts are in place.
                httpServer.start();

                return httpServer;
            }
            if (DebugFlags.isEnabled(-9212394512763060224L)) {
                SimpleLog.newBuffer("ServletServer", "loadServer").error("fail to get port !").print();
            }
            return null;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9212394512763060224L)) {
                SimpleLog.newBuffer("ServletServer", "loadServer").exception(e, false).print();
            }
            return null;
        }
    }

    /**
     * Shuts down a server returned by startServer. It removes the context registered under the id
     * "Dominator", then stops the server and finally connects once to the server's port on the
     * local host.
     */
    public static void closeServer(HttpServer server) {
        try {
            // Any exception here, including a null server, skips stop and the socket step and is
            // only logged.
            server.removeContext("Dominator");
            server.stop();
            try {
                // open a connection to the stopped server's own port
                new Socket(InetAddress.getLocalHost(), server.getPort()).close();
            } catch (Exception e) {
                // Failure of the local connection, such as a refused connection once nothing
                // listens, is logged under a separate debug flag and does not affect the result.
                if (DebugFlags.isEnabled(-9211831562809638912L)) {
                    SimpleLog.newBuffer("ServletServer", "closeServer").exception(e, false).print();
                }
            }
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9212394512763060224L)) {
                SimpleLog.newBuffer("ServletServer", "closeServer").exception(e, false).print();
            }
        }
    }
}
