package com.zalrelia.address;

import com.zalrelia.Constants;
import com.zalrelia.FieldParser;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectCache;

import java.util.Enumeration;
import java.util.Vector;

/**
 * EthernetAddress describes a network adapter of the local host with its MAC
 * address and IP addresses.
 */
public final class EthernetAddress
{
	/**
	 * Set only once, by the static initializer below, and never rebuilt.
	 */
	private static Vector adapters;

	/**
	 * Runs once at class load. A loader that fails keeps the adapters it added before failing. An
	 * unknown or missing OS name leaves the list empty.
	 */
	static
	{
		Vector vector = new Vector();

		String osName;

		if ( (osName = Constants.osName) != null && osName.length() > 0)
		{
			if (osName.startsWith("AIX"))
			{
				if (!loadAixAdapters(vector))
				{
					System.out.println(
							"EthernetAddress.enumerateAdapters : fail to get AIX adapters !");
				}

			}
			else if (osName.startsWith("Linux"))
			{
				if (!loadLinuxAdapters(vector))
				{
					System.out.println(
							"EthernetAddress.enumerateAdapters : fail to get Linux adapters !");
				}

			}
			else if (osName.startsWith("Windows"))
			{
				if (!loadWindowsAdapters(vector))
				{
					System.out.println(
							"EthernetAddress.enumerateAdapters : fail to get Windows adapters !");
				}

			}
			else
			{
				System.out.println(
						new StringBuffer().append(
						"EthernetAddress.enumerateAdapters : unknow OS (").
						append(osName).append(") !").toString());
			}

		}
		else
		{
			System.out.println(
					"EthernetAddress.enumerateAdapters : fail to get OS name !");
		}

		adapters = vector;

	}

	// Private fields
	private String macAddress, interfaceName;
	/**
	 * Addresses keep the order they were added in, and duplicates are kept.
	 */
	private Vector ipAddresses = new Vector();

	/**
	 * Overrides finalize
	 */
	public final void finalize()
	{
		interfaceName = null;
		macAddress = null;

		if (ipAddresses != null)
		{
			ipAddresses.removeAllElements();
			ipAddresses = null;
		}

	}

	/**
	 * Queries if this adapter has valid MAC address and IP addresses.
	 * @return valid
	 */
	public final boolean isValid()
	{
		// An adapter needs both a non-empty MAC and at least one IP address to be valid.
		return ( (macAddress != null && macAddress.length() > 0) &&
				(ipAddresses != null && ipAddresses.size() > 0));
	}

	/**
	 * Queries the MAC address
	 * @return mac
	 */
	public final String getMacAddress()
	{
		return macAddress;
	}

	/**
	 * Sets the MAC address
	 * @param mac
	 */
	public final void setMacAddress(String mac)
	{
		macAddress = mac;
	}

	/**
	 * Adds a IP address : On Windows, multiple IP address may be returned by
	 * the command(ipconfig /all) for one adapter:
	 * <p>
	 * IP Address. . . . . . . . . . . . : 192.168.1.27<br>
	 * Autoconfiguration IP Address. . . : 169.254.126.229<br>
	 *
	 * @param   ip
	 */
	public final void addIpAddress(String ip)
	{
		ipAddresses.addElement(ip);
	}

	/**
	 * Queries the IP address list
	 * @return ip addresses
	 */
	public final String getIpAddressList()
	{
		String list = "", ip;

		for (int i = 0; i < ipAddresses.size(); i++)
		{
			ip = (String)ipAddresses.elementAt(i);
			list += (ip + (i < ipAddresses.size() - 1 ? "," : ""));
		}

		return list;
	}

