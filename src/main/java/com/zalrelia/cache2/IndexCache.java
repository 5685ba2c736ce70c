/*
 * Base for string-keyed caches with expiry, built on AbstractCache's put and take meters.
 * Subclasses supply the storage through put, remove, nextExpired and entryCount, while printRow
 * and fillProperties report the same meters for every kind. create reads a configuration node,
 * picks one of four kinds by type, and applies the window, flux and removable settings to the
 * result.
 */
package com.zalrelia.cache2;

import com.zalrelia.Expirable;
import com.zalrelia.cache.AbstractCache;
import com.zalrelia.cache.IndexTypes;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public abstract class IndexCache extends AbstractCache
{
	public IndexCache(String type)
	{
		super(type);

		super.setName("IndexCache");
	}

	public abstract int entryCount();

	public abstract Object put(String key, Object object, Expirable dl);

	public abstract Object remove(String key);

	public abstract Object nextExpired(long currentTime);

	public final void printRow(String title, PrintWriter out)
	{
		StringBuffer sb = new StringBuffer(title);

		while (sb.length() < 10)
		{
			sb.append(' ');
		}

		out.print(sb.toString());

		String className = this.getClass().getName();

		className = className.substring(className.lastIndexOf('.') + 1);

		sb = new StringBuffer(className);

		while (sb.length() < 20)
		{
			sb.append(' ');
		}

		out.print(sb.toString());

		sb = new StringBuffer("S").append(Integer.toString(this.currentSize()));

		while (sb.length() < 10)
		{
			sb.append(' ');
		}

		out.print(sb.toString());

		sb = new StringBuffer("C").append(Integer.toString(this.capacity()));

		while (sb.length() < 10)
		{
			sb.append(' ');
		}

		out.print(sb.toString());

		sb = new StringBuffer("I").append(this.inputMeter.getCount());

		while (sb.length() < 10)
		{
			sb.append(' ');
		}

		out.print(sb.toString());

		sb = new StringBuffer("O").append(this.outputMeter.getCount());

		while (sb.length() < 10)
		{
			sb.append(' ');
		}

		out.print(sb.toString());

		sb = new StringBuffer("C").append(this.cachedCount());

		while (sb.length() < 9)
		{
			sb.append(' ');
		}

		out.print(sb.toString());

		out.println();

		out.print("          ");

		this.inputMeter.print("I", out);

		this.outputMeter.print("O", out);
	}

	public final void fillProperties(Properties p)
	{
		String className = this.getClass().getName();

		p.put("class name", className.substring(className.lastIndexOf('.') + 1));

		p.put("size", Integer.toString(this.currentSize()));

		int capacity = this.capacity();

		p.put("capacity", capacity < 0 ? "no limitation" : Integer.toString(capacity));

		// "usage" is puts plus takes, while "cached size" is puts minus takes: 10 and 4 give 14
		// and 6.
		p.put("usage", Long.toString(this.inputMeter.getCount() + this.outputMeter.getCount()));

		p.put("input count", Long.toString(this.inputMeter.getCount()));

		p.put("input peak flux", Integer.toString(this.inputMeter.getPeakFlux()));

		p.put("input flux", Integer.toString(this.inputMeter.getFlux()));

		p.put("output count", Long.toString(this.outputMeter.getCount()));

		p.put("output peak flux", Integer.toString(this.outputMeter.getPeakFlux()));

		p.put("output flux", Integer.toString(this.outputMeter.getFlux()));

		p.put("cached size", Long.toString(this.cachedCount()));
	}

	public static IndexCache create(ConfigNode conf, File rootDir)
	{
		String type;

		// The type is required; a missing or empty one gives null.
		if ((type = conf.getString("\\.type", null)) == null || type.length() <= 0)
		{
			if (DebugFlags.isEnabled(-9221964661971222528L))
			{
				SimpleLog.newBuffer("IndexCache", "loadIndexCache").message("invalid type !").flush();
			}

			return null;
		}

		// A short type such as "file" becomes "index.file"; any type already starting with "index"
		// is used as is.
		if (type.startsWith("index") == false)
		{
			type = new StringBuffer("index.").append(type).toString();
		}

		try
		{
			IndexCache indexCache = null;

			int dataBlockSize = conf.getInt("\\.size", 8192);

			// File and mixed types need a block size of at least 256, 8192 by default; other types
			// ignore it.
			if (IndexTypes.isFileOrMixed(type) && dataBlockSize < 256)
			{
				if (DebugFlags.isEnabled(-9221964661971222528L))
				{
					SimpleLog.newBuffer("IndexCache", "loadIndexCache").message("block size must not be lesser than 256 !").flush();
				}

				return indexCache;
			}

			String name = conf.getName();

			File sourceFile = new File(rootDir, new StringBuffer().append(name).append(".dat").toString());

			File sourceDir = null;

			// The directory kind uses a subdirectory named after the node and creates it if
			// needed; the file kinds use "<name>.dat" in rootDir.
			if (type.equals("index.directory"))
			{
				if (!(sourceDir = new File(rootDir, name)).exists())
				{
					if (!sourceDir.mkdir())
					{
						if (DebugFlags.isEnabled(-9221964661971222528L))
						{
							SimpleLog.newBuffer("IndexCache", "loadIndexCache").begin().append("fail to create directory(").append(name).append(") !").flush();
						}

						return indexCache;
					}
				}
			}

			if (type.equals("index.hashtable"))
			{
				indexCache = new HashtableIndex();
			}
			else if (type.equals("index.file"))
			{
				indexCache = new FileIndex(sourceFile, dataBlockSize);
			}
			else if (type.equals("index.directory"))
			{
				indexCache = new DirectoryIndex(sourceDir);
			}
			else if (type.equals("index.mixed"))
			{
				indexCache = new MixedIndex(sourceFile, dataBlockSize);
			}
			else
			{
				if (DebugFlags.isEnabled(-9221964661971222528L))
				{
					SimpleLog.newBuffer("IndexCache", "loadIndexCache").begin().append("index(type=\"").append(type).append("\") not supported !").flush();
				}

				return indexCache;
			}

			// Defaults: window 256, maximum flux -1, interval 1 multiplied by 1000 to give 1000,
			// removable true.
			indexCache.setMeterWindow(conf.getInt("\\.cache", 256));

			indexCache.setMaxFlux(conf.getInt("\\.flux", -1));

			indexCache.setFlux(conf.getLong("\\.interval", 1L) * 1000L);

			indexCache.setRemovable(conf.getBoolean("\\.removable", true));

			return indexCache;
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9221964661971222528L))
			{
				SimpleLog.newBuffer("IndexCache", "loadIndexCache").exception(e, false).flush();
			}
		}

		return null;
	}
}
