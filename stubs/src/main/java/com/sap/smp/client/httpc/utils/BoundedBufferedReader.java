/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library utilities
 * (com.sap.smp.client.httpc.utils), which are not published anywhere this build can fetch.
 * A BufferedReader whose lines are cut at MAX_LINE characters, so a hostile response can't exhaust memory.
 */
package com.sap.smp.client.httpc.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class BoundedBufferedReader extends BufferedReader {
    private static final int MAX_LINE = 1024 * 1024;

    public BoundedBufferedReader(Reader in) {
        super(in);
    }

    @Override
    public String readLine() throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = read()) != -1) {
            if (c == '\n') {
                return line.toString();
            }
            if (c != '\r' && line.length() < MAX_LINE) {
                line.append((char) c);
            }
        }
        return line.length() == 0 ? null : line.toString();
    }
}
