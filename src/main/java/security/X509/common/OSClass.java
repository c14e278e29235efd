/*
 * Classifies the running platform by matching the start of a system property against three strings
 * and records the matching flag in iSystemType.
 */
package security.X509.common;

import unnamed.e4;
import unnamed.s;
import unnamed.u;

public class OSClass
{
	/**
	 * Single-bit flags with the values 1, 2, 4 and 8.
	 */
	public static final int WINDOWS = 0x1,
	NETWARE = WINDOWS << 1,
	LINUX = NETWARE << 1,
	UNKNOWN = LINUX << 1;
	public int iSystemType;

	public int getSystemType ()
	{
		try
		{
			String sType = System.getProperty (s.substring (60-17,"d\u007f#`n}t"));
			if (sType.startsWith (u.indexOf ("Slhcg~y",680 / 151)))
			{
				iSystemType = WINDOWS;
			}
			else if (sType.startsWith (s.substring (55 * 29, "UyiI~2$")))
			{
				iSystemType = NETWARE;
			}
			else if (sType.startsWith (s.substring (963/162, "Ioi}q")))
			{
				iSystemType = LINUX;
			}
			else
			{
				iSystemType = UNKNOWN;
			}
			return iSystemType;
		}
		catch (e4 e)
		{
		}
		// Reached only when e4 is caught, and 0 matches none of the flags.
		return 0;
	}
}
