/*
 * Builds a FilePart multipart from a folder or from a comma-separated list of file names in that
 * folder, turning each file into a part whose content type comes from its name ending.
 * loadDirectory sorts the folder's names, and loadFromList keeps the order given. Both then look
 * for a name ending in ".smil". If one is found, loadRelatedMultipart makes a multipart/related
 * container with a generated SMIL part first and the other files after it; otherwise
 * loadMixedMultipart makes a multipart/mixed container. createPart and isSkippedName filter the
 * files, and failures are logged only when the matching debug flag is enabled.
 */
package com.zalrelia.multipart;

import com.zalrelia.Constants;
import com.zalrelia.RandomUtil;
import com.zalrelia.Sign;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;

import java.io.File;
import java.util.StringTokenizer;

public final class MultipartLoader
{
	/**
	 * Matches case-insensitively, so "THUMBS.DB" is dropped too; callers check this only after the
	 * name has resolved to an existing regular file.
	 */
	private static boolean isSkippedName(String name)
	{
		if(name.equalsIgnoreCase(".")) { return true; }
		if(name.equalsIgnoreCase("..")) { return true; }
		if(name.equalsIgnoreCase("Thumbs.db")) { return true; }
		
		return false;
	}

	/**
	 *	파일 확장자로 컨텐트 타입을 정해 파트 하나를 만든다.
	 */
	private static FilePart createPart(String fileName, File location)
	{
        String contentType = null;
        
	    if(fileName != null && fileName.length() > 0)
	    {	
	        // Only the ending of the upper-cased name is tested and no dot is required, so
	        // "Photo.Jpeg" gives image/jpeg and even "notxml" gives text/xml; a name with none of
	        // the listed endings leaves contentType null.
	        String upperCase = fileName.toUpperCase();

            if(upperCase.endsWith("TXT"))
            {

                contentType = "text/plain";

            } 
            else if(upperCase.endsWith("XML"))
            {

                contentType = "text/xml";

            } 
            else if(upperCase.endsWith("HTM") || upperCase.endsWith("HTML"))
            {

                contentType = "text/html";

            } 
            else if(upperCase.endsWith("WML"))
            {

                contentType = "text/vnd.wap.wml";

            } 
            else if(upperCase.endsWith("WMLS"))
            {

                contentType = "text/vnd.wap.wmlscript";

            } 
            else if(upperCase.endsWith("GIF"))
            {

                contentType = "image/gif";

            } 
            else if(upperCase.endsWith("JPG") || upperCase.endsWith("JPEG"))
            {

                contentType = "image/jpeg";

            } 
            else if(upperCase.endsWith("PNG"))
            {

                contentType = "image/png";

            } 
            else if(upperCase.endsWith("TIFF"))
            {

                contentType = "image/tiff";

            } 
            else if(upperCase.endsWith("WBMP"))
            {

                contentType = "image/vnd.wap.wbmp";

            } 
            else if(upperCase.endsWith("AMR"))
            {

		    	contentType = "audio/amr";

		    } 
		    else if(upperCase.endsWith("MID") || upperCase.endsWith("MIDI"))
		    {

		    	contentType = "audio/midi";
		    
		    } 
            else if(upperCase.endsWith("WAV"))
            {

		        contentType = "audio/wav";

		    } 
		    else if(upperCase.endsWith("3GPP"))
		    {

		    	contentType = "video/3gpp";

		    } 
		    else if(upperCase.endsWith("MP4"))
		    {

		    	contentType = "video/mp4";

		    } 
            else if(upperCase.endsWith("MPEG"))
            {	
	    		contentType = "video/mpeg";
	    	} 
	    	else if(upperCase.endsWith("SMIL"))
	    	{

		    	contentType = "application/smil";

		    } 
		    else if(upperCase.endsWith("ZIP"))
		    {

				contentType = "application/zip";

		    }	
        }
        
    	if(contentType != null && contentType.length() > 0)
    	{
			FilePart part = new FilePart();
			
			// The content id is the file name in angle brackets, e.g. "a.gif" gives "<a.gif>", so
			// two parts with the same file name get the same id.
			part.setContentId("<" + fileName + ">");
			part.setFileName(fileName);
			part.setContentType(contentType);

			// Only types that ContentTypes reports as textual get the default charset; other parts
			// keep none.
			if(ContentTypes.isTextualContentType(contentType)) { part.setCharset(Constants.DEFAULT_CHARSET); }
			
			// The part holds only the File reference here; nothing is read from disk in this
			// method.
			part.setFile(location);
			return part;
    	} 
    	else
    	{
            if(DebugFlags.isEnabled(-9219431387180826624L))
            {
        		SimpleLog.newBuffer("MultipartLoader", "loadMultipart").begin().append("invaid content type(").append(fileName).append(") !").end();
        	}

    		// A null result makes both loaders skip this one file and go on with the rest.
    		return null;
    	}
	}
	
