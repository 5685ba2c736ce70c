/*
 * Keeps an ordered list of RouteEntry rules built from configuration and resolves a
 * source/destination pair to the target of the first rule that matches. load parses each route
 * node, turns a trailing "*" into a prefix match and inserts the rule by priority. lookup scans in
 * that order, so the matching rule with the lowest priority value wins, and ties go to the rule
 * loaded first.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.Lifecycle;
import com.zalrelia.config.ConfigNode;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public final class RouteMap implements Lifecycle {
    
    /**
     * RouteEntry objects, kept in ascending priority order by append.
     */
    private Vector entries;
    
    public RouteMap() {
        entries = new Vector();
    }
    
    public final void finalize() {
        if (entries != null) {
            entries.removeAllElements();
        }
        entries = null;
    }
    
    public final Enumeration elements() {
        // Enumerates the live vector, not a snapshot.
        return entries.elements();
    }
    
    /**
     * Linear scan in priority order; returns null when nothing matches, and also when the first
     * match has no target text.
     */
    public final String lookup(String source, String destination) {
        for (int idx = 0; idx < entries.size(); ++idx) {
            RouteEntry entry = (RouteEntry)entries.elementAt(idx);
            if (entry.matches(source, destination)) {
                return entry.getDestination();
            }
        }
        return null;
    }
    
    public final void load(ConfigNode config) {
        Vector routes = config.getNodes("route");
        for (int idx = 0; idx < routes.size(); ++idx) {
            ConfigNode node = (ConfigNode)routes.elementAt(idx);
            RouteEntry entry = new RouteEntry();
            
            // A missing priority counts as 0.
            entry.setPriority(node.getInt("\\.priority", 0));
            
            String source = node.getString("\\.source", null);
            if (source != null && source.length() > 0) {
                // Trimming comes before the star test, so " gw* " becomes a fuzzy prefix "gw", and
                // a lone "*" becomes fuzzy with a null peer, which matches any source.
                source = source.trim();
                if (source.endsWith("*")) {
                    entry.setSourceFuzzy(true);
                    source = source.length() > 1 ? source.substring(0, source.length() - 1) : null;
                }
                entry.setSourcePeer(source);
            }
            
            String destination = node.getString("\\.destination", null);
            if (destination != null && destination.length() > 0) {
                destination = destination.trim();
                if (destination.endsWith("*")) {
                    entry.setDestinationFuzzy(true);
                    destination = destination.length() > 1 ? destination.substring(0, destination.length() - 1) : null;
                }
                entry.setDestinationPeer(destination);
            }
            
            // The node's own text is the target gateway; whitespace-only text leaves the entry
            // without a destination.
            String dest = node.getText();
            if (dest != null && dest.length() > 0) {
                dest = dest.trim();
            }
            if (dest != null && dest.length() > 0) {
                entry.setDestination(dest);
            }
            
            // Every route node yields an entry; one with no source or destination attributes
            // matches only when both message peers are empty.
            append(entry);
        }
    }
    
    // keeps the entries sorted by ascending priority, equal priorities in load order
    private void append(RouteEntry entry) {
        // Inserts before the first entry with a strictly greater priority. Loading priorities 5,
        // 1, 5 gives the order 1, 5, 5, with the first-loaded 5 ahead of the second.
        for (int idx = 0; idx < entries.size(); ++idx) {
            if (entry.getPriority() < ((RouteEntry)entries.elementAt(idx)).getPriority()) {
                entries.insertElementAt(entry, idx);
                return;
            }
        }
        entries.addElement(entry);
    }
    
    public final void dump(PrintWriter out) {
        out.println("RouteMap.dump : show routes !");
        for (int idx = 0; idx < entries.size(); ++idx) {
            RouteEntry entry = (RouteEntry)entries.elementAt(idx);
            entry.dump(out);
        }
    }
}
