/*
 * Keeps a synchronized list of transactor objects with no duplicates and hands them out by index
 * or in rotation. The owning SimpleTransactor supplies the config, directory and name, and each of
 * these is null when there is no owner. Status output counts members by state: SimpleProcess
 * members through getState, ManagedThread members through getStatus, and any other object is not
 * counted. List access locks on the manager, so add, remove, next and the counts can be called
 * from different threads.
 */
package com.zalrelia.index;

import com.zalrelia.Lifecycle;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.process.DefaultControllableThread;
import com.zalrelia.process.ManagedThread;
import com.zalrelia.process.SimpleProcess;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

public abstract class TransactorManager extends DefaultControllableThread implements Lifecycle
{
    /**
     * Holds untyped objects, compared with equals for duplicates and removal.
     */
    private Vector transactors;

    /// owner
    private SimpleTransactor owner;

    /**
     * Starts at 0 and is moved only by next.
     */
    private int cursor;
    
    
    public TransactorManager(SimpleTransactor transactor)
    {
        owner = transactor;
        transactors = new Vector();
    }


    public void finalize()
    {
        super.finalize();
        
        owner = null;

        // Emptied before it is dropped, so a later call to count or next would fail on the null
        // list.
        if(transactors != null)
        {
            transactors.removeAllElements();
            transactors = null;
        }
    }


    public final SimpleTransactor getOwner()
    {
        return owner;
    }


    public final String getOwnerName()
    {
        // Gives null when there is no owner instead of failing.
        if(owner != null) return owner.getName2();
        return null;
    }


    public final ConfigNode getConfig()
    {
        if(owner != null) return owner.getConfig();
        return null;
    }


    public final File getDirectory()
    {
        if(owner != null) return owner.getDirectory();
        return null;
    }


    public final synchronized int count()
    {
        return transactors.size();
    }


    public final synchronized Object getAt(int index)
    {
        // An index outside the list gives null rather than an exception.
        if(index < 0 || index >= transactors.size()) return null;
        return transactors.elementAt(index);
    }


    public final synchronized Object next()
    {
        // The cursor moves forward before it is read, so with three members the first call returns
        // index 1, then 2, then it wraps to 0.
        cursor++;
        // Also catches an overflowed cursor: Integer.MAX_VALUE + 1 turns negative and resets to 0.
        if(cursor < 0 || cursor >= transactors.size()) cursor = 0;
        // Only an empty list reaches here, where cursor 0 is not below size 0.
        if(cursor >= transactors.size()) return null;

        return transactors.elementAt(cursor);
    }


    public final synchronized void add(Object transactor)
    {
        // A member that is already present, by equals, is not added a second time.
        if(transactors.indexOf(transactor) < 0) transactors.addElement(transactor);
    }


    public final synchronized void remove(Object transactor)
    {
        // Removes the first equal member and does nothing if it is absent.
        if(transactors.indexOf(transactor) >= 0) transactors.removeElement(transactor);
    }


    /**
     * Returns how many members report the given code, checking SimpleProcess before ManagedThread.
     */
    private synchronized int countByType(int type)
    {
        Object object;
        int counter;

        counter = 0;
        for(int i = 0; i < transactors.size(); i++)
        {
            object = transactors.elementAt(i);
            if(object instanceof SimpleProcess)
            {
                SimpleProcess process;
                if((process = (SimpleProcess)object) == null) continue;
                if(process.getState() == type) counter += 1;
            }
            else if(object instanceof ManagedThread)
            {
                ManagedThread thread;
                if((thread = (ManagedThread)object) == null) continue;
                if(thread.getStatus() == type) counter += 1;
            }
        }

        return counter;
    }


    /**
     * Prints one row of six columns, each padded with spaces to 10 characters and with no line
     * break at the end. The count and each state figure take the lock separately, so the row is
     * not one snapshot.
     */
    public final void dumpStatus(PrintWriter out)
    {
        String name;

        name = "manager";
        while(name.length() < 10) name += " ";

        out.print(name);

        name = "C";
        // With three members this gives "C3", padded to "C3        ".
        name += Integer.toString(count());
        while(name.length() < 10) name += " ";

        out.print(name);

        // state codes: 1 running, 3 stopped, 0 accelerated, 2 decelerated
        name = "R";
        name += Integer.toString(countByType(1));
        while(name.length() < 10) name += " ";

        out.print(name);

        name = "S";
        name += Integer.toString(countByType(3));
        while(name.length() < 10) name += " ";

        out.print(name);

        name = "A";
        name += Integer.toString(countByType(0));
        while(name.length() < 10) name += " ";

        out.print(name);

        name = "D";
        name += Integer.toString(countByType(2));
        while(name.length() < 10) name += " ";

        out.print(name);
    }


    public final void fillProperties(Properties into)
    {
        // Each figure is computed under its own lock, so the totals may not add up if the list
        // changes in between.
        into.put("total count", Integer.toString(count()));
        into.put("runing count", Integer.toString(countByType(1)));
        into.put("stopped count", Integer.toString(countByType(3)));
        into.put("accelerated count", Integer.toString(countByType(0)));
        into.put("decelerated count", Integer.toString(countByType(2)));
    }
}
