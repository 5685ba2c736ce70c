/*
 * A ControllableProcess that adds nothing; its constructors and finalize only delegate to the
 * parent class.
 */
package com.zalrelia.process;

public class DefaultControllableProcess
extends ControllableProcess
{
    // Construction and finalization
    public DefaultControllableProcess() {
        super();
    }

    public DefaultControllableProcess(String name) {
        super(name);
    }

    public void finalize() {
        super.finalize();
    }
}
