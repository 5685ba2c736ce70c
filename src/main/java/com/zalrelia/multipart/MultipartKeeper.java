package com.zalrelia.multipart;

import com.zalrelia.TokenGenerator;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the parts of a multipart body as files, the way MultipartLoader reads them back: a SMIL
 * start part under a ".smil" name, every other part under a name whose suffix gives its type.
 */
public final class MultipartKeeper
{
	/**
	 * Keeps a multipart/related body in a new folder under directory. Returns the file list that
	 * MultipartLoader.loadFromList takes, or null when the body has no SMIL start part.
	 */
	public static String keepRelated(File directory, FilePart multipart)
	{
		FilePart start = multipart.findStartPart();
		if(start == null) { start = multipart.findPartByType("application/smil"); }
		if(start == null) { return null; }

		return keepParts(directory, multipart, start);
	}

	/**
	 * Keeps every part in a new folder under directory; returns the file list, or null on failure.
	 */
	public static String keepMixed(File directory, FilePart multipart)
	{
		return keepParts(directory, multipart, null);
	}

	/**
	 * Writes the parts into folder, which MultipartLoader.loadDirectory reads back.
	 */
	public static void keepMultipart(File folder, FilePart multipart)
	{
		FilePart start = multipart.findStartPart();
		if(start == null) { start = multipart.findPartByType("application/smil"); }

		writeParts(folder, multipart, start);
	}

	private static String keepParts(File directory, FilePart multipart, FilePart start)
	{
		String key = TokenGenerator.generate(false);
		File folder = new File(directory, key);

		if(!folder.mkdirs())
		{
			if(DebugFlags.isEnabled(-9219431387180826624L))
			{
				SimpleLog.newBuffer("MultipartKeeper", "keepParts").begin().append("fail to create folder(").append(folder.getPath()).append(") !").end();
			}
			return null;
		}

		String[] names = writeParts(folder, multipart, start);
		if(names == null) { return null; }

		StringBuffer list = new StringBuffer();
		for(int loop = 0; loop < names.length; loop++)
		{
			if(loop > 0) { list.append(','); }
			list.append(key).append('/').append(names[loop]);
		}
		return list.toString();
	}

	// returns the file names written, in part order, or null when a file cannot be written
	private static String[] writeParts(File folder, FilePart multipart, FilePart start)
	{
		String[] names = new String[multipart.getPartCount()];

		for(int loop = 0; loop < names.length; loop++)
		{
			FilePart part = multipart.getPart(loop);
			names[loop] = nameOf(part, loop, part == start);

			try
			{
				FileOutputStream out = new FileOutputStream(new File(folder, names[loop]));
				try
				{
					byte[] content = part.getContentOrFail();
					if(content != null) { out.write(content); }
				}
				finally
				{
					out.close();
				}
			}
			catch(IOException e)
			{
				if(DebugFlags.isEnabled(-9219431387180826624L))
				{
					SimpleLog.newBuffer("MultipartKeeper", "writeParts").exception(e, false).end();
				}
				return null;
			}
		}
		return names;
	}

	/**
	 * The part's own file name when it has one; otherwise "part" + index with the subtype of its
	 * content type as suffix ("txt" for text/plain). The start part always ends in ".smil".
	 */
	private static String nameOf(FilePart part, int index, boolean smil)
	{
		String name = part.getName();

		if(name != null && name.length() > 0)
		{
			name = new File(name).getName();
		}
		else
		{
			String type = part.getContentType();
			String suffix = (type != null && type.indexOf('/') >= 0) ? type.substring(type.indexOf('/') + 1) : "bin";
			int parameters = suffix.indexOf(';');
			if(parameters >= 0) { suffix = suffix.substring(0, parameters).trim(); }
			if(suffix.equalsIgnoreCase("plain")) { suffix = "txt"; }
			suffix = suffix.replace('/', '_').replace('\\', '_');
			name = "part" + index + "." + suffix;
		}

		if(smil && !name.endsWith(".smil")) { name = name + ".smil"; }
		return name;
	}
}
