/*
 * Runs a packet-based message gateway on top of BaseGateway, pairing a receiver queue and a
 * transmitter queue with two message indexes: one holds sent messages for lookup when their
 * response packet arrives, the other holds delivered messages until a matching delivery report
 * arrives. configure must run before initialize; it creates the receive and transmit directories,
 * fills in default queue and index settings, and loads the optional route map, prohibit map and
 * option flags. Request packets go through getMessage into handleMessage, which merges delivery
 * reports with their originals via put; response packets go through handleResponsePacket.
 * postprocess replaces a stopped receiver or transmitter.
 */
package com.zalrelia.gateway3;

import com.zalrelia.SimpleTime;
import com.zalrelia.HexFormat;
import com.zalrelia.Timer;
import com.zalrelia.address.ProhibitMap;
import com.zalrelia.assistant.router.RouteMap;
import com.zalrelia.index.MessageIndex;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.transactor.PacketSessionHandler;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

public abstract class PacketGateway extends BaseGateway
{
  /**
   * Base retry delay in milliseconds; retryRequest multiplies it by the retry count, and configure
   * replaces it only when options/internal_retry is a positive number of seconds.
   */
  private long						retryTimeout = 60000; // default 1min

  /**
   * Set in configure from the mere presence of options/auto_self_control; the node's content is
   * not read.
   */
  private boolean					autoSelfControl;

  private boolean					scheduleSupported;

  private boolean						retrieveStatusReport;

  /**
   * Stays null when the configuration has no routeMap node, in which case getRoute answers null
   * for every pair.
   */
  private RouteMap						routeMap;

  /**
   * Stays null without a prohibitMap node, which makes isProhibited answer false for every
   * message.
   */
  private ProhibitMap					prohibitMap;

  /**
   * Replaced by a fresh instance in restartReceiver, so a reference obtained earlier through
   * getReceiver can point at the stopped one.
   */
  private PacketGatewayReceiver		receiver;

  private PacketGatewayTransmitter		transmitter;

  // book keeping
  private MessageIndex					receivedCache;

  /**
   * Keyed by the label passed to saveTransmitted and read back by the hex form of a packet's
   * SessionInfo id; the received cache beside it is keyed by schedule label and holds messages
   * waiting for delivery reports.
   */
  private MessageIndex					transmittedCache;

  /**
   * Each queue and index is named after the gateway plus a fixed suffix and gets this gateway as
   * parent; none of them has a directory or configuration until configure runs.
   */
  public PacketGateway (String classNamePrefix, String gatewayName)
  {
    super (classNamePrefix, gatewayName);

    // The receiver and transmitter created here are only the initial instances; restartReceiver
    // and restartTransmitter build new ones with the same settings.
    receiver = new PacketGatewayReceiver (gatewayName + ".receiver");
    receiver.setParent (this);
    transmitter = new PacketGatewayTransmitter (gatewayName + ".transmitter");
    transmitter.setParent (this);

    // delivery cache
    receivedCache = new MessageIndex(gatewayName + ".receivedCache");
    receivedCache.setParent (this);
    // transmitted cache
    transmittedCache = new MessageIndex(gatewayName + ".transmittedCache");
    transmittedCache.setParent (this);
  }

  /**
   * Detaches all four children from this gateway and drops the maps; it does not stop them, which
   * is left to releaseResources.
   */
  public void finalize ()
  {
    super.finalize ();

    routeMap = null;
    prohibitMap = null;

    if (receiver != null)
    {
      receiver.clearParent ();
      receiver = null;
    }

    if (transmitter != null)
    {
      transmitter.clearParent ();
      transmitter = null;
    }

    if (receivedCache != null)
    {
      // close it
      receivedCache.clearParent ();
      receivedCache = null;
    }

    if (transmittedCache != null)
    {
      // close it
      transmittedCache.clearParent ();
      transmittedCache = null;
    }
  }

  public final boolean isAutoSelfControl ()
  {
    return autoSelfControl;
  }

  public final boolean isScheduleSupported ()
  {
    return scheduleSupported;
  }

  // --------------------------------------------------------------------------

  // logic operations
  public final boolean isProhibited (SimpleMessage message)
  {
    // The sender is checked first, then each destination in index order, then the routing type;
    // the first hit returns true, so a message with a prohibited sender never has its destinations
    // examined.
    if (prohibitMap != null)
    {
      // check for sender
      if (prohibitMap.isProhibited (message.getSourcePeerId ()))
        return true;
      // check for receivers
      for (int idx = 0; idx < message.getDestinationPeerCount (); idx++)
      {
        // check for it
        if (prohibitMap.isProhibited (message.getDestinationPeerName (idx)))
          return true;
      }
      // The routing type goes through the same prohibit map as peer names, so one map can block
      // peers and routing types alike.
      if (prohibitMap.isProhibited (message.getRoutingType ()))
        return true;

      return false;
    }
    else
      return false; // not prohibited without a prohibit map
  }

  /**
   * Returns whatever the route map gives for the pair, or null when no route map was configured.
   */
  public final String getRoute (String sender, String receiver)
  {
    if (routeMap != null)
      return routeMap.lookup (sender, receiver);
    else
      return null;
  }

