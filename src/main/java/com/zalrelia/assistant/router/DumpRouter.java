/*
 * Drains messages from one named gateway of a MultiCenter and appends a text dump of each one to a
 * file. configure must first read the source gateway name and the file name. initialize then
 * resolves that gateway from the owning MultiCenter and opens the file for appending. Each process
 * call takes at most one received message and writes it through the shared PrintWriter. preprocess
 * looks the gateway up again by name once the current one reports shutdown, and releaseResources
 * closes both writers.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.HexFormat;
import com.zalrelia.center.MultiCenter;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.n.assistant.CenterAssistant;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public final class DumpRouter extends CenterAssistant {
   
    /**
     * Set in initialize only when getOwner() is a MultiCenter; preprocess uses it again to
     * re-resolve the gateway by the source name.
     */
    private MultiCenter owner;
    
    private String source;
    /**
     * Resolved from source in initialize, and replaced in preprocess when the held instance
     * reports shutdown, so process reads from the most recent lookup.
     */
    private QueuedGateway gateway;
    
    private String fileName;
    private FileWriter fileWriter;
    /**
     * Wraps fileWriter; both are opened together in initialize and closed in releaseResources, the
     * PrintWriter first so its buffered text reaches the FileWriter before the file closes.
     */
    private PrintWriter printWriter;
    
    public DumpRouter(String name) {
        super("assistant.router.dump", name);
    }
    
    public final void finalize() {
        super.finalize();
        owner = null;
        source = null;
        gateway = null;
        fileName = null;
        fileWriter = null;
        printWriter = null;
    }
    
    protected final boolean configure(ConfigNode config, File baseDir) {
        // Both keys are required: a missing or empty value returns false before super.configure
        // runs, so the base class never configures a router without a source or a file.
        source = config.getString("\\.source", null);
        if (source == null || source.length() <= 0) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("DumpRouter", getName(), "prepare").text("fail to get source name !").commit();
            }
            return false;
        }
        fileName = config.getString("\\.file", null);
        if (fileName == null || fileName.length() <= 0) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("DumpRouter", getName(), "prepare").text("fail to get file name !").commit();
            }
            return false;
        }
        return super.configure(config, baseDir);
    }
    
    protected final boolean initialize() {
        if (!(getOwner() instanceof MultiCenter)) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("DumpRouter", getName(), "prepared").text("invalid owner of assistant !").commit();
            }
            return false;
        }
        // Cast is safe only because of the instanceof check above; a non-MultiCenter owner fails
        // initialize instead of throwing.
        owner = (MultiCenter)getOwner();
        gateway = owner.findGateway(source);
        if (gateway == null) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("DumpRouter", getName(), "prepared").beginText().append("fail to get gateway(").append(source).append(") !").commit();
            }
            return false;
        }
        try {
            // The true flag opens in append mode, so dumps from earlier runs stay in the file; any
            // failure to open returns false before super.initialize.
            fileWriter = new FileWriter(fileName, true);
            printWriter = new PrintWriter(fileWriter);
        }
        catch (Exception ee) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("DumpRouter", getName(), "prepared").beginText().append("fail to open file(").append(fileName).append(") !").commit();
            }
            return false;
        }
        return super.initialize();
    }
    
    protected final boolean preprocess() {
        // If the source name no longer resolves after shutdown, preprocess returns false and skips
        // super.preprocess for this cycle.
        if (gateway.isShutdown()) {
            gateway = owner.findGateway(source);
            if (gateway == null) {
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("DumpRouter", getName(), "preprocess").beginText().append("fail to get source gateway(").append(source).append(") !").commit();
                }
                return false;
            }
        }
        return super.preprocess();
    }
    
    protected final boolean process() {
        // Only one message is taken per cycle; pollReceive can still return null even when the
        // gateway reports ready.
        if (gateway.isReceiveReady()) {
            SimpleMessage message = gateway.pollReceive();
            if (message != null) {
                if (printWriter != null) {
                    message.dump(printWriter);
                }
                if (DebugFlags.isEnabled(1153484454560268288L)) {
                    SimpleLog.newBuffer("DumpRouter", getName(), "process").beginText().append(message.isDeliveryReport() ? "report" : "message").append("(").append(message.getTimingLabel()).append(") was dumped !").commit();
                }
            }
        }
        return super.process();
    }
    
    protected final void releaseResources() {
        // The base release runs first; close failures are logged and swallowed so releasing never
        // throws.
        super.releaseResources();
        try {
            if (printWriter != null) {
                printWriter.close();
            }
            if (fileWriter != null) {
                fileWriter.close();
            }
        }
        catch (Exception ee) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("DumpRouter", getName(), "preclosed").exception(ee, false).commit();
            }
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("DumpRouter", getName(), "preclosed").beginText().append("fail to close file(").append(fileName).append(") !").commit();
            }
        }
    }
    
    /**
     * Writes one fixed-width status row, padding each column with spaces to 10, 20, 20 and 20
     * characters; longer values are not cut. For source "gwA" the third column is "S : gwA"
     * followed by 13 spaces. With no file name the row ends with a bare "F :".
     */
    public final void dumpStatus(PrintWriter out) {
        String str = "r" + HexFormat.toHex(getId());
        while (str.length() < 10) {
            str += " ";
        }
        out.print(str);
        str = "dump";
        while (str.length() < 20) {
            str += " ";
        }
        out.print(str);
        str = "S : " + source;
        while (str.length() < 20) {
            str += " ";
        }
        out.print(str);
        str = fileName;
        if (str != null && str.length() > 0) {
            str = "F : " + str;
            while (str.length() < 20) {
                str += " ";
            }
            out.println(str);
        }
        else {
            out.println("F :");
        }
    }
}
