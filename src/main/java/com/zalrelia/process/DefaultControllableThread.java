/*
 * A ControllableThread whose finalize only delegates to the parent.
 */
package com.zalrelia.process;

public class DefaultControllableThread
extends ControllableThread {

    // Construction and finalization

    public void finalize() {
        super.finalize();
    }
}
