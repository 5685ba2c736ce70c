/*
 * Stand-in for com.sun.web.core.Context of the old servlet runner that ServletServer and
 * ServletCenter were written against; no registry serves it. Only the members they call are
 * here, carried out by a Jetty 9.4 ServletContextHandler: /servlet/<class name> runs that servlet
 * class (the old runner's invoker), every other path is a file of the document base.
 */
package com.sun.web.core;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;

/**
 * One web application under a path of the server, with sessions and attributes.
 */
public class Context extends ServletContextHandler
{
    public Context(String mapping)
    {
        super(ServletContextHandler.SESSIONS);
        setContextPath(mapping);
    }

    /**
     * The folder whose files the context serves.
     */
    public void setDocumentBase(URL base)
    {
        setBaseResource(Resource.newResource(base));
    }

    /**
     * Sets up the invoker under /servlet/ and the files of the document base under the rest.
     */
    public void init()
    {
        addServlet(new ServletHolder(new Invoker()), "/servlet/*");
        ServletHolder files = new ServletHolder("default", DefaultServlet.class);
        files.setInitParameter("dirAllowed", "false");
        addServlet(files, "/");
        setWelcomeFiles(new String[] {"index.jsp", "index.html", "index.htm"});
    }

    /**
     * Runs /servlet/<class name> with one instance of that servlet class, made at its first call.
     */
    private static final class Invoker extends HttpServlet
    {
        private final Hashtable servlets = new Hashtable();

        protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
        {
            String name = request.getPathInfo();
            if ((name == null) || (name.length() <= 1))
            {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            name = name.substring(1);
            int index = name.indexOf('/');
            if (index >= 0)
                name = name.substring(0, index);

            Servlet servlet;
            synchronized (servlets)
            {
                servlet = (Servlet)servlets.get(name);
                if (servlet == null)
                {
                    Class type;
                    try
                    {
                        type = Class.forName(name, true, Context.class.getClassLoader());
                    }
                    catch (ClassNotFoundException e)
                    {
                        type = null;
                    }
                    if ((type == null) || !Servlet.class.isAssignableFrom(type))
                    {
                        response.sendError(HttpServletResponse.SC_NOT_FOUND);
                        return;
                    }
                    try
                    {
                        servlet = (Servlet)type.getDeclaredConstructor().newInstance();
                    }
                    catch (Exception e)
                    {
                        throw new ServletException(e);
                    }
                    servlet.init(new Config(name, getServletContext()));
                    servlets.put(name, servlet);
                }
            }
            // the old runner handed every parameter over decoded as ISO-8859-1, whatever charset
            // the request named; the pages take the bytes back and decode them in their own
            Request.getBaseRequest(request).setQueryEncoding("ISO-8859-1");
            request.setCharacterEncoding("ISO-8859-1");
            servlet.service(request, response);
        }

        public void destroy()
        {
            synchronized (servlets)
            {
                Enumeration e = servlets.elements();
                while (e.hasMoreElements())
                    ((Servlet)e.nextElement()).destroy();
                servlets.clear();
            }
        }
    }

    /**
     * Config of an invoked servlet: its class name and the context, no init parameters.
     */
    private static final class Config implements ServletConfig
    {
        private final String name;
        private final ServletContext context;

        Config(String name, ServletContext context)
        {
            this.name = name;
            this.context = context;
        }

        public String getServletName()
        {
            return name;
        }

        public ServletContext getServletContext()
        {
            return context;
        }

        public String getInitParameter(String key)
        {
            return null;
        }

        public Enumeration getInitParameterNames()
        {
            return new Hashtable().keys();
        }
    }
}
