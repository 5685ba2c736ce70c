package com.zalrelia.assistant.router;

/**
 * Direct router configured under the type "assistant.router.direct.secret".
 */
public final class DirectSecretRouter extends DirectRouter {

    public DirectSecretRouter(String name) {
        super("assistant.router.direct.secret", name);
    }
}
