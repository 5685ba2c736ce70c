/*
 * Stand-in for com.sun.web.server.HttpServer of the old servlet runner that ServletServer and
 * ServletCenter were written against; no registry serves it. Only the members they call are
 * here, carried out by a Jetty 9.4 server: a default context at "/" and the contexts made by
 * createContext, each a com.sun.web.core.Context.
 */
package com.sun.web.server;

import com.sun.web.core.Context;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;

/**
 * HTTP server on one port. The host name only named the server in the old runner's own pages;
 * Jetty takes the host from each request, so it is kept and not used.
 */
public class HttpServer
{
    private final Server server;
    private final int port;
    private final ContextHandlerCollection handlers = new ContextHandlerCollection();
    private final Hashtable contexts = new Hashtable();
    private final Context defaultContext = new Context("/");
    private File workDir = null;
    private boolean workDirPersistent = false;

    public HttpServer(int port, InetAddress address, String hostName)
    {
        this.port = port;
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setPort(port);
        // without an address the server listens on all of this machine's addresses
        if (address != null)
            connector.setHost(address.getHostAddress());
        server.addConnector(connector);
        server.setHandler(handlers);
    }

    public int getPort()
    {
        return port;
    }

    /**
     * Folder for the contexts' temporary files (the servlet attribute javax.servlet.context.tempdir).
     */
    public void setWorkDir(File dir)
    {
        workDir = dir;
    }

    /**
     * Whether the work folder stays after stop; otherwise stop deletes it.
     */
    public void setWorkDirPersistent(boolean persistent)
    {
        workDirPersistent = persistent;
    }

    public void setDocumentBase(URL base)
    {
        defaultContext.setDocumentBase(base);
    }

    public Context getDefaultContext()
    {
        return defaultContext;
    }

    /**
     * A context under the path mapping, known by id to removeContext.
     */
    public Context createContext(String id, String mapping)
    {
        Context context = new Context(mapping);
        contexts.put(id, context);
        handlers.addHandler(context);
        return context;
    }

    public void removeContext(String id) throws Exception
    {
        Context context = (Context)contexts.remove(id);
        if (context != null)
        {
            handlers.removeHandler(context);
            context.stop();
        }
    }

    public void start() throws Exception
    {
        defaultContext.init();
        handlers.addHandler(defaultContext);
        if (workDir != null)
        {
            workDir.mkdirs();
            defaultContext.setAttribute("javax.servlet.context.tempdir", workDir);
            Enumeration e = contexts.elements();
            while (e.hasMoreElements())
                ((Context)e.nextElement()).setAttribute("javax.servlet.context.tempdir", workDir);
        }
        server.start();
    }

    public void stop() throws Exception
    {
        server.stop();
        if ((workDir != null) && !workDirPersistent)
            delete(workDir);
    }

    private static void delete(File file)
    {
        File[] files = file.listFiles();
        for (int i = 0; (files != null) && (i < files.length); i++)
            delete(files[i]);
        file.delete();
    }
}
