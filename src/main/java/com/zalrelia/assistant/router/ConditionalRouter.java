package com.zalrelia.assistant.router;

import com.zalrelia.message.SimpleMessage;

/**
 * Router that asks computeRoute for the destination gateway of each message; when it names none,
 * the configured destination is used.
 */
public abstract class ConditionalRouter extends DirectRouter {

    // address slot of the computed destination
    private static final int ROUTE = 3;

    public ConditionalRouter(String prefix, String name) {
        super(prefix, name);
    }

    public abstract String computeRoute(SimpleMessage message);

    protected boolean handle(SimpleMessage message) {
        String route = computeRoute(message);
        if (route != null && route.length() > 0) {
            setAddress(ROUTE, route);
        }
        else {
            resetToDestination(ROUTE);
        }
        if (!isReady(ROUTE) || (hasCopy(2) && !isReady(2))) {
            return false;
        }
        transmitCopy(2, message);
        transmit(ROUTE, message);
        return true;
    }
}
