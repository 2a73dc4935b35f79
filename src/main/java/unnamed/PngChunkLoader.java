/*
 * Finds a named image in a packed resource and rebuilds a PNG from it for Image.createImage. The
 * pack starts with 4 skipped bytes and an index of little-endian offsets with length-prefixed
 * names; each image holds a chunk count and, per chunk, a type index into chunkTypes, a
 * little-endian length, data and CRC. loadImage scans the index, skips to the image's offset and
 * writes signature, chunks with big-endian lengths and a closing IEND. Every read passes through
 * helpers that add to bytesRead, because offsets are compared with that running count.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

import javax.microedition.lcdui.Image;

/**
 *  Extracts a PNG image from a packed resource, rebuilding the PNG file from its stored chunks.
 */
public final class PngChunkLoader
{

    /**
     * Bytes consumed since the stream was opened, including the 4 skipped ones, so it equals the
     * position the index offsets refer to.
     */
    private int                  bytesRead;
    private final String         resourcePath;

    public PngChunkLoader(String resourcePath)
    {
        this.resourcePath = resourcePath;
    }

    public final Image loadImage(String resourceFileNameIndex)
    {

        InputStream input = this.getClass().getResourceAsStream(resourcePath);
        bytesRead = 0;
        String noMatch = "";           // Sentinel: no index entry matched
        String foundImageName = null;
       
        // Starts at the largest int so the loop body runs at least once, before the first entry
        // sets the real end of the index.
        int imageOffset = Integer.MAX_VALUE;
        try
        {
            // Skip the first 4 bytes
            skipFully(input, 4);

            // Search the index; the first entry's offset also marks the end of the index
            while (bytesRead < imageOffset)
            {
                // The first offset, read while foundImageName is still null, is where image data
                // begins and so ends the index scan.
                int entryOffset = readIntLE(input);
                if (foundImageName == null)
                {
                    imageOffset = entryOffset;
                }
                
                foundImageName = readModifiedUtf(input);

                if (foundImageName.equals(resourceFileNameIndex))                    
                {
                    // On a match, imageOffset becomes that image's offset instead.
                    imageOffset = entryOffset;
                    break;
                }
                // The loop ends on a match or once bytesRead reaches the first offset; without a
                // match the sentinel is left in place.
                foundImageName = noMatch;
            }
            
            
            // Compared by reference, so only the sentinel object itself means no match, never a
            // name read from the stream.
            if (foundImageName != noMatch)
            {
                // Rebuild the PNG from its stored chunks
                skipFully(input, imageOffset - bytesRead);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(pngSignature);                               //save PNG header
                final int numChunks = readByteOrThrow(input);           // number of chunks
                final byte[][] chunkNames = new byte[numChunks][];            
                for (int i = 0; i < numChunks; i++)
                {
                    // The stored index picks a name from chunkTypes, so the order of that table is
                    // part of the packed format.
                    final byte[] chars = chunkTypes[readByteOrThrow(input)].getBytes();
                    chunkNames[i] = chars;
                    final int len = readIntLE(input);
                    //write chunk length
                    byte[] temp = new byte[4];
                    for(int k=0;k < 4;k++){
                        // PNG wants the length big-endian: k = 0 writes the top byte, so a length
                        // of 13 becomes 00 00 00 0D.
                        temp[k] = (byte) ( len >>> (24 - 8 * k));
                    }
                    baos.write(temp);

                    //write chunk name
                    baos.write(chars);

                    //write chunk data
                    temp = new byte[len + 4];                        //4 is for checksum
                    // Data and CRC are copied as stored; no CRC is computed here.
                    readBytes( input, temp );
                    baos.write(temp);
                }
               
                // IEND is always appended here rather than read from the pack.
                baos.write( pngIendChunk );
                byte[] imageChunk = baos.toByteArray();
                try
                {
                    return Image.createImage(imageChunk, 0, imageChunk.length);
                }catch (IllegalArgumentException ex)
                {
                    System.out.println("<----------[EXTRACT IMAGE ERROR] "+resourceFileNameIndex +" ----------->");
                    System.out.println("File:"+resourceFileNameIndex+" FileName:"+foundImageName);
                    for (int i = 0; i < numChunks; i++)
                    {
                        System.out.println("CHUNK: "+(new String( chunkNames[ i ] )));
                    }
                    System.out.println("Length:"+imageChunk.length);
                }      
                
            }else
            {
                System.out.println("no such png");
            }
               
        }catch (IOException e)
        {
            // Any read failure, EOF from the helpers included, is printed and gives null.
            e.printStackTrace();
        }finally
        {
            try
            {
                input.close();
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        return null;
    }

    
    /**
     * The 8-byte PNG signature and a complete empty IEND chunk: zero length, type and its fixed
     * CRC.
     */
    private static final byte[] pngSignature,
                                pngIendChunk;
    private static final String[] chunkTypes =
                 {
                    "IHDR",
                    "cHRM",
                    "gAMA",
                    "sBIT",
                    "PLTE",
                    "bKGD",
                    "hIST",
                    "tRNS",
                    "oFFs",
                    "pHYs",
                    "sCAL",
                    "IDAT",
                    "tIME",
                    "tEXt",
                    "zTXt",
                    "fRAc",
                    "gIFg",
                    "gIFt",
                    "gIFx",
                    "IEND",
                    "iCCP"
                 };

    static
    {
        //PNG Signature:89 50 4E 47 0D 0A 1A 0A
        pngSignature = new byte[] {(byte) 0x89,'P','N','G',0x0D,0x0A,0x1A,0x0A};
        pngIendChunk = new byte[]{0,0,0,0, 'I','E','N','D',(byte)0xAE,0x42,0x60,(byte)0x82};
      
    }
    
    // DataInputStream methods
    private int readByte(InputStream input) throws IOException
    {
        // Counts before reading, so bytesRead rises by one even when read returns -1 at end of
        // stream.
        bytesRead++;
        return input.read();
    }

    /**
     * read may return fewer bytes than asked, so this repeats until the buffer is full.
     */
    private final int readBytes(InputStream input, byte[] buffer) throws IOException
    {
        for (int done = 0, read; done < buffer.length; done += read)
        {
            read = readInto(input, buffer, done, buffer.length - done);
            if (read < 0)
                throw new EOFException();
        }
        return buffer.length;
    }

    private final int readInto(InputStream input, byte[] buffer, int offset, int length) throws IOException
    {
        int read = input.read(buffer, offset, length);
        // Only positive counts are added, so the -1 of end of stream leaves bytesRead unchanged.
        if (read > 0)
            bytesRead += read;
        return read;
    }

    /**
     * skip may move less than asked; this repeats until amount is reached or a call skips nothing,
     * returning the total actually skipped.
     */
    private final int skipFully(InputStream input, int amount) throws IOException
    {
        int totalBytesRemoved = 0;

        while (totalBytesRemoved < amount)
        {
            int removed = (int) skipBytes(input, amount - totalBytesRemoved);
            if (removed > 0)
                totalBytesRemoved += removed;
            else
                break;
        }

        return totalBytesRemoved;
    }

    // Custom methods to help with this import
    private final byte readByteOrThrow(InputStream input) throws IOException
    {
        int i = readByte(input);
        if (i < 0)
            throw new EOFException();
        else
            return (byte) i;
    }

    /**
     * Bytes 10 00 00 00 give 16; any -1 byte makes the OR negative, so end of stream raises
     * EOFException.
     */
    private final int readIntLE(InputStream input) throws IOException
    {
        int ch1 = readByte(input);
        int ch2 = readByte(input);
        int ch3 = readByte(input);
        int ch4 = readByte(input);
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    private final String readModifiedUtf(InputStream input) throws IOException
    {
        // A first byte of 0x80 or more keeps its low 7 bits, and the next byte supplies the
        // higher ones: 90 02 gives 0x10 | 0x100, which is 272.
        int numBytes = readByte(input);
        // A first byte of 0x80 or more means a two-byte length.
        if (numBytes >= 0x80)
            numBytes = (numBytes & 0x7F) | readByte(input) << 7;
        byte[] asBytes = new byte[numBytes];
        // Each char takes at least one byte, so numBytes chars always suffice; count records how
        // many were filled.
        char[] asChars = new char[numBytes];
        int length = asBytes.length;
        if (length < 0)
            throw new IndexOutOfBoundsException();
        // read the encoded bytes fully
        for (int done = 0, read; done < length; done += read)
        {
            read = readInto(input, asBytes, done, length - done);
            if (read < 0)
                throw new EOFException();
        }
        int offset = 0, count = 0;
        while (offset < asChars.length)
        {
            // Takes one, two or three byte sequences; every continuation byte must match 10xxxxxx,
            // and other lead bytes throw.
            char lead = (char) (asBytes[offset] & 0xff);
            switch (lead >> 4)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // 0xxxxxxx
                    offset++;
                    asChars[count++] = lead;
                    break;
                case 12:
                case 13:
                    // 110x xxxx 10xx xxxx
                    offset += 2;
                    // Checked after offset moves, so a sequence cut off by the end of the buffer
                    // throws instead of reading past it.
                    if (offset > asChars.length)
                        throw new UTFDataFormatException();
                    byte b2 = asBytes[offset - 1];
                    if ((b2 & 0xC0) != 0x80)
                        throw new UTFDataFormatException();
                    asChars[count++] = (char) (((lead & 0x1F) << 6) | (b2 & 0x3F));
                    break;
                case 14:
                    // 1110 xxxx 10xx xxxx 10xx xxxx
                    offset += 3;
                    if (offset > asChars.length)
                        throw new UTFDataFormatException();
                    b2 = asBytes[offset - 2];
                    byte b3 = asBytes[offset - 1];
                    if (((b2 & 0xC0) != 0x80) || ((b3 & 0xC0) != 0x80))
                        throw new UTFDataFormatException();
                    asChars[count++] = (char) (((lead & 0x0F) << 12) | ((b2 & 0x3F) << 6) | ((b3 & 0x3F) << 0));
                    break;
                default:
                    // 10xx xxxx, 1111 xxxx
                    throw new UTFDataFormatException();
            }
        }
        return new String(asChars, 0, count);
    }


    private long skipBytes(InputStream input, long amount) throws IOException
    {
        long removed = input.skip(amount);
        
        // Adds what skip reports, so bytesRead follows the real stream position.
        bytesRead += removed;
        return removed;
    }
   
}
