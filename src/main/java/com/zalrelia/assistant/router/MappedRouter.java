/*
 * Routes each message through a table of rules. configure loads a RouteMap from the route nodes of
 * the configuration, and initialize rejects the setup unless every rule's target names a gateway
 * of the owning MultiCenter. computeRoute then asks the map for the target of the first rule
 * matching the message's source peer id and first destination peer name.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.center.MultiCenter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.message.SimpleMessage;

import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;

public final class MappedRouter extends ConditionalRouter {
    
    private RouteMap routes;
    
    public MappedRouter(String name) {
        super("assistant.router.mapped", name);
        routes = new RouteMap();
    }
    
    public final void finalize() {
        super.finalize();
        routes = null;
    }
    
    public final String computeRoute(SimpleMessage message) {
        // Returns null when no rule matches the pair.
        return routes.lookup(message.getSourcePeerId(), message.getFirstDestinationPeerName());
    }
    
    protected final boolean configure(ConfigNode config, File baseDir) {
        // Routes are loaded before super.configure, so the table is filled before initialize
        // checks its targets.
        routes.load(config);
        return super.configure(config, baseDir);
    }

    protected final boolean initialize() {
        if (!(getOwner() instanceof MultiCenter)) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("MappedRouter", getName(), "prepared").text("invalid owner of assistant !").commit();
            }
            return false;
        }
        // Stores into the inherited owner field.
        owner = (MultiCenter)getOwner();
        // Each rule's target is checked here; one unknown gateway name fails the whole initialize,
        // so a bad route is caught at startup instead of at lookup time.
        Enumeration en = routes.elements();
        while (en.hasMoreElements()) {
            String str = ((RouteEntry)en.nextElement()).getDestination();
            if (!owner.hasGateway(str)) {
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("MappedRouter", getName(), "prepared").beginText().append("invalid destination(").append(str).append(") !").commit();
                }
                return false;
            }
        }
        return super.initialize();
    }
    
    public final void dumpStatus(PrintWriter out) {
        dump("mapped", out);
    }
    
}
