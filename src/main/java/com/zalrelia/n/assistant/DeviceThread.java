package com.zalrelia.n.assistant;

import com.zalrelia.Timer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

/**
 * 中文简介：设备线程 具体说明:设备不存在时，按计时器的间隔尝试打开设备 备注:间隔可通过setInterval设置
 */
public class DeviceThread extends ConnectionThread {
	/**
	 * Default retry interval for opening the device, changed through setInterval().
	 */
	private Timer timeout = new Timer(1000L);

	/**
	 * 中文简介：以下是线程类的构造函数
	 * 
	 * @param assistant
	 *            所属的连接辅助类
	 */
	public DeviceThread(ConnectionAssistant assistant) {
		super(assistant);
	}

	/**
	 * 中文简介：以下是线程类的销毁函数 具体说明: 释放计时器
	 */
	public void finalize() {
		super.finalize();

		timeout = null;
	}

	/**
	 * 中文简介：设置检查设备的时间间隔（默认1000）
	 * 
	 * @param time
	 *            需要设置的间隔
	 */
	protected final void setInterval(long time) {
		// The timer is null after finalize, so calls after that do nothing.
		if (timeout != null) {
			timeout.setInterval(time);
		}
	}

	/**
	 * Pauses the current pass for the given milliseconds; 0 or less does not wait.
	 */
	private void setWaitTime(long time) {
		if (time > 0) {
			try {
				sleep(time);
			} catch (InterruptedException e) {
				// the pass goes on, the run loop checks the status next
			}
		}
	}

	/**
	 * 中文简介：线程在处理前的预备工作 具体说明: 设备存在时不等待，否则按辅助类的超时等待
	 * 
	 * @return 返回预备工作是否顺利
	 */
	protected final boolean preprocess() {
		/**********************************************************************
		 * 通过判断设备是否存在，来给予等待时间
		 **********************************************************************/
		setWaitTime((owner.hasDevice()) ? 0 : owner.getSerial());

		return super.preprocess();
	}

	/**
	 * 中文简介：线程自身的核心功能 具体说明: 设备不存在且计时器到期时，尝试打开设备
	 * 
	 * @return 返回处理是否顺利完成
	 */
	protected final boolean process() {
		try {
			/******************************************************************
			 * 定时检查设备是否存在，不存在则尝试打开
			 ******************************************************************/
			if (!owner.hasDevice() && timeout.isExpired()) {
				// Reset before the attempt, so a failing device is retried once per interval
				// instead of on every loop.
				timeout.reset();//重置计时器

				// A false result is reported to the assistant through interruptDevice().
				if (!owner.isReady()) {//打开设备失败
					/**************************************************************
					 * 通知之(联接设备失败)
					 **************************************************************/
					owner.interruptDevice();

					if (DebugFlags.isEnabled(-9222809086901354496L)) {
						SimpleLog.newBuffer("DeviceThread", getName(), "process").begin().append("fail to open device(").append(owner.getTag()).append(") !").flush();
					}
				}
			}

			return super.process();
		} catch (Exception e) {
			/******************************************************************
			 * process failed
			 ******************************************************************/
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("DeviceThread", getName(), "process").append(e, false).flush();
			}

			// An exception skips super.process() and reports failure.
			return false;
		}
	}
}
