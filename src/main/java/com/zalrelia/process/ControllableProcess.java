/*
 * Runs SimpleProcess's preprocess, process and postprocess cycle, but skips the process step while
 * a FluxMeter reports its limit exceeded; the pre and post steps still run on every call. The
 * meter counts each successful process step, is added to TaskManager's timers when start is called
 * and removed again on stop or finalize. The flux accessors forward to the meter, and
 * fillProperties adds the meter's current, peak and maximum readings to the status properties.
 */
package com.zalrelia.process;

import com.zalrelia.FluxMeter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.util.Properties;

public class ControllableProcess
extends SimpleProcess {

    // Members

    private FluxMeter flux = new FluxMeter();

    // Construction and finalization

    public ControllableProcess() {
        super();
    }

    public ControllableProcess(String name) {
        super(name);
    }

    /**
     * The meter's timer is removed before the field is cleared, so a second finalize call finds
     * null and skips the removal.
     */
    public void finalize() {
        super.finalize();
        if(flux != null) {
            TaskManager.removeTimer(flux);
            flux = null;
        }
    }

    // Operations

    public final long getFlux() {
        return flux.getFlux();
    }

    public final void setFlux(long flux) {
        this.flux.setFlux(flux);
    }

    public final int getMaxFlux() {
        return flux.getMaxFlux();
    }

    public final void setMaxFlux(int maxFlux) {
        flux.setMaxFlux(maxFlux);
    }

    // Overrideable

    protected final boolean execute() {
        // Any step returning false, or any Exception, makes execute return false;
        // ProcessThread.process then removes the process from TaskManager and marks it failed.
        try {
            if(!preprocess()) {
                if(DebugFlags.isEnabled(1161084278931456000L)) {
                    SimpleLog.newBuffer("ControllableProcess", getName(), "run").append("preprocess breaked !").flush();
                }
                return false;
            }

            // When the limit is exceeded, process is skipped for this pass, but postprocess still
            // runs and execute can still return true, so the process stays scheduled.
            if(!flux.isExceeded()) {
                if(!process()) {
                    if(DebugFlags.isEnabled(1161084278931456000L)) {
                        SimpleLog.newBuffer("ControllableProcess", getName(), "run").append("process breaked !").flush();
                    }
                    return false;
                }
                // Counted only after process returned true, so skipped or failed passes never add
                // to the meter.
                flux.increment();
            }

            if(!postprocess()) {
                if(DebugFlags.isEnabled(1161084278931456000L)) {
                    SimpleLog.newBuffer("ControllableProcess", getName(), "run").append("postprocess breaked !").flush();
                }
                return false;
            }
            return true;
        } catch(Exception ex) {
            if(DebugFlags.isEnabled(1161084278931456000L)) {
                SimpleLog.newBuffer("ControllableProcess", getName(), "run").appendThrowable(ex, true).flush();
            }
        }
        return false;
    }

    public boolean start() {
        // The meter is registered before super.start, and stays registered even when super.start
        // returns false.
        TaskManager.addTimer(flux);
        return super.start();
    }

    public void stop() {
        super.stop();
        TaskManager.removeTimer(flux);
    }

    public void fillProperties(Properties props) {
        super.fillProperties(props);
        // Writes the name, running state, lock flag and thread info before the meter readings are
        // added under their own keys.
        fillStatus(this, props);
        props.put("current flux", Integer.toString(flux.getCurrentFlux()));
        props.put("peak flux", Integer.toString(flux.getPeakFlux()));
        int maximum = flux.getMaxFlux();
        // A negative maximum is reported as text rather than a number: -1 gives "no limitation",
        // 500 gives "500".
        if(maximum < 0) {
            props.put("maximum", "no limitation");
        } else {
            props.put("maximum", Integer.toString(maximum));
        }
    }
}
