package com.zalrelia.n.assistant;

import com.zalrelia.HexFormat;
import com.zalrelia.adapter.Adapter;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.gateway.CountLimit;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

/**
 * ConnectionAssistant
 * base class of assistants that manage connection threads and sessions
 */
public abstract class ConnectionAssistant extends Assistant {
    /**
     * Only null versus non-null is used here: hasDevice() decides whether a device thread queues
     * adapters and whether session threads get a max flux above 0.
     */
    private Object device;
    private DeviceThread deviceThread;
    private Vector connectionThreads;
    /**
     * Adapters waiting to be taken by accepter threads, in insertion order. Every add and take
     * synchronizes on this vector.
     */
    private Vector sessions;
    private int serial;
    /**
     * Retry interval of the device thread in ms; kept so that a thread made later gets it too.
     */
    private long interval = 1000L;
    /**
     * One entry per session type. The position in this array is the session index that threads
     * advance through.
     */
    private CountLimit[] sessionDefinitions;
    /**
     * ConnectionAssistant
     * @param name
     * @param type
     */
    private ConnectionAssistant(final String name, final String type) {
        super(name, type);
        this.connectionThreads = new Vector();
        this.sessions = new Vector();
    }
    /**
     * ConnectionAssistant
     * @param name
     * @param type
     * @param definitions
     */
    public ConnectionAssistant(final String name, final String type, final CountLimit[] definitions) {
        this(name, type);
        // The array is stored as given; configure() later sets each entry's limit on this same
        // array.
        this.sessionDefinitions = definitions;
    }
    /**
     * finalize implementation
     */
    @Override
    public void finalize() {
        super.finalize();
        this.device = null;
        this.deviceThread = null;
        this.sessionDefinitions = null;
        if (this.connectionThreads != null) {
            this.connectionThreads.removeAllElements();
            this.connectionThreads = null;
        }
        if (this.sessions != null) {
            this.sessions.removeAllElements();
            this.sessions = null;
        }
    }
    /**
     * getSessionType
     * @param index
     * @return type of session with index position
     */
    final String getSessionType(final int index) {
        // Null for an empty table or an out-of-range index; callers treat null or empty as a
        // failed pass.
        if ((this.sessionDefinitions == null) || (this.sessionDefinitions.length <= 0)) {
            return null;
        }
        if ((index < 0) || (index >= this.sessionDefinitions.length)) {
            return null;
        }
        return this.sessionDefinitions[index].getName();
    }
    /**
     * nextSessionIndex
     * @param index
     * @return next index
     */
    final synchronized int nextSessionIndex(final int index) {
        // Wraps to 0 at the end. With 3 definitions, 0 goes to 1, 1 to 2 and 2 to 0. With none, it
        // always returns 0.
        final int next = index + 1;
        return (next >= ((this.sessionDefinitions != null) ? this.sessionDefinitions.length : 0)) ? 0 : next;
    }
    /**
     * prepareSession
     * update the active count of specified index and test its limit
     * @param index
     * @return true if the limit is reached or the index is invalid
     */
    final boolean prepareSession(final int index) {
        // An empty table or bad index returns true, so callers skip the pass just as they do for a
        // full limit.
        if ((this.sessionDefinitions == null) || (this.sessionDefinitions.length <= 0)) {
            return true;
        }
        if ((index < 0) || (index >= this.sessionDefinitions.length)) {
            return true;
        }
        // The count comes from countActiveSessions on every call, so each limit check uses the
        // current number of sessions of this type.
        this.sessionDefinitions[index].setCount(
            this.countActiveSessions(this.sessionDefinitions[index].getName()));
        return this.sessionDefinitions[index].isLimitReached();
    }
    /**
     * findAvailableSession
     * find the next session definition with a limit above zero
     * @param index
     * @return valid session index, or -1
     */
    final int findAvailableSession(final int index) {
        // Checks at most length entries, starting at index and wrapping. With 4 definitions and
        // index 3, it checks 3, 0, 1, 2. Gives -1 when none has a limit above 0 or the table is
        // null or empty.
        int i;
        // loop for a valid session
        for (i = 0
            ; (this.sessionDefinitions != null) && (i < this.sessionDefinitions.length)
            ; ++i) {
            // get valid index in sessionDefinitions
            final int indexToCheck = (index + i) % this.sessionDefinitions.length;
            // validate this index
            if ((indexToCheck >= 0) && (indexToCheck < this.sessionDefinitions.length)
                && (this.sessionDefinitions[indexToCheck].getLimit() > 0)) {
                return indexToCheck;
            }
        }
        return -1;
    }
    /**
     * createSession (abstract)
     * @return new session adapter
     */
    protected abstract Adapter createSession();
    /**
     * createConnectionThread (abstract)
     * @return new instance of ConnectionThread
     */
    protected abstract ConnectionThread createConnectionThread();
    /**
     * createDeviceThread (abstract)
     * @return new instance of DeviceThread
     */
    protected abstract DeviceThread createDeviceThread();
    /**
     * getSerial
     * @see #setSerial(int)
     */
    protected final int getSerial() {
        return this.serial;
    }
    /**
     * setSerial
     * @param serial
     * @see #getSerial()
     */
    protected final void setSerial(final int serial) {
        this.serial = serial;
    }
    /**
     * setInterval
     * @see com.zalrelia.n.assistant.DeviceThread#setInterval(long)
     */
    protected final void setInterval(final long interval) {
        this.interval = interval;
        // pass interval to the device thread
        if (this.deviceThread != null) {
            this.deviceThread.setInterval(interval);
        }
    }
    /**
     * addSession
     * @param adapter
     */
    protected final void addSession(final Adapter adapter) {
        // lock sessions
        synchronized (this.sessions) {
            // Added at the end, while takeSession(true) removes from the front, so adapters leave
            // in arrival order.
            this.sessions.addElement(adapter);
        }
    }
    /**
     * takeSession
     * take a session
     * @param pick from exists session
     * @return session
     */
    public final Adapter takeSession(final boolean pick) {
        // create a new session
        if (!pick) {
            // pick false always creates a new adapter and never touches the queue.
            return this.createSession();
        }
        // select a session from exists sessions
        synchronized (this.sessions) {
            // return null if has no sessions
            if (this.sessions.size() <= 0) {
                // An empty queue gives null, which accepter threads treat as nothing to do.
                return null;
            }
            // Reading and removing under one lock means two threads never take the same adapter.
            final Adapter adapter = (Adapter) sessions.elementAt(0);
            // remove the selected session
            this.sessions.removeElementAt(0);
            return adapter;
        }
    }
    /**
     * getDevice
     * @return device object
     * @see #setDevice(Object)
     * @see #hasDevice()
     */
    public final Object getDevice() {
        return this.device;
    }
    /**
     * setDevice
     * @param device
     * @see #getDevice()
     * @see #hasDevice()
     */
    public final void setDevice(final Object device) {
        this.device = device;
    }
    /**
     * hasDevice
     * @return true if it has device
     * @see #getDevice()
     * @see #setDevice(Object)
     */
    public final boolean hasDevice() {
        if (this.device != null) {
            return true;
        }
        return false;
    }
    /**
     * getTag (virtual)
     * @return tag
     */
    protected String getTag() {
        return "";
    }
    /**
     * isReady (virtual)
     * @return true if ready
     */
    public boolean isReady() {
        return true;
    }
    /**
     * interruptDevice (virtual)
     * interrupt the device
     */
    public void interruptDevice() {
    }
    /**
     * configure implementation
     * setup and create connection threads according to configuration
     * @param config
     * @param directory
     * @return true if successful
     */
    @Override
    protected boolean configure(final ConfigNode config, final File directory) {
        // create device thread
        this.deviceThread = this.createDeviceThread();
        // The device thread is only created here; it is started in initialize().
        if (this.deviceThread == null) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "prepare")
                    .begin("fail to create device thread !")
                    .flush();
            }
            return false;
        }
        this.deviceThread.setInterval(this.interval);
        // setup session description table and needed count
        for (int i = 0; (this.sessionDefinitions != null) && (i < this.sessionDefinitions.length); ++i) {
            final String type = this.sessionDefinitions[i].getName();
            // The configured count becomes this type's limit. A count of 0 makes
            // findAvailableSession skip the type.
            final int count = this.getSessionCount(type);
            this.sessionDefinitions[i].setLimit(count);
            if ((count > 0) && DebugFlags.isEnabled(1153484454560268288L)) {
                SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "prepare")
                    .begin()
                    .append(count)
                    .append(" session(")
                    .append(type)
                    .append(")s needed !")
                    .flush();
            }
        }
        // create connection threads
        final int threads = config.getInt("\\thread", 1);
        // threads defaults to 1; zero or less creates no connection thread.
        for (int i = 0; i < threads; ++i) {
            final ConnectionThread connection;
            connection = this.createConnectionThread();
            if (connection == null) {
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "prepare")
                        .begin("fail to create connection thread !")
                        .flush();
                }
                // Threads created before the failure stay in the list.
                return false;
            }
            this.connectionThreads.addElement(connection);
        }
        if (DebugFlags.isEnabled(1153484454560268288L)) {
            SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "prepare")
                .begin()
                .append(threads)
                .append(" thread(s) was added !")
                .flush();
        }
        return super.configure(config, directory);
    }
    /**
     * initialize
     * startup device and connection threads
     */
    @Override
    protected final boolean initialize() {
        // start device thread
        if (!this.deviceThread.startup()) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "prepared")
                    .begin("fail to startup device thread !")
                    .flush();
            }
            // Connection threads are not started when the device thread fails to start.
            return false;
        }
        // start all attached connection threads
        for (int i = 0; i < this.connectionThreads.size(); ++i) {
            // Each thread gets the assistant's instance name before startup. Flux and max flux are
            // copied only after startup succeeds; SessionThread.preprocess later sets max flux to
            // 0 while there is no device.
            final ConnectionThread thread = (ConnectionThread) this.connectionThreads.elementAt(i);
            if (thread != null) {
                // set thread name to assistant name
                thread.setName(this.getInstanceName());
                // startup thread, return if any error occur
                if (!thread.startup()) {
                    if (DebugFlags.isEnabled(-9222809086901354496L)) {
                        SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "prepared")
                            .begin("fail to startup thread !")
                            .flush();
                    }
                    return false;
                }
                // set thread max flux and flux same as assistant
                thread.setMaxFlux(this.getMaxFlux());
                thread.setFlux(this.getFlux());
            }
        }
        return super.initialize();
    }
    /**
     * process
     * maintain connection threads
     */
    @Override
    protected final boolean process() {
        // maintain device thread
        if ((this.deviceThread != null) && !this.deviceThread.isRunning()) {
            // The dead thread is asked to shut down first. Its replacement is started here
            // directly, not deferred as in configure().
            this.deviceThread.requestShutdown(false);
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "process")
                    .begin("device thread stopped unexpectedly !")
                    .flush();
            }
            // restart device thread
            this.deviceThread = this.createDeviceThread();
            this.deviceThread.setInterval(this.interval);
            if (!this.deviceThread.startup()) {
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "process")
                        .begin("fail to startup a new device thread !")
                        .flush();
                }
                return false;
            }
            if (DebugFlags.isEnabled(1153484454560268288L)) {
                SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "process")
                    .begin("new device thread starup !")
                    .flush();
            }
        }
        // maintain all attached connection threads
        for (int i = 0; i < this.connectionThreads.size(); ++i) {
            final ConnectionThread thread = (ConnectionThread) this.connectionThreads.elementAt(i);
            if ((thread != null) && !thread.isRunning()) {
                // remove the stopped thread
                this.connectionThreads.removeElement(thread);
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "process")
                        .begin("connection thread stopped unexpectedly !")
                        .flush();
                }
                // shutdown the stopped thread, then start a new one
                thread.requestShutdown(false);
                if (DebugFlags.isEnabled(1153484454560268288L)) {
                    SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "process")
                        .begin("connection thread was shutdown !")
                        .flush();
                }
                final ConnectionThread newThread = this.createConnectionThread();
                // Replacement threads get the same name and flux as in initialize().
                newThread.setName(this.getInstanceName());
                if (!newThread.startup()) {
                    if (DebugFlags.isEnabled(-9222809086901354496L)) {
                        SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "process")
                            .begin("fail to startup a new connection thread !")
                            .flush();
                    }
                    return false;
                }
                newThread.setMaxFlux(this.getMaxFlux());
                newThread.setFlux(this.getFlux());
                this.connectionThreads.addElement(newThread);
                if (DebugFlags.isEnabled(1153484454560268288L)) {
                    SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "process")
                        .begin("new connection thread was added !")
                        .flush();
                }
            }
        }
        return super.process();
    }
    /**
     * stop implementation
     * shutdown threads and close device
     */
    @Override
    public final void stop() {
        // Order: base stop, interrupt the device, shut down the device and connection threads,
        // interrupt again, then close queued adapters.
        super.stop();
        this.interruptDevice();
        if (DebugFlags.isEnabled(1153484454560268288L)) {
            SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "interruptDevice")
                .begin("device was interrupted !")
                .flush();
        }
        // shutdown the device thread
        if (DebugFlags.isEnabled(1153484454560268288L)) {
            SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "shutdown")
                .begin("device was interrupted !")
                .flush();
        }
        if (this.deviceThread != null) {
            this.deviceThread.shutdown();
        }
        for (int i = 0; i < this.connectionThreads.size(); ++i) {
            final ConnectionThread connection = (ConnectionThread) this.connectionThreads.elementAt(i);
            if (connection != null) {
                connection.shutdown();
            }
        }
        this.interruptDevice();
        if (DebugFlags.isEnabled(1153484454560268288L)) {
            SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "shutdown")
                .begin("device was closed !")
                .flush();
        }
        // Queued adapters are closed but stay in the vector. A close failure is logged and the
        // remaining adapters are still closed.
        for (int i = 0; i < this.sessions.size(); ++i) {
            final Adapter adapter = (Adapter) this.sessions.elementAt(i);
            if (adapter != null) {
                try {
                    adapter.close();
                } catch (Exception exception) {
                    if (DebugFlags.isEnabled(-9222809086901354496L)) {
                        SimpleLog.newBuffer("ConnectionAssistant", this.getInstanceName(), "shutdown")
                            .appendException(exception, false)
                            .flush();
                    }
                }
            }
        }
    }
    /**
     * fillProperties
     * fill assistant properties
     * @param properties
     */
    @Override
    public void fillProperties(final Properties properties) {
        super.fillProperties(properties);
        properties.put("id", HexFormat.format(this.getId()));
        if (this.device != null) {
            properties.put("device", this.device.getClass().getName());
        }
        // "thread count" is omitted when there are no connection threads.
        if ((this.connectionThreads != null) && (this.connectionThreads.size() > 0)) {
            properties.put("thread count", Integer.toString(
                this.connectionThreads.size()));
        }
    }
}
