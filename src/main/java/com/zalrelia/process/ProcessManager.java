/*
 * Holds the list of registered SimpleProcess objects and walks it round-robin with two separate
 * cursors. nextProcess advances one cursor and returns the selected process only when it is
 * unlocked and running, locking it first; ProcessThread clears the lock after running it. process
 * advances the other cursor and interrupts a locked process whose bound ProcessThread reports
 * itself blocked, which marks the process failed so nextProcess no longer hands it out. Every
 * access to the list goes through methods synchronized on the manager.
 */
package com.zalrelia.process;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.util.Vector;

public final class ProcessManager
extends ManagedThread {

    // Members

    private int nextIndex;
    /**
     * Kept apart from nextIndex so the blocked-thread check does not disturb the order in which
     * processes are handed out.
     */
    private int checkIndex;
    /**
     * Holds each process at most once, since addProcess rejects one already present by indexOf.
     */
    private Vector processes = new Vector();

    // Construction and finalization

    public ProcessManager() {
        super("ProcessManager");
    }

    public final void finalize() {
        if(processes != null) {
            processes.removeAllElements();
            processes = null;
        }
    }

    // Accessors

    public final synchronized int getProcessCount() {
        return processes.size();
    }

    public final synchronized SimpleProcess getProcess(int index) {
        // An out-of-range index returns null instead of throwing.
        if((index >= 0) && (index < processes.size())) {
            return (SimpleProcess)processes.elementAt(index);
        }
        return null;
    }

    private synchronized SimpleProcess selectNextProcess() {
        // Advances first, then wraps: nextIndex starts at 0, so with three processes the picks are
        // index 1, 2, 0, 1 and so on; the negative check also catches an int overflow.
        nextIndex++;
        if((nextIndex < 0) || (nextIndex >= processes.size())) {
            nextIndex = 0;
        }

        // Only false for an empty list, where the wrap has set the index to 0; the result is then
        // null.
        if(nextIndex < processes.size()) {
            return (SimpleProcess)processes.elementAt(nextIndex);
        }
        return null;
    }

    private synchronized SimpleProcess selectCheckProcess() {
        // Same advance-and-wrap rule as selectNextProcess, on the separate check cursor.
        checkIndex++;
        if((checkIndex < 0) || (checkIndex >= processes.size())) {
            checkIndex = 0;
        }

        if(checkIndex < processes.size()) {
            return (SimpleProcess)processes.elementAt(checkIndex);
        }
        return null;
    }

    /**
     * Returns true only when the process was appended; a process already present returns false,
     * and a cleared list leaves position at 0 so the call also returns false.
     */
    public final synchronized boolean addProcess(SimpleProcess newProcess) {
        int position = 0;
        if(processes != null) {
            position = processes.indexOf(newProcess);
            if(position >= 0) {
                return false;
            }
            processes.addElement(newProcess);
        }
        if(position < 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the process was found and removed; an absent process or a cleared
     * list returns false.
     */
    public final synchronized boolean removeProcess(SimpleProcess oldProcess) {
        int position = -1;
        if(processes != null) {
            position = processes.indexOf(oldProcess);
            if(position < 0) {
                return false;
            }
            processes.removeElement(oldProcess);
        }
        if(position >= 0) {
            return true;
        }
        return false;
    }

    // Overrideable

    final SimpleProcess nextProcess() {
        // Looks at exactly one slot per call: if that process is locked or not running the result
        // is null, even when another entry would have been eligible.
        try {
            SimpleProcess process = selectNextProcess();
            if(process != null) {
                if(!process.isLocked()) {
                    if(process.isRunning()) {
                        // The lock is set before the process is returned; ProcessThread.process
                        // clears it after execute.
                        process.setLocked(true);
                        return process;
                    }
                }
            }
        } catch(Exception ex) {
            if(DebugFlags.isEnabled(-9215209262530166784L)) {
                SimpleLog.newBuffer("ProcessManager", getName(), "nextProcess").appendThrowable(ex, false).flush();
            }
        }
        return null;
    }

    /**
     * Checks one process per call and returns true on every normal path, so only an Exception
     * makes it return false.
     */
    public final boolean process() {
        try {
            SimpleProcess process = selectCheckProcess();
            if(process == null) {
                return true;
            } else if(!process.isLocked()) {
                return true;
            }

            ProcessThread thread = process.getThread();
            if(thread == null) {
                return true;
            } else if(!thread.isBlocked()) {
                return true;
            } else if(DebugFlags.isEnabled(4619848792751996928L)) {
                SimpleLog.newBuffer("ProcessManager", getName(), "process").begin().appendText("thread(").appendText(thread.getName()).appendText(") was blocked !").flush();
            }
            // SimpleProcess.interrupt sets the state to FAILED, so isRunning turns false and
            // nextProcess skips this process from then on.
            process.interrupt();
            if(DebugFlags.isEnabled(4619848792751996928L)) {
                SimpleLog.newBuffer("ProcessManager", getName(), "process").append("process was interrupted !").flush();
            }
            return true;
        } catch(Exception ex) {
            if(DebugFlags.isEnabled(-9215209262530166784L)) {
                SimpleLog.newBuffer("ProcessManager", getName(), "process").appendThrowable(ex, true).flush();
            }
        }
        return false;
    }
}
