/*
 * Message-processing assistant on a packet gateway. configure reads an action mode and a retry
 * count. On each cycle, preprocess sets clearFlag, process sends the current message to the
 * handler chosen by the action, and postprocess drops the message if clearFlag is still true.
 * Subclasses supply the message and override processNormal and processRetry; setting clearFlag to
 * false keeps the message for the next cycle. processCount is saved and restored under a key
 * derived from the assistant id.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.n.assistant.ModeNormalizer;
import com.zalrelia.properties.PropertiesCache;
import com.zalrelia.HexFormat;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * PGMessageAssistant 类 封装包网关的消息代理类
 * 
 */
public abstract class PGMessageAssistant extends PGAssistant {

	/**
	 * 动作模式
	 */
	private String action;

	/**
	 * 消息重试的次数
	 */
	protected int retry;

	/**
	 * 已完成的消息处理次数
	 */
	protected int processCount;

	/**
	 * 明确消息是否发送的标志
	 */
	protected boolean clearFlag;

	/**
	 * 当前的消息对象
	 */
	protected SimpleMessage message;

	/**
	 * 构造函数
	 * 
	 * @param labels 代理标识
	 * @param name 代理名称
	 */
	public PGMessageAssistant(String labels, String name) {
		super(labels, name);
		return;
	}

	/**
	 * 终结函数
	 */
	public void finalize() {
		super.finalize();
		action = null;
		message = null;
		return;
	}

	/**
	 * 常规的处理
	 */
	protected void processNormal() {
		// By default this only logs that the action is unsupported; subclasses override it to
		// handle the message.
		if (DebugFlags.isEnabled(2317383483258830848L)) {
			SimpleLog.newBuffer("PGMessageAssistant", getLogName(),
				"doNormal").writeCString("action(normal) not supported !").send();
		}
		return;
	}

	/**
	 * 重试的处理
	 */
	protected void processRetry() {
		// Like processNormal, this only logs by default and leaves the message in place.
		if (DebugFlags.isEnabled(2306405959167115264L)) {
			SimpleLog.newBuffer("PGMessageAssistant", getLogName(),
				"doRetry").writeCString("action(retry) not supported !").send();
		}
		return;
	}

	/**
	 * 丢弃消息
	 */
	protected final void discard() {
		if (message != null) {
			// The service provider is released, but the message reference stays; postprocess
			// clears it when clearFlag is true.
			message.releaseServiceProvider();
		}
		if (DebugFlags.isEnabled(1153484454560268288L)) {
			// The log line reads message without a null check; process calls processAction only
			// when message is not null.
			SimpleLog.newBuffer("PGMessageAssistant", getLogName(),
				"process").writeHeader().writeString((message.isDeliveryReport()) ? "report" : "message").writeString(
				"(").writeString(message.getTimingLabel()).writeString(") was discarded !").send();
		}
		return;
	}

	/**
	 * 消息处理的处理 - 依据消息的动作类型
	 * 
	 * @param action 消息的动作类型
	 */
	protected void processAction(String action) {
		// The == comparisons test for the same String instance, so only a string identical to one
		// of these literals, such as an interned constant, selects a branch; an equal string built
		// separately reaches the unknown branch.
		if (action == "normal") {
			processNormal();
		} else if (action == "discard") {
			discard();
		} else if (action == "retry") {
			processRetry();
		} else if (DebugFlags.isEnabled(2306405959167115264L)) {
			SimpleLog.newBuffer("PGMessageAssistant", getLogName(),
				"doUnknow").writeHeader().writeString("action(").writeString(this.action).writeString(
				") not supported !").send();
		}
		return;
	}

	/**
	 * 工作准备
	 * 
	 * @return 值为 true 的时候表示工作准备完毕，否则还需要稍后的进一步工作
	 */
	protected boolean preprocess() {
		// clearFlag is reset each cycle, so a message is kept for the next cycle only if the
		// subclass clears the flag during process.
		clearFlag = true;
		return super.preprocess();
	}

