package com.zalrelia.log;

/**
 * Decides which log entries are written.
 * <p>
 * A mask given to isEnabled holds the kind of the entry in its top four bits (8 exception, 4
 * alert, 2 warn, 1 information, 0 a dump of a message, buffer or packet), the part of the
 * program in the next twelve bits and, for a dump, the packet types in the low 48 bits. An event
 * is written when its kind and its part are on; a dump when the dump of its part is on.
 * <p>
 * setLevel sets the kinds from the four bits of a log mode 0 to 15, with the stack trace going
 * with the exceptions; every part is on and every dump off.
 */
public final class DebugFlags
{
   public static final int EXCEPTION = 8;
   public static final int ALERT = 4;
   public static final int WARN = 2;
   public static final int INFORMATION = 1;

   // parts of the program, as the masks number them
   private static final int[] CONNECTION = { 0x02 };
   private static final int[] CACHE = { 0x05 };
   private static final int[] CENTER = { 0x07 };
   private static final int[] JDBC = { 0x0b, 0x14, 0x26 };
   private static final int[] GATEWAY = { 0x0f, 0x16 };
   private static final int[] SESSION = { 0x00, 0x21 };
   private static final int[] CONTAINER = { 0x29 };
   private static final int[] SERIAL = { 0x20 };
   private static final int[] THREAD = { 0x28 };
   private static final int[] PROCESS = { 0x1d, 0x3d };
   private static final int[] ADAPTER = { 0x1a };

   // dumps, as the masks number them
   private static final int[] MESSAGE = { 0x16, 0x1a };
   private static final int[] BUFFER = { 0x04 };
   private static final int[] FULL_BUFFER = { 0x11 };
   private static final int[] CMPP_PACKET = { 0x09 };
   private static final int[] CNGP_PACKET = { 0x0a };
   private static final int[] MPCP_PACKET = { 0x17 };
   private static final int[] SMGP_PACKET = { 0x23 };
   private static final int[] SMIAS_PACKET = { 0x24 };
   private static final int[] SMPP_PACKET = { 0x25 };
   private static final int[] SSMP_PACKET = { 0x2c };

   private static int kinds;
   private static boolean stackTrace;
   private static boolean message, fullMessage, buffer, fullBuffer, packet;
   private static boolean ssmpPacket, cmppPacket, cngpPacket, mpcpPacket, sgipPacket, smgpPacket, smiasPacket, smppPacket;
   private static boolean center, gateway, session, cache, container, jdbc, serial, adapter, connection, thread, process, system;

   static
   {
      setLevel(15);
   }

   private DebugFlags()
   {
   }

   /** Sets the flags from a log mode: its four low bits are the kinds written. */
   public static synchronized void setLevel(int level)
   {
      kinds = level & 0x0F;
      stackTrace = (kinds & EXCEPTION) != 0;
      message = fullMessage = buffer = fullBuffer = packet = false;
      ssmpPacket = cmppPacket = cngpPacket = mpcpPacket = sgipPacket = smgpPacket = smiasPacket = smppPacket = false;
      center = gateway = session = cache = container = jdbc = serial = adapter = connection = thread = process = system = true;
   }

   /** Whether an entry of the mask is written. */
   public static boolean isEnabled(long mask)
   {
      int kind = (int)(mask >>> 60);
      int part = (int)(mask >>> 48) & 0x0FFF;
      if(kind != 0)
         return ((kinds & kind) != 0) && isPartEnabled(part);
      return isDumpEnabled(part);
   }

   private static boolean isPartEnabled(int part)
   {
      if(contains(CONNECTION, part)) return connection;
      if(contains(CACHE, part)) return cache;
      if(contains(CENTER, part)) return center;
      if(contains(JDBC, part)) return jdbc;
      if(contains(GATEWAY, part)) return gateway;
      if(contains(SESSION, part)) return session;
      if(contains(CONTAINER, part)) return container;
      if(contains(SERIAL, part)) return serial;
      if(contains(THREAD, part)) return thread;
      if(contains(PROCESS, part)) return process;
      if(contains(ADAPTER, part)) return adapter;
      return system;
   }

