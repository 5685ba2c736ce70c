/*
 * A worker thread that repeatedly takes a process from TaskManager, binds itself to it, runs its
 * execute cycle and then unbinds and unlocks it. A process whose execute returns false is removed
 * from TaskManager and marked failed. run repeats preprocess, process and postprocess, counts each
 * complete pass, and sleeps 1 ms every TaskManager.getConcurrency() passes when that value is
 * positive. When run ends it releases any process it still holds so that process is not left
 * locked or bound. collectInfo reports the counters, the start time and the time elapsed since.
 */
package com.zalrelia.process;

import com.zalrelia.HexFormat;
import com.zalrelia.SimpleTime;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.util.Properties;

public final class ProcessThread
extends ManagedThread {

    // Members

    private long counter = 0L;
    /**
     * Counts complete passes since run began and is never reset, unlike counter, which returns to
     * 0 at each sleep.
     */
    private long accumulator = 0L;
    /**
     * Stays 0 until run begins.
     */
    private long startTime = 0L;
    /**
     * Still refers to the last process after execute; the next process call replaces it, possibly
     * with null.
     */
    private SimpleProcess currentProcess;

    // Construction and finalization

    public ProcessThread() {
        super("ProcessThread");
    }

    public final void finalize() {
        currentProcess = null;
    }

    // Accessors

    public final SimpleProcess getCurrentProcess() {
        return currentProcess;
    }

    // Overrideable

    protected final boolean process() {
        try {
            // A null result makes the pass idle, and process still returns true.
            currentProcess = TaskManager.nextProcess();
            if(currentProcess != null) {
                // Binding the thread lets ProcessManager.process find it and check whether it is
                // blocked.
                currentProcess.setThread(this);
                if(!currentProcess.execute()) {
                    // The process is removed from TaskManager before it is marked failed.
                    TaskManager.removeProcess(currentProcess);
                    currentProcess.markFailed(2);
                }

                // Runs after every execute, successful or not; if an exception skips these lines,
                // process returns false, run leaves its loop and its exit path clears the thread
                // and lock instead.
                currentProcess.clearThread();
                currentProcess.setLocked(false);
            }
            return true;
        } catch(Exception ex) {
            if(DebugFlags.isEnabled(-9206202063275425792L)) {
                SimpleLog.newBuffer("ProcessThread", getName(), "process").appendThrowable(ex, true).flush();
            }
        }
        return false;
    }

    public final void run() {
        try {
            setStatus(1);
            if(DebugFlags.isEnabled(1170091478186196992L)) {
                SimpleLog.newBuffer("ProcessThread", getName(), "run").append("running !").flush();
            }
            startTime = System.currentTimeMillis();
            while(isRunning() && !isInterrupted()) {

                counter++;

                touch();
                if(!preprocess()) {
                    if(DebugFlags.isEnabled(1170091478186196992L)) {
                        SimpleLog.newBuffer("ProcessThread", getName(), "run").append("preprocess breaked !").flush();
                    }
                    break;
                } else if(!process()) {
                    if(DebugFlags.isEnabled(1170091478186196992L)) {
                        SimpleLog.newBuffer("ProcessThread", getName(), "run").append("process breaked !").flush();
                    }
                    break;
                } else if(!postprocess()) {
                    if(DebugFlags.isEnabled(1170091478186196992L)) {
                        SimpleLog.newBuffer("ProcessThread", getName(), "run").append("postprocess breaked !").flush();
                    }
                    break;
                }
                // Only reached after all three steps returned true.
                accumulator++;

                // Read on every pass, so a change takes effect at once: 4 gives a sleep after
                // passes 4, 8, 12, while 0 or a negative value never sleeps.
                int concurrency = TaskManager.getConcurrency();
                if((concurrency > 0) && (counter >= concurrency)) {
                    counter = 0;
                    Thread.sleep(1L);
                }
            }
            setStatus(2);
        } catch(Exception ex) {
            if(DebugFlags.isEnabled(-9206202063275425792L)) {
                SimpleLog.newBuffer("ProcessThread", getName(), "run").appendThrowable(ex, true).flush();
            }
        }

        // Releases the process held when the loop ended, so it does not stay locked and bound to a
        // thread that has stopped.
        if(currentProcess != null) {
            currentProcess.clearThread();
            currentProcess.setLocked(false);
        }
        currentProcess = null;
        setStatus(3);

        if(DebugFlags.isEnabled(2323012982793043968L)) {
            SimpleLog.newBuffer("ProcessThread", getName(), "run").append("stopped !").flush();
        }
    }

    public final void collectInfo(Properties props) {
        ManagedThread.putThreadInfo(this, props);
        // The constructor names every instance "ProcessThread", so the hex hash code is what tells
        // the threads apart.
        props.put("hashCode", HexFormat.toHex(hashCode()));
        SimpleProcess process = currentProcess;
        if(process != null) {
            String name = process.getName();
            // A held process with a null or empty name adds no "current process" entry at all.
            if((name != null) && (name.length() > 0)) {
                props.put("current process", name);
            }
        } else {
            props.put("current process", "no tasks !");
        }
        props.put("counter", Long.toString(counter));
        props.put("accumulator", Long.toString(accumulator));
        props.put("start time", SimpleTime.formatDateTime(startTime));
        // Milliseconds since run began; before run, startTime is 0, so the value equals the
        // current epoch time.
        props.put("skipped milliseonds", Long.toString(System.currentTimeMillis() - startTime));
    }
}
