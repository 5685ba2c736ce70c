/*
 * Keeps per-session SessionInfo objects in an IndexCache keyed by the session number as decimal
 * text, inside the lifecycle that SimpleTransactor drives. configure builds the cache from the
 * config node and work directory. initialize names the cache and starts it. preprocess halts a
 * work step once the cache has stopped running, and releaseResources stops the cache after the
 * parent has released its own resources. The cache is null until configure has succeeded; until
 * then put, dump and fillProperties do nothing and get returns null.
 */
package com.zalrelia.index;

import com.zalrelia.Lifecycle;
import com.zalrelia.cache2.IndexCache;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.config.ConfigNode;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public final class AddressIndex extends SimpleTransactor implements Lifecycle {

    public AddressIndex(String name) {
        super("index.address", name);
    }

    /**
     * Drops the cache reference after the parent's cleanup but does not stop the cache; stopping
     * is left to releaseResources.
     */
    public final void finalize() {
        super.finalize();
        cache = null;
    }

    /**
     * @see com.zalrelia.index.SimpleTransactor#preprocess()
     */
    protected final boolean preprocess() {
        // Returning false here skips the parent's preprocess whenever the cache is not running
        // after start.
        if (!cache.isRunning()) {
            if (DebugFlags.isEnabled(-9211831562809638912L)) {
                SimpleLog.newBuffer("AddressIndex", getName(), "preprocess").append("index cache stopped unexpectedly !").flush();
            }
            return false;
        }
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
        cache = IndexCache.create(config, work);
        if (cache == null) {
            if (DebugFlags.isEnabled(-9211831562809638912L)) {
                SimpleLog.newBuffer("AddressIndex", getName(), "prepare").append("fail to load index cache !").flush();
            }
            return false;
        }
        return super.configure(config, work);
    }

    /**
     * 组件配置完成后需要进行的占用资源的初始化操作. 调用此方法之前, 调用者必须先调用 configure 方法, 而且返回成功.
     * 
     * @return 启动结果, true 成功.
     */
    protected final boolean initialize() {
        // The cache takes the component name plus "[i]", so a component named gw gives a cache
        // named gw[i].
        cache.setName(new StringBuffer().append(getName()).append("[i]").toString());
        if (!cache.start()) {
            if (DebugFlags.isEnabled(-9211831562809638912L)) {
                SimpleLog.newBuffer("AddressIndex", getName(), "prepared").append("fail to startup index !").flush();
            }
            return false;
        }
        return super.initialize();
    }

    /**
     * @see com.zalrelia.index.SimpleTransactor#releaseResources()
     */
    protected final void releaseResources() {
        super.releaseResources();
        if (cache != null) {
            cache.stop();
        }
    }

    /**
     * 保存会话须保持的单向连接节点以及信息.
     * 
     * @param id 会话编号
     * @param instance 保持会话状态信息的实例.
     */
    public final void put(int id, SessionInfo instance) {
        if (cache != null) {
            // The id becomes its decimal text, so 42 is stored under "42" and a second put with
            // the same id uses the same key; the null third argument passes no Expirable.
            cache.put(Integer.toString(id), instance, null);
        }
    }

    /**
     * 返回会话相关连接信息
     * 
     * @param id 会话编号
     */
    public final SessionInfo get(int id) {
        if (cache != null) {
            // Reading removes the entry, so each stored SessionInfo is handed out once; a later
            // get for the same id finds nothing unless it was put again.
            return (SessionInfo) cache.remove(Integer.toString(id));
        }
        return null;
    }

    public final void dumpStatus(PrintWriter writer) {
        dump("address", writer);
    }

    public final void dump(String keyword, PrintWriter writer) {
        if (cache != null) {
            cache.printRow(keyword, writer);
        }
    }

    /**
     * 获取组件当前的参数值.
     */
    public final void fillProperties(Properties p) {
        // Fills only the cache's values; unlike MessageIndex it does not call the parent's
        // fillProperties first.
        if (cache != null) {
            cache.fillProperties(p);
        }
    }

    private IndexCache cache;
}
