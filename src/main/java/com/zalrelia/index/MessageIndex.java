/*
 * Keeps SimpleMessage objects in an IndexCache under string keys and hands out expired ones at a
 * limited rate. configure builds the cache and reads the scan limit. initialize starts the cache
 * and registers the FluxMeter with TaskManager, and releaseResources stops the cache and removes
 * the meter. Before each parent step, preprocess sizes the meter from the cache's entry count.
 * getByTime then uses one unit of that capacity for each expiry lookup.
 */
package com.zalrelia.index;

import com.zalrelia.Expirable;
import com.zalrelia.FluxMeter;
import com.zalrelia.Lifecycle;
import com.zalrelia.cache2.IndexCache;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.process.TaskManager;
import com.zalrelia.config.ConfigNode;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public final class MessageIndex extends SimpleTransactor implements Lifecycle {

    public MessageIndex(String name) {
        super("index.message", name);
        // Default scan cap, which configure may replace from the ".scan" key; the meter built here
        // keeps capacity 128 until preprocess first resets it.
        m_check = 128;
        m_meter = new FluxMeter(m_check);
    }

    public final void finalize() {
        super.finalize();
        cache = null;
        if (m_meter != null) {
            TaskManager.removeTimer(m_meter);
            m_meter = null;
        }
    }

    /**
     * @see com.zalrelia.index.SimpleTransactor#preprocess()
     */
    protected final boolean preprocess() {
        if (!cache.isRunning()) {
            if (DebugFlags.isEnabled(-9211831562809638912L)) {
                SimpleLog.newBuffer("MessageIndex", getName(), "preprocess").append("index cache stopped unexpectedly !").flush();
            }
            return false;
        }
        // Capacity is one sixtieth of the entries, clamped. With m_check 128, 30000 entries give
        // 500, capped to 128; 3000 give 50; 30 give 0, which is raised to 1. A negative m_check
        // leaves c unchanged, so there is no cap.
        int c = cache.entryCount() / 60;
        if (c <= 0) {
            c = 1; // cache is small, scan slowly
        } else if (c > m_check) {
            c = m_check >= 0 ? m_check : c; // but not more than max checks
        }
        m_meter.setCapacity(c);
        return super.preprocess();
    }

    /**
     * 初始化组件的运行参数.
     * 
     * @param config 配置文件节点信息
     * @param work 配置文件或状态记录工作目录
     * @return 配置结果, true 成功.
     */
    protected final boolean configure(ConfigNode config, File work) {
        this.cache = IndexCache.create(config, work);
        if (this.cache == null) {
            if (DebugFlags.isEnabled(-9211831562809638912L)) {
                SimpleLog.newBuffer("MessageIndex", getName(), "prepare").append("fail to load index cache !").flush();
            }
            return false;
        }
        // Read only after the cache was created, so a failed cache leaves m_check at its earlier
        // value.
        m_check = config.getInt("\\.scan", 128);
        return super.configure(config, work);
    }

    /**
     * 组件配置完成后需要进行的占用资源的初始化操作. 调用此方法之前, 调用者必须先调用 configure 方法, 而且返回成功.
     * 
     * @return 启动结果, true 成功.
     */
    protected final boolean initialize() {
        this.cache.setName(new StringBuffer().append(getName()).append("[i]").toString());
        if (!this.cache.start()) {
            if (DebugFlags.isEnabled(-9211831562809638912L)) {
                SimpleLog.newBuffer("MessageIndex", getName(), "prepared").append("fail to startup index !").flush();
            }
            return false;
        }
        // The meter is registered only after the cache has started, so a failed start adds no
        // timer.
        TaskManager.addTimer(m_meter);
        return super.initialize();
    }

    /**
     * @see com.zalrelia.index.SimpleTransactor#releaseResources()
     */
    protected final void releaseResources() {
        super.releaseResources();
        if (this.cache != null) {
            this.cache.stop();
        }
        TaskManager.removeTimer(m_meter);
    }

    /**
     * 保存消息.
     * 
     * @param key 索引键
     * @param message 消息实例
     */
    public final void put(String key, SimpleMessage message) {
        put(key, message, null);
    }

    public final void put(String key, SimpleMessage message, Expirable info) {
        if (cache != null) {
            cache.put(key, message, info);
        }
    }

    /**
     * 返回消息
     * 
     * @param key 索引键
     */
    public final SimpleMessage get(String key) {
        if (cache != null) {
            // Removes as it reads, so a message put once is returned at most once.
            return (SimpleMessage) cache.remove(key);
        }
        return null;
    }

    public final SimpleMessage getByTime(long time) {
        // Returns null without touching the cache once the meter is full or the cache is empty;
        // otherwise one unit is used even if nextExpired finds nothing.
        if (cache != null && !m_meter.isFull() && cache.currentSize() > 0) {
            m_meter.advance();
            return (SimpleMessage) cache.nextExpired(time);
        }
        return null;
    }

    public final void dumpStatus(PrintWriter writer) {
        dump("message", writer);
    }

    public final void dump(String keyword, PrintWriter writer) {
        if (cache != null) {
            cache.printRow(keyword, writer);
        }
    }

    /**
     * 获取组件当前的参数值.
     * 
     * @param p 参数表
     */
    public final void fillProperties(Properties p) {
        super.fillProperties(p);
        if (cache != null) {
            cache.fillProperties(p);
        }
    }

    private IndexCache cache;
    private int m_check;
    private FluxMeter m_meter;

}
