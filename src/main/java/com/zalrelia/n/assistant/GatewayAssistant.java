/*
 * Serves as the base for helpers that must belong to a QueuedGateway. initialize refuses any other
 * owner and lets loadState check the gateway's PropertiesCache before the superclass
 * initialization. releaseResources runs the superclass release first, then passes the same cache
 * to saveState. Both hooks do nothing here, and loadState always accepts.
 */
package com.zalrelia.n.assistant;

import com.zalrelia.properties.PropertiesCache;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

/**
 * 中文简介：门户辅助类的基类 具体说明:所属者须为QueuedGateway，初始化时校验其属性，释放资源时把属性应用到门户。
 * 两个需要派生类重新实现的方法是：loadState和saveState，分别代表：属性自检，以及配置门户属性。
 */
public abstract class GatewayAssistant extends Assistant {

	/**
	 * 中文简介：构造函数
	 * @param typeName 类型名
	 * @param name     名字
	 */
	public GatewayAssistant(String typeName, String name) {
		super(typeName, name);
	}
	/**
	 * 中文简介：自检属性，如果你需要自检工作的话，重写它吧
	 * @param pCache  门户的属性
	 * @return        会话属性都合理，返回正确
	 */
	protected boolean loadState(PropertiesCache pCache) {
		return true;
	}
	/**
	 * 中文简介：需要把“自检”过的属性应用于门户的关键属性
	 * @param proc     门户的属性
	 */
	protected void saveState(PropertiesCache proc) {}
	/**
	 * 中文简介：初始化时检查所属门户并自检其属性
	 * @return        是否自检成功
	 */
	protected boolean initialize() {
		if (!(getParent() instanceof QueuedGateway)) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("GatewayAssistant", getName2(), "prepared").begin("invalid owner of assistant !").flush();
			}
			return false;
		}
		// A false from loadState stops initialization before super.initialize runs.
		if (!loadState(((QueuedGateway)getParent()).getPropertiesCache())) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("GatewayAssistant", getName2(), "prepared").begin("failed to load properties !").flush();
			}
			return false;
		}
		return super.initialize();
	}
	/**
	 * 中文简介：释放资源时干的定制化工作
	 */
	protected final void releaseResources() {
		super.releaseResources();
		/**********************************************************************
		 * 将属性应用到所属门户
		 **********************************************************************/
		if (getParent() instanceof QueuedGateway) {
			// saveState is skipped when the owner has no cache.
			PropertiesCache proc = ((QueuedGateway)getParent()).getPropertiesCache();
			if (proc != null) {
				saveState(proc);
			}
		}
	}
}
