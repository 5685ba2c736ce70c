/*
 * A FilePart that also carries a key/value table, created only when something is first stored. The
 * getters fall back to null or the caller's default while no table exists, and the setters create
 * the table on demand. Serialization writes the table after the superclass fields and reads it
 * back in the same order. The dump output adds the table between a header line and the FilePart
 * fields.
 */
package com.zalrelia.multipart;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.Dumpable;
import com.zalrelia.properties.PropertyTable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
	속성 값을 함께 보관하는 멀티 파트입니다.
 */
public class PropertiesMultipart extends FilePart implements Dumpable
{
	/**
	 * Stays null until a setter, setObject or readExternal fills it; getters never create it.
	 */
	private PropertyTable properties;

	/**
	 * Runs the superclass finalizer first, then empties and drops the table.
	 */
	public void finalize()
	{
		super.finalize();

		if(properties != null)
		{
			properties.clear();
			properties = null;
		}
	}

	/**
	 * Returns null rather than an empty enumeration when nothing was ever set, so callers must
	 * check for null.
	 */
	protected final Enumeration keys()
	{
		if(properties != null)
		{
		    return properties.keys();
		} 
		else
		{
			return null;
		}
	}

	public final Object getObject(String key)
	{
		if(properties != null)
		{
			return properties.get(key);
		} 
		else
		{
			return null;
		}
	}

	/**
	 * Returns the result of PropertyTable.put unchanged.
	 */
	public final Object setObject(String key, Object obj)
	{
		if(properties == null)
		{
			properties = new PropertyTable();
		}

		return properties.put(key, obj);
	}

	public final Object getValue(String key)
	{
		if(properties != null)
		{
			return properties.getValue(key);
		} 
		else
		{
			return null;
		}
	}

	/**
	 * Each typed getter returns the default directly when no table exists, and otherwise leaves
	 * default handling to PropertyTable.
	 */
	public final boolean getBoolean(String key, boolean defaultValue)
	{
		if(properties != null)
		{
			return properties.getBoolean(key, defaultValue);
		} 
		else
		{
			return defaultValue;
		}
	}

    public final byte getByte(String key, byte defaultValue)
	{
		if(properties != null)
		{
			return properties.getByte(key, defaultValue);
		} 
		else
		{
			return defaultValue;
		}
	}

    public final int getInt(String key, int defaultValue)
	{
		if(properties != null)
		{
			return properties.getInt(key, defaultValue);
		} 
		else
		{
			return defaultValue;
		}
	}

    public final long getLong(String key, long defaultValue)
	{
		if(properties != null)
		{
			return properties.getLong(key, defaultValue);
		} 
		else
		{
			return defaultValue;
		}
	}

	public final String getString(String key, String defaultValue)
	{
		if(properties != null)
		{
			return properties.getString(key, defaultValue);
		} 
		else
		{
			return defaultValue;
		}
	}

	public final byte[] getBytes(String key, byte[] defaultValue)
	{
		if(properties != null)
		{
			return properties.getBytes(key, defaultValue);
		} 
		else
		{
			return defaultValue;
		}
	}

	/**
	 * Typed setters box the primitive before storing it, so getObject returns a Boolean, Byte,
	 * Integer or Long for these keys.
	 */
	public final void setBoolean(String key, boolean value)
	{
		if(properties == null)
		{
			properties = new PropertyTable();
		}

		properties.put(key, new Boolean(value));
	}

    public final void setByte(String key, byte value)
	{
		if(properties == null)
		{
			properties = new PropertyTable();
		}

		properties.put(key, new Byte(value));
	}

    public final void setInt(String key, int value)
	{
		if(properties == null)
		{
			properties = new PropertyTable();
		}

		properties.put(key, new Integer(value));
	}

    public final void setLong(String key, long value)
	{
		if(properties == null)
		{
			properties = new PropertyTable();
		}

		properties.put(key, new Long(value));
	}

	public final void setString(String key, String value)
	{
		if(properties == null)
		{
			properties = new PropertyTable();
		}

		// A null or empty value stores nothing and leaves any earlier entry under key in place,
		// though the table is still created; a stored string is a new String object.
		if(value != null && value.length() > 0)
		{
			properties.put(key, new String(value));
		}
	}

	public final void setBytes(String key, byte[] value)
	{
		if(properties == null)
		{
			properties = new PropertyTable();
		}

		// Null or zero-length arrays are likewise ignored; a non-empty array is handed to the
		// table as is.
		if(value != null && value.length > 0)
		{
			properties.put(key, value);
		}
	}

	public void readExternal(ObjectInput in) throws IOException
	{
		// The table is read after the superclass fields, matching the order writeExternal writes
		// them; changing only one side breaks stored data.
		super.readExternal(in);
        properties = (PropertyTable) SerialUtil.readSerialized(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
	    ObjectWriter.write(out, properties);
	}

	public void dump(PrintWriter out)
	{
		dumpNamed("PropertiesMultipart", out);
	}

	/**
	 * Prints a header with the given name, then the table when present, then the FilePart fields;
	 * dump passes its own class name here.
	 */
	public final void dumpNamed(String name, PrintWriter out)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(name).append(".dump : dump multipart !").append(Constants.LINE_SEPARATOR);
		out.print(buffer.toString());

		if(properties != null)
		{
			properties.dump(out);
		}

		FilePart.dumpFields(out, this);
	}
}
