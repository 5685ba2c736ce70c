/*
 * DeviceThread with no overrides, for assistants whose device thread needs no extra step.
 */
package com.zalrelia.n.assistant;

/**
 * DefaultDeviceThread
 */
public final class DefaultDeviceThread extends DeviceThread {
    /**
     * DefaultDeviceThread
     */
    public DefaultDeviceThread(final ConnectionAssistant owner) {
        super(owner);
    }
}
