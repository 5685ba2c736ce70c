/*
 * A named service route: a destination plus an ordered list of RouteRule objects built from
 * configuration. load reads the service node and its "command" children into rules sorted by
 * ascending priority. isValid decides whether the route is kept. matches returns true as soon as
 * any rule accepts the request text and peer name.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.config.ConfigNode;

import java.util.Vector;

public final class ServiceRoute
{
    private String name;
    private String destination;
    private Vector rules;

    public ServiceRoute()
    {
        this.rules = new Vector();
    }

    public void finalize()
    {
        this.name = null;

        if (this.rules != null)
        {
            this.rules.removeAllElements();
            this.rules = null;
        }

        this.destination = null;
    }

    /**
     * A route needs a name, a destination and at least one rule; otherwise SmsServiceRouter's
     * configure drops it.
     */
    public boolean isValid()
    {
        if (this.name == null || this.name.length() <= 0)
            return false;

        if (this.destination == null || this.destination.length() <= 0)
            return false;

        if (this.rules.size() <= 0)
            return false;

        return true;
    }

    public String getDestination()
    {
        return this.destination;
    }

    /**
     * Rules are tried in the priority order that load built, and the first one that accepts ends
     * the search.
     */
    public boolean matches(String request, String peerName)
    {
        for (int index = 0; index < this.rules.size(); ++index)
        {
            RouteRule rule = (RouteRule)this.rules.elementAt(index);
            if (rule.matches(request, peerName))
                return true;
        }

        return false;
    }

    public void load(ConfigNode root)
    {
        // The keys start with an escaped dot and are read from this node's own properties; missing
        // values stay null and make isValid fail.
        this.name = root.getString("\\.name", null);
        
        root.getString("\\.copy", null);
        
        this.destination = root.getString("\\.destination", null);

        // Each "command" child becomes one rule, and child attributes missing from it fall back to
        // priority 0, no context, and false flags.
        Vector ruleNodes = root.getChildren("command");
        for (int index = 0; index < ruleNodes.size(); ++index)
        {
            ConfigNode ruleNode = (ConfigNode)ruleNodes.elementAt(index);
            
            RouteRule rule = new RouteRule();
            rule.setPriority(ruleNode.getInt("\\.priority", 0));
            rule.setContext(ruleNode.getString("\\.context", null));
            rule.setCaseSensitive(ruleNode.getBoolean("\\.case", false));
            rule.setFuzzy(ruleNode.getBoolean("\\.fuzzy", false));
            
            String peerName = ruleNode.getString("\\.destination", null);
            if (peerName != null && peerName.length() > 0)
            {
                // A trailing "*" turns on prefix matching with the star removed, so "abc*" matches
                // peers starting with "abc". A lone "*" leaves the destination null, which matches
                // any peer.
                if (peerName.endsWith("*"))
                {
                    rule.setPrefixMatch(true);
                    if (peerName.length() > 1)
                        peerName = peerName.substring(0, peerName.length() - 1);
                    else
                        peerName = null;
                }
                
                rule.setDestination(peerName);
            }

            // The new rule goes before the first stored rule with a strictly higher priority.
            // Loading priorities 5, 1, 5 gives the order 1, 5, 5, with equal priorities kept in
            // load order.
            for (int rankIndex = 0; rankIndex < this.rules.size(); ++rankIndex)
            {
                if (rule.getPriority() < ((RouteRule)this.rules.elementAt(rankIndex)).getPriority()) 
                {
                    this.rules.insertElementAt(rule, rankIndex);
                    rule = null;
                    break;
                }
            }

            if (rule != null)
                this.rules.addElement(rule);
        }
    }
}
