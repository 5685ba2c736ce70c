package com.zalrelia.address;

import com.zalrelia.FieldParser;
import com.zalrelia.codec.CodedString;
import com.zalrelia.http.util.AddressCharacters;

import java.io.PrintWriter;

/**
 * MailAddress is for SMTP/DIRECT RFC2821 mail server. It is a super domain for
 * RFC2822.
 */
public class MailAddress extends PeerAddress
{
	private String user;
	private String account;
	private String server;

	/**
	 * Fields are only ever overwritten here: account, server and the address keep earlier values
	 * when the new string lacks them.
	 */
	public final void setAddressString(String str)
	{
		int begin, end, pos;
		String disp;

		// RFC2822 - If contains '@' and with "..." or !<...!>

		if ( (pos = str.indexOf('@')) >= 0)
		{
			// Look backward for a DOT-ATOM !
			for (begin = pos;
				 begin > 0 &&
				 !AddressCharacters.isAddressCharacter(str.charAt(begin - 1));
				 begin--)
			{
			}

			// If found a DOT-ATOM !
			if (begin < pos)
			{
				// Save the account !
				account = str.substring(begin, pos);
			}

			// Look forward for a DOT-ATOM !
			for (end = pos;
				 (end + 1) < str.length() &&
				 !AddressCharacters.isAddressCharacter(str.charAt(end + 1));
				 end++)
			{
			}

			// If found a DOT-ATOM !
			if (end > pos)
			{
				// Save the server !
				server = str.substring(pos + 1, end + 1);
			}

			// The address spans begin to end, including '@'. It is set unless both scans stopped
			// at the '@'.
			if (begin < end)
			{
				setAddress(str.substring(begin, end + 1));
			}

			// The text before the address is kept for the display-name search. When begin is 0 or
			// 1, str is left whole.
			if (begin > 1)
			{
				// Cut the trailing address !
				str = str.substring(0, begin);
			}

		}

		// RFC2822 - If with "..."

		if ( (disp = FieldParser.extractBetween(str, "\"", "\"")) == null ||
			 disp.length() <= 0)
		{
			// RFC1522
			if ( (disp = FieldParser.extractBetween(str, "=?", "?=")) != null &&
				 disp.length() > 0)
			{
				disp = new StringBuffer().append("=?").append(disp).append("?=").
						toString();
			}

		}

		// With no quoted or encoded name, the whole remaining text becomes the user.
		if (disp != null && disp.length() > 0)
		{
			// RFC1522
			if (disp.startsWith("=?") && disp.endsWith("?="))
			{
				CodedString cs = new CodedString();

				// If decoding fails, user keeps its previous value.
				if (cs.decode(disp))
				{
					// Save the user i18n unicode string in it decoded value !

					user = cs.getContent();
				}

			}
			else
			{
				// Save the user ascii string directly !
				user = disp;
			}

		}
		else
		{
			// Save the user ascii string directly !
			user = str;
		}

	}

	public final String toAddressString()
	{
		String disp, address;

		if ( (disp = user) != null && disp.length() > 0)
		{
			// Encoded as a B type 'Encoded-word' (RFC1522) UNICODE string !

			// Build and initialize RFC1522 basics encoder
			CodedString cs = new CodedString();
			// A non-empty user is always re-encoded as a base64 encoded word, so a plain ASCII
			// user parsed above comes back encoded.
			cs.setEncoding("base64");
			cs.setCharset("gb2312");
			cs.setContent(disp);

			// Encode this 'Encoded-word'
			disp = cs.toEncodedWord();
		}

		// With no address, only the encoded name is returned. With neither a name nor an address,
		// the null or empty address is returned.
		if ( (address = super.toAddressString()) == null ||
			 address.length() <= 0)
		{
			if (disp != null && disp.length() > 0)
			{
				return disp;
			}

		}
		else
		{
			if (disp != null && disp.length() > 0)
			{
				return new StringBuffer().append("\"").append(disp).
						append("\" <").append(address).append(">").toString();
			}

		}

		return address;
	}

	public void dump(PrintWriter pw)
	{
		pw.println("MailAddress.dump : dump address !");
		MailAddress.dumpMailFields(pw, this);
	}

	/***** Util method(s) *****/
	public static void dumpMailFields(PrintWriter pw, MailAddress ma)
	{
		String str;

		if ( (str = ma.user) != null && str.length() > 0)
		{
			pw.println(new StringBuffer().append("\tuser = \"").append(str).
					   append("\"").toString());
		}

		if ( (str = ma.account) != null && str.length() > 0)
		{
			pw.println(new StringBuffer().append("\taccount = \"").append(str).
					   append("\"").toString());
		}

		if ( (str = ma.server) != null && str.length() > 0)
		{
			pw.println(new StringBuffer().append("\tserver = \"").append(str).
					   append("\"").toString());
		}

		SimpleAddress.dumpFields(pw, ma);
	}

}
