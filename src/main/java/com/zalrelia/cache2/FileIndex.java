/*
 * Stores values directly in a HashFileStore file with a configurable block size, holding this
 * object's lock for each operation and turning failures into logged null results. The autoSave
 * flag decides whether put, remove and nextExpired move the meters; the protected constructor lets
 * subclasses pass their own type string. Counts are loaded from the store at construction and
 * written back at stop, and a removable index deletes its file afterwards.
 */
package com.zalrelia.cache2;

import com.zalrelia.Expirable;
import com.zalrelia.cache.HashFileStore;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.IOException;

public class FileIndex extends IndexCache
{
	private HashFileStore dataFile;

	/**
	 * Starts true; once disableAutoSave clears it, no method here sets it again.
	 */
	private boolean autoSave;

	public FileIndex(File sourceFile, int dataBlockSize) throws IOException
	{
		this("index.file", sourceFile, dataBlockSize);
	}

	protected FileIndex(String type, File sourceFile, int dataBlockSize) throws IOException
	{
		super(type);

		super.setName("FileIndex");

		this.autoSave = true;

		this.dataFile = new HashFileStore(sourceFile, dataBlockSize);

		super.inputMeter.setCount(this.dataFile.getInputCount());

		super.outputMeter.setCount(this.dataFile.getOutputCount());
	}

	public void finalize()
	{
		super.finalize();

		this.dataFile = null;
	}

	protected final void disableAutoSave(boolean value)
	{
		this.autoSave = false;
	}

	public synchronized int currentSize()
	{
		return this.dataFile.size();
	}

	public final synchronized int capacity()
	{
		return this.dataFile.capacity();
	}

	public synchronized int entryCount()
	{
		return this.dataFile.entryCount();
	}

	/**
	 * Values are written on every put, so there is nothing left to save; returning 0 keeps
	 * AbstractCache.stop from logging a failure.
	 */
	protected int saveObjects()
	{
		if (DebugFlags.isEnabled(1154328879490400256L))
		{
			SimpleLog.newBuffer("FileIndex", super.getName2(), "saveObjects").message("objects have already been saved !").flush();
		}

		return 0;
	}

	public final void stop()
	{
		super.stop();

		try
		{
			this.dataFile.setInputCount(super.inputMeter.getCount());

			this.dataFile.setOutputCount(super.outputMeter.getCount());

			this.dataFile.close();
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9221964661971222528L))
			{
				SimpleLog.newBuffer("FileIndex", super.getName2(), "shutdown").exception(e, false).flush();
			}
		}

		File f;

		// The file is deleted only after the store is closed; a failed delete is ignored.
		if (super.getRemovable() && (f = this.dataFile.getFile()) != null)
		{
			f.delete();
		}
	}

	public synchronized Object put(String key, Object object, Expirable dl)
	{
		try
		{
			if (this.autoSave)
			{
				// Counted whether the key is new or replaced, as long as autoSave is on.
				super.beforePut();
			}

			return this.dataFile.put(key, object, dl);
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9221964661971222528L))
			{
				SimpleLog.newBuffer("FileIndex", super.getName2(), "put").exception(e, false).flush();
			}
		}

		return null;
	}

	public synchronized Object remove(String key)
	{
		try
		{
			Object object = this.dataFile.remove(key);

			// Only a removal that found a value is counted.
			if (object != null && this.autoSave)
			{
				super.beforeGet();
			}

			return object;
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9221964661971222528L))
			{
				SimpleLog.newBuffer("FileIndex", super.getName2(), "remove").exception(e, false).flush();
			}
		}

		return null;
	}

	public synchronized Object nextExpired(long time)
	{
		try
		{
			String key;

			// A null or empty key means nothing expired, and a key whose removal returns null also
			// yields null.
			if ((key = this.dataFile.nextExpiredKey(time)) != null && key.length() > 0)
			{
				Object object;

				if ((object = this.dataFile.remove(key)) != null)
				{
					if (this.autoSave)
					{
						super.beforeGet();
					}

					return object;
				}
			}
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9221964661971222528L))
			{
				SimpleLog.newBuffer("FileIndex", super.getName2(), "nextExpired").exception(e, false).flush();
			}
		}

		return null;
	}
}
