package com.zalrelia.assistant.router;

/**
 * Direct router configured under the type "assistant.router.direct.timer".
 */
public final class DirectTimerRouter extends DirectRouter {

    public DirectTimerRouter(String name) {
        super("assistant.router.direct.timer", name);
    }
}
