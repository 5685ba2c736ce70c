/*
 * Keeps each value in its own "<key>.obj" file inside a directory, while a HashFileStore in
 * "description.dat" records each key with its file name and expiry. put registers the key in the
 * store and then writes the file; remove and nextExpired drop the key from the store and then read
 * the file back, which deletes it. The put and take counts are read from the store at construction
 * and written back at stop, so the meters carry over between runs. A removable index deletes its
 * store file and the whole directory at stop.
 */
package com.zalrelia.cache2;

import com.zalrelia.Expirable;
import com.zalrelia.FileUtils;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.cache.HashFileStore;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class DirectoryIndex extends IndexCache
{
	private File directory;

	private HashFileStore dataFile;

	public DirectoryIndex(File directory) throws IOException
	{
		super("index.directory");

		this.directory = directory;

		super.setName("DirectoryIndex");

		File file = new File(directory, "description.dat");

		this.dataFile = new HashFileStore(file, 64);

		// Restores the counts saved by an earlier stop so the input and output totals continue
		// across restarts.
		super.inputMeter.setCount(this.dataFile.getInputCount());

		super.outputMeter.setCount(this.dataFile.getOutputCount());
	}

	public final void finalize()
	{
		super.finalize();

		this.directory = null;

		this.dataFile = null;
	}

	public final synchronized int currentSize()
	{
		return this.dataFile.size();
	}

	public final synchronized int capacity()
	{
		return this.dataFile.capacity();
	}

	public final synchronized int entryCount()
	{
		return this.dataFile.entryCount();
	}

	/**
	 * Returns the value the key held before, if its file already existed; reading it through
	 * loadObject also deletes that file before it is rewritten. The file holds a 4-byte length and
	 * then the serialized bytes, so a 100-byte value makes a 104-byte file, and a null value
	 * writes length 0. Errors are logged and give null.
	 */
	private Object saveObject(String object_key, Object object)
	{
		try
		{
			File f = new File(this.directory, new StringBuffer().append(object_key).append(".obj").toString());

			Object ret = null;

			if (f.exists())
			{
				ret = this.loadObject(object_key);
			}

			FileOutputStream fos = new FileOutputStream(f);

			DataOutputStream dos = new DataOutputStream(fos);

			try
			{
				byte[] data = ObjectWriter.toBytes(object);

				int length = 0;

				if (data != null)
				{
					length = data.length;
				}

				dos.writeInt(length);

				if (length > 0)
				{
					dos.write(data);
				}
			}
			finally
			{
				dos.close();
			}

			fos.close();

			return ret;
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9221964661971222528L))
			{
				SimpleLog.newBuffer("DirectoryIndex", super.getName2(), "saveObject").exception(e, false).flush();
			}
		}

		return null;
	}

	private Object loadObject(String object_key)
	{
		try
		{
			File f = new File(this.directory, new StringBuffer().append(object_key).append(".obj").toString());

			if (!f.exists())
			{
				if (DebugFlags.isEnabled(2307250384097247232L))
				{
					SimpleLog.newBuffer("DirectoryIndex", super.getName2(), "loadObject").begin().append("key(").append(object_key.toString()).append(") not exists !").flush();
				}

				return null;
			}

			// The whole file is read at once; its first int is the payload length, and a stored
			// length of 0 or less throws, which the catch turns into null.
			int length = (int)f.length();

			if (length <= 0)
			{
				if (DebugFlags.isEnabled(2307250384097247232L))
				{
					SimpleLog.newBuffer("DirectoryIndex", super.getName2(), "loadObject").begin().append("invalid length(").append(length).append(") !").flush();
				}

				return null;
			}

			byte[] buff = new byte[length];

			RandomAccessFile raf = new RandomAccessFile(f, "r");

			raf.readFully(buff);

			raf.close();

			ByteArrayInputStream bais = new ByteArrayInputStream(buff);

			DataInputStream dis = new DataInputStream(bais);

			length = dis.readInt();

			if (length <= 0)
			{
				throw new IOException(new StringBuffer("invalid length(").append(length).append(")").toString());
			}

			byte[] array = new byte[length];

			dis.readFully(array);

			Object result = SerialUtil.deserialize(array);

			dis.close();

			bais.close();

			// The file is deleted only after a successful read, so each stored object can be taken
			// once; if deserializing fails the file stays.
			f.delete();

			return result;
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9221964661971222528L))
			{
				SimpleLog.newBuffer("DirectoryIndex", super.getName2(), "loadObject").exception(e, false).flush();
			}
		}

		return null;
	}

	/**
	 * Only copies the meter counts into the store; values are already on disk, so 0 is returned
	 * and AbstractCache.stop logs nothing.
	 */
	protected final int saveObjects()
	{
		this.dataFile.setInputCount(super.inputMeter.getCount());

		this.dataFile.setOutputCount(super.outputMeter.getCount());

		if (DebugFlags.isEnabled(1154328879490400256L))
		{
			SimpleLog.newBuffer("DirectoryIndex", super.getName2(), "saveObjects").message("objects have already been saved !").flush();
		}

		return 0;
	}

	/**
	 * super.stop has already called saveObjects; the counts are written again right before the
	 * store is closed, and deleting files for a removable index comes after the close.
	 */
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
				SimpleLog.newBuffer("DirectoryIndex", super.getName2(), "shutdown").exception(e, false).flush();
			}
		}

		if (super.getRemovable())
		{
			File f = this.dataFile.getFile();

			if (f != null && f.exists() && !f.delete())
			{
				if (DebugFlags.isEnabled(2307250384097247232L))
				{
					SimpleLog.newBuffer("DirectoryIndex", super.getName2(), "shutdown").begin().append("fail to remove file(").append(f.getName()).append(") !").flush();
				}
			}

			FileUtils.deleteTree(this.directory);
		}
	}

	public final synchronized Object put(String upKey, Object object, Expirable dl)
	{
		try
		{
			super.beforePut();

			// The store keeps only the key, the file name and the expiry; the value itself goes to
			// the file.
			this.dataFile.put(upKey, new StringBuffer().append(upKey).append(".obj").toString(), dl);

			return this.saveObject(upKey, object);
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9221964661971222528L))
			{
				SimpleLog.newBuffer("DirectoryIndex", super.getName2(), "put").exception(e, false).flush();
			}
		}

		return null;
	}

	public final synchronized Object remove(String key)
	{
		try
		{
			super.beforeGet();

			this.dataFile.remove(key);

			return this.loadObject(key);
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9221964661971222528L))
			{
				SimpleLog.newBuffer("DirectoryIndex", super.getName2(), "remove").exception(e, false).flush();
			}
		}

		return null;
	}

	public final synchronized Object nextExpired(long time)
	{
		try
		{
			String key;

			// A null or empty key from the store means nothing has expired at the given time.
			if ((key = this.dataFile.nextExpiredKey(time)) != null && key.length() > 0)
			{
				super.beforeGet();

				this.dataFile.remove(key);

				return this.loadObject(key);
			}
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9221964661971222528L))
			{
				SimpleLog.newBuffer("DirectoryIndex", super.getName2(), "nextExpired").exception(e, false).flush();
			}
		}

		return null;
	}
}