	/**
	 * The match is exact but ignores case. The argument must not be null when any address is
	 * stored.
	 */
	public final boolean hasIpAddress(String ipAddress)
	{
		for (int i = 0; i < ipAddresses.size(); i++)
		{
			if (ipAddress.equalsIgnoreCase( (String)ipAddresses.elementAt(i)))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Enumerates the ethernet adapters
	 *
	 * @return  The ethernet adapter enumeration
	 */
	public static Enumeration enumerateAdapters()
	{
		// Returns null, not an empty enumeration, when no adapter was found, so callers must
		// check.
		if (adapters != null && adapters.size() > 0)
		{
			return adapters.elements();
		}

		return null;
	}

	/**
	 * Load ethernet adapters in a Windows box : command("ipconfig /all")
	 *
	 * @param   vector
	 *
	 * @return  successful
	 */
	private static boolean loadWindowsAdapters(Vector vector)
	{
		Vector output;

		if ( (output = ObjectCache.runCommand("ipconfig /all")) == null ||
			 output.size() == 0)
		{
			System.out.println(
					"EthernetAddress.getWindowsAdapters : fail to execute command(\"ifconfig /all\") !");

			return false;
		}
		else
		{
			String line, macAddr, ipAddr;
			int index;
			EthernetAddress adapter = null;

			// Relies on line order: a "Physical Address" line opens an adapter, and the IP lines
			// that follow belong to it until the next one.
			for (int i = 0; i < output.size(); i++)
			{
				line = ( (String)output.elementAt(i)).trim();

				if (line.length() > 0)
				{
					macAddr = null;

					// The MAC value is read from a fixed offset of 36 characters after the start
					// of the label.
					if ( (index = line.indexOf("Physical Address")) >= 0)
					{
						// Get MAC address
						macAddr = line.substring(index + 36);
					}

					// An adapter with no MAC or no IP is removed only when the next adapter
					// starts, so the last adapter is kept even if it is invalid.
					if (macAddr != null && macAddr.length() > 0)
					{
						// Start a new adapter !

						// There is no valid previous adapter !
						if (adapter != null && !adapter.isValid())
						{
							// Remove it !
							vector.removeElement(adapter);
						}

						// Create and start a new adapter !
						adapter = new EthernetAddress();
						vector.addElement(adapter);

						// Save the adapter MAC address !
						adapter.macAddress = macAddr;
					}
					else if (adapter != null &&
							 (line.startsWith("IP Address") ||
							  line.startsWith("Autoconfiguration IP Address")) &&
							 (ipAddr = line.substring(36)) != null &&
							 ipAddr.length() > 0)
					{
						// Save each IP address of the adapter !
						adapter.addIpAddress(ipAddr);
					}

				}

			}

			return true;
		}

	}

	/**
	 * Load ethernet adapters in a Linux box : command("/sbin/ifconfig -a")
	 *
	 * @param   vector
	 *
	 * @return  successful
	 */
	private static boolean loadLinuxAdapters(Vector vector)
	{
		Vector output;

		/*
		 * A line with "HWaddr" starts a new adapter, following lines with
		 * "inet addr" give its IP addresses.
		 */

		if ( (output = ObjectCache.runCommand("/sbin/ifconfig -a")) == null ||
			 output.size() == 0)
		{
			System.out.println(
					"EthernetAddress.getLinuxAdapters : fail to execute command(\"ifconfig /all\") !");

			return false;
		}
		else
		{
			String line, macAddr, ipAddr;
			int index;
			EthernetAddress adapter = null;

			for (int i = 0; i < output.size(); i++)
			{
				line = ( (String)output.elementAt(i)).trim();

				if (line.length() > 0)
				{
					macAddr = null;

					// 7 skips "HWaddr" and one space. Colons become '-', so "00:1A:2B:3C:4D:5E" is
					// stored as "00-1A-2B-3C-4D-5E", the Windows form.
					if ( (index = line.indexOf("HWaddr")) >= 0)
					{
						// Get MAC address
						macAddr = line.substring(index + 7).replace(':', '-');
					}

					if (macAddr != null && macAddr.length() > 0)
					{
						// Start a new adapter !

						// There is no valid previous adapter !
						if (adapter != null && !adapter.isValid())
						{
							// Remove it !
							vector.removeElement(adapter);
						}

						// Create and start a new adapter !
						adapter = new EthernetAddress();
						vector.addElement(adapter);

						// Save the adapter MAC address !
						adapter.macAddress = macAddr;
					}
					else if (adapter != null &&
							 (index = line.indexOf("inet addr")) >= 0)
					{
						// Get IP address
						ipAddr = FieldParser.extractField(line, "inet addr",
								':', ' ');

						if (ipAddr != null && ipAddr.length() > 0)
						{
							// Save each IP address of the adapter !
							adapter.addIpAddress(ipAddr);
						}

					}

				}

			}

			return true;
		}

	}

	/**
	 * Load ethernet adapters in a AIX box : command("ifconfig -a") +
	 * comand("netstat -iv")
	 *
	 * @param   vector
	 *
	 * @return  successful
	 */
	private static boolean loadAixAdapters(Vector vector)
	{
		Vector output;

		/*
		 * ifconfig -a : a line "name: ..." names the adapter, the next line
		 * holds "inet <address> netmask ...".
		 *
		 * netstat -iv : the MAC address of each adapter is found below the
		 * "Address" column of the header line.
		 */

		if ( (output = ObjectCache.runCommand("ifconfig -a")) == null ||
			 output.size() == 0)
		{
			System.out.println(
					"EthernetAddress.getAIXAdapters : fail to execute command(\"ifconfig -a\") !");

			return false;
		}
		else
		{
			// Get the adapter list !

			String line, name, addr;
			int index, begin;
			EthernetAddress adapter;

			for (int i = 0; i < output.size(); i++)
			{
				line = (String)output.elementAt(i);

				// A line with ": " after a non-empty name opens an adapter. The very next line is
				// consumed as its inet line, and i is advanced so that line is not scanned again.
				if ( (index = line.indexOf(": ")) > 0 &&
					 (name = line.substring(0, index).trim()).length() > 0 &&
					 i + 1 < output.size())
				{
					// Get the adapter name !
					line = (String)output.elementAt( ++i);

					// begin skips "inet" and one space. The address is the text before "netmask".
					// Adapters stay without a MAC until netstat is read.
					if ( (index = line.indexOf("inet")) >= 0 &&
						 ( (begin = index + ("inet".length()) + 1) < line.length()) &&
						 (index = line.indexOf("netmask")) > begin &&
						 (addr = line.substring(begin, index).trim()).length() > 0)
					{
						// Create the new adapter !
						adapter = new EthernetAddress();

						// Save the adapter name !
						adapter.interfaceName = name;

						// Save the IP address of the adapter !
						adapter.addIpAddress(addr);

						// Add to the adapter list !
						vector.addElement(adapter);
					}

				}

			}

		}

		// netstat fills in MACs by interface name. If it fails this returns false, but the
		// adapters from ifconfig stay in the vector.
		if ( (output = ObjectCache.runCommand("netstat -iv")) == null ||
			 output.size() == 0)
		{
			System.out.println(
					"EthernetAddress.getAIXAdapters : fail to execute command(\"netstat -iv\") !");

			return false;
		}
		else
		{
			String line, iface, macAddr;
			int index;
			EthernetAddress adapter;
			long l;

			// The column where "Address" starts in the header is used for every data row.
			if ( (index = (line = (String)output.elementAt(0)).indexOf(
					"Address")) >= 0 && line.length() >= 8)
			{
				for (int i = 1; i < output.size(); i++)
				{
					line = (String)output.elementAt(i);
					iface = line.substring(0, 6).trim();

					// 17 is the width of "xx.xx.xx.xx.xx.xx". Rows whose value does not parse are
					// skipped.
					if ( (index + 17) <= line.length() &&
						 (l = MACAddress.macAddressToLong(
								  line.substring(index, index + 17).trim(),
								  "AIX")) > 0)
					{
						for (int j = 0; j < vector.size(); j++)
						{
							adapter = (EthernetAddress)vector.elementAt(j);

							if (iface.equals(adapter.interfaceName))
							{
								// Six bytes, high byte first, joined by '-' and upper-cased,
								// matching the Windows and Linux form.
								macAddr = new StringBuffer().
										append(HexFormat.toHex( (byte) (l >> 40))).
										append("-").append(
												HexFormat.toHex( (byte) (l >> 32))).
										append("-").append(
												HexFormat.toHex( (byte) (l >> 24))).
										append("-").append(
												HexFormat.toHex( (byte) (l >> 16))).
										append("-").append(
												HexFormat.toHex( (byte) (l >> 8))).
										append("-").append(
												HexFormat.toHex( (byte) l)).
										toString().toUpperCase();

								adapter.macAddress = macAddr;

								// Only the first adapter with a matching name gets the MAC.
								break;
							}

						}

					}

				}

			}
			else
			{
				System.out.println(
						"EthernetAddress.getAIXAdapters : fail to get command(\"netstat -iv\") response !");

				return false;
			}

		}

		return true;

	}

}