	/**
		SMIL 이 포함된 경우의 멀티 파트를 만든다.
	 */
	private static FilePart loadRelatedMultipart(File folder, String smilName, String[] fileNames)
	{
		/*
			멀티 파트를 발견하기 위해서는 SMIL 파일을 먼저 찾아야 한다.
		*/
		if(smilName != null && smilName.length() > 0)
		{
			// The SMIL name is resolved inside the same folder as every other part.
			File file = new File(folder, smilName);
			
			if(file.exists() && file.isFile())
			{
				XmlParser parser = new XmlParser();
				
				if(!parser.load(file))
				{
                    if(DebugFlags.isEnabled(-9219431387180826624L))
                    {
						SimpleLog.newBuffer("MultipartLoader", "loadRelatedMultipart").begin("fail to load xml !").end();
                    }

					return null;
				}
				
				ConfigNode node = parser.getRootNode();
				
				if(node == null)
				{
                    if(DebugFlags.isEnabled(-9219431387180826624L))
                    {
						SimpleLog.newBuffer("MultipartLoader", "loadRelatedMultipart").begin("fail to load node !").end();
                    }

					return null;
				}
				
				// The container has no content of its own; its parts are added in order.
				FilePart multipart = new FilePart();
				multipart.setContentType("multipart/related");
				
				/*
					SMIL 부터 만든다.
				 */
				FilePart smilPart = new FilePart();

				// The id is "ZalreLia" plus the text RandomUtil.generate(8) returns; the content
				// id wraps it in angle brackets while the container's start parameter carries it
				// bare, so both must come from this one string.
				String id = "ZalreLia" + RandomUtil.generate(8);
				smilPart.setContentId("<" + id + ">");
                smilPart.setFileName("ZalreLia.smil");
				smilPart.setContentType("application/smil");

				multipart.setStart(id);
				// Adding it before the loop makes the SMIL part the first part of the container.
				multipart.addPart(smilPart);

				for(int loop = 0; fileNames != null && loop < fileNames.length; loop++)
				{
					// Both callers pass the array element itself as smilName, so this reference
					// comparison skips exactly that entry; the SMIL file is never attached as a
					// file part, while any other ".smil" name goes through createPart like other
					// files.
					if(fileNames[loop] != smilName)
					{
						file = new File(folder, fileNames[loop]);

						if(file.exists() && file.isFile())
						{
							if(isSkippedName(fileNames[loop])) { continue; }

							FilePart part = createPart(fileNames[loop], file);

    						if(part == null)
							{
                                if(DebugFlags.isEnabled(4615626668101337088L))
                                {
    								SimpleLog.newBuffer("MultipartLoader", "loadRelatedMultipart").begin().append("fail to load file(").append(fileNames[loop]).append(") !").end();
                                }

    							// An unsupported file is logged only when the debug flag is on and
    							// is otherwise dropped silently.
    							continue;
							}

							multipart.addPart(part);
						}
					}
				}
				
				// The SMIL body is the parsed tree written back out by node.toXml() and encoded
				// with the platform default charset, not the original file bytes.
				smilPart.setData(node.toXml().getBytes());
				
				return multipart;				
			} 
			else
			{
                if(DebugFlags.isEnabled(-9219431387180826624L))
                {
					SimpleLog.newBuffer("MultipartLoader", "loadRelatedMultipart").begin().append("invalid file(").append(smilName).append(") !").end();
                }

				return null;
			}
		} 
		else
		{
            if(DebugFlags.isEnabled(-9219431387180826624L))
            {
				SimpleLog.newBuffer("MultipartLoader", "loadRelatedMultipart").begin("fail to find smil !").end();
            }

			return null;
		}
	}
	
