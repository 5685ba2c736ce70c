/*
 * Base for routers that move messages from one source gateway of a MultiCenter to other gateways,
 * one message at a time. A cycle works through a shared pending slot. preprocess polls the source
 * only when nothing is pending and keeps the message only if accept approves it. process passes it
 * to the subclass's handle, and postprocess clears the slot only when handle returned true, so a
 * message that was not handled is offered to handle again on the next cycle. Subclasses send with
 * transmit and transmitCopy, which look gateways up by name in an address table and update the
 * traffic meters. stop gives any message still pending to onUnhandled.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.FluxMeter;
import com.zalrelia.HexFormat;
import com.zalrelia.center.MultiCenter;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.n.assistant.CenterAssistant;
import com.zalrelia.process.TaskManager;

import java.io.File;
import java.io.PrintWriter;

public abstract class RouterAssistant extends CenterAssistant {
    
    /**
     * Protected so subclasses can reach the center; set in initialize, and null until then.
     */
    protected MultiCenter owner;
    
    // slot 0: source, 1: destination, 2: copy gateway
    private String[] addresses;
    
    /**
     * When true, each polled message is logged before accept sees it.
     */
    private boolean logMessage;
    
    /**
     * Result of the last handle call; postprocess and stop read it to decide whether pending was
     * consumed.
     */
    private boolean accepted;
    /**
     * Message polled but not yet handled; while it is non-null the source gateway is not polled
     * again.
     */
    private SimpleMessage pending;
    
    // counts delivery reports
    private FluxMeter received;
    // counts messages
    private FluxMeter sent;
    
    public RouterAssistant(String prefix, String name) {
        super(prefix, name);
        addresses = new String[5];
        received = new FluxMeter();
        sent = new FluxMeter();
    }
    
    public void finalize() {
        super.finalize();
        owner = null;
        for (int index = 0; index < 5; index++) {
            addresses[index] = null;
        }
        addresses = null;
        pending = null;
        if (received != null) {
            TaskManager.removeTimer(received);
            received = null;
        }
        if (sent != null) {
            TaskManager.removeTimer(sent);
            sent = null;
        }
    }
    
    protected final boolean hasCopy(int index) {
        // Tests slot 2, the configured copy gateway, whatever index is passed.
        if (addresses[2] != null && addresses[2].length() > 0) {
            return true;
        }
        return false;
    }
    
    protected final String getAddress(int index) {
        return addresses[index];
    }
    
    protected final void setAddress(int index, String value) {
        addresses[index] = value;
    }
    
    protected final void resetToDestination(int index) {
        // Points the given slot back at the configured destination in slot 1.
        addresses[index] = addresses[1];
    }
    
    protected final boolean isReady(int index) {
        // The gateway is looked up by name on every call; false when owner is unset or the name is
        // unknown.
        QueuedGateway gw = owner != null ? owner.findGateway(addresses[index]) : null;
        if (gw != null) {
            return gw.isTransmitReady();
        }
        return false;
    }
    
    private void writeToGateway(int index, SimpleMessage message) {
        // If owner is unset or the name does not resolve, the message is dropped without any log
        // entry.
        QueuedGateway gw = owner != null ? owner.findGateway(addresses[index]) : null;
        if (gw != null) {
            gw.enqueueTransmit(message);
        }
    }
    
    private void recordTransfer(String source, String destination, boolean message) {
        // The flag is the message's delivery-report status: reports add to received, ordinary
        // messages add to sent, and the owner then records the source-to-target pair.
        if (message) {
            received.increment();
        }
        else {
            sent.increment();
        }
        if (owner != null) {
            owner.recordTraffic(source, destination);
        }
    }
    
    protected final void transmit(int index, SimpleMessage message) {
        // An empty slot sends and counts nothing; slot 0 is always recorded as the traffic source.
        if (addresses[index] != null && addresses[index].length() > 0) {
            recordTransfer(addresses[0], addresses[index], message.isDeliveryReport());
            writeToGateway(index, message);
            if (DebugFlags.isEnabled(1153484454560268288L)) {
                SimpleLog.newBuffer("RouterAssistant", getName(), "transmit").beginText().append(message.isDeliveryReport() ? "report" : "message").append("(").append(message.getTimingLabel()).append(") was written(").append(addresses[index]).append(") !").commit();
            }
        }
    }

    protected final void transmitCopy(int index, SimpleMessage message) {
        if (addresses[2] != null && addresses[2].length() > 0) {
            recordTransfer(addresses[0], addresses[2], message.isDeliveryReport());
            try {
                // A copy goes to slot 2 so that the copy gateway gets its own message object. If
                // copy throws, the failure is logged and only the copy is skipped, with the
                // counters already updated above.
                writeToGateway(2, message.copy());
                if (DebugFlags.isEnabled(1153484454560268288L)) {
                    SimpleLog.newBuffer("RouterAssistant", getName(), "transmitCopy").beginText().append(message.isDeliveryReport() ? "report" : "message").append("(").append(message.getTimingLabel()).append(") was copy(").append(addresses[2]).append(") !").commit();
                }
            }
            catch (Exception ee) {
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("RouterAssistant", getName(), "transmitCopy").exception(ee, false).commit();
                }
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("RouterAssistant", getName(), "transmitCopy").beginText().append("fail to clone message(").append(message.getTimingLabel()).append(") !").commit();
                }
            }
        }
    }
    
    protected boolean configure(ConfigNode config, File baseDir) {
        // Source and destination are required and fail configuration when missing; copy and
        // logMessage are optional.
        addresses[0] = config.getString("\\.source", null);
        if (addresses[0] == null || addresses[0].length() <= 0) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("RouterAssistant", getName(), "prepare").text("fail to get source name !").commit();
            }
            return false;
        }
        addresses[1] = config.getString("\\.destination", null);
        if (addresses[1] == null || addresses[1].length() <= 0) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("RouterAssistant", getName(), "prepare").text("fail to get destination name !").commit();
            }
            return false;
        }
        addresses[2] = config.getString("\\.copy", null);
        logMessage = config.getBoolean("\\.logMessage", false);
        return super.configure(config, baseDir);
    }
    
    protected boolean initialize() {
        if (!(getOwner() instanceof MultiCenter)) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("RouterAssistant", getName(), "prepared").text("invalid owner of assistant !").commit();
            }
            return false;
        }
        owner = (MultiCenter)getOwner();
        // Every non-empty slot must name a gateway the owner has; empty slots are skipped.
        for (int index = 0; index < 5; index++) {
            if (addresses[index] != null && addresses[index].length() > 0 && !owner.hasGateway(addresses[index])) {
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("RouterAssistant", getName(), "prepared").beginText().append("fail to find gateway(").append(addresses[index]).append(") !").commit();
                }
                return false;
            }
        }
        // The meters are registered as timers only after all the checks above pass.
        TaskManager.addTimer(received);
        TaskManager.addTimer(sent);
        return super.initialize();
    }
    
    protected abstract boolean accept(SimpleMessage message);
    
    protected boolean preprocess() {
        // A new message is polled only when the slot is empty, so one that handle keeps declining
        // holds back the rest of the source queue.
        if (pending == null) {
            QueuedGateway gw = owner != null ? owner.findGateway(addresses[0]) : null;
            if (gw != null ? gw.isReceiveReady() : false) {
                gw = owner != null ? owner.findGateway(addresses[0]) : null;
                pending = gw != null ? gw.pollReceive() : null;
                if (pending != null) {
                    if (logMessage) {
                        SimpleLog.logMessage(pending);
                    }
                    // A rejected message is simply released, not put back on the gateway.
                    if (!accept(pending)) {
                        pending = null;
                    }
                }
            }
        }
        setMaxFlux(pending != null ? -1 : 0);
        return super.preprocess();
    }
    
    protected abstract boolean handle(SimpleMessage message);

    protected final boolean process() {
        if (pending != null) {
            // True means the message was consumed; false leaves it pending for the next cycle.
            accepted = handle(pending);
        }
        return super.process();
    }
    
    protected final boolean postprocess() {
        if (accepted) {
            // Both are reset so the next preprocess can poll a fresh message.
            pending = null;
            accepted = false;
        }
        return super.postprocess();
    }
    
    protected abstract void onUnhandled(SimpleMessage message);
    
    protected void releaseResources() {
        super.releaseResources();
        // Removes the meter timers that initialize added; finalize removes them again if the
        // meters still exist.
        TaskManager.removeTimer(received);
        TaskManager.removeTimer(sent);
    }
    
    public final void stop() {
        super.stop();
        // Runs after super.stop; a message that was polled but never handled successfully goes to
        // onUnhandled.
        if (pending != null && !accepted) {
            onUnhandled(pending);
        }
    }
    
    protected final void dump(String type, PrintWriter out) {
        // Writes two fixed-width rows. The first holds id, type, source and destination, padded
        // like DumpRouter's status row. The second starts with 10 spaces, then the flux and count
        // of both meters; a sent count of 42 prints "MC42" padded to 20 characters.
        String str = "r" + HexFormat.toHex(getId());
        while (str.length() < 10) {
            str += " ";
        }
        out.print(str);
        str = type;
        while (str.length() < 20) {
            str += " ";
        }
        out.print(str);
        str = "S : " + addresses[0];
        while (str.length() < 20) {
            str += " ";
        }
        out.print(str);
        str = addresses[1];
        if (str != null && str.length() > 0) {
            str = "D : " + str;
            while (str.length() < 20) {
                str += " ";
            }
            out.println(str);
        }
        else {
            out.println("D :");
        }
        str = "          ";
        out.print(str);
        str = "MF" + sent.getFlux();
        while (str.length() < 10) {
            str += " ";
        }
        out.print(str);
        str = "RF" + received.getFlux();
        while (str.length() < 10) {
            str += " ";
        }
        out.print(str);
        str = "MC" + sent.getCount();
        while (str.length() < 20) {
            str += " ";
        }
        out.print(str);
        str = "RC" + received.getCount();
        while (str.length() < 20) {
            str += " ";
        }
        out.print(str);
    }
    
}
