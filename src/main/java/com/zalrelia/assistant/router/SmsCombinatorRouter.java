/*
 * Reassembles concatenated SMS parts before they are routed on. accept passes ordinary messages,
 * delivery reports and malformed parts straight to the parent. Each valid part is collected in a
 * MessageIndex keyed by the source peer, and the message is withheld until every part of the group
 * has arrived. The last part then carries the combined content onward. configure must set the
 * cache's directory and index settings before initialize starts it. preprocess refuses work once
 * the cache has stopped, and releaseResources stops it.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.HexFormat;
import com.zalrelia.index.MessageIndex;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.message.SimpleMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class SmsCombinatorRouter extends DirectRouter
{
    /**
     * Pending part groups, one cached message per source peer id, owned by this router as its
     * parent.
     */
    private MessageIndex cache;
    
    public SmsCombinatorRouter(String routerName)
    {
        super("assistant.router.sms.combinator", routerName);
        
        // The cache name comes from the router name, so each combinator instance keeps its own
        // index.
        this.cache = new MessageIndex(routerName + ".combinatorCache");
        this.cache.setParent(this);
    }

    public void finalize()
    {
        super.finalize();

        if (this.cache != null)
        {
            this.cache.clearParent();
            this.cache = null;
        }
    }

    /**
     * Appends part contents in pk_number order 1..partCount, scanning every part for each number.
     * The gateway has already taken the user data header off each part. A number with no matching
     * part is skipped, not treated as an error. Any exception during writing makes the result null.
     */
    private byte[] getCombinedData(SsmpMessageBody multipart)
    {
        byte[] data = null;

        try
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // For each number from 1 to the part count, every part is scanned. Parts arriving as
            // 2, 1, 3 are written in the order 1, 2, 3, and each number is written at most once
            // thanks to the break.
            for (int number = 0; number < multipart.getPartCount(); ++number)
            {
                for (int i = 0; i < multipart.getPartCount(); ++i)
                {
                    SsmpOptionsHeader part = (SsmpOptionsHeader)multipart.getPart(i);
                    // pk_number is one-based while the loop counter starts at zero, hence number +
                    // 1.
                    if (part.getByte("CMPP.pk_number", (byte)0) == (number + 1))
                    {
                        stream.write(part.getContent());
                        break;
                    }
                }
            }
            
            stream.close();

            data = stream.toByteArray();
        }
        catch (Exception e)
        {
            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "getCombinatedData")
                        .appendException(e, false).flush();
            }

            data = null;
        }

        return data;
    }

    protected boolean accept(SimpleMessage message)
    {
        // Delivery reports are never combined.
        if (message.isDeliveryReport()) 
            return super.accept(message); //SMS report message
        
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "preprocess")
                        .setMessage("fail to get SSMP message body !").flush();
            }
            return super.accept(message);
        }
        
        SsmpMessageBody multipart = (SsmpMessageBody)message.getServiceProvider();

        // The 0x40 class bit marks a part that carries its own header; without it the message is
        // treated as a single unit.
        if ((multipart.getClassFlag() & 0x40) == 0)
            return super.accept(message);

        SsmpOptionsHeader options = multipart.getOptions(false);
        if (options == null || !options.getBoolean("CMPP", false))
        {
            if (DebugFlags.isEnabled(2306405959167115264L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "preprocess")
                        .setMessage("fail to get SSMP multipart !").flush();
            }
            return super.accept(message);
        }

        byte packCount = options.getByte("CMPP.pk_total", (byte)0);
        byte packNumber = options.getByte("CMPP.pk_number", (byte)0);
        
        // A group of one part needs no assembly and is passed on unchanged.
        if (packCount == 1 && packNumber == 1)
        {
            if (DebugFlags.isEnabled(1153484454560268288L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "preprocess").beginMessage()
                        .append("single concatenated message(").append(packCount).append(",").append(packNumber)
                        .append(") was received !").flush();
            }
            return super.accept(message);
        }
        
        // Zero or negative counts, or a part number beyond the total, cannot be placed in a group,
        // so the message goes through unmodified.
        if (packCount <= 0 || packNumber <= 0 || packNumber > packCount)
        {
            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "preprocess").beginMessage()
                        .append("invalid pk_total(").append(packCount)
                        .append(") and pk_number(").append(packNumber).append(") !").flush();
            }
            return super.accept(message);
        }

        // The source peer is the cache key; without it, parts from different senders could not be
        // kept apart.
        String peerName = message.getSourcePeerId();
        if (peerName == null || peerName.length() <= 0)
        {
            if (DebugFlags.isEnabled(2306405959167115264L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "preprocess")
                        .setMessage("fail to get source peer address !").flush();
            }
            return super.accept(message);
        }

        // The part's content is copied into its options header, which is the object added as a
        // part below and later read by getCombinedData.
        options.setContent(multipart.getContent());

        // A single cache entry per peer means parts of two different long messages from the same
        // sender share one group.
        SimpleMessage cachedMessage = this.cache.get(peerName);

        // A missing or stale group is replaced by this message, starting a new group; returning
        // false holds the message back from routing.
        if (cachedMessage == null || cachedMessage.isStale(30000L)) 
        {
            this.cache.put(peerName, message);
            
            if (DebugFlags.isEnabled(1153484454560268288L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "preprocess").beginMessage()
                        .append("concatenated message(").append(packCount)
                        .append(",").append(packNumber).append(",").append(peerName).append(") was cached !")
                        .flush();
            }
            return false;
        }

        SsmpMessageBody sourceMultipart = (SsmpMessageBody)cachedMessage.getServiceProvider();

        boolean found = false;
        // Checks whether a part with the same pk_number was already collected for this peer.
        for (int i = 0; i < sourceMultipart.getPartCount(); ++i)
        {
            SsmpOptionsHeader part = (SsmpOptionsHeader)sourceMultipart.getPart(i);
            if (part.getByte("CMPP.pk_number", (byte)0) == packNumber)
            {
                found = true;
                break;
            }
        }
        // A duplicate pk_number is dropped, and the cached group is stored again as it was.
        if (found) //this part number is already cached
        {
            this.cache.put(peerName, cachedMessage);

            if (DebugFlags.isEnabled(2306405959167115264L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "preprocess").beginMessage()
                        .append("concatenated message(").append(packCount)
                        .append(",").append(packNumber).append(",").append(peerName).append(") was received again !")
                        .flush();
            }
            return false;
        }
            
        // Only a new part number reaches this point, so each group has at most one part per
        // pk_number.
        sourceMultipart.addPart(options);
            
        // Completion is judged by the part count alone. With pk_total 3, the message is held until
        // the third distinct part number has been added.
        if (sourceMultipart.getPartCount() < packCount) //has not received all parts
        {
            this.cache.put(peerName, cachedMessage);

            if (DebugFlags.isEnabled(1153484454560268288L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "preprocess").beginMessage()
                        .append("concatenated message(").append(packCount)
                        .append(",").append(packNumber).append(",").append(peerName).append(") was cached again !")
                        .flush();
            }
            return false;
        }
            
        // Clearing the class flag makes the assembled message look like a plain one to later
        // stages.
        multipart.setClassFlag((byte)0);
        // getCombinedData returns null on a write error, and that null becomes the content.
        multipart.setContent(this.getCombinedData(sourceMultipart));

        if (DebugFlags.isEnabled(1153484454560268288L))
        {
            SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "preprocess").beginMessage()
                    .append("concatenated message(").append(packCount)
                    .append(",").append(packNumber).append(",").append(peerName).append(") was recombinated !")
                    .flush();
        }

        // The last-arriving part now carries the whole text and is the only message of the group
        // passed on.
        return true; //will be handled
    }

    protected boolean configure(ConfigNode cfgRoot, File workDir)
    {
        // Each router gets a work subdirectory named from its id in hex, created on first use.
        File cacheDir = new File(workDir, "router" + HexFormat.toHex((short)this.getId()));

        if (!cacheDir.exists() && !cacheDir.mkdir())
        {
            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "prepare")
                        .setMessage("fail to create work directory !").flush();
            }
            return false;
        }
        this.cache.setDirectory(cacheDir);

        ConfigNode indexCfg = cfgRoot.getChild("index");
        // Without an index child, a default index node is built and added to the configuration
        // tree, so later readers see it as well.
        if (indexCfg == null)
        {
            indexCfg = new ConfigNode("index");
            indexCfg.setProperty("type", "index.mixed");
            indexCfg.setProperty("cache", "8");
            indexCfg.setProperty("size", "8192");
            indexCfg.setProperty("removable", "false");
            cfgRoot.addChild(indexCfg);
        }
        this.cache.setConfig(indexCfg);
        
        // The parent's configure runs only after the cache is prepared and only if the directory
        // could be made.
        return super.configure(cfgRoot, workDir);
    }

    protected boolean initialize()
    {
        // The cache must be running before the parent initializes, so no part arrives with nowhere
        // to be stored.
        if (!this.cache.start())
        {
            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "prepared")
                        .setMessage("fail to startup combinator cache !").flush();
            }
            return false;
        }

        return super.initialize();
    }

    protected boolean preprocess()
    {
        // Each processing pass stops if the cache has died, since parts could not be held or
        // assembled.
        if (!this.cache.isRunning())
        {
            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "preprocess")
                        .setMessage("combinator cache stopped unexpectedly !").flush();
            }
            return false;
        }
        
        return super.preprocess();
    }

    protected void releaseResources()
    {
        // The parent releases first, and the cache is stopped afterwards.
        super.releaseResources();

        if (this.cache != null)
        {
            this.cache.stop();
            if (DebugFlags.isEnabled(1153484454560268288L))
            {
                SimpleLog.newBuffer("SMSCombinatorRouter", this.getLogName(), "preclosed")
                        .setMessage("combinator cache was shutodwn !").flush();
            }
        }
    }
}