	/**
		SMIL 이 없는 경우의 멀티 파트를 만든다.
	 */
	private static FilePart loadMixedMultipart(File folder, String[] fileNames)
	{
		// Unlike the related form, this always returns a container, which has no parts when
		// fileNames is null or no file qualifies.
		FilePart multipart = new FilePart();
		multipart.setContentType("multipart/mixed");
		
		for(int loop = 0; fileNames != null && loop < fileNames.length; loop++)
		{
			File file = new File(folder, fileNames[loop]);
			
			if(file.exists() && file.isFile())
			{
				if(isSkippedName(fileNames[loop])) { continue; }
				
				FilePart part = createPart(fileNames[loop], file);
				
				if(part == null)
				{
                    if(DebugFlags.isEnabled(4615626668101337088L))
                    {
    					SimpleLog.newBuffer("MultipartLoader", "loadMixedMultipart").begin().append("fail to load file(").append(fileNames[loop]).append(") !").end();
                    }

					continue;
				}
					
				multipart.addPart(part);
			}
		}
		
		return multipart;
	}
	
	/**
	 *	폴더의 파일 이름을 길이 순으로, 길이가 같으면 문자 순으로 정렬한 뒤 멀티 파트를 만든다.
	 */
	public static FilePart loadDirectory(File folder)
	{
		// File.list returns null when folder is not a readable directory; sorting and the SMIL
		// search are then skipped and an empty mixed multipart comes back.
		String fileNames[] = folder.list();
		
		if(fileNames != null && fileNames.length > 1)
		{
			// Bubble sort: each outer pass moves the largest remaining name to index loop1 - 1, so
			// the inner loop stops one earlier each time; a single name needs no sorting and is
			// excluded by the guard above.
			for(int loop1 = fileNames.length; loop1 > 0; loop1--)
			{
				for(int loop2 = 0; loop2 < loop1 - 1; loop2++)
				{
					String name1 = fileNames[loop2];
					String name2 = fileNames[loop2 + 1];
	
					int length1 = name1 == null ? 0 : name1.length();
					int length2 = name2 == null ? 0 : name2.length();
					int compareResult;
					
					// Equal non-empty lengths compare character by character: for "b.gif" then
					// "a.gif" the first difference is 'b' - 'a' = 1 and the pair is swapped, while
					// "b.gif" before "ab.gif" stays because the lengths 5 and 6 decide first.
					if(length1 == length2 && length1 > 0)
					{
						compareResult = 0;
						
						for(int index = 0; index < length1; index++)
						{
							int sign = Sign.of(name1.charAt(index) - name2.charAt(index));
							
							if(sign != 0)
							{
								compareResult = sign;
								break;
							}
						}
					}
					else
					{
						compareResult = Sign.of(length1 - length2);
					}
					
					// Only a result of 1 swaps, so identical names keep their order.
					if(compareResult == 1)
					{
						String temporary = fileNames[loop2 + 1];
						fileNames[loop2 + 1] = fileNames[loop2];
						fileNames[loop2] = temporary;
					}
				}
			}
		}
		
		String smilName = null;
		
		for(int loop = 0; fileNames != null && loop < fileNames.length; loop++)
		{
			// The test is case-sensitive and runs over the sorted array, so when several names end
			// in ".smil" the last one in sort order is used.
			if(fileNames[loop].endsWith(".smil"))
			{
				smilName = fileNames[loop];
			}
		}
		
		if(smilName != null && smilName.length() > 0)
		{
			return loadRelatedMultipart(folder, smilName, fileNames);
		} 
		else
		{
			return loadMixedMultipart(folder, fileNames);
		}
	}
	
	/**
	 * Names keep the order given in fileList and are not sorted; StringTokenizer skips empty
	 * tokens between adjacent commas but does not trim spaces, so " b.gif" is looked up with its
	 * leading space.
	 */
	public static FilePart loadFromList(File folder, String fileList)
	{
		StringTokenizer tokens = new StringTokenizer(fileList, ",");
		
		String smilName = null;
		String[] fileNames = new String[tokens.countTokens()];
		
		for(int loop = 0; loop < fileNames.length && tokens.hasMoreElements(); loop++)
		{
			fileNames[loop] = (String) tokens.nextElement();
			
			// As in loadDirectory, the last name ending in ".smil" wins.
			if(fileNames[loop].endsWith(".smil"))
			{
				smilName = fileNames[loop];
			}
		}
		
		if(smilName != null && smilName.length() > 0)
		{
			return loadRelatedMultipart(folder, smilName, fileNames);
		} 
		else
		{
			return loadMixedMultipart(folder, fileNames);
		}
	}
}
