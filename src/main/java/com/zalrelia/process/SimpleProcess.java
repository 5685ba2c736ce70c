/*
 * A named unit of work with a state, a lock flag and the ProcessThread currently running it. start
 * registers it with TaskManager and sets RUNNING; stop deregisters it and sets TERMINATED;
 * interrupt and markFailed set FAILED, so isRunning no longer reports true. execute runs the
 * overridable preprocess, process and postprocess in order, stopping at the first false, and the
 * default steps all return true. ProcessManager and ProcessThread use the package-private lock and
 * thread accessors to hand out a process and watch it, and fillStatus writes the name, state, lock
 * and thread info into a Properties.
 */
package com.zalrelia.process;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.util.Properties;

public class SimpleProcess {

    // Constants

    private static final int IDLE = -1;
    private static final int RUNNING = 1;
    private static final int FAILED = 2;
    private static final int TERMINATED = 3;

    // Members

    private String name;
    /**
     * IDLE at construction; start moves it to RUNNING, stop to TERMINATED, and interrupt or
     * markFailed to FAILED.
     */
    private int state;
    /**
     * Set by ProcessManager.nextProcess when the process is handed out, and cleared by
     * ProcessThread after execute or when its run ends.
     */
    private boolean locked;
    /**
     * Non-null only while a ProcessThread is running this process.
     */
    private ProcessThread thread;

    // Construction and finalization

    public SimpleProcess() {
        super();
        this.state = IDLE;
    }

    public SimpleProcess(String name) {
        super();
        this.name = name;
        this.state = IDLE;
    }

    public void finalize() {
        this.name = null;
        this.thread = null;
    }

    // Operations

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName2() {
        return name;
    }

    public final String getIdentifier() {
        return name;
    }

    public final String getLogName() {
        return name;
    }

    final boolean isLocked() {
        return locked;
    }

    final void setLocked(boolean locked) {
        this.locked = locked;
    }

    final ProcessThread getThread() {
        return thread;
    }

    final void setThread(ProcessThread thread) {
        this.thread = thread;
    }

    final void clearThread() {
        this.thread = null;
    }

    public final boolean isRunning() {
        if(this.state == RUNNING) {
            return true;
        }
        return false;
    }

    public final boolean isShutdown() {
        if(this.state == TERMINATED) {
            return true;
        }
        return false;
    }

    public final int getState() {
        return this.state;
    }

    /**
     * The state is set to FAILED whatever value is passed.
     */
    final void markFailed(int state) {
        this.state = FAILED;
    }

    public boolean start() {
        // A RUNNING process returns true without registering again; a new IDLE process, or a
        // FAILED or TERMINATED one, is registered with TaskManager and becomes RUNNING, but if it
        // is already in the list it gets false and its state is unchanged.
        if((state == 0) || (state == RUNNING)) {
            this.state = RUNNING;
        } else if(TaskManager.addProcess(this)) {
            this.state = RUNNING;
        } else {
            if(DebugFlags.isEnabled(1161084278931456000L)) {
                SimpleLog.newBuffer("SimpleProcess", name, "startup").append("already registered !").flush();
            }
            return false;
        }
        if(DebugFlags.isEnabled(1161084278931456000L)) {
            SimpleLog.newBuffer("SimpleProcess", name, "startup").append("running !").flush();
        }
        return true;
    }

    public void stop() {
        // Deregisters and sets TERMINATED whether or not the process was registered.
        TaskManager.removeProcess(this);
        state = TERMINATED;
        if(DebugFlags.isEnabled(1161084278931456000L)) {
            SimpleLog.newBuffer("SimpleProcess", name, "shutdown").append("stopped !").flush();
        }
    }

    public final void interrupt() {
        // Only changes the state; an execute already running goes on to its end, and the process
        // stays registered.
        state = FAILED;
        if(DebugFlags.isEnabled(2314005783538302976L)) {
            SimpleLog.newBuffer("SimpleProcess", name, "interrupt").append("interrupted !").flush();
        }
    }

    protected boolean preprocess() {
        return true;
    }

    protected boolean process() {
        return true;
    }

    protected boolean postprocess() {
        return true;
    }

    /**
     * An Exception from any step is caught and reported as false, which makes ProcessThread drop
     * the process.
     */
    protected boolean execute() {
        try {
            if(!preprocess()) {
                if(DebugFlags.isEnabled(1161084278931456000L)) {
                    SimpleLog.newBuffer("SimpleProcess", name, "run").append("preprocess break !").flush();
                }
                return false;
            }

            if(!process()) {
                if(DebugFlags.isEnabled(1161084278931456000L)) {
                    SimpleLog.newBuffer("SimpleProcess", name, "run").append("process break !").flush();
                }
                return false;
            }

            if(!postprocess()) {
                if(DebugFlags.isEnabled(1161084278931456000L)) {
                    SimpleLog.newBuffer("SimpleProcess", name, "run").append("postprocess break !").flush();
                }
                return false;
            }
            return true;
        } catch(Exception ex) {
            if(DebugFlags.isEnabled(-9215209262530166784L)) {
                SimpleLog.newBuffer("SimpleProcess", name, "run").appendThrowable(ex, true).flush();
            }
        }
        return false;
    }

    public void fillProperties(Properties props) {
        fillStatus(this, props);
    }

    /**
     * Static and reading the private fields directly, so subclasses such as ControllableProcess
     * can call it from their own fillProperties.
     */
    public static void fillStatus(SimpleProcess process, Properties props) {
        String name = process.name;
        if((name != null) && (name.length() > 0)) {
            props.put("name", name);
        }
        // Every state other than RUNNING, IDLE included, is reported as "not running".
        props.put("status", (process.isRunning() ? "running" : "not running"));
        props.put("locked", (process.locked ? "YES" : "no"));
        if(process.thread != null) {
            ManagedThread.putThreadInfo(process.thread, props);
        }
    }
}
