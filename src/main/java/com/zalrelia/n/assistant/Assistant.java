/*
 * Defines the common base for the helpers a gateway owns: each one carries an ID given by its
 * owner, an authenticated user name read from configuration, and a counter used to stamp IDs on
 * the sessions it opens. Session settings are looked up in per-type "session" child nodes of the
 * helper's config. hasEnoughSessions compares the count configured there with the running sessions
 * in the parent gateway whose getType2() equals this helper's ID. The static createAssistant
 * factory maps a configured type string to a concrete subclass and names it with part of the hex
 * ID. It then copies the config node, directory and flux settings into the new object before
 * returning it.
 */
package com.zalrelia.n.assistant;

import com.zalrelia.HexFormat;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.n.connecter.assistant.DatagramAccepter;
import com.zalrelia.n.connecter.assistant.DatagramConnecter;
import com.zalrelia.assistant.jdbc.Jdbc2Connecter;
import com.zalrelia.assistant.jdbc.JdbcConnecter;
import com.zalrelia.assistant.pg.FailedMessageTransmitter;
import com.zalrelia.assistant.pg.FailedReportTransmitter;
import com.zalrelia.assistant.pg.NormalMessageTransmitter;
import com.zalrelia.assistant.pg.NormalReportTransmitter;
import com.zalrelia.assistant.pg.PGPacketCollector;
import com.zalrelia.assistant.pg.PacketDistributor;
import com.zalrelia.assistant.pg.ReceiverExpiredMessage;
import com.zalrelia.assistant.pg.ReceiverExpiredPacket;
import com.zalrelia.assistant.pg.ReceiverExpiredReport;
import com.zalrelia.assistant.pg.ReceiverFailedMessage;
import com.zalrelia.assistant.pg.ReceiverFailedReport;
import com.zalrelia.assistant.pg.ReceiverNormalMessage;
import com.zalrelia.assistant.pg.ReceiverNormalReport;
import com.zalrelia.assistant.pg.TransmitterExpiredMessage;
import com.zalrelia.assistant.pg.TransmitterExpiredPacket;
import com.zalrelia.assistant.pg.TransmitterExpiredReport;
import com.zalrelia.assistant.router.DirectRouter;
import com.zalrelia.assistant.router.DirectSecretRouter;
import com.zalrelia.assistant.router.DirectTimerRouter;
import com.zalrelia.assistant.router.DiscardRouter;
import com.zalrelia.assistant.router.DumpRouter;
import com.zalrelia.assistant.router.MappedRouter;
import com.zalrelia.assistant.router.SmsCombinatorRouter;
import com.zalrelia.assistant.router.SmsServiceRouter;
import com.zalrelia.assistant.router.SmsSplitterRouter;
import com.zalrelia.connection.stream.ModemStreamAccepter;
import com.zalrelia.connection.stream.ModemStreamConnecter;
import com.zalrelia.connection.stream.PipeStreamAccepter;
import com.zalrelia.connection.stream.PipeStreamConnecter;
import com.zalrelia.connection.stream.SocketStreamAccepter;
import com.zalrelia.connection.stream.SocketStreamConnecter;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.session.Session;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * 中文简介：各种辅助类的基类 具体说明:辅助所属门户完成某些工作 备注:无
 */
public abstract class Assistant extends SimpleTransactor {
	/**
	 * Set by the owner through setId. It forms the high 16 bits of every ID made by nextSessionId,
	 * and countActiveSessions matches it against each session's getType2().
	 */
	private int id;// 分配自门户的辅助对象ID，合在一起，标定唯一性
	/**
	 * Only ever incremented, by nextSessionId. It starts at 0, so the first session ID ends in
	 * 0001.
	 */
	private int sequence;// 生成的会话的序列号，可取名为“管线号”
	/**
	 * Filled by configure from the ".authenticate" key and cleared in finalize. DealerAssistant
	 * and SimpleAccepter hand it to the sessions they create, and getFirstCredential uses it for
	 * the credential lookup.
	 */
	private String user;// 认证用户名
	
