/*
 * Stand-in for the SAP mobile supportability library (com.sap.mobile.lib.supportability): a buffered
 * reader whose readLine() refuses lines longer than a bound, so a hostile document cannot exhaust memory.
 */
package com.sap.mobile.lib.supportability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class BoundedBufferedReader extends BufferedReader {
    private static final int MAX_LINE_LENGTH = 8 * 1024 * 1024;

    public BoundedBufferedReader(Reader reader) {
        super(reader);
    }

    @Override
    public String readLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = read()) != -1) {
            if (c == '\n') return sb.toString();
            if (c == '\r') {
                mark(1);
                if (read() != '\n') reset();
                return sb.toString();
            }
            if (sb.length() >= MAX_LINE_LENGTH) throw new IOException("Line too long");
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
