/*
 * Builds and renders a tree of HTML menu nodes, each wrapping one runtime object (its target) and
 * identified by its hashCode. attachChild picks a page subclass by the target's type and adds it
 * as a child, and findNode walks the tree for a matching id, pruning children that matches rejects
 * along the way. renderTable draws the tree recursively as nested tables whose links carry the id.
 * render, renderHeader and renderBody build the node's own page, and subclasses override
 * renderBody and render.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.HexFormat;
import com.zalrelia.index.AddressIndex;
import com.zalrelia.index.MessageIndex;
import com.zalrelia.index.MessageQueue;
import com.zalrelia.index.PacketQueue;
import com.zalrelia.index.TransactorManager;
import com.zalrelia.n.assistant.Assistant;
import com.zalrelia.n.assistant.SessionConnecter;
import com.zalrelia.n.assistant.SimpleAccepter;
import com.zalrelia.center.DominatorCenter;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.gateway.asiainfo.AsiainfoGateway;
import com.zalrelia.cmpp.gateway.CmppBaseGateway;
import com.zalrelia.cngp2.CngpGateway;
import com.zalrelia.index.gateway.js.JssmpGateway;
import com.zalrelia.mms.mm1.gateway.MM1Gateway;
import com.zalrelia.mm7.gateway.MM7Gateway;
import com.zalrelia.mpcp.gateway.MpcpGateway;
import com.zalrelia.parlay.IndicationServiceCodeHolder;
import com.zalrelia.parlay.ParlayCsapiGateway;
import com.zalrelia.parlay.ParlayCtccGateway;
import com.zalrelia.parlay.ParlayCucGateway;
import com.zalrelia.parlay.ParlaySbellGateway;
import com.zalrelia.network.gateway.provision.ProvisionGateway;
import com.zalrelia.sgip2.SgipGateway;
import com.zalrelia.gateway.share.ShareGateway;
import com.zalrelia.gateway.smgp.SmgpGateway;
import com.zalrelia.smias2.SmiasGateway;
import com.zalrelia.n.d.q.SMPPGateway;
import com.zalrelia.gateway3.GatewayTransactor;
import com.zalrelia.gateway2.WppGateway;
import com.zalrelia.session.ConnectableSession;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionCloser;
import com.zalrelia.session.transactor.PacketableSessionTransactor;
import com.zalrelia.process.ManagedThread;
import com.zalrelia.process.SimpleProcess;

import java.util.Enumeration;
import java.util.Vector;

public class Node 
{
	/**
	 * Child nodes in insertion order; every constructor creates this list so methods can use it
	 * without a null check, until finalize sets it to null.
	 */
	private Vector children = null;
	/**
	 * Only when this is true does renderTable emit the row of children.
	 */
	private boolean expanded = false;

	/**
	 * Wrapped object; attachChild compares it by identity (==) so that no second child is added
	 * for the same object.
	 */
	private Object target = null;
	/**
	 * Icon file under contextPath/images; a null or empty value makes renderTable show a blank
	 * cell instead.
	 */
	private String image = "computer.gif";
	
	/**
	 * Servlet name appended to contextPath/servlet/ for the icon link (target _self); mainPath
	 * does the same for the label link (target main).
	 */
	private String selfPath = null;
	private String mainPath = null;

	public Node()
	{
		children = new Vector();
	}

	public Node(Object object)
	{
		target = object;
		
		children = new Vector();
	}

	/**
	 * Drops references and empties the child list when the garbage collector finalizes the node;
	 * after that, children is null.
	 */
	public void finalize()
	{
		target = null;
		image = null;
		
		selfPath = null;
		mainPath = null;
		
		children.removeAllElements();
		children = null;
	}
	
	public final Object getTarget()
	{
		return target;
	}
	
	/**
	 * Label shown in the tree; a null or empty result leaves the label cell without text.
	 */
	public String describe()
	{
		if (target != null)
			return target.toString();
		else
			return null;
	}
	
	public final void setImage(String text)
	{
		image = text;
	}
	
	public final void setSelfPath(String text)
	{
		selfPath = text;
	}

	public final void setMainPath(String text)
	{
		mainPath = text;
	}
	
	//----------------------------------------------------------
	//--该节点展开
	//----------------------------------------------------------
	
	public final void expand(boolean flag)
	{
		expanded = flag;
	}
	
	public final void toggleExpanded()
	{
		expanded = !expanded;
	}
	
	//----------------------------------------------------------
	//--渲染表格
	//----------------------------------------------------------

	public final String renderTable(String contextPath)
	{
		String content = "";
		
		// CR followed by LF, so each emitted row ends with \r\n.
		char lf = (char)10;
		char cr = (char)13;
		String crlf = new String(new char[] {cr, lf});
		
		content += "<table border=\"0\">" + crlf;

		//-------------------------
		//--图标部分主要是切换节点
		//-------------------------
		
		content += "<tr>" + crlf;

		content += "<td>";
		
		if ((image != null) && (image.length() > 0))
		{
			// With a context path the icon is wrapped in a link; without one it is a bare img
			// whose src is the image name alone, and no anchor is opened or closed.
			if ((contextPath != null) && (contextPath.length() > 0))
			{
				String path = contextPath + "/servlet/";
				
				if ((selfPath != null) && (selfPath.length() > 0))
					path += selfPath;
			
				// The id in the URL is HexFormat.format of hashCode; for example, contextPath
				// "/app" and selfPath "Tree" give "/app/servlet/Tree?nodeID=" followed by that
				// text, and a null selfPath leaves the path ending at "/servlet/".
				String link = path + "?nodeID=" + HexFormat.format(hashCode());
						
				content += "<a href=\"" + link + "\" target=\"_self\">";
				
				content += "<img src=\"" + contextPath + "/images/" + image + "\" border=\"0\">";
			}
			else
			{
				content += "<img src=\"" + image + "\" border=\"0\">";
			}
			
			// Closes the anchor only under the same condition that opened it, which keeps the tags
			// balanced.
			if ((contextPath != null) && (contextPath.length() > 0))
				content += "</a>";
		}
		else
		{
			content += "&nbsp;";
		}
		
		content += "</td>" + crlf;

		//-------------------------------
		//--标签或链接部分主要是显示属性
		//-------------------------------
		
		content += "<td>";

		if ((contextPath != null) && (contextPath.length() > 0))
		{
			content += "<a";
			
			String path = contextPath + "/servlet/";
			
			if ((mainPath != null) && (mainPath.length() > 0))
				path += mainPath;
			
			// Same id as the icon link, but aimed at mainPath and the frame named main.
			String link = path + "?nodeID=" + HexFormat.format(hashCode());
				
			content += " href=\"" + link + "\" target=\"main\"";
				
			content += ">";
		}

		String display = describe();
	
		if ((display != null) && (display.length() > 0))
			content += "<font face=\"Arial\" size=\"2\" color=\"white\">" + display + "</font>";

		if ((contextPath != null) && (contextPath.length() > 0))
			content += "</a>";
		
		content += "</td>" + crlf;

		content += "</tr>" + crlf;

		//-------------------------
		//--该节点展开时需要列出子节点
		//-------------------------
		
		if ((children.size() > 0) && (expanded))
		{
			//----------------------------------
			//--注意，新的一行后面必须有一列空的
			//--否则才是子节点
			//----------------------------------
			
			content += "<tr>" + crlf;
			
			// This empty cell sits under the icon column, so the nested child tables line up under
			// the label and appear indented one level.
			content += "<td>&nbsp;</td>" + crlf;
			
			content += "<td>";

			Enumeration enumeration = children.elements();
		
			while (enumeration.hasMoreElements()) 
			{
				Node child = (Node)enumeration.nextElement();
			
				// Each child emits its own full table, including any expanded descendants.
				content += child.renderTable(contextPath);
			}

			content += "</td>";
			
			content += "</tr>" + crlf;
		}
		
		content += "</table>" + crlf;
		
		return content;
	}

	//---------------------------------------------
	//--这个方法中只添加页面的主体部分，因为容易被覆盖
	//---------------------------------------------

	public String renderBody(String contextPath)
	{
		// The default body is an empty paragraph; subclasses override it to add menu links, and
		// renderHeader places it between the prompt and the rule.
		return "<p>&nbsp;</p>";
	}

	public final String renderHeader(String contextPath)
	{
		String content = "";
		
		content += "<font size=\"2\"><p>您可以点击下面的功能连接来选择操局部作！<br>" + (char)13 + (char)10;

		content += "You can click the link of function to do some local operations.<br></font>" + (char)13 + (char)10;
		
		// A subclass's renderBody is the one called here, even though this method is final.
		content += renderBody(contextPath);
		
		content += "<hr>" + (char)13 + (char)10;
		
		return content;
	}

	//------------------------------------------
	//--注意每个节点都是一个独立的页面
	//------------------------------------------
	
	public String render(String contextPath)
	{
		// The base page is the header alone; overrides append their own content to it.
		return renderHeader(contextPath);
	}
	
	//-------------------------
	//--用于更新和删除子节点
	//-------------------------
	
	public boolean matches(Object object)
	{
		// Plain nodes accept no target, so during findNode every child of a plain Node is removed
		// after being searched. Subclasses override this to keep the children whose targets they
		// still hold.
		return false;
	}

	//------------------------------------------
	//--附加关联节点，注意这是递归调用
	//--最后为该节点返回可能有的新添的关联节点
	//------------------------------------------
	
	public final Node attachChild(int nodeID, Object object)
	{
		Node child = null;
		
		Enumeration enumeration = children.elements();
		
		while (enumeration.hasMoreElements()) 
		{
			Node node = (Node)enumeration.nextElement();
			
			// Identity lookup: an existing child for this exact object means nothing new is
			// created and the method returns null.
			if (node.getTarget() == object)
			{
				child = node;
				
				break;
			}
		}
		
		//------------------------
		//--没有找到目标节点
		//------------------------
		
		if (child == null)
		{
			// The first matching instanceof wins, so a type must come before any of its supertypes
			// in this chain; a null object matches none and gets a plain Node.
			if (object instanceof DominatorCenter)
				child = new DefaultServletHandler((DominatorCenter)object);

			else if (object instanceof AsiainfoGateway)
				child = new SubmitMenu((AsiainfoGateway)object);
			
			else if (object instanceof ShareGateway)
				child = new SendSmsMenuPage((ShareGateway)object);
			
			else if (object instanceof WppGateway)
				child = new WppNode((WppGateway)object);
			
			else if (object instanceof JssmpGateway)
				child = new SimulatedGatewayMenu((JssmpGateway)object);
			
			else if (object instanceof SMPPGateway)
				child = new ActiveNode((SMPPGateway)object);
			
			else if (object instanceof CmppBaseGateway)
				child = new ActiveNode((CmppBaseGateway)object);
			
			else if (object instanceof SgipGateway)
				child = new ActiveNode((SgipGateway)object);
			
			else if (object instanceof MpcpGateway)
				child = new ActiveNode((MpcpGateway)object);
			
			else if (object instanceof SmiasGateway)
				child = new ActiveNode((SmiasGateway)object);
			
			else if (object instanceof SmgpGateway)
				child = new ActiveNode((SmgpGateway)object);
			
			else if (object instanceof CngpGateway)
				child = new ActiveNode((CngpGateway)object);
			
			else if (object instanceof ProvisionGateway)
				child = new SubscriptionMenuPage((ProvisionGateway)object);
			
			else if (object instanceof IndicationServiceCodeHolder)
				child = new TertiaryNode((QueuedGateway)object);
			
			else if (object instanceof ParlayCucGateway)
				child = new MmsMenu((ParlayCucGateway)object);
			
			else if (object instanceof ParlayCtccGateway)
				child = new SmsMmsMenu((ParlayCtccGateway)object);
			
			else if (object instanceof ParlaySbellGateway)
				child = new NotificationMenuPage((ParlaySbellGateway)object);
			
			else if (object instanceof ParlayCsapiGateway)
				child = new SecondaryNode((ParlayCsapiGateway)object);
			
			else if (object instanceof MM1Gateway)
				child = new MmsNode((MM1Gateway)object);
			
			else if (object instanceof MM7Gateway)
				child = new SmsMenuPage((MM7Gateway)object);
				
			else if (object instanceof QueuedGateway)
				child = new BindableNode((QueuedGateway)object);
			
			else if (object instanceof TransactorManager)
				child = new ManagerPage((TransactorManager)object);
			
			else if (object instanceof GatewayTransactor)
				child = new GatewayTransactorMenu((GatewayTransactor)object);
			
			else if (object instanceof PacketableSessionTransactor)
				child = new TransactorPage((PacketableSessionTransactor)object);

			else if (object instanceof SessionCloser)
				child = new CloserPage((SessionCloser)object);
			
			else if (object instanceof MessageQueue)
				child = new MessageQueuePage((MessageQueue)object);

			else if (object instanceof PacketQueue)
				child = new PacketQueuePage((PacketQueue)object);

			else if (object instanceof MessageIndex)
				child = new IndexPage((MessageIndex)object);

			else if (object instanceof AddressIndex)
				child = new AddressIndexMenu((AddressIndex)object);

			else if (object instanceof SimpleAccepter)
				child = new AccepterNode((SimpleAccepter)object);
			
			else if (object instanceof SessionConnecter)
				child = new ConnecterMenu((SessionConnecter)object);
			
			else if (object instanceof Assistant)
				child = new AssistantMenu((Assistant)object);
			
			else if (object instanceof ConnectableSession)
				child = new StatusMenu((ConnectableSession)object);
				
			else if (object instanceof Session)
				child = new SessionMenu((Session)object);
				
			else if (object instanceof SimpleProcess)
				child = new BasePage((SimpleProcess)object);
				
			else if (object instanceof ManagedThread)
				child = new NodePage((ManagedThread)object);
				
			else
				child = new Node(object);
			
			//-----------------------------------------------------------
			//--要检查该新添的逻辑节点可能会有关联对象，所以进行递归调用
			//-----------------------------------------------------------
			
			children.addElement(child);
			
			// Returns the node with nodeID from the new child's subtree, or null when the id is
			// elsewhere.
			return child.findNode(nodeID);
		}
		else
		{
			// An object that is already attached yields null; its node is reached through the
			// caller's own findNode pass over children instead.
			return null;
		}
	}

	//----------------------------------------------------------
	//--注意调用者要传入相同的节点ID调用该方法，如果能找到则返回
	//--该节点对象的引用，否则返回空
	//----------------------------------------------------------
	
	public Node findNode(int nodeID)
	{
		// Searches depth-first, and a match deeper in the tree or in a later child replaces an
		// earlier one, so the last match found is returned.
		Node node = null;
		
		if (this.hashCode() == nodeID)
			node = this;
		
		// Enumerates a clone because removeElement below changes children during the loop;
		// removing from the live Vector while enumerating it would shift later entries and skip
		// one.
		Enumeration enumeration = ((Vector)children.clone()).elements();
		
		while (enumeration.hasMoreElements()) 
		{
			Node child = (Node)enumeration.nextElement();
			
			//-------------------------------------
			//--注意进行递归调用，下一层继续进行查找
			//-------------------------------------
			
			Node node2 = child.findNode(nodeID);
			
			// A non-null result from a child overrides any match found so far, including this node
			// itself.
			if (node2 != null)
				node = node2;
				
			//-------------------------------------------------------------
			//--检查该逻辑节点的关联对象是否还存在，如果不存在则删除该节点
			//-------------------------------------------------------------
			
			if (!matches(child.getTarget()))
				children.removeElement(child);
		}
		
		// Returns null when neither this node nor any descendant has the id; pruning happens in
		// either case.
		return node;
	}
	
}