	public Assistant(String typeName, String name) {
		super(typeName, name);
		
	}

	public void finalize() {
		super.finalize();

		user = null;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	/**
	 * The name this assistant logs under.
	 */
	public final String getInstanceName() {
		return getName();
	}

	/**
	 * The center or gateway this assistant works for.
	 */
	public final SimpleTransactor getOwner() {
		return getParent();
	}

	public final String getUser() {
		return user;
	}
	
	/**
	 * 简要说明:当辅助类开启一个新会话，生成会话ID：高16位为辅助类ID，低16位为序列号
	 */
	protected final int nextSessionId() {
		// The assistant ID is shifted into the high 16 bits and the pre-incremented sequence is
		// masked into the low 16. For example, id 0x0003 with sequence 0 gives 0x00030001, then
		// 0x00030002. After 65535 calls the low half wraps to 0000 and counts up again. Only the
		// low 16 bits of id survive the shift.
		return ((id << 16) & 0xFFFF0000) | ((++sequence) & 0x7FFFFFFF & 0x0000FFFF);
	}
	/**
	 * 简要说明：读取认证用户名，然后进行父类的配置
	 */
	protected boolean configure(ConfigNode node, File directory) {
		/**********************************************************************
		 * read the key variables
		 **********************************************************************/
		user = node.getString("\\.authenticate", "whoami");// 读取认证用户名
		// The user is read before delegating, so it is already set when the superclass
		// configuration runs. The default "whoami" is used when the key is absent.
		return super.configure(node, directory);
	}
	/**
	 * 简要说明:配置的数量不小于0时，判断运行中的会话是否已达到配置的数量
	 */
	public final boolean hasEnoughSessions(String type) {
		int count;
		/**********************************************************************
		 * 检查会话类型对门户的数量上限的能力
		 **********************************************************************/
		if ((count = getSessionCount(type)) >= 0) {
			// getSessionCount gives 0 when no session config exists. With no config, any active
			// count (even 0) is therefore "enough" and the result is true. Only a negative
			// configured count reaches the final false. Example: a count of 3 with 2 running gives
			// false; with 3 running it gives true.
			return (countActiveSessions(type) < count) ? false : true;
		}
		return false;
	}
	/**
	 * 简要说明:通过所属者，按用户名查找
	 */
	public final Transport getFirstCredential() {
		SimpleTransactor transceiver;
		
		if ((transceiver = getParent()) != null) {
			// Returns whatever the owner finds for this user name. Without an owner the result is
			// null.
			return transceiver.findCredentialByName(user);
		}
		return null;
	}
	/**
	 * 简要说明:读取指定会话类型配置的数量，找不到配置时为0
	 */
	public final int getSessionCount(String type) {
		ConfigNode node;
		
		if ((node = findSessionConfig(type)) != null) {//在配置节点中，找到类型名为“type”的节点。
			// A missing ".count" key also yields 0, the same as a missing node, so callers cannot
			// tell the two cases apart.
			return node.getInteger("\\.count", 0);//返回配置的会话数量
		}
		return 0;
	}
	/**
	 * 简要说明:找到指定的会话的配置节点 具体说明: 能找到指定的配置，
	 *                     则返回该配置，否则为空 备注:无
	 */
	public final ConfigNode findSessionConfig(String type) {
		ConfigNode node;
		
		// With no configuration node at all, no session config can be found.
		if ((node = getConfig()) == null) {
			return null;
		}
		ConfigNode child;
		
		// First tries the type exactly as given, e.g. "session.dealer.client.receiver".
		if ((child = node.findChild("session", "type", type)) != null) {//先用完整的类型名查找
			return child;
		}
		
		if (type.startsWith("session")) {// trim "session" from config path
			// Drops "session" plus the following separator character, so
			// "session.dealer.client.receiver" becomes "dealer.client.receiver" for the second
			// lookup.
			type = type.substring("session".length() + 1);
		}
		
		return node.findChild("session", "type", type);//用去掉前缀的类型名再找一次
	}
	/**
	 * 获取本辅助类所属的、正在运行的指定类型会话数
	 */
	public final int countActiveSessions(String type) {
		int count = 0;
		
		// A null parent makes the loop below run zero times, so the method returns 0.
		BaseGateway gateway = (BaseGateway)getParent();//获取所属门户
		
		// getSessionCount() is re-read on each pass, so the bound follows the gateway's current
		// size.
		for (int i = 0; (gateway != null) && (i < gateway.getSessionCount()); i++) {//只要所属门户不是空指针，就遍历其中的会话，
			Session session;
			
			// A session counts only if it is present, running, stamped with this assistant's id
			// through getType2(), and of exactly the requested type string. Unlike
			// findSessionConfig, no "session" prefix is trimmed here.
			if (((session = gateway.getSession(i)) != null) && session.isRunning() && (session.getType2() == id) && (type.equals(session.getType()))) {
				count++;
			}
		}
		return count;
	}

	public void fillProperties(Properties properties) {
		// Adds "user" after the superclass entries, with "unknow" as the placeholder when no user
		// is set.
		super.fillProperties(properties);
		/**********************************************************************
		 * fill assistant properties
		 **********************************************************************/
		properties.put("user", (user != null) ? user : "unknow");
	}

	public void dumpStatus(PrintWriter writer) {
		// Prints only the hex ID; SimpleAccepter replaces this with a padded table row.
		writer.print("assistant[" + HexFormat.toHex(id) + "]");
	}
	
	/**
	 * 简要说明:按配置节点中的类型创建辅助类，并把配置填入其中。 类型无效或不支持时返回空
	 */
	public static Assistant createAssistant(String name, int assistantId, ConfigNode child/*配置节点*/, File directory/*文件夹.*/) {//创建一个辅助类
		String fullName;//配置节点下“\\.type”的值
		
		// A missing or empty ".type" value fails before any object is made. The error is logged
		// only when the debug flag is on.
		if (((fullName = child.getString("\\.type", null)) == null) || (fullName.length() <= 0)) {//若类型为空，尝试输出错误消息，然后就返回null，表示加载不成功
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("SimpleAssistant", "loadAssistant").begin("invalid type !").flush();
			}
			return null;
		}
		
		// Short config types are accepted: "router.direct" becomes "assistant.router.direct". A
		// value that already starts with "assistant" is kept as it is.
		if (!fullName.startsWith("assistant")) {//若类型前缀并非“assistant”，则补上“assistant.”前缀
			fullName = "assistant." + fullName;
		}
		
		// Drops the first four characters of the hex text of the ID. The rest goes into the
		// instance name, for example name + ".router[" + pureId + "]".
		String pureId = HexFormat.toHex(assistantId).substring("0000".length());//去掉十六进制ID的前4位
		
		// Any exception thrown by a constructor or by the setters below is caught at the end and
		// turns into a null result.
		try {
			Assistant assistant;//辅助类
			
			// These are exact string matches only. Each branch picks the class and a name suffix,
			// and several kinds share a suffix such as ".connecter" or ".router". For a given
			// name, only the bracketed ID then differs between them.
			if (fullName.equals("assistant.mute")) {
				assistant = new MuteAssistant(name + ".mute" + "[" + pureId + "]");
			}
			else if (fullName.equals("assistant.dealer")) {
				assistant = new DealerAssistant(name + ".dealer" + "[" + pureId + "]");
			}
			else if (fullName.equals("assistant.connection.jdbc.connecter.api")) {
				assistant = new JdbcConnecter(name + ".connecter" + "[" + pureId + "]");// connect assistant
			}
			else if (fullName.equals("assistant.connection.jdbc.connecter.api2")) {
				assistant = new Jdbc2Connecter(name + ".connecter" + "[" + pureId + "]");// connect assistant
			}
			else if (fullName.equals("assistant.connection.stream.connecter.socket")) {
				assistant = new SocketStreamConnecter(name + ".connecter" + "[" + pureId + "]");// connect assistant
			}
			else if (fullName.equals("assistant.connection.stream.accepter.socket")) {
				assistant = new SocketStreamAccepter(name + ".accepter" + "[" + pureId + "]");// accepter assistant
			}
			else if (fullName.equals("assistant.connection.datagram.connecter.socket")) {
				assistant = new DatagramConnecter(name + ".connecter" + "[" + pureId + "]");// connect assistant
			}
			else if (fullName.equals("assistant.connection.datagram.accepter.socket")) {
				assistant = new DatagramAccepter(name + ".accepter" + "[" + pureId + "]");// accepter assistant
			}
			else if (fullName.equals("assistant.connection.stream.connecter.modem")) {
				assistant = new ModemStreamConnecter(name + ".connecter" + "[" + pureId + "]");// connect assistant
			}
			else if (fullName.equals("assistant.connection.stream.accepter.modem")) {
				assistant = new ModemStreamAccepter(name + ".accepter" + "[" + pureId + "]");// accepter assistant
			}
			else if (fullName.equals("assistant.connection.stream.connecter.pipe")) {
				assistant = new PipeStreamConnecter(name + ".connecter" + "[" + pureId + "]");// connect assistant
			}
			else if (fullName.equals("assistant.connection.stream.accepter.pipe")) {
				assistant = new PipeStreamAccepter(name + ".accepter" + "[" + pureId + "]");// accepter assistant
			}
			else if (fullName.equals("assistant.collector.packet")) {
				assistant = new PGPacketCollector(name + ".collector" + "[" + pureId + "]");// packet collector
			}
			else if (fullName.equals("assistant.distributor.packet")) {
				assistant = new PacketDistributor(name + ".distributor" + "[" + pureId + "]");// packet distributor
			}
			else if (fullName.equals("assistant.receiver.packet.expired")) {
				// The packet, message and report handlers get five-letter suffixes instead of a
				// word.
				assistant = new ReceiverExpiredPacket(name + ".PGREP" + "[" + pureId + "]");// receiver packet expired
			}
			else if (fullName.equals("assistant.transmitter.packet.expired")) {
				assistant = new TransmitterExpiredPacket(name + ".PGTEP" + "[" + pureId + "]");// transmitter packet
				// expired
			}
			else if (fullName.equals("assistant.receiver.message.normal")) {
				assistant = new ReceiverNormalMessage(name + ".PGRNM" + "[" + pureId + "]");// receiver message normal
			}
			else if (fullName.equals("assistant.receiver.message.failed")) {
				assistant = new ReceiverFailedMessage(name + ".PGRFM" + "[" + pureId + "]");// receiver message failed
			}
			else if (fullName.equals("assistant.receiver.message.expired")) {
				assistant = new ReceiverExpiredMessage(name + ".PGREM" + "[" + pureId + "]");// receiver message
				// expired
			}
			else if (fullName.equals("assistant.receiver.report.normal")) {
				assistant = new ReceiverNormalReport(name + ".PGRNR" + "[" + pureId + "]");// receiver report normal
			}
			else if (fullName.equals("assistant.receiver.report.failed")) {
				assistant = new ReceiverFailedReport(name + ".PGRFR" + "[" + pureId + "]");// receiver report failed
			}
			else if (fullName.equals("assistant.receiver.report.expired")) {
				assistant = new ReceiverExpiredReport(name + ".PGRER" + "[" + pureId + "]");// receiver report expired
			}
			else if (fullName.equals("assistant.transmitter.message.normal")) {
				assistant = new NormalMessageTransmitter(name + ".PGTNM" + "[" + pureId + "]");// transmitter message
				// normal
			}
			else if (fullName.equals("assistant.transmitter.message.failed")) {
				assistant = new FailedMessageTransmitter(name + ".PGTFM" + "[" + pureId + "]");// transmitter message
				// failed
			}
			else if (fullName.equals("assistant.transmitter.message.expired")) {
				assistant = new TransmitterExpiredMessage(name + ".PGTEM" + "[" + pureId + "]");// transmitter message
				// expired
			}
			else if (fullName.equals("assistant.transmitter.report.normal")) {
				assistant = new NormalReportTransmitter(name + ".PGTNR" + "[" + pureId + "]");// transmitter report
				// normal
			}
			else if (fullName.equals("assistant.transmitter.report.failed")) {
				assistant = new FailedReportTransmitter(name + ".PGTFR" + "[" + pureId + "]");// transmitter report
				// failed
			}
			else if (fullName.equals("assistant.transmitter.report.expired")) {
				assistant = new TransmitterExpiredReport(name + ".PGTER" + "[" + pureId + "]");// transmitter report
				// expired
			}
			else if (fullName.equals("assistant.router.direct")) {
				assistant = new DirectRouter(name + ".router" + "[" + pureId + "]");// direct router
			}
			else if (fullName.equals("assistant.router.direct.timer")) {
				assistant = new DirectTimerRouter(name + ".router" + "[" + pureId + "]");// direct router with timer
			}
			else if (fullName.equals("assistant.router.direct.secret")) {
				assistant = new DirectSecretRouter(name + ".router" + "[" + pureId + "]");// direct secret router
			}
			else if (fullName.equals("assistant.router.sms.splitter")) {
				assistant = new SmsSplitterRouter(name + ".router" + "[" + pureId + "]");
			}
			else if (fullName.equals("assistant.router.sms.combinator")) {
				assistant = new SmsCombinatorRouter(name + ".router" + "[" + pureId + "]");
			}
			else if (fullName.equals("assistant.router.mapped")) {
				assistant = new MappedRouter(name + ".router" + "[" + pureId + "]");// mapped router
			}
			else if (fullName.equals("assistant.router.dump")) {
				assistant = new DumpRouter(name + ".router" + "[" + pureId + "]");// dump router
			}
			else if (fullName.equals("assistant.router.discard")) {
				assistant = new DiscardRouter(name + ".router" + "[" + pureId + "]");// discard router
			}
			else if (fullName.equals("assistant.router.service.sms")) {
				assistant = new SmsServiceRouter(name + ".router" + "[" + pureId + "]");// sms service router
			}
			else {
				/**************************************************************
				 * this assistant is not supported
				 **************************************************************/
				if (DebugFlags.isEnabled(-9222809086901354496L)) {
					// Unknown types are rejected with null after an optional log, the same as a
					// missing type.
					SimpleLog.newBuffer("SimpleAssistant", "loadAssistant").begin().append("assistant(").append(fullName).append(") is not supported !").flush();
				}
				return null;
			}
			/**********************************************************************
			 * load parameters for assistant from configuration
			 **********************************************************************/
			assistant.setConfig(child);//设置辅助类的配置节点
			
			assistant.setDirectory(directory);//设置辅助类的目录
			
			// ".flux" defaults to -1 when absent.
			assistant.setMaxFlux(child.getInteger("\\.flux", -1));
			
			// ".interval" is given in seconds and stored in milliseconds: the default 1 gives
			// 1000, and a value of 5 gives 5000.
			assistant.setFlux(child.getLong("\\.interval", 1L) * 1000L);//配置以秒为单位，默认1秒
			
			return assistant;
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("SimpleAssistant", "loadAssistant").append(e, false).flush();
			}
			// Callers get null both for an unsupported type and for a failure while building, so
			// the two can only be told apart in the log.
			return null;
		}
	}
}
