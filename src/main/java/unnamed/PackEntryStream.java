package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of one pack entry, as PackReader hands them out.
 */
public final class PackEntryStream extends InputStream {
	private final InputStream in;

	public PackEntryStream(InputStream in) {
		this.in = in;
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public int available() throws IOException {
		return in.available();
	}

	public void close() throws IOException {
		in.close();
	}
}
