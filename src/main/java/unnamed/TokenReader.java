package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Text reader that splits UTF-8 input into whitespace-separated tokens
 * and counts lines.
 */
public final class TokenReader {
    private InputStreamReader reader;
    private StringBuffer buffer;
    private boolean eof;
    private int lineNumber;
    private int current;

    /**
     * Leaves current on the first character after any leading whitespace, NUL or byte-order mark,
     * so readWord can start from it. Only '\r' advances lineNumber; a lone '\n' does not. A read
     * failure here is only printed.
     */
    public TokenReader(InputStream input) {
        eof = false;
        lineNumber = 1;
        buffer = new StringBuffer();

        try {
            reader = new InputStreamReader(input, "UTF-8");

            // Skip leading whitespace and BOM
            while ((current = reader.read()) == ' ' ||
                    current == '\r' ||
                    current == '\n' ||
                    current == '\t' ||
                    current == 0 ||
                    current == '\uFEFF') {
                if (current == '\r') {
                    lineNumber++;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the next token (space-separated word).
     *
     * @return the token string
     * @throws IOException if reading fails
     */
    public final String readWord() throws IOException {
        if (eof) {
            throw new EOFException();
        }

        // The buffer is reused across calls, so it is emptied first.
        buffer.delete(0, buffer.length());

        try {
            // Skip whitespace
            while (current == ' ' ||
                    current == '\r' ||
                    current == '\n' ||
                    current == '\t' ||
                    current == 0) {
                if (current == '\r') {
                    lineNumber++;
                }
                current = reader.read();
            }

            // Read until whitespace or EOF
            do {
                if (current != 0) {
                    buffer.append((char) current);
                }
                current = reader.read();
            } while (current != -1 &&
                    current != ' ' &&
                    current != '\r' &&
                    current != '\n' &&
                    current != '\t');

            // The last token is still returned; only the next call throws EOFException. Otherwise
            // the trailing skip leaves current on the next token's first character.
            if (current == -1) {
                eof = true;
            } else {
                // Skip trailing whitespace
                while (current == ' ' ||
                        current == '\r' ||
                        current == '\n' ||
                        current == '\t' ||
                        current == 0) {
                    if (current == '\r') {
                        lineNumber++;
                    }
                    current = reader.read();
                }
                // Whitespace that runs to the end also ends the input.
                if (current == -1) {
                    eof = true;
                }
            }
        } catch (IOException e) {
            throw e;
        }

        return buffer.toString();
    }

    /**
     * Gets the current line number (1-based), or -1 at end of input.
     */
    public final int getLineNumber() {
        return eof ? -1 : lineNumber;
    }

    /**
     * Skips the specified number of lines.
     */
    public final void skipLines(int count) throws IOException {
        // Each line is read up to '\r', and one more character is skipped as its '\n'. Setting
        // current to 0 makes the next readWord read a fresh character, because 0 counts as
        // whitespace. count still runs down after end of input.
        while (count > 0) {
            do {
                current = reader.read();
            } while (current != -1 && current != '\r');

            if (current == '\r') {
                reader.skip(1);  // Skip \n
                lineNumber++;
            }
            count--;
            if (current == -1) {
                eof = true;
                continue;
            }
            current = 0;
        }
    }

    public final void close() {
        try {
            reader.close();
            reader = null;
        } catch (IOException e) {
            // Ignore
        }
    }
}
