/*
 * A ManagedThread that repeats preprocess, process and postprocess until it stops running, is
 * interrupted, a step returns false or an Exception escapes. The process step is skipped whenever
 * the FluxMeter reports its limit exceeded, and each successful process step is counted on the
 * meter. The meter is added to TaskManager's timers when run begins and removed when run ends,
 * whether the loop ended normally or by an exception. interval sets how many passes go by between
 * 1 ms sleeps, and collectInfo publishes it together with the meter readings.
 */
package com.zalrelia.process;

import com.zalrelia.FluxMeter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.util.Properties;

public class ControllableThread
extends ManagedThread {

    // Members

    // number of loop passes between short sleeps
    private int interval = 1;
    /**
     * Registered with TaskManager only for the duration of run.
     */
    private FluxMeter flux = new FluxMeter();

    // Construction

    public ControllableThread() {
        super();
    }

    public ControllableThread(String name) {
        super(name);
    }

    public void finalize() {
        if(flux != null) {
            TaskManager.removeTimer(flux);
            flux = null;
        }
    }

    // Operations

    public final void clearInterval(int maximum) {
        // Setting -1 turns the periodic sleep in run off, because that check requires interval >
        // 0.
        this.interval = -1;
    }

    public final void setFlux(long flux) {
        this.flux.setFlux(flux);
    }

    public final void setMaxFlux(int maxFlux) {
        this.flux.setMaxFlux(maxFlux);
    }

    // Overrideable

    public void run() {
        try {
            setStatus(1);
            if(DebugFlags.isEnabled(1164180503675273216L)) {
                SimpleLog.newBuffer("ControllableThread", getName(), "run").append("running !").flush();
            }

            // Added inside the try, while the matching removal sits after the catch, so the timer
            // is removed even when a step throws.
            TaskManager.addTimer(flux);

            int counter = 0;
            while(isRunning() && !isInterrupted()) {
                counter++;

                if(!preprocess()) {
                    if(DebugFlags.isEnabled(1164180503675273216L)) {
                        SimpleLog.newBuffer("ControllableThread", getName(), "run").append("preprocess breaked !").flush();
                    }
                    break;
                }

                // A pass with the limit exceeded skips process but still runs postprocess, so the
                // loop keeps going instead of ending.
                if(!flux.isExceeded()) {
                    if(!process()) {
                        if(DebugFlags.isEnabled(1164180503675273216L)) {
                            SimpleLog.newBuffer("ControllableThread", getName(), "run").append("process breaked !").flush();
                        }
                        break;
                    }
                    flux.increment();
                }

                if(!postprocess()) {
                    if(DebugFlags.isEnabled(1164180503675273216L)) {
                        SimpleLog.newBuffer("ControllableThread", getName(), "run").append("postprocess breaked !").flush();
                    }
                    break;
                }

                // With the default interval of 1 the thread sleeps 1 ms after every pass; with 3
                // it sleeps after passes 3, 6, 9, because counter is reset to 0 at each sleep.
                if((interval > 0) && (counter >= interval)) {
                    counter = 0;
                    Thread.sleep(1L);
                }
            }
            // Status 2 is set only when the loop ends without an exception; status 3 follows in
            // both cases after cleanup.
            setStatus(2);
        } catch(Exception ex) {
            if(DebugFlags.isEnabled(1164180503675273216L)) {
                SimpleLog.newBuffer("ControllableThread", getName(), "run").appendThrowable(ex, true).flush();
            }
        }
        TaskManager.removeTimer(flux);
        setStatus(3);
        if(DebugFlags.isEnabled(2317102008282120192L)) {
            SimpleLog.newBuffer("ControllableThread", getName(), "run").append("stopped !").flush();
        }
    }

    public void collectInfo(Properties props) {
        super.collectInfo(props);
        ManagedThread.putThreadInfo(this, props);
        // Shows -1 after clearInterval has been called.
        props.put("interval", Long.toString(interval));
        props.put("current flux", Integer.toString(flux.getCurrentFlux()));
        props.put("peak flux", Integer.toString(flux.getPeakFlux()));
        int maximum = flux.getMaxFlux();
        if(maximum < 0) {
            props.put("maximum", "no limitation");
        } else {
            props.put("maximum", Integer.toString(maximum));
        }
    }
}
