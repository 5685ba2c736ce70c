/*
 * Wraps a QueueCache of SimpleMessage objects in the SimpleTransactor lifecycle.
 * SimpleTransactor.start calls configure, which loads the cache, and then initialize, which names
 * and starts it. stop ends in releaseResources, which stops it. Every query and transfer method
 * passes straight to the cache, and while the cache is unset it returns 0, false or null instead.
 * Category arguments are masked to their low four bits before they reach the cache.
 */
package com.zalrelia.index;

import com.zalrelia.Lifecycle;
import com.zalrelia.queue.QueueCache;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public final class MessageQueue extends SimpleTransactor implements Lifecycle
{
    /**
     * Set only by configure, so it is null before that and again after finalize, which is why most
     * methods below test it first.
     */
    private QueueCache cache;


    public MessageQueue(String name)
    {
        super("queue.message", name);
    }


    public final void finalize()
    {
        super.finalize();
        cache = null;
    }

    public final int getCachedCount()
    {
        // The count comes from the cache's inputRate value.
        if(cache != null) return cache.inputRate();
        return 0;
    }


    public final int getPendingCount()
    {
        // The count comes from the cache's outputRate value.
        if(cache != null) return cache.outputRate();
        return 0;
    }


    protected final boolean preprocess()
    {
        // This method does not check for null, so it relies on configure having loaded the cache.
        // Returning false here keeps the base preprocess step from running once the cache stops.
        if(!cache.isRunning())
        {
            if(DebugFlags.isEnabled(-9211831562809638912L)) SimpleLog.newBuffer("MessageQueue", getName2(), "preprocess").writeCString("queue cache stopped unexpectedly !").send();
            return false;
        }

        return super.preprocess();
    }


    protected final boolean configure(ConfigNode config, File directory)
    {
        // The cache is loaded before super.configure, so a load failure returns false at once and
        // the timer and flux settings are never applied.
        cache = QueueCache.load(config, directory);
        if(cache == null)
        {
            if(DebugFlags.isEnabled(-9211831562809638912L)) SimpleLog.newBuffer("MessageQueue", getName2(), "prepare").writeCString("fail to load queue !").send();
            return false;
        }

        return super.configure(config, directory);
    }


    protected final boolean initialize()
    {
        // The cache takes this queue's name plus "[q]" (a queue named inbox gives inbox[q]), and
        // the name is set before the cache is started.
        cache.setName(getName2() + "[q]");
        if(!cache.start())
        {
            if(DebugFlags.isEnabled(-9211831562809638912L)) SimpleLog.newBuffer("MessageQueue", getName2(), "prepared").writeCString("fail to startup queue !").send();
            return false;
        }

        return super.initialize();
    }


    protected final void releaseResources()
    {
        // The base release runs first and the cache is stopped after it. The null check covers a
        // start that failed before configure set the cache.
        super.releaseResources();
        if(cache != null) cache.stop();
    }


    public final boolean isEmpty()
    {
        // Gives back the cache's hasCapacity answer.
        if(cache != null) return cache.hasCapacity();
        return false;
    }

    public final boolean isEnabled(int category)
    {
        // Masking keeps the category between 0 and 15: 18 becomes 2, and -1 becomes 15.
        if(cache != null) return cache.isWritable(category & 0xf);
        return false;
    }


    public final boolean isFull()
    {
        // Gives back the cache's isEmpty answer.
        if(cache != null) return cache.isEmpty();
        return false;
    }


    public final boolean isAllowed(int capacity)
    {
        if(cache != null) return cache.hasStored(capacity & 0xf);
        return false;
    }


    public final void offer(SimpleMessage message)
    {
        if(cache != null) cache.offer(message);
    }


    public final void offerAt(SimpleMessage message, int category)
    {
        // Writes into the masked category of the cache, so category 17 goes to slot 1.
        if(cache != null) cache.write2(message, category & 0xf);
    }


    public final SimpleMessage poll()
    {
        // The cast assumes the cache holds only SimpleMessage objects.
        if(cache != null) return (SimpleMessage)cache.poll();
        return null;
    }


    public final SimpleMessage peek(int category)
    {
        if(cache != null) return (SimpleMessage)cache.readObject(category & 0xf);
        return null;
    }


    public final void dumpStatus(PrintWriter out)
    {
        // Prints the cache row under the fixed title "message".
        dumpTo("message", out);
    }


    public final void dumpTo(String title, PrintWriter out)
    {
        if(cache != null) cache.printRow(title, out);
    }


    public final void fillProperties(Properties properties)
    {
        // The base properties go in first and the cache adds its own after them, so a cache key
        // that matches a base key replaces it.
        super.fillProperties(properties);

        if(cache != null) cache.fillProperties(properties);
    }
}
