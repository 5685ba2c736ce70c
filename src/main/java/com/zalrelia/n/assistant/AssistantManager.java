/*
 * Keeps the set of assistants described by the manager's configuration. loadAssistants creates
 * them, startup starts them, and each process step checks one assistant and replaces it with a
 * freshly created and started copy if it has stopped running. Replacements reuse the stopped
 * assistant's id, config and directory, and every assistant gets the manager's owner as parent.
 * shutdown runs the base shutdown before stopping each listed assistant, and the count and print
 * helpers walk the same list.
 */
package com.zalrelia.n.assistant;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.index.TransactorManager;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * AssistantManager
 * manages assistants loaded from configuration
 */
public final class AssistantManager extends TransactorManager {
    /**
     * Source of assistant ids, masked to stay non-negative. For example, after Integer.MAX_VALUE
     * the increment gives Integer.MIN_VALUE, and the mask turns that into 0.
     */
    private int counter;
    /**
     * AssistantManager
     * @param owner SimpleTransactor
     */
    public AssistantManager(final SimpleTransactor owner) {
        super(owner);
    }
    /**
     * process
     * reload an assistant that stopped unexpectedly
     */
    @Override
    protected final boolean process() {
        // The stopped assistant is removed before it is stopped and rebuilt, so the list does not
        // hold it and its replacement together.
        final Assistant assistant = (Assistant) next();
        if ((assistant != null) && !assistant.isRunning()) {
            if (DebugFlags.isEnabled(1153484454560268288L)) {
                SimpleLog.newBuffer("AssistantManager", getName(), "checkAssistant")
                    .begin()
                    .append("assistant(")
                    .append(assistant.getType())
                    .append(") stopped unexpectedly !")
                    .flush();
            }
            remove(assistant);
            if (DebugFlags.isEnabled(1153484454560268288L)) {
                SimpleLog.newBuffer("AssistantManager", getName(), "checkAssistant")
                    .begin()
                    .append("assistant(")
                    .append(assistant.getType())
                    .append(") was removed !")
                    .flush();
            }
            assistant.stop();
            if (DebugFlags.isEnabled(1153484454560268288L)) {
                SimpleLog.newBuffer("AssistantManager", getName(), "checkAssistant")
                    .begin()
                    .append("assistant(")
                    .append(assistant.getType())
                    .append(") was shutdown !")
                    .flush();
            }
            // If creation or startup fails, the old assistant stays removed and nothing takes its
            // place in the list.
            final Assistant newAssistant = Assistant.createAssistant(
                getName(),
                assistant.getId(),
                assistant.getConfig(),
                assistant.getDirectory());
            if (newAssistant == null) {
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("AssistantManager", getName(), "checkAssistant")
                        .begin()
                        .append("fail to load assistant(")
                        .append(assistant.getType())
                        .append(") !")
                        .flush();
                }
            } else {
                // The replacement takes the old id and the manager's owner as parent before start,
                // and it joins the list only if start succeeds.
                newAssistant.setId(assistant.getId());
                newAssistant.setParent(this.getOwner());
                if (!newAssistant.start()) {
                    if (DebugFlags.isEnabled(-9222809086901354496L)) {
                        SimpleLog.newBuffer("AssistantManager", getName(), "checkAssistant")
                            .begin()
                            .append("fail to startup assistant(")
                            .append(newAssistant.getType())
                            .append(") !")
                            .flush();
                    }
                } else {
                    add(newAssistant);
                    if (DebugFlags.isEnabled(1153484454560268288L)) {
                        SimpleLog.newBuffer("AssistantManager", getName(), "checkAssistant")
                            .begin()
                            .append("assistant(")
                            .append(newAssistant.getType())
                            .append(") was reloaded !")
                            .flush();
                    }
                }
            }
        }
        // The base step runs whether or not an assistant was replaced.
        return super.process();
    }
    /**
     * loadAssistants
     * create and add assistants according to configuration
     * @return false if an assistant could not be created
     */
    public final boolean loadAssistants() {
        // get configurations of assistants
        final ConfigNode config = this.getConfig();
        // Without a config node, or with no assistant nodes, the loop runs zero times and the
        // method returns true.
        final Vector configs = (config != null) ? config.getNodes("assistant") : null;
        // Each assistant node can ask for several copies through its count value, default 1; a
        // count of 0 or below creates none for that node.
        for (int i = 0; (configs != null) && (i < configs.size()); ++i) {
            // get config of assistant
            final ConfigNode assistantConfig = (ConfigNode) configs.elementAt(i);
            // get number of count of this config
            final int count = assistantConfig.getInt(
                "\\.count",
                1);
            // create specified number of assistant
            for (int j = 0; j < count; ++j) {
                // increase serial number, kept non-negative
                final int serial = ++this.counter & Integer.MAX_VALUE;
                // create a new assistant
                final Assistant assistant = Assistant.createAssistant(
                    this.getName(),
                    serial,
                    assistantConfig,
                    this.getDirectory());
                // validate new assistant
                if (assistant == null) {
                    if (DebugFlags.isEnabled(-9222809086901354496L)) {
                        SimpleLog.newBuffer("AssistantManager", getName(), "loadAssistants")
                            .begin("fail to load assistant !")
                            .flush();
                    }
                    // Returns at the first failure; assistants created earlier in this call stay
                    // in the list.
                    return false;
                }
                // set serial and owner
                assistant.setId(serial);
                assistant.setParent(this.getOwner());
                // add the assistant
                this.add(assistant);
            }
        }
        return true;
    }
    /**
     * startup implementation
     * startup all attached assistants
     */
    @Override
    public final boolean startup() {
        // Assistants start in list order. The first one that fails makes startup return false
        // before the base startup runs, and assistants already started are not stopped here.
        for (int i = 0; i < this.count(); ++i) {
            final Assistant assistant = (Assistant) this.getAt(i);
            if (assistant != null) {
                if (!assistant.start()) {
                    if (DebugFlags.isEnabled(-9222809086901354496L)) {
                        SimpleLog.newBuffer("AssistantManager", getName(), "startup")
                            .begin("fail to startup assistants !")
                            .flush();
                    }
                    return false;
                }
            }
        }
        return super.startup();
    }
    /**
     * shutdown implementation
     * shutdown all attached assistants
     */
    @Override
    public final void shutdown() {
        super.shutdown();
        for (int i = 0; i < this.count(); ++i) {
            final Assistant assistant = (Assistant) this.getAt(i);
            if (assistant != null) {
                assistant.stop();
            }
        }
    }
    /**
     * countAccepters
     * @return number of accepter assistants
     */
    public final int countAccepters() {
        int count = 0;
        for (int i = 0; i < this.count(); ++i) {
            final Assistant assistant = (Assistant) this.getAt(i);
            // isAccepter matches only when ".accepter" appears after the first character of the
            // type, so a type that starts with it is not counted; countConnecters relies on
            // isConnecter in the same way.
            if ((assistant != null) && AssistantTypes.isAccepter(assistant.getType())) {
                ++count;
            }
        }
        return count;
    }
    /**
     * countConnecters
     * @return number of connecter assistants
     */
    public final int countConnecters() {
        int count = 0;
        for (int i = 0; i < this.count(); ++i) {
            final Assistant assistant = (Assistant) this.getAt(i);
            if ((assistant != null) && AssistantTypes.isConnecter(assistant.getType())) {
                ++count;
            }
        }
        return count;
    }
    /**
     * printAssistants
     * @param out
     */
    public final void printAssistants(final PrintWriter out) {
        // Walks from the last index down to 0, so assistants print in reverse list order, each
        // followed by a blank line and a separator.
        for (int i = this.count(); i > 0; --i) {
            final Assistant assistant = (Assistant) this.getAt(i - 1);
            if (assistant != null) {
                assistant.dumpStatus(out);
                out.println();
                out.println("-------------------------------------------------------------------------------");
            }
        }
    }
}
