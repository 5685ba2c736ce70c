/*
 * Holds one routing rule: optional source and destination peer patterns, each matched exactly or
 * as a prefix, a target gateway name and a priority. RouteMap fills it from configuration, calls
 * matches to test a message's peers, and takes getDestination as the route when it passes.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.Lifecycle;
import com.zalrelia.StringUtil;

import java.io.PrintWriter;

public final class RouteEntry implements Lifecycle {

    /**
     * RouteMap places lower values earlier, so they are tested first.
     */
    private int priority;
    
    private String sourcePeer;
    /**
     * True when the configured pattern ended with "*"; sourcePeer then holds the prefix, or null
     * if the pattern was only "*".
     */
    private boolean sourceFuzzy;
    
    private String destinationPeer;
    private boolean destinationFuzzy;
    
    /**
     * Target gateway name, separate from destinationPeer, which is matched against the message.
     */
    private String destination;
    
    public final void finalize() {
        destination = null;
        sourcePeer = null;
        destinationPeer = null;
    }
    
    public final int getPriority() {
        return priority;
    }
    
    public final void setPriority(int priority) {
        this.priority = priority;
    }
    
    public final void setSourcePeer(String peer) {
        sourcePeer = peer;
    }
    
    public final void setSourceFuzzy(boolean yesno) {
        sourceFuzzy = yesno;
    }
    
    public final void setDestinationPeer(String peer) {
        destinationPeer = peer;
    }
    
    public final void setDestinationFuzzy(boolean yesno) {
        destinationFuzzy = yesno;
    }
    
    public final String getDestination() {
        return destination;
    }
    
    public final void setDestination(String dest) {
        destination = dest;
    }
    
    /**
     * The destination parameter shadows the field here, so it means the message's destination
     * peer. Both sides must pass; for a fuzzy sourcePeer "ab", the source "abc" passes while "xab"
     * and null fail.
     */
    public final boolean matches(String source, String destination) {
        if (sourcePeer != null && sourcePeer.length() > 0) {
            if (sourceFuzzy) {
                if (source == null || !source.startsWith(sourcePeer)) {
                    return false;
                }
            }
            else {
                if (!StringUtil.isEqual(sourcePeer, source, false)) {
                    return false;
                }
            }
        }
        else {
            // With no pattern and no fuzzy flag, the rule accepts only a null or empty source; a
            // bare "*" (fuzzy, no pattern) accepts any source, including null.
            if (!sourceFuzzy && (source != null && source.length() > 0)) {
                return false;
            }
        }
        if (destinationPeer != null && destinationPeer.length() > 0) {
            if (destinationFuzzy) {
                if (destination == null || !destination.startsWith(destinationPeer)) {
                    return false;
                }
            }
            else {
                if (!StringUtil.isEqual(destinationPeer, destination, false)) {
                    return false;
                }
            }
        }
        else {
            // Same rule as for the source: an unset, non-fuzzy destination pattern matches only
            // messages with no destination peer.
            if (!destinationFuzzy && (destination != null && destination.length() > 0)) {
                return false;
            }
        }
        return true;
    }
    
    public final void dump(PrintWriter out) {
        out.println("RouteDescription.dump : show parameters !");
        out.println("\tpriority = " + priority);
        out.println("\tsourceFuzzy = " + sourceFuzzy);
        out.println("\tsoucePeer = \"" + sourcePeer + "\"");
        out.println("\tdestinationFuzzy = " + destinationFuzzy);
        out.println("\tdestinationPeer = \"" + destinationPeer + "\"");
        out.println("\tdestination = \"" + destination + "\"");
    }
    
}
