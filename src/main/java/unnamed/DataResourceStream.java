/*
 * Wraps a classpath resource stream, passing reads, skips, marks and close through to source, and
 * adds each byte consumed by reads and skips to bytesRead. On top of that it decodes two formats:
 * a four-byte little-endian int, and a string with a one- or two-byte length prefix followed by
 * that many bytes of modified UTF-8. readUtf pulls the whole string body in through readFully
 * before it decodes anything.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

public final class DataResourceStream extends InputStream
{
	public InputStream source;
	private long bytesRead;
	
	public DataResourceStream(String name)
	{
		source = getClass().getResourceAsStream(name);
		bytesRead = 0;
	}
		
	public int read() throws IOException
	{
		// The count rises before the read, so a read that returns -1 at end of stream still adds
		// one.
		bytesRead++;
		return source.read();
	}
	
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException 
	{
		// Counts the bytes actually returned, which may be fewer than asked.
		int count = source.read(b, off, len);
		if (count > 0)
			bytesRead += count;
		return count;
	}
	
	/**
	 * A single read may return fewer bytes than asked, so this loops; reaching end of stream
	 * before len bytes throws EOFException, and the bytes read so far are already in b.
	 */
	final void readFully(byte b[], int off, int len) throws IOException
	{
	    if (len < 0)
	        throw new IndexOutOfBoundsException();
	    int n = 0;
	    while (n < len) 
	    {
	        int count = read(b, off + n, len - n);
	        if (count < 0)
	            throw new EOFException();
	        n += count;
	    }
	}

	public int skipFully(int n) throws IOException
	{
		int total = 0;
		int cur = 0;

		// Stops as soon as skip returns 0, so at end of stream the result can be less than n and
		// the caller sees the shortfall, not an exception.
		while ((total<n) && ((cur=(int)skip(n-total)) > 0))
		{
			total += cur;
		}

		return total;
	}
	
	public final int readInt() throws IOException 
	{
	    int ch1 = read();
	    int ch2 = read();
	    int ch3 = read();
	    int ch4 = read();
	    if ((ch1 | ch2 | ch3 | ch4) < 0)	        throw new EOFException();
	    // The first byte is the lowest, so bytes 0x01, 0x02, 0x00, 0x00 give 0x0201 = 513.
	    return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
	}
	
	public final String readUtf() throws IOException {

		int utflen = 0;
		char str[] = null;
		int count = 0;
		int strlen = 0;
		byte tmp[] = null;

		utflen = read();
		// The first byte keeps its low 7 bits and the second is ORed in shifted by 7. For example,
		// 0x85, 0x02 gives 0x05 | 0x100 = 261.
		if( utflen >= 128 ){	utflen = (utflen & 0x7F) | read() << 7; }
		
		// Every char takes at least one byte, so utflen slots are always enough; strlen tracks how
		// many are filled.
		str = new char[utflen];
		tmp = new byte[utflen];

		readFully(tmp, 0, utflen);

		while (count < utflen)
		{
			int c2 = 0;
			int c = tmp[count] & 0xff;
			switch (c >> 4)
			{
			case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
				count++;
				str[strlen++] = (char) c;
				break;

			case 12:				case 13:
				count += 2;
				if (count > utflen)
				{
					throw new UTFDataFormatException();
				}
				c2 = tmp[count - 1];

				if ((c2 & 0xC0) != 0x80)
				{
					throw new UTFDataFormatException();
				}
				// For example, 0xC3 then 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
				str[strlen++] = (char) (((c & 0x1F) << 6) | (c2 & 0x3F));
				break;

			case 14:
				count += 3;
				if (count > utflen)
				{
					throw new UTFDataFormatException();
				}
				c2 = tmp[count - 2];
				int c3 = tmp[count - 1];
				if (((c2 & 0xC0) != 0x80) || ((c3 & 0xC0) != 0x80))
				{
					throw new UTFDataFormatException();
				}
				// For example, 0xE4, 0xB8, 0xAD gives 0x4000 | 0xE00 | 0x2D = 0x4E2D.
				str[strlen++] = (char) (((c & 0x0F) << 12) | ((c2 & 0x3F) << 6) | ((c3 & 0x3F) << 0));
				
				break;

			default:
				/*
				 * 10xx xxxx, 1111 xxxx
				 */
				throw new UTFDataFormatException();
			}
		}

		return new String(str, 0, strlen);
	}
	
	public long skip(long n) throws IOException
	{
		long result = source.skip(n);
		bytesRead += result;
		return result;
	}

	public int available() throws IOException
	{
		return source.available();
	}

	public void close() throws IOException
	{
		source.close();
	}

	public synchronized void mark(int readlimit)
	{
		source.mark(readlimit);
	}

	public synchronized void reset() throws IOException
	{
		source.reset();
	}

	public boolean markSupported()
	{
		return source.markSupported();
	}

}