  /**
   * True while the receive queue can take a message.
   */
  public final boolean canAccept ()
  {
    // Delegates to BaseGateway's receiving state, so acceptance follows the gateway's run state
    // rather than queue fullness checked here.
    return isReceiving ();
  }

  /**
   * Hands a message to the receive queue.
   */
  public final void enqueue (SimpleMessage message)
  {
    enqueueReceive (message);
  }

  /**
   * Same as the single-argument enqueue but passes a priority through to BaseGateway's receive
   * queue.
   */
  public final void enqueue (SimpleMessage message, int priority)
  {
    enqueueReceive (message, priority);
  }

  // --------------------------------------------------------------------------

  public final PacketGatewayReceiver getReceiver ()
  {
    return receiver;
  }

  public final PacketGatewayTransmitter getTransmitter ()
  {
    return transmitter;
  }

  // --------------------------------------------------------------------------

  public final MessageIndex getReceivedCache ()
  {
    return receivedCache;
  }

  public final MessageIndex getTransmittedCache ()
  {
    return transmittedCache;
  }

  /**
   * Each entry gets a Timer of waitTime milliseconds; retryRequest stores the same message again
   * under a retry-prefixed label with a growing wait.
   */
  public final void saveTransmitted (String timingLabel, SimpleMessage message, long waitTime)
  {
    transmittedCache.put (timingLabel, message, new Timer (waitTime));
  }

  /**
   * Returns null when no entry exists under uniqueId; both callers treat that as failure and log
   * it.
   */
  private SimpleMessage findTransmitted (String uniqueId)
  {
    return transmittedCache.get (uniqueId);
  }

  public final SimpleMessage pollMessage (long current)
  {
    return transmittedCache.getByTime (-1L);
  }

  /**
   * Reads the received cache by the given time, so it yields messages whose wait in that index has
   * run out.
   */
  public final SimpleMessage awaitMessage (long current)
  {
    return receivedCache.getByTime (current);
  }