   private static boolean isDumpEnabled(int part)
   {
      if(contains(MESSAGE, part)) return message || fullMessage;
      if(contains(BUFFER, part)) return buffer || fullBuffer;
      if(contains(FULL_BUFFER, part)) return fullBuffer;
      if(contains(JDBC, part)) return jdbc && fullMessage;
      if(contains(CMPP_PACKET, part)) return packet || cmppPacket;
      if(contains(CNGP_PACKET, part)) return packet || cngpPacket;
      if(contains(MPCP_PACKET, part)) return packet || mpcpPacket;
      if(contains(SMGP_PACKET, part)) return packet || smgpPacket;
      if(contains(SMIAS_PACKET, part)) return packet || smiasPacket;
      if(contains(SMPP_PACKET, part)) return packet || smppPacket;
      if(contains(SSMP_PACKET, part)) return packet || ssmpPacket;
      return packet;
   }

   private static boolean contains(int[] parts, int part)
   {
      for(int i = 0; i < parts.length; i++)
         if(parts[i] == part) return true;
      return false;
   }

   public static boolean isTraceEnabled() { return stackTrace; }
   public static boolean isVerbose() { return (kinds & INFORMATION) != 0; }
   public static boolean isDumpAll() { return fullBuffer; }

   public static boolean isException() { return (kinds & EXCEPTION) != 0; }
   public static boolean isStackTrace() { return stackTrace; }
   public static boolean isAlert() { return (kinds & ALERT) != 0; }
   public static boolean isWarn() { return (kinds & WARN) != 0; }
   public static boolean isInformation() { return (kinds & INFORMATION) != 0; }
   public static boolean isMessage() { return message; }
   public static boolean isFullMessage() { return fullMessage; }
   public static boolean isBuffer() { return buffer; }
   public static boolean isFullBuffer() { return fullBuffer; }
   public static boolean isPacket() { return packet; }
   public static boolean isSsmpPacket() { return ssmpPacket; }
   public static boolean isCmppPacket() { return cmppPacket; }
   public static boolean isCngpPacket() { return cngpPacket; }
   public static boolean isMpcpPacket() { return mpcpPacket; }
   public static boolean isSgipPacket() { return sgipPacket; }
   public static boolean isSmgpPacket() { return smgpPacket; }
   public static boolean isSmiasPacket() { return smiasPacket; }
   public static boolean isSmppPacket() { return smppPacket; }
   public static boolean isCenter() { return center; }
   public static boolean isGateway() { return gateway; }
   public static boolean isSession() { return session; }
   public static boolean isCache() { return cache; }
   public static boolean isContainer() { return container; }
   public static boolean isJdbc() { return jdbc; }
   public static boolean isSerial() { return serial; }
   public static boolean isAdapter() { return adapter; }
   public static boolean isConnection() { return connection; }
   public static boolean isThread() { return thread; }
   public static boolean isProcess() { return process; }
   public static boolean isSystem() { return system; }

   /** Turns one flag on or off by the name its getter has in lower case (isCmppPacket: "cmpppacket"). */
   public static synchronized void setFlag(String name, boolean on)
   {
      int kind = name.equals("exception") ? EXCEPTION : name.equals("alert") ? ALERT : name.equals("warn") ? WARN : name.equals("information") ? INFORMATION : 0;
      if(kind != 0) kinds = on ? (kinds | kind) : (kinds & ~kind);
      else if(name.equals("stacktrace")) stackTrace = on;
      else if(name.equals("message")) message = on;
      else if(name.equals("fullmessage")) fullMessage = on;
      else if(name.equals("buffer")) buffer = on;
      else if(name.equals("fullbuffer")) fullBuffer = on;
      else if(name.equals("packet")) packet = on;
      else if(name.equals("ssmppacket")) ssmpPacket = on;
      else if(name.equals("cmpppacket")) cmppPacket = on;
      else if(name.equals("cngppacket")) cngpPacket = on;
      else if(name.equals("mpcppacket")) mpcpPacket = on;
      else if(name.equals("sgippacket")) sgipPacket = on;
      else if(name.equals("smgppacket")) smgpPacket = on;
      else if(name.equals("smiaspacket")) smiasPacket = on;
      else if(name.equals("smpppacket")) smppPacket = on;
      else if(name.equals("center")) center = on;
      else if(name.equals("gateway")) gateway = on;
      else if(name.equals("session")) session = on;
      else if(name.equals("cache")) cache = on;
      else if(name.equals("container")) container = on;
      else if(name.equals("jdbc")) jdbc = on;
      else if(name.equals("serial")) serial = on;
      else if(name.equals("adapter")) adapter = on;
      else if(name.equals("connection")) connection = on;
      else if(name.equals("thread")) thread = on;
      else if(name.equals("process")) process = on;
      else if(name.equals("system")) system = on;
   }
}
