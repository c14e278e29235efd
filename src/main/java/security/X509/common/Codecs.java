/*
 * Converts between raw bytes and two text encodings, Base64 and a line-based UU format. The String
 * overloads call getBytes and pass the result to the byte[] versions. A static block fills the
 * Base64 tables and sets the UU line step, so every method depends on that block having completed.
 * Each method catches e1 and then returns null.
 */
package security.X509.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.e1;
import unnamed.s;

public class Codecs
{
	/**
	 * Extra step added to the index after each line in UUDecode, set once from s.substring in the
	 * static block.
	 */
	private static int groupSize;
    /**
     * encodeTable maps a 6-bit value to its Base64 character, and decodeTable, indexed by
     * character code, maps it back.
     */
    private static byte[] encodeTable, decodeTable;

    static
    {
		try
		{
			groupSize = s.substring (7 * 29, "FF").length ();
			// Indexes 0-25 get 'A'..'Z', 26-51 get 'a'..'z', 52-61 get '0'..'9', then '+' and '/'.
			encodeTable = new byte[64];
			byte t = 'A';

			for (int i = 0; i < 26; i++)
			{
				encodeTable[i] = t++;
			}

			t = 'a';

			for (int i = 26; i < 52; i++)
			{
				encodeTable[i] = t++;
			}

			t = '0';

			for (int i = 52; i < 62; i++)
			{
				encodeTable[i] = t++;
			}

			encodeTable[62] = (byte) '+';
			encodeTable[63] = (byte) '/';
			// 128 entries cover every 7-bit character code, and codes outside the alphabet stay at
			// 0.
			decodeTable = new byte[1 << 7];

			for (int i = 0; i < encodeTable.length; i++)
			{
				decodeTable[encodeTable[i]] = (byte) i;
			}

		}
		catch (e1 e)
		{
		}
	}

    public static final String base64Encode (String input)
    {
		try
		{
			byte[] toEncode = input.getBytes ();
			return new String (base64Encode (toEncode));
		}
		catch (e1 e)
		{
		}
		return null;
    }

	public static final byte[] base64Encode (byte[] toEncode)
    {
		try
		{
			int i;
			int k;
			// Rounds the input up to whole 3-byte groups of 4 characters each, so 5 bytes gives
			// (5+2)/3*4 = 8.
			int l = ((toEncode.length + 2) / 3) * 4;
			byte[] b = new byte[l];
			int k1 = 0;
			// Each full group splits 24 bits into four 6-bit indexes, and the masks after each
			// shift drop the sign-extended bits of negative bytes.
			for (i = 0; i < toEncode.length - 2; i += 3)
			{
				b[k1++] = encodeTable[(toEncode[i] >>> 2) & 0x3f];
				b[k1++] = encodeTable[toEncode[i + 1] >>> 4
					& 0xf | toEncode[i] << 4
					& 0x3f];
				b[k1++] = encodeTable[toEncode[i + 2] >>> 6
					& 3 | toEncode[i + 1] << 2
					& 0x3f];
				b[k1++] = encodeTable[toEncode[i + 2] & 0x3f];
			}

			// Handles one or two leftover bytes, and the positions still unfilled are padded
			// below.
			if (i < toEncode.length)
			{
				b[k1++] = encodeTable[(toEncode[i] >>> 2)
					& 0x3f];
				if (i < toEncode.length - 1)
				{
					b[k1++] = encodeTable[toEncode[i + 1] >>> 4
						& 0xf | toEncode[i] << 4
						& 0x3f];
					b[k1++] = encodeTable[toEncode[i + 1] << 2
						& 0x3f];
				}
				else
				{
					b[k1++] = encodeTable[toEncode[i] << 4
						& 0x3f];
				}
			}
			// Pads with '=' (61), so 5 bytes yield 4 characters from the loop, 3 from the tail and
			// one '='.
			for (k = k1; k < b.length; k++)
			{
				b[k] = 61;
			}

			return b;
		}
		catch (e1 e)
		{
		}
		return null;
    }

	public static final String base64Decode (String toDecode)
    {
		try
		{
			byte[] bs = toDecode.getBytes ();
			return new String (base64Decode (bs));
		}
		catch (e1 e)
		{
		}
		return null;
    }

    public static final byte[] base64Decode (byte[] toDecode)
    {
		try
		{
			// Strips the trailing '=' so that eIdx counts only data characters.
			int eIdx = toDecode.length;
			while (eIdx > 0 && toDecode[eIdx - 1] == '=')
			{
				eIdx--;
			}
			// The output size is the data characters minus one per 4-character group, so "QUJD"
			// gives 4-1=3 bytes and "QQ==" gives 2-1=1.
			byte[] output = new byte[eIdx - (toDecode.length / 4)];

			// The input array is overwritten with its 6-bit values
			for (int i = 0; i < toDecode.length; i++)
			{
				toDecode[i] = decodeTable[toDecode[i]];
			}

			int i = 0;
			int k = 0;
			// Each pass turns four 6-bit values into three bytes while at least three output bytes
			// remain.
			while (k < output.length - 2)
			{
				output[k++] = (byte) ((toDecode[i++] << 2) & 0xff | (toDecode[i] >>> 4) & 3);
				output[k++] = (byte) ((toDecode[i++] << 4) & 0xff | (toDecode[i] >>> 2) & 0xf);
				output[k++] = (byte) ((toDecode[i++] << 6) & 0xff | (toDecode[i++] & 0x3f));
			}

			// These two checks emit the last one or two bytes of a padded group.
			if (k < output.length)
			{
				output[k++] = (byte) ((toDecode[i++] << 2) & 0xff | (toDecode[i] >>> 4) & 3);
			}
			if (k < output.length)
			{
				output[k++] = (byte) ((toDecode[i++] << 4) & 0xff | (toDecode[i] >>> 2) & 0xf);
			}
			return output;
		}
		catch (e1 e)
		{
		}
		return null;
    }

