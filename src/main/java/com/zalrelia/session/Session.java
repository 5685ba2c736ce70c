/*
 * Base session that keeps auxiliary flags, a user name and authenticated and connected markers on
 * top of SimpleTransactor. Its parent gateway, set by open(BaseGateway), is where the user's
 * licence, credential and directory are looked up, each by user name. dumpStatus and
 * fillProperties render these fields for status listings.
 */
package com.zalrelia.session;

import com.zalrelia.HexFormat;
import com.zalrelia.Lifecycle;
import com.zalrelia.codec.Authentication;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

//! 用户会话基类
public abstract class Session extends SimpleTransactor implements Lifecycle,SessionStatus
{
	//------------------------> 附加标志
	private int					flags;
	//------------------------> 用户名称					
	private String				user;
	//------------------------> 认证与连接状态
	private boolean				authenticated,connected;

	public Session(String sessionType,String userName)
	{	super(sessionType,userName);
	}

	public void finalize()
	{	super.finalize();
		user=null;
	}
	
	//------------------------> 访问辅助标志
	public final int getFlags()
	{	return flags;
	}
	
	/**
	 * The upper 16 bits are read back by getType2; e.g. flags 0x00030001 give type 3.
	 */
	public final void setFlags(int i)
	{	flags=i;
	}
	
	//! 加入所属门户
	public final void open(BaseGateway gateway)
	{	setParent(gateway);
	}
	
	//------------------------> 会话名称
	public final String getSessionName()
	{	return getName();
	}
	
	//------------------------> 日志中的会话名称
	public final String getLogTag()
	{	return getName();
	}
	
	public final String getIdentity()
	{	return getName();
	}
	
	//! 会话是否在运行
	public final boolean isActive()
	{	return isRunning();
	}
	
	//------------------------> 访问用户名称
	public final String getUser()
	{	return user;
	}
	
	public final void setUser(String s)
	{	user=s;
	}

	//------------------------> 返回用户目录，如未建立则新建
	public final File getUserDirectory()
	{	BaseGateway		gateway=(BaseGateway)getParent();
		File			file;	
	
		// Without a parent gateway there is no base directory, so null is returned.
		if (gateway != null)
		{	file=new File(gateway.getDirectory(),user);
 			// An existing directory is reused; otherwise one level is created under the gateway
 			// directory, and a failed mkdir falls through to null.
 			if (file.exists() || file.mkdir()) return file;
			if (DebugFlags.isEnabled(-9219149912204115968L)) SimpleLog.newBuffer("ManagerGateway",gateway.getIdentifier(),"getUserDirectory").warn("fail to create directory !").write();
		}
		return null;
	}
	
	//------------------------> 用户连接标记
	public final boolean isConnected()
	{	return connected;
	}
	
	public final void setConnected(boolean b)
	{	connected=b;
	}
	
	//! 认证状态
	public final boolean isAuthenticated()
	{	return authenticated;
	}
	
	public final void setAuthenticated(boolean b)
	{	authenticated=b;
	}
	
	//------------------------> 类型值到用户类型
	public final int getType2()
	{	return((flags >> 16)&0xFFFF);
	}
	
	//------------------------> 用户允许接入认证
	public boolean isEnabled()
	{	return true;
	}
	
	//! 是否可以关闭
	public boolean isCloseable()
	{	return true;
	}
	
	//! 用户在被关闭时是否需要断开连接
	public boolean canDisconnect()
	{	return true;
	}
	
	//------------------------> 会话已认证
	public boolean isSessionAuthenticated()
	{	return authenticated;
	}	
	
	//! 销毁会话，已认证且强制时检查是否需要断开
	public void destroy(boolean bforce)
	{	if (authenticated)
		{	if (bforce) canDisconnect();
		}
	}	
	
	//! 返回用户对应的许可文件记录
	public final Authentication getLicence()
	{	SimpleTransactor	transactor;
		
		// Without a parent there is nothing to search, so the licence is null and
		// ConnectableSession.open refuses access.
		if ((transactor=getParent()) != null) return transactor.getAuthentication(user);
		return null; 
	}
	
	//! 返回用户对应的第一个身份
	public final Transport getFirstCredential()
	{	SimpleTransactor			transactor;
	
		if ((transactor=getParent()) != null) return transactor.findCredentialByName(user);	
		// Without a parent the inherited lookup is used instead of the search by user name.
		return super.getFirstCredential();
	}	
	
	public void dumpStatus(PrintWriter out)
	{	String s;
	
		// Hex id padded to 10 columns; padding never cuts longer text.
		s="s"+HexFormat.toHex(flags);
		while (s.length() < 10) s+=" ";
		out.print(s);
 
		s=getType();
		
		// Strips the 8-character "session." prefix, e.g. "session.client.receiver" prints as
		// "client.receiver".
		if (s.startsWith("session.")) s=s.substring(8);
		while (s.length() < 30) s+=" ";
		out.print(s);
	
		// A null user prints as empty text, followed by [Y] or [N] for authentication.
		s=user != null ? user : "";
		s+="[";
		s+=authenticated ? "Y" : "N";
		s+="]";
		while (s.length() < 10) s+=" ";
		out.print(s);
	
		s="C";
		s+="[";
		s+=connected ? "Y" : "N";
		s+="]";
		while (s.length() < 5) s+=" ";
		out.print(s);
	}

	public void fillProperties(Properties props)
	{	props.put("id",HexFormat.toHex(flags));
		props.put("type",getType());
		// The user key is left out for a null or empty user, while id, type and authenticated are
		// always written.
		if (user != null && user.length() > 0) props.put("user",user);
		props.put("authenticated",authenticated ? "yes" : "no");
	}
}