  /**
   * Resends a response packet unchanged through the transmitter; false means it was not resent,
   * either because it carries no SessionInfo or because the id is negative.
   */
  public final boolean retryResponse (SimplePacket packet)
  {
    SessionInfo address;

    // get address for the response
    address = packet.getParameter ();
    if (address == null)
    {
      if (DebugFlags.isEnabled (2310065133864353792L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "retryResponse")
          .message ("fail to get address of response !").send ();
      return false;
    }
    // A negative id marks an enquire packet, which is refused here without logging, unlike
    // retryRequest which logs the same case.
    if (address.getId () < 0) // enquire packet
      return false;

    // transmit it directly
    transmitter.deliverResponse (packet);

    return true;
  }

  /**
   * Reschedules the sent message behind a request packet: the packet's SessionInfo id is turned
   * into hex to find the message in the transmitted cache, its retry count is raised and it is
   * stored again with a longer wait.
   */
  public final boolean retryRequest (SimplePacket packet)
  {
    SessionInfo address;
    // get address for the request
    address = packet.getParameter ();
    if (address == null)
    {
      if (DebugFlags.isEnabled (2310065133864353792L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "retryRequest")
          .message ("fail to get address of request !").send ();
      return false;
    }

    if (address.getId () < 0) // enquire packet
    {
      if (DebugFlags.isEnabled (2310065133864353792L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "retryRequest")
          .message ("enquire packet cannot be retry !").send ();
      return false;
    }

    // The hex id is the key under which the message was saved, so a packet whose id was never
    // saved falls into the not-found branch below.
    String uniqueId = HexFormat.toHex (address.getId ());
    SimpleMessage message;

    // get original message
    message = findTransmitted (uniqueId);
    if (message == null)
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "retryRequest")
          .message ().append ("fail to get message(0x")
          .append (uniqueId).append (") !").send ();
      return false;
    }
    // clear schedule flag
    message.setScheduleFlag (false);
    // The message is counted as waiting for retry before it is stored again under its retry label.
    transmitter.incrementWait ();

    // get scheduling information
    HeaderBuilder header = message.ensureScheduleInfo ();

    // The retry count lives in the message's schedule header, which ensureScheduleInfo creates
    // when missing, so a first retry starts from the header's initial count.
    int count = header.getRetryCount ();
    String label;

    // The wait grows linearly with the count: with the default 60000 ms base, a count of 0 becomes
    // 1 for a 60000 ms wait, and the next retry gets 2 for 120000 ms.
    count++;
    // set schedule count
    header.setRetryCount (count);
    // The retry label is derived from the message's timing label, so each retry is stored under a
    // key distinct from the original send.
    label = "retry@" + message.getTimingLabel ();
    // save it again
    saveTransmitted (label, message, retryTimeout * count);
    // dump information
    if (DebugFlags.isEnabled (6473924464345087L))
      SimpleLog.newMessageBuffer (message, getName())
        .message ().append ("retry ").append (retryTimeout * count)
        .append ("ms later !").send ();

    return true;
  }

  /**
   * Sums the passive error counts of active but unconnected packet sessions that are inbound or
   * client outbound; any such session reporting -1 makes the whole result -1.
   */
  public int countPendingSegments ()
  {
    Session session;
    int count = 0;
    int errors;

    for (int pos = 0; pos < getSessionCount (); pos++)
    {
      session = getSession (pos);
      if ((session instanceof PacketSessionHandler) &&
          session.isActive () && (!session.isConnected ()) &&
          SessionTypeChecks.isInboundOrClientOutbound (session.getType ()))
      {
        // A transceiver's count is halved, rounding up: 3 errors add (3 + 1) / 2 = 2, 4 errors add
        // 2, while a non-transceiver with 3 errors adds 3.
        errors = ((PacketSessionHandler)session).getPassiveErrors ();
        // Returning at once means counts from sessions already summed are discarded, and sessions
        // after this one are never examined.
        if (errors == -1)
          return -1;
        // for transceiver, it's half
        if (SessionTypeChecks.isTransceiver (session.getType ()))
          count += (errors + 1) / 2;
        else
          count += errors;
      }
    }

    return count;
  }

  /**
   * Makes sure the packet carries a SessionInfo, creating and attaching one when absent, then
   * stamps it with this gateway's name; it always returns true.
   */
  protected boolean attachAddress (SimplePacket packet)
  {
    SessionInfo address;

    address = packet.getParameter ();
    if (address == null)
    {
      address = new SessionInfo ();
      // set address as attachment
      packet.setParameter (address);
    }

    // set gateway session name
    address.setGatewayName (getName ());

    return true;
  }

  /**
   * Same steps as attachAddress; being protected and non-final it can be overridden separately for
   * request packets.
   */
  protected boolean attachAddressForRequest (SimplePacket packet)
  {
    SessionInfo address;

    address = packet.getParameter ();
    if (address == null)
    {
      address = new SessionInfo ();
      // set address as attachment
      packet.setParameter (address);
    }

    // set gateway session name
    address.setGatewayName (getName ());

    return true;
  }

  /**
   * Same steps as attachAddress, kept as a separate override point for response packets.
   */
  protected boolean attachAddressForResponse (SimplePacket packet)
  {
    SessionInfo address;

    address = packet.getParameter ();
    if (address == null)
    {
      address = new SessionInfo ();
      // set address as attachment
      packet.setParameter (address);
    }

    // set gateway session name
    address.setGatewayName (getName ());

    return true;
  }

  /**
   * Same steps as attachAddress, kept as a separate override point for receipt packets.
   */
  protected boolean attachAddressForReceipt (SimplePacket packet)
  {
    SessionInfo address;

    address = packet.getParameter ();
    if (address == null)
    {
      address = new SessionInfo ();
      // set address as attachment
      packet.setParameter (address);
    }

    // set gateway session name
    address.setGatewayName (getName ());

    return true;
  }

  // --------------------------------------------------------------------------

  // configuration
  private boolean loadRouteMap (ConfigNode config)
  {
    // A missing routeMap node is not an error: the method succeeds and routeMap stays null.
    ConfigNode routeConfig;

    // check for route map
    routeConfig = config.getChild ("routeMap");
    if (routeConfig == null)
      return true;

    // check each route
    Vector list = routeConfig.getChildren ("route");
    ConfigNode child;
    String route;

    // Every route must have non-empty text naming an existing assistant/authenticate child; the
    // first blank or unknown one fails the whole load and no map is built.
    for (int idx = 0; idx < list.size (); idx++)
    {
      child = (ConfigNode)list.elementAt (idx);
      // check it
      route = child.getText ();
      if ((route != null) && (route.length () > 0))
      {
        // check it
        child = config.findChild ("assistant", "authenticate", route);
        // The lookup runs on the whole gateway configuration, not on the routeMap node, so route
        // targets refer to sibling authenticate entries.
        if (child == null)
        {
          if (DebugFlags.isEnabled (-9219149912204115968L))
            SimpleLog.newBuffer ("PacketGateway",
                getName(), "loadRouteMap")
              .message ().append ("invalid route destination(")
              .append (route).append (") !").send ();
          return false;
        }
      }
      else
      {
        if (DebugFlags.isEnabled (-9219149912204115968L))
          SimpleLog.newBuffer ("PacketGateway", getName(), "loadRouteMap")
            .message ("route destination is NULL !").send ();
        return false;
      }
    }

    // create map
    routeMap = new RouteMap ();
    // Only reached after every route passed validation; the map itself reads the same routeMap
    // node.
    routeMap.load (routeConfig);

    if (DebugFlags.isEnabled (1157143629257506816L))
      SimpleLog.newBuffer ("PacketGateway", getName(), "loadRouteMap")
        .message ("route map was loaded !").send ();

    return true;
  }

  /**
   * Builds each queue's and index's setup in order: receive directory and queue settings, received
   * index, transmit directory and queue settings, transmitted index, then the route map, prohibit
   * map and options, and only then the base class configuration.
   */
  protected boolean configure (ConfigNode config, File homePath)
  {
    // prepare directory & configuration for receiver
    File peerDir = new File (homePath, "receive");

    // An existing directory is reused; otherwise a single level is created with mkdir, so homePath
    // must already exist.
    if (!peerDir.exists () && (!peerDir.mkdir ()))
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "prepare")
          .message ("fail to create receive directory !").send ();
      return false;
    }

    receiver.setDirectory (peerDir);
    ConfigNode peerConfig = config.getChild ("receive");