	public static final String UUEncode (String toEncode)
	throws IOException
    {
		try
		{
			byte[] bs = UUEncode (toEncode.getBytes ());
			return new String (bs, 0, bs.length);
		}
		catch (e1 e)
		{
		}
		return null;
    }

	public static final byte[] UUEncode (byte[] in)
	throws IOException
    {
		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream (in, 0,
																in.length);
			ByteArrayOutputStream bos = new ByteArrayOutputStream ();
			// Reads up to 45 bytes per line, and each line starts with a length character, 32 plus
			// the byte count, or '`' (96) when the count is zero.
			byte[] inputBuffer = new byte[45];
			int inByte;
			while ((inByte = bis.read (inputBuffer)) != -1)
			{
				int lengthChar;
				if (inByte != 0)
				{
					lengthChar = ((inByte & 0x3f) + 32);
				}
				else
				{
					lengthChar = 96;
				}
				if (lengthChar == -1)
				{
					break;
				}
				bos.write (lengthChar);
				int i = 0;

				// Each pass turns three buffer bytes into four characters, each a 6-bit value plus
				// 32, and counts inByte down by 3.
				while (inByte > 0)
				{
					int inputChar = (inputBuffer[i] >> 2);
					if (inByte != 0)
					{
						inputChar = ((inputChar & 0x3f) + 32);
					}
					else
					{
						inputChar = 96;
					}
					if (inputChar == -1)
					{
						break;
					}
					bos.write (inputChar);
					inputChar = (((inputBuffer[i] & 0x3) << 4) & 0x3f)
						| (((inputBuffer[i + 1] >> 4) & 0xf) & 0x3f);
					if (inByte != 0)
					{
						inputChar = ((inputChar & 0x3f) + 32);
					}
					else
					{
						inputChar = 96;
					}
					if (inputChar == -1)
					{
						break;
					}
					bos.write (inputChar);
					inputChar = (((inputBuffer[(i + 1)] & 0xf) << 2) & 0x3f)
						| (((inputBuffer[(i + 2)] >> 6) & 3) & 0x3f);
					if (inByte != 0)
					{
						inputChar = ((inputChar & 0x3f) + 32);
					}
					else
					{
						inputChar = 96;
					}
					if (inputChar == -1)
					{
						break;
					}
					bos.write (inputChar);
					inputChar = (inputBuffer[(i + 2)] & 0x3f) & 0x3f;
					if (inByte != 0)
					{
						inputChar = ((inputChar & 0x3f) + 32);
					}
					else
					{
						inputChar = 96;
					}
					if (inputChar == -1)
					{
						break;
					}
					bos.write (inputChar);
					inByte -= 3;
					i += 3;
				}

				// Each encoded line ends with a newline (10).
				bos.write (10);
			}

			// After the read loop inByte is -1, so the closing line is a space (32) followed by a
			// newline.
			int lengthChar;
			if (inByte != 0)
			{
				lengthChar = ((0 & 0x3f) + 32);
			}
			else
			{
				lengthChar = 96;
			}
			bos.write (lengthChar);
			bos.write (10);
			return bos.toByteArray ();
		}
		catch (e1 e)
		{
		}
		return null;
    }

	public static final String UUDecode (String toDecode)
    {
		try
		{
			byte[] bs = UUDecode (toDecode.getBytes ());

			return new String (bs);
		}
		catch (e1 e)
		{
		}
		return null;
    }

	public static final byte[] UUDecode (byte[] inputBuffer)
    {
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream ();
			// Each line begins with its byte count, encoded as the character minus 32, and a count
			// of zero ends decoding.
			for (int i = 0; i < inputBuffer.length; i += groupSize)
			{
				int lengthChar = (inputBuffer[i] - 32);
				if ((lengthChar &= 0x3f) <= 0)
				{
					break;
				}
				i++;

				// Each group of four characters gives up to three bytes, and i advances by 4 per
				// group. A final group with one or two bytes left writes only those.
				while (lengthChar > 0)
				{
					if (lengthChar >= 3)
					{
						int outputChar = (((inputBuffer[i] - 32) & 0x3f) << 2)
							| ((((inputBuffer[(i + 1)] - 32) & 0x3f) >> 4) & 0x3f);
						bos.write (outputChar);
						outputChar = (((inputBuffer[(i + 1)] - 32) & 0x3f) << 4)
							| ((((inputBuffer[(i + 2)] - 32) & 0x3f) >> 2) & 0x3f);
						bos.write (outputChar);
						outputChar = (((inputBuffer[(i + 2)] - 32) & 0x3f) << 6)
							| ((inputBuffer[(i + 3)] - 32) & 0x3f & 0x3f);
						bos.write (outputChar);
					}
					else
					{
						if (lengthChar >= 1)
						{
							int outputChar = (((inputBuffer[i] - 32) & 0x3f) << 2)
								| ((((inputBuffer[(i + 1)] - 32) & 0x3f) >> 4) & 0x3f);
							bos.write (outputChar);
						}
						if (lengthChar >= 2)
						{
							int outputChar = (((inputBuffer[(i + 1)] - 32) & 0x3f) << 4)
								| ((((inputBuffer[(i + 2)] - 32) & 0x3f) >> 2) & 0x3f);
							bos.write (outputChar);
						}
					}
					lengthChar -= 3;
					i += 4;
				}
			}

			return bos.toByteArray ();
		}
		catch (e1 e)
		{
		}
		return null;
    }
}