	/**
	 * 执行的线程方法
	 * 
	 * @return 一个 bool 值，false 用于表示执行过程中发生错误
	 */
	protected final boolean process() {
		try {
			// Without a message nothing is dispatched, but the parent's process still runs.
			if (message != null) {
				processAction(action);
			}
			return super.process();
		} catch (Exception exception) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("PGMessageAssistant", getLogName(),
					"process").writeException(exception, false).send();
			}
			// An exception skips super.process for this cycle and reports failure.
			return false;
		}
	}

	/**
	 * 工作后置
	 * 
	 * @return 值为 true 的时候表示工作完毕，否则还需要稍后的进一步工作
	 */
	protected final boolean postprocess() {
		// When clearFlag is false, the same message is offered to processAction again on the next
		// cycle.
		if (clearFlag) {
			message = null;
		}
		return super.postprocess();
	}

	/**
	 * 根据配置文档参数来进行对象的配置工作
	 * 
	 * @param section 配置文档元素
	 * @param base 配置目录的根目录
	 * @return 一个 bool 值，true 标识配置成功，false 标识配置失败
	 */
	protected boolean configure(ConfigNode section, File base) {
		action = ModeNormalizer.normalizeMode(section.getString("\\.action", null));
		// retry defaults to 0 when the key is missing.
		retry = section.getInteger("\\.retry", 0);
		return super.configure(section, base);
	}

	/**
	 * 加载恢复工作状态时的参数
	 * 
	 * @param state 状态参数引用
	 * @return 一个 bool 值，true 标识加载成功，false 标识加载失败
	 */
	protected final boolean loadState(PropertiesCache state) {
		// The key is "a" followed by the hex form of the id, then ".count"; a missing key restores
		// processCount as 0.
		String prefix = new StringBuffer().append("a").append(HexFormat.toHex(getId())).toString();
		processCount = state.getInteger(new StringBuffer().append(prefix).append(
			".count").toString(), 0);
		return super.loadState(state);
	}

	/**
	 * 保存恢复工作状态时的参数
	 * 
	 * @param state 状态参数引用
	 */
	protected final void saveState(PropertiesCache state) {
		String prefix = new StringBuffer().append("a").append(HexFormat.toHex(getId())).toString();
		// The key matches the one loadState reads, so a saved count comes back after a restart.
		state.setInteger(new StringBuffer().append(prefix).append(".count").toString(),
			processCount);
		super.saveState(state);
	}

	/**
	 * 获得线程的状态描述
	 * 
	 * @param table 描述对象的属性表
	 */
	public final void fillProperties(Properties table) {
		super.fillProperties(table);
		table.put("action", (action != null) ? action : "unknow");
		table.put("retry", Integer.toString(retry));
		table.put("clear flag", Boolean.toString(clearFlag));
		table.put("process count", Integer.toString(processCount));
		// The row shows the timing label of the current message, or "(no message)" when there is
		// none.
		table.put("current message", (message != null) ? message.getTimingLabel()
			: "(no message)");
		return;
	}

	/**
	 * 按照特定的格式显示工作状态
	 * 
	 * @param prefix 描述对象的名称前置
	 * @param outs 跟踪打印流
	 */
	protected final void dumpStatus(String prefix, PrintWriter outs) {
		// Prints one row of fixed-width columns: id 10, prefix 20, clear flag 10, action 10, retry
		// 10 and message 14. Padding only adds spaces; a longer value is printed whole and shifts
		// the later columns. No line break is printed.
		String key = new StringBuffer().append("a").append(HexFormat.toHex(getId())).toString();
		while (key.length() < 10) {
			key = new StringBuffer().append(key).append(" ").toString();
		}
		outs.print(key);
		key = prefix;
		while (key.length() < 20) {
			key = new StringBuffer().append(key).append(" ").toString();
		}
		outs.print(key);
		// "C : true" has 8 characters, so 2 spaces are added; "C : false" gets 1.
		key = new StringBuffer().append("C : ").append(clearFlag).toString();
		while (key.length() < 10) {
			key = new StringBuffer().append(key).append(" ").toString();
		}
		outs.print(key);
		key = this.action;
		// A null or empty action is shown as "unknow" so that the column is never blank.
		if (key == null || key.length() <= 0) {
			key = "unknow";
		}
		while (key.length() < 10) {
			key = new StringBuffer().append(key).append(" ").toString();
		}
		outs.print(key);
		key = new StringBuffer().append("R : ").append(retry).toString();
		while (key.length() < 10) {
			key = new StringBuffer().append(key).append(" ").toString();
		}
		outs.print(key);
		// For example, no message with count 7 gives "MSG N|7", 7 characters, padded with 7 spaces
		// to 14.
		key = new StringBuffer().append("MSG ").append(
			(message != null) ? "Y" : "N").append("|").append(
			processCount).toString();
		while (key.length() < 14) {
			key = new StringBuffer().append(key).append(" ").toString();
		}
		outs.print(key);
		return;
	}

}
