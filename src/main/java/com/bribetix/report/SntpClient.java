/*
 * Asks an NTP server for the time over UDP on a worker thread and reports the corrected time and
 * the round-trip delay through a callback. queryAsync starts a new thread and makes a fresh
 * SntpClient per call. That thread runs querySntp, which sends a 48-byte client packet stamped
 * with the local time and reads the server's three timestamps from the reply. It uses them to fill
 * three fields that the getters pass to SntpCallback.onResult on that same thread. The other
 * helpers convert between NTP's 32.32 fixed-point seconds since 1900 and Java milliseconds since
 * 1970.
 */
package com.bribetix.report;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {

    /**
     * Despite the name, this holds the estimated absolute server time in milliseconds since 1970
     * at the moment the reply arrived, not a difference.
     */
    private long clockOffset;
    /**
     * elapsedRealtime reading taken when the reply arrived, paired with clockOffset.
     */
    private long requestElapsed;
    private long roundTripDelay;

    public static void queryAsync(final String ntpServer, final int timeout, final SntpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new instance per query keeps concurrent queries from sharing result fields. On
                // failure the fields stay 0 and the callback gets state false.
                final SntpClient sntp = new SntpClient();
                boolean state = sntp.querySntp(ntpServer, timeout);
                callback.onResult(state, sntp.getClockOffset(),
                        sntp.getRequestElapsed(), sntp.getRoundTripDelay());
            }
        }).start();
    }

    private boolean querySntp(String ntpServer, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // timeout is in milliseconds. A receive that exceeds it throws, and the catch below
            // turns that into a false return.
            socket.setSoTimeout(timeout);
            InetAddress ipAddress = InetAddress.getByName(ntpServer);

            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, ipAddress, 123);
            // first byte: leap indicator 0, NTP version 3, mode 3 (client).
            buffer[0] = 0x1B;
            final long now = System.currentTimeMillis();
            // The monotonic clock measures the round trip, so wall-clock changes during the
            // exchange do not affect it.
            final long requestTicks = SystemClock.elapsedRealtime();
            // Our send time goes in the transmit field; the server echoes it back in the originate
            // field at offset 24.
            writeNtpTimestamp(buffer, 40, now);

            socket.send(request);
            // The reply overwrites the same buffer that was sent.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            final long responseTicks = SystemClock.elapsedRealtime();
            // Local wall time at receipt, derived as send time plus the monotonic interval rather
            // than from a second currentTimeMillis call.
            final long requestTime = now + (responseTicks - requestTicks);
            long local_originate = readNtpTimestamp(buffer, 24);
            long server_received = readNtpTimestamp(buffer, 32);
            long server_transmit = readNtpTimestamp(buffer, 40);
            // Standard NTP offset ((T2-T1)+(T3-T4))/2 added to local receive time. Example:
            // originate 1000, received 1060, transmit 1070, requestTime 1100 gives (60 + -30)/2 =
            // 15, so the stored time is 1115.
            long responseTime = requestTime + ((server_received - local_originate) + (server_transmit - requestTime)) / 2;
            clockOffset = responseTime;

            requestElapsed = responseTicks;
            // Round trip minus server processing time. With 100 ms between ticks and 10 ms between
            // server receive and transmit, the delay is 90.
            roundTripDelay = (responseTicks - requestTicks) - (server_transmit - server_received);

            return true;
        } catch (Exception e) {
            Log.d("SntpClient", "request time failed: " + e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return false;
    }

    private long getClockOffset() {
        return clockOffset;
    }

    private long getRequestElapsed() {
        return requestElapsed;
    }

    private long getRoundTripDelay() {
        return roundTripDelay;
    }

    private long readUint32(byte[] buffer, int offset) {
        // Java bytes are signed; each branch maps a negative byte to 0..255. For example, 0xFF is
        // read as -1, and (0x7F) + 0x80 gives 255.
        int b0 = buffer[offset];
        int b1 = buffer[offset + 1];
        int b2 = buffer[offset + 2];
        int b3 = buffer[offset + 3];
        if ((b0 & 0x80) == 0x80) {
            b0 = (b0 & 0x7F) + 0x80;
        }
        if ((b1 & 0x80) == 0x80) {
            b1 = (b1 & 0x7F) + 0x80;
        }
        if ((b2 & 0x80) == 0x80) {
            b2 = (b2 & 0x7F) + 0x80;
        }
        if ((b3 & 0x80) == 0x80) {
            b3 = (b3 & 0x7F) + 0x80;
        }

        // Combined big-endian into a long so values up to 2^32-1 stay positive.
        long n0 = ((long) b0) << 24;
        long n1 = ((long) b1) << 16;
        long n2 = ((long) b2) << 8;
        long n3 = b3;
        return n0 + n1 + n2 + n3;
    }

    private long readNtpTimestamp(byte[] buffer, int offset) {
        // Subtracting the seconds between 1900 and 1970 converts NTP seconds to Unix seconds.
        long seconds = readUint32(buffer, offset) - 2208988800L;
        long milliseconds = readUint32(buffer, offset + 4) * 1000L;
        // The fraction is in units of 2^-32 s. Example: 0x80000000 * 1000 / 2^32 = 500 ms.
        long fraction = milliseconds / 0x100000000L;
        return seconds * 1000L + fraction;
    }

    private void writeNtpTimestamp(byte[] buffer, int offset, long now) {
        final long sec = now / 1000L;
        // Despite the name, this is seconds since 1900, the NTP epoch; only its low 32 bits are
        // written.
        final long unixSec = sec + 2208988800L;

        buffer[offset++] = (byte) (unixSec >> 24);
        buffer[offset++] = (byte) (unixSec >> 16);
        buffer[offset++] = (byte) (unixSec >> 8);
        buffer[offset++] = (byte) (unixSec >> 0);

        final long millisec = now - 1000L * sec;

        // Example: 500 ms gives 500 * 2^32 / 1000 = 0x80000000.
        final long fraction = millisec * 0x100000000L / 1000L;

        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);

        final double random_dev = Math.random(); //0~1
        // The lowest fraction byte is filled with a random 0..254 instead of its true value, which
        // changes the timestamp by under 256/2^32 s, about 60 ns.
        buffer[offset++] = (byte) (255 * random_dev);
    }

    public interface SntpCallback {

        /**
         * Called on the query thread. time is the corrected wall time in milliseconds, elapsed is
         * the matching elapsedRealtime value, and rtt is the round-trip delay in milliseconds.
         */
        void onResult(boolean state, long time, long elapsed, long rtt);
    }
}