    // When no receive node exists, one with default priority queue settings is added to the
    // configuration itself, so later readers of config see it too.
    if (peerConfig == null)
    {
      peerConfig = new ConfigNode ("receive");
      peerConfig.setAttribute ("type", "queue.direct.priority");
      peerConfig.setAttribute ("cache", "8");
      peerConfig.setAttribute ("size", "8192");
      config.addChild (peerConfig);
    }
    receiver.setConfig (peerConfig);

    // prepare directory & configuration for delivery cache
    receivedCache.setDirectory (peerDir);
    // The received index is configured from an index node nested inside the receive node and
    // shares the receive directory with the receiver.
    ConfigNode cacheConfig = peerConfig.getChild ("index");

    if (cacheConfig == null)
    {
      cacheConfig = new ConfigNode ("index");
      cacheConfig.setAttribute ("type", "index.mixed");
      cacheConfig.setAttribute ("cache", "8");
      cacheConfig.setAttribute ("size", "8192");
      peerConfig.addChild (cacheConfig);
    }
    receivedCache.setConfig (cacheConfig);

    // prepare directory & configuration for transmitter
    peerDir = new File (homePath, "transmit");
    // The transmit side repeats the receive steps with its own directory, queue node and nested
    // index node.
    if (!peerDir.exists () && (!peerDir.mkdir ()))
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "prepare")
          .message ("fail to create transmit directory !").send ();
      return false;
    }

    transmitter.setDirectory (peerDir);
    peerConfig = config.getChild ("transmit");

    if (peerConfig == null)
    {
      peerConfig = new ConfigNode ("transmit");
      peerConfig.setAttribute ("type", "queue.direct.priority");
      peerConfig.setAttribute ("cache", "8");
      peerConfig.setAttribute ("size", "8192");
      config.addChild (peerConfig);
    }
    transmitter.setConfig (peerConfig);

    // prepare directory & configuration for transmitted cache
    transmittedCache.setDirectory (peerDir);
    // The index node is looked up under the transmit node, which may be the default one just
    // added.
    cacheConfig = peerConfig.getChild ("index");

    if (cacheConfig == null)
    {
      cacheConfig = new ConfigNode ("index");
      cacheConfig.setAttribute ("type", "index.mixed");
      cacheConfig.setAttribute ("cache", "8");
      cacheConfig.setAttribute ("size", "8192");
      peerConfig.addChild (cacheConfig);
    }
    transmittedCache.setConfig (cacheConfig);

    // prepare route map
    if (!loadRouteMap (config))
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "prepare")
          .message ("fail to load route map !").send ();
      return false;
    }

    // get prohibit configuration
    ConfigNode prohibitConfig = config.getChild ("prohibitMap");
    // A prohibitMap node creates the map even if it lists nothing; without the node prohibitMap
    // stays null.
    if (prohibitConfig != null)
    {
      prohibitMap = new ProhibitMap ();
      prohibitMap.loadFromXml (prohibitConfig);

      if (DebugFlags.isEnabled (1157143629257506816L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "prepare")
          .message ("prohibit map was loaded !").send ();
    }

    // The option is in seconds: 30 becomes 30000 ms, while a missing option (default -1), zero or
    // a negative value keeps the current retryTimeout.
    int value = config.getInt ("\\options\\internal_retry", -1);
    if (value > 0)
      retryTimeout = value * 1000L; // in milliseconds

    // check features
    autoSelfControl = config.findNode ("\\options\\auto_self_control") != null;
    // Like auto_self_control, these flags depend only on whether the option node exists.
    scheduleSupported = config.findNode ("\\options\\schedule_supported") != null;
    retrieveStatusReport = config.findNode ("\\options\\retrieve_status_report") != null;

    // Any failure above returns before this call, so the base class is configured only when all
    // local setup succeeded.
    return super.configure (config, homePath);
  }

  /**
   * Starts the received cache, the transmitted cache, the receiver and the transmitter in that
   * order, stopping at the first failure; components started before it are left running here and
   * releaseResources stops them.
   */
  protected boolean initialize ()
  {
    // startup delivery cache
    if (!receivedCache.start ())
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "prepared")
          .message ("fail to startup received cache !").send ();
      return false;
    }

    // startup transmitted cache
    if (!transmittedCache.start ())
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "prepared")
          .message ("fail to startup transmitted cache !").send ();
      return false;
    }

    if (!receiver.start ())
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "prepared")
          .message ("fail to startup receiver !").send ();
      return false;
    }

    if (!transmitter.start ())
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "prepared")
          .message ("fail to startup transmitter !").send ();
      return false;
    }

    // The base class is initialized only after all four local components are running.
    return super.initialize ();
  }

  /**
   * Only the two caches are checked before each cycle; a stopped cache makes the cycle fail,
   * whereas a stopped receiver or transmitter is restarted in postprocess.
   */
  protected boolean preprocess ()
  {
    if (!receivedCache.isRunning ())
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "preprocess")
          .message ("received cache stopped unexpectedly !").send ();
      return false;
    }

    if (!transmittedCache.isRunning ())
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "preprocess")
          .message ("transmitted cache stopped unexpectedly !").send ();
      return false;
    }

    return super.preprocess ();
  }

  // replace a stopped receiver by a new one with the same settings
  private boolean restartReceiver ()
  {
    // The old receiver is stopped, its configuration and directory are carried over to a new
    // instance, and the new one is started.
    if (DebugFlags.isEnabled (2310065133864353792L))
      SimpleLog.newBuffer ("PacketGateway", getName(), "restartReceiver")
        .message ("beging to restart receiver !").send ();

    receiver.stop ();
    if (DebugFlags.isEnabled (4615908143078047744L))
      SimpleLog.newBuffer ("PacketGateway", getName(), "restartReceiver")
        .message ("receiver was shutdown !").send ();

    // These are read after stop so the replacement reuses exactly the settings configure gave the
    // first receiver.
    ConfigNode config = receiver.getConfig ();
    File directory = receiver.getDirectory ();

    // The field is replaced before start is tried, so even on failure the gateway keeps the new,
    // unstarted receiver.
    receiver = new PacketGatewayReceiver (getName() + ".receiver");
    receiver.setParent (this);
    receiver.setConfig (config);
    receiver.setDirectory (directory);

    if (!receiver.start ())
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "restartReceiver")
          .message ("fail to startup receiver !").send ();
      return false;
    }

    if (DebugFlags.isEnabled (1157143629257506816L))
      SimpleLog.newBuffer ("PacketGateway", getName(), "restartReceiver")
        .message ("receiver startup !").send ();
    return true;
  }

  // replace a stopped transmitter by a new one with the same settings
  private boolean restartTransmitter ()
  {
    // Mirrors restartReceiver for the transmitter, reusing its configuration and directory.
    if (DebugFlags.isEnabled (2310065133864353792L))
      SimpleLog.newBuffer ("PacketGateway", getName(), "restartTransmitter")
        .message ("beging to restart transmitter !").send ();

    transmitter.stop ();
    if (DebugFlags.isEnabled (4615908143078047744L))
      SimpleLog.newBuffer ("PacketGateway", getName(), "restartTransmitter")
        .message ("transmitter was shutdown !").send ();

    // Read from the stopped instance so the replacement gets the same transmit queue settings.
    ConfigNode config = transmitter.getConfig ();
    File directory = transmitter.getDirectory ();

    transmitter = new PacketGatewayTransmitter (getName() + ".transmitter");
    transmitter.setParent (this);
    transmitter.setConfig (config);
    transmitter.setDirectory (directory);

    if (!transmitter.start ())
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "restartTransmitter")
          .message ("fail to startup transmitter !").send ();
      return false;
    }

    if (DebugFlags.isEnabled (1157143629257506816L))
      SimpleLog.newBuffer ("PacketGateway", getName(), "restartTransmitter")
        .message ("transmitter startup !").send ();
    return true;
  }

  // restore submodules
  protected final boolean postprocess ()
  {
    // check receiver
    if (!receiver.isRunning ())
    {
      // A receiver restart failure returns at once, so the transmitter check and the base
      // postprocess are skipped for this cycle.
      if (!restartReceiver ())
      {
        if (DebugFlags.isEnabled (-9219149912204115968L))
          SimpleLog.newBuffer ("PacketGateway", getName(), "postprocess")
            .message ("fail to restart receiver !").send ();

        return false;
      }
    }

    // check transmitter
    if (!transmitter.isRunning ())
    {
      // Reached only when the receiver is running or was restarted.
      if (!restartTransmitter ())
      {
        if (DebugFlags.isEnabled (-9219149912204115968L))
          SimpleLog.newBuffer ("PacketGateway", getName(), "postprocess")
            .message ("fail to restart transmitter !").send ();

        return false;
      }
    }

    // The base postprocess runs only after both queues are confirmed running.
    return super.postprocess ();
  }

  /**
   * The base class releases first, then the receiver, transmitter, received cache and transmitted
   * cache are stopped in turn; fields are kept, only finalize clears them.
   */
  protected void releaseResources ()
  {
    super.releaseResources ();

    // shutdown receiver
    if (receiver != null)
    {
      receiver.stop ();
      if (DebugFlags.isEnabled (1157143629257506816L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "preclosed")
          .message ("receiver was shutodwn !").send ();
    }

    // shutdown transmitter
    if (transmitter != null)
    {
      transmitter.stop ();
      if (DebugFlags.isEnabled (1157143629257506816L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "preclosed")
          .message ("transmitter was shutodwn !").send ();
    }

    // shutdown delivery cache
    if (receivedCache != null)
    {
      receivedCache.stop ();

      if (DebugFlags.isEnabled (1157143629257506816L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "preclosed")
          .message ("received cache was shutodwn !").send ();
    }

    // shutdown transmitted cache
    if (transmittedCache != null)
    {
      transmittedCache.stop ();

      if (DebugFlags.isEnabled (1157143629257506816L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "preclosed")
          .message ("transmitted cache was shutodwn !").send ();
    }
  }

  /**
   * Accepts every packet by default.
   */
  protected boolean isAcceptable (SimplePacket packet)
  {
    return true;
  }

  /**
   * Request creation is left to subclasses; the default logs and returns null, which
   * dispatchRequest passes on to its caller.
   */
  protected SimplePacket createRequest (SimpleMessage message)
  {
    if (DebugFlags.isEnabled (-9219149912204115968L))
      SimpleLog.newBuffer ("PacketGateway", getName(), "getRequest")
        .message ("function not supported !").send ();
    // by default it's not supported
    return null;
  }

  /**
   * Records type as the message's schedule level before choosing, so the level is set even when
   * the type is rejected; only type 1 reaches createRequest.
   */
  protected final SimplePacket dispatchRequest (int type, SimpleMessage message)
  {
    message.setScheduleLevel (type);

    switch (type)
    {
      case 1:
      {
        return createRequest (message);
      }
      default:
      {
        if (DebugFlags.isEnabled (-9219149912204115968L))
          SimpleLog.newBuffer ("PacketGateway", getName(), "getRequest")
            .message ().append ("request type(")
            .append (type).append (") not supported !").send ();
        return null;
      }
    }
  }

  /**
   * Subclasses apply a response packet to its sent message here; the default returns false, so
   * handleResponsePacket fails on every response until overridden.
   */
  protected boolean setResponse (SimpleMessage message, SimplePacket packet)
  {
    if (DebugFlags.isEnabled (-9219149912204115968L))
      SimpleLog.newBuffer ("PacketGateway", getName(), "setResponse")
        .message ("function not supported !").send ();
    // by default it's not supported
    return false;
  }

  /**
   * Default returns null after logging; subclasses build the response packet.
   */
  protected SimplePacket getResponse (SimplePacket packet)
  {
    if (DebugFlags.isEnabled (-9219149912204115968L))
      SimpleLog.newBuffer ("PacketGateway", getName(), "getResponse")
        .message ("function not supported !").send ();
    // by default it's not supported
    return null;
  }

  /**
   * Default returns null after logging, which makes handleRequestPacket fail for every packet
   * until a subclass extracts the message.
   */
  protected SimpleMessage getMessage (SimplePacket packet)
  {
    if (DebugFlags.isEnabled (-9219149912204115968L))
      SimpleLog.newBuffer ("PacketGateway", getName(), "getMessage")
        .message ("function not supported !").send ();
    // by default it's not supported
    return null;
  }

  // --------------------------------------------------------------------------

  // internal commands for subclass

  // special functions for handling delivery report using two cache
  private boolean put (String timingId, SimpleMessage message)
  {
    // try to lookup original message
    SimpleMessage original = receivedCache.get (timingId);

    // No stored original under the schedule label means the report cannot be merged, so it is
    // marked report-only and queued by itself with code 1.
    if (original == null) // should be reported only
    {
      message.setReportOnly (true);

      // put it into receiver queue directly
      receiver.enqueue (message, 1);
      // dump information
      if (DebugFlags.isEnabled (6473924464345087L))
        SimpleLog.newMessageBuffer (message, getName())
          .message ().append ("reported(R,")
          .append (timingId).append (",")
          .append (message.getDeliveryNote ()).append (") !").send ();

      return true;
    }
    else // can be considered as mix message/report
    {
      // An original already marked as a delivery report was merged by an earlier report, so a
      // second merge into it is refused.
      if (original.isDeliveryReport ())
      {
        if (DebugFlags.isEnabled (6473924464345087L))
          SimpleLog.newMessageBuffer (message, getName())
            .message ("impossible report !").send ();
        return false;
      }

      // reset for new use
      original.resetDelivery ();
      // When the original still has undelivered destinations, a copy with this report's
      // destinations removed replaces it in the cache, so later reports for the remaining
      // destinations can still match.
      if (!original.isDeliveryDone ())
      {
        // clone mess for mix message/report handling
        try
        {
          // Copy failures are logged and swallowed; the original is still turned into a report
          // below, but no entry is kept for the remaining destinations.
          SimpleMessage copy = original.copy ();

          // remove matched receivers
          if (message.getDestinationPeerCount () > 0)
          {
            // Destinations are removed by name, one per destination carried by the report.
            for (int pos = 0; pos < message.getDestinationPeerCount (); pos++)
              copy.removeDestinationPeer (message.getDestinationPeerName (pos));
          }

          // push it into cache again
          receivedCache.put (timingId, copy);
          if (DebugFlags.isEnabled (6473924464345087L))
            SimpleLog.newMessageBuffer (message, getName())
              .message ().append ("message(").append (timingId)
              .append (") was kept !").send ();
        }
        catch (Exception e)
        {
          if (DebugFlags.isEnabled (-9219149912204115968L))
            SimpleLog.newBuffer ("PacketGateway", getName(), "setRequest").appendException (e, false).send ();
          // dump information if possible
          if (DebugFlags.isEnabled (6473924464345087L))
            SimpleLog.newMessageBuffer (message, getName())
              .message ("fail to keep reporting !").send ();
        }
      }
      // From here the stored original becomes the outgoing report, counted as a receiver success.
      receiver.incrementSuccess ();
      // set as delivery report
      original.setDeliveryReport (true);
      // take the sender of the status report if the original has none
      String originalSource = original.getSourcePeerId ();
      String reportSource;
      // The report's sender is taken only when the original has no sender of its own and the
      // report's sender is non-empty.
      if (((originalSource == null) || (originalSource.length () <= 0)) &&
          ((reportSource = message.getSourcePeerId ()) != null) && (reportSource.length () > 0))
        original.setSourcePeer (message.ensureSourcePeer ());
      // set receivers
      if (message.getDestinationPeerCount () > 0)
      {
        // clear first
        original.clearDestinationPeers ();
        // The original's destination list is replaced by the report's destinations, so the queued
        // report names only the peers this report covers.
        for (int pos = 0; pos < message.getDestinationPeerCount (); pos++)
          original.addDestinationPeer (message.getDestinationPeer (pos));
      }

      // set schedule time to reporting message
      if (message.getScheduleTime () != 0)
        original.setScheduleTime (message.getScheduleTime ());
      // set delivery status
      original.setDelivery (message.ensureDelivery ());
      // reset it to current
      if (message.getDeliveryTime () == 0)
        original.setDeliveryTime (System.currentTimeMillis ());

      // put it into receiver queue
      receiver.enqueue (original, 1);
      // dump information
      if (DebugFlags.isEnabled (6473924464345087L))
        SimpleLog.newMessageBuffer (message, getName ())
          .message ().append ("reported(R,").append (timingId)
          .append (",").append (original.getDeliveryNote ())
          .append (") !").send ();

      // Queued on the receiver with code 1, the same code as a report-only message.
      return true;
    }
  }

  /**
   * Turns a request packet into a message via getMessage and passes it on to handleMessage; a null
   * message fails with the packet's sequence logged in hex.
   */
  protected final boolean handleRequestPacket (SimplePacket packet)
  {
    SimpleMessage message;

    // get message
    message = getMessage (packet);
    // With the default getMessage this is always null, so subclasses must override it for requests
    // to be handled.
    if (message == null)
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName (), "setRequest")
          .message ().append ("fail to get message from packet(")
          .append (HexFormat.toHex (packet.sequence))
          .append (") !").send ();
      return false;
    }

    return handleMessage (message);
  }

  /**
   * Routes an inbound message by kind: messages with timing flags go straight to the receiver,
   * normal messages are checked against the prohibit map, and delivery reports are merged with
   * stored originals through put.
   */
  protected final boolean handleMessage (SimpleMessage message)
  {
    int type;

    // Any non-zero timing flags bypass prohibit checks and report merging; the message is queued
    // with code 5 if it is a report, otherwise 4.
    if (message.getTimingFlags () != 0) // not supported
    {
      // put it into receiver directly
      type = message.isDeliveryReport () ? 5 : 4;
      receiver.enqueue (message, type);

      if (DebugFlags.isEnabled (2310065133864353792L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "setRequest")
          .message ().append ("message(").append (message.getTimingLabel ())
          .append (") error(").append (message.getTimingFlags ()).append (") !").send ();

      return true;
    }

    // Normal messages are always queued, even prohibited ones; prohibition only changes the code
    // from 0 to 4.
    if (!message.isDeliveryReport ())
    {
      boolean prohibited;

      // check for prohibit
      prohibited = isProhibited (message);
      // The prohibited check covers sender, destinations and routing type, as done in
      // isProhibited.
      if (prohibited && DebugFlags.isEnabled (6473924464345087L))
        SimpleLog.newMessageBuffer (message, getName())
          .message ().append ("message(")
          .append (message.getTimingLabel ())
          .append (") was prohibited !").send ();

      // put it into receiver directly
      receiver.enqueue (message, prohibited ? 4 : 0);

      // dump information
      if (DebugFlags.isEnabled (6473924464345087L))
        SimpleLog.newMessageBuffer (message, getName())
          .message ().append ("normal message(")
          .append (message.getTimingLabel ())
          .append (") received !").send ();
    }
    else // mix message/report or report only
    {
      String timingId;

      // get schedule label for delivery
      timingId = message.getScheduleLabel ();
      // A report without a schedule label cannot be matched to any stored original and fails; an
      // empty label counts as missing.
      if ((timingId != null) && (timingId.length () > 0))
        return put (timingId, message);

      if (DebugFlags.isEnabled (6473924464345087L))
        SimpleLog.newMessageBuffer (message, getName())
          .message ("fail to get transmit id !").send ();
      return false;
    }

    return true;
  }

  /**
   * Looks up the sent message by the hex form of the packet's SessionInfo id, lets setResponse
   * apply the packet, then retries, finishes, converts to a report or stores the message for a
   * later report, in that order of checks.
   */
  protected final boolean handleResponsePacket (SimplePacket packet)
  {
    SessionInfo address;

    // get address for the packet
    address = packet.getParameter ();
    if (address == null)
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "setResponse")
          .message ("fail to get address of packet !").send ();
      return false;
    }

    // The id is used as given, with no negative check as in retryRequest.
    String uniqueId = HexFormat.toHex (address.getId ());
    SimpleMessage message;

    // get original message
    message = findTransmitted (uniqueId);
    if (message == null)
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "setResponse")
          .message ().append ("fail to get transmitted message(")
          .append (uniqueId).append (") !").send ();
      return false;
    }

    // setResponse is expected to update the message, including its schedule count, which decides
    // the branch taken next.
    if (!setResponse (message, packet))
    {
      if (DebugFlags.isEnabled (-9219149912204115968L))
        SimpleLog.newBuffer ("PacketGateway", getName(), "setResponse")
          .message ().append ("fail to set response(")
          .append (packet.sequence).append (") !").send ();
      return false;
    }

    long scheduleTime;

    // retry it if necessary
    if (message.getScheduleCount () != 0) // retry needed
    {
      // put it into transmitter
      transmitter.enqueue (message,
          message.isDeliveryReport () ? 5 : 4);
      // dump information
      if (DebugFlags.isEnabled (6473924464345087L))
        SimpleLog.newMessageBuffer (message, getName())
          .message ().append (message.isDeliveryReport () ? "report" : "message")
          .append (" failed(").append (message.getScheduleCount ()).append (") !").send ();
      // count the failure
      transmitter.incrementFailure ();

      // A requeued failure still returns true because the response itself was handled; the failure
      // is counted on the transmitter.
      return true;
    }

    // normal case
    transmitter.incrementSuccess ();

    // check for delivery report
    if (message.isDeliveryReport ())
    {
      // release service provider
      message.releaseServiceProvider ();
      // dump information
      if (DebugFlags.isEnabled (6473924464345087L))
        SimpleLog.newMessageBuffer (message, getName())
          .message ().append ("report(").append (message.getDeliveryLabel ())
          .append (") transmitted !").send ();

      // A sent report completes here, releasing its service provider, and is never stored for a
      // further report.
      return true;
    }

    // check for N&R
    if (!message.isReportNeeded ())
    {
      // release service provider while finish it
      message.releaseServiceProvider ();
      // dump information
      if (DebugFlags.isEnabled (6473924464345087L))
        SimpleLog.newMessageBuffer (message, getName())
          .message ().append ("message(").append (message.getScheduleLabel ())
          .append ("|NR) ").append (message.getScheduleCount () != 0 ?
              "rejected !" : "transmitted !").send ();
      // Messages needing no report are finished at this point, so only report-needed messages
      // continue.
      return true;
    }

    // check for simple report
    if (!message.isReportMatchable ())
    {
      // set as delivery report
      message.setDeliveryReport (true);
      // merger status report & delivery
      message.setDeliveryNote ("DELIVRD");
      // A report that cannot be matched is built locally from the message itself, noted as DELIVRD
      // with the current time, and sent back out through the transmitter with code 1.
      message.setDeliveryTime (System.currentTimeMillis ());
      // put it into transmitter
      transmitter.enqueue (message, 1);
      // dump information
      if (DebugFlags.isEnabled (6473924464345087L))
        SimpleLog.newMessageBuffer (message, getName())
          .message ().append ("reported(NM,")
          .append (message.getScheduleLabel ())
          .append (",").append (message.getDeliveryNote ())
          .append (") !").send ();

      return true;
    }

    // finally, store it for delivery report
    // get schedule label for delivery
    String timingId = message.getScheduleLabel ();
    // The message waits in the received cache under its schedule label for the receiver's
    // expiration time; put later finds it by that same label.
    if ((timingId != null) && (timingId.length () > 0))
    {
      // try to get final wait time
      scheduleTime = receiver.getExpiration ();
      // store original message
      receivedCache.put (timingId, message, new Timer (scheduleTime));
      // dump information
      if (DebugFlags.isEnabled (6473924464345087L))
        SimpleLog.newMessageBuffer (message, getName())
          .message ().append ("message(").append (timingId)
          .append (") waiting !").send ();

      // reset waiting count
      receiver.setStats (message.getDestinationPeerCount ());

      return true;
    }
    else
    {
      // dump information
      if (DebugFlags.isEnabled (6473924464345087L))
        SimpleLog.newMessageBuffer (message, getName())
          .message ("fail to get transmit id !").send ();
      // Without a schedule label the message is not stored and no report can ever be merged with
      // it.
      return false;
    }
  }

  // --------------------------------------------------------------------------

  public final void fillProperties (Properties pro)
  {
    // The base properties are filled first, then the three option flags as the strings true or
    // false.
    super.fillProperties (pro);

    pro.put ("auto self control", autoSelfControl ? "true" : "false");
    pro.put ("schedule supported", scheduleSupported ? "true" : "false");

    // This flag is set in configure but read only here.
    pro.put ("retrieve status report", retrieveStatusReport ? "true" : "false");
  }

  public final void dumpStatus (PrintWriter pw)
  {
    // Prints a header with the gateway name and current time, the gateway's own details, then the
    // transmitter, receiver, transmitted index and received index, each skipped when null, and
    // finally the manager details and session list.
    pw.println
    ("Status of gateway (name=\"" + getName() + "\") at "
        + SimpleTime
        .formatDateTime (System.currentTimeMillis ()));
    pw.println
    ("-------------------------------------------------------------------------------");

    // print details
    printDetails (pw);

    // Each present component is followed by a blank line and a separator.
    if (transmitter != null)
    {
      transmitter.dumpStatus (pw);
      pw.println ();
      pw.println
      ("-------------------------------------------------------------------------------");
    }

    if (receiver != null)
    {
      receiver.dumpStatus (pw);
      pw.println ();
      pw.println
      ("-------------------------------------------------------------------------------");
    }

    if (transmittedCache != null)
    {
      transmittedCache.dump ("tIndex", pw);
      pw.println ();
      pw.println
      ("-------------------------------------------------------------------------------");
    }

    if (receivedCache != null)
    {
      receivedCache.dump ("rIndex", pw);
      pw.println ();
      pw.println
      ("-------------------------------------------------------------------------------");
    }

    // print out manager details
    printManagerDetails (pw);
    // print out session list
    printSessionList (pw);
  }

};
