/*
 * Finds one entry in a pack resource laid out as a count byte followed by entries, each a name
 * read by readUtf, a little-endian int size and then size bytes. Both lookups copy the chosen
 * entry into a byte array wrapped in PackEntryStream. They return null when nothing matches or
 * when an IOException is caught and printed, and they close the resource in every case.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PackReader
{
	public static InputStream openEntryByName( String packPath, String entryPrefix )
	{
		DataResourceStream sp = new DataResourceStream( packPath );
		InputStream in = null;
		
		try
		{
			int len = sp.read();
			int size = 0;
			byte[] temp = null;

			// The loop runs to the last entry even after a match, so a later name with the same
			// prefix replaces an earlier one.
			for( int i=0; i<len; i++ )
			{
				String key = sp.readUtf();
				size = sp.readInt();
				
				if( key.startsWith(entryPrefix) )
				{	
					temp = new byte[size];
					sp.readFully( temp, 0, size );
					in = new PackEntryStream( new ByteArrayInputStream(temp) );
				} 
				else
				{
					sp.skipFully( size );
				}
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			try	{	sp.close();	}	
			catch (IOException e){	e.printStackTrace();	}
		}
		
		return in;
	}
	

	public static InputStream openEntryByIndex(String packPath, int index) {
		DataResourceStream sp = new DataResourceStream(packPath);
		InputStream in = null;

		try {
			int len = sp.read();
			int size = 0;
			byte[] temp = null;

			// The count is a single byte, so at most 255 entries can be reached; an index at or
			// past the count returns null.
			if (index < len) {
				// 跳过前面的条目
				for (int i = 0; i < index; i++) {
					String key = sp.readUtf();
					size = sp.readInt();
					sp.skipFully(size);
				}

				String key = sp.readUtf();
				size = sp.readInt();
				temp = new byte[size];
				sp.readFully(temp, 0, size);
				in = new PackEntryStream(new ByteArrayInputStream(temp));
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try
			{
				sp.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return in;
	}
}
