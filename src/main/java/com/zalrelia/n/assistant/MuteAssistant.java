/*
 * An Assistant with no behaviour of its own, always typed "assistant.mute".
 */
package com.zalrelia.n.assistant;

/**
 * 中文简介：以下是辅助类的子类 具体说明:这是一个空的派生类。不同的在于，它的类型总是为“assistant.mute” 备注:无
 */
public final class MuteAssistant extends Assistant {
	public MuteAssistant(String name) {
		super("assistant.mute", name);
	}
}
