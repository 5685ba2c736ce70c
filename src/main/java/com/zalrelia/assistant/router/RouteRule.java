/*
 * Holds one routing condition: a context tested against message text and a destination tested
 * against a peer name. The rule matches only when every part that is set passes. Loading code
 * fills it through the setters, and ServiceRoute then calls matches for each request.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.StringUtil;

public final class RouteRule
{
    private String context;
    private boolean fuzzy;
    private int priority;
    private String destination;
    private boolean prefixMatch;
    private boolean caseSensitive;

    public RouteRule()
    {
    }

    public void finalize()
    {
        this.context = null;
        this.destination = null;
    }

    public int getPriority()
    {
        return this.priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void setContext(String context)
    {
        this.context = context;
    }

    public void setCaseSensitive(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }

    public void setFuzzy(boolean fuzzy)
    {
        this.fuzzy = fuzzy;
    }

    public void setDestination(String dest)
    {
        this.destination = dest;
    }

    public void setPrefixMatch(boolean prefixMatch)
    {
        this.prefixMatch = prefixMatch;
    }

    /**
     * A null or empty context or destination matches anything. When not case sensitive, both text
     * and the stored context are upper-cased. Fuzzy matching is a prefix test that a null text
     * passes. A null peerName fails prefix destination matching.
     */
    public boolean matches(String text, String peerName)
    {
        // With case sensitivity off, both sides are upper-cased before comparing, so text "help"
        // meets context "Help" as "HELP" against "HELP".
        if (!this.caseSensitive)
        {
            if (text != null && text.length() > 0)
                text = text.toUpperCase();
            
            // The upper-cased context is written back to the field, so from the first call on the
            // rule keeps and compares the upper-case form.
            if (this.context != null && this.context.length() > 0)
                this.context = this.context.toUpperCase();
        }

        if (this.context != null && this.context.length() > 0)
        {
            if (this.fuzzy)
            {
                // A null text is not rejected here, so a fuzzy rule with a context still accepts a
                // message with no text.
                if (text != null && !text.startsWith(this.context))
                    return false;
            }
            else if (!StringUtil.matchesPattern(this.context, text, false))
                return false;
        }

        // A destination loaded from a bare "*" is null, so this block is skipped and every peer
        // passes.
        if (this.destination != null && this.destination.length() > 0)
        {
            if (this.prefixMatch)
            {
                // With destination "abc", peer "abcd" passes and "xabc" fails.
                if (peerName == null || !peerName.startsWith(this.destination))
                    return false;
            }
            else if (!StringUtil.matchesPattern(this.destination, peerName, false))
                return false;
        }
        
        // Reached only when neither the context test nor the destination test has failed.
        return true;
    }
}
