/*
 * A client socket that runs its connection on its own thread in one of two modes, fixed by the
 * constructor. Without a certificate it is plain TCP through a non-blocking channel and selector;
 * with one it is TLS through a blocking SSLSocket read by a separate reader thread. connect starts
 * this thread, and run establishes the connection, starts the send thread, reports onconnected,
 * then parses received bytes and hands each message to the receive handler. send queues a
 * transaction on the send thread; sendTo writes a message's bytes. close is the one teardown path,
 * reporting disconnected or connectFailed according to which state flag is set.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.socket;

import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransactionManager;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessageParser;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class BinSocket extends Thread implements IBinSocket {

    /**
     * Plain mode only: 40 s with no received data closes the socket, counted from the last read
     * that returned bytes.
     */
    private static final long RECEIVED_TIME_OUT = 1000 * 40;
    private  SocketChannel Channel;
    private Selector selector;

    private String _host;
    private int _port;
    /**
     * Selector timeout in ms: 10 s while connecting, then 0 so select waits without limit.
     */
    private int _timeout = 0;

    private BinMessageParser parser;

    private IBinSocketCallback _callback;

    private BinSocketSendThread _sendThread;
    private BinTransactionManager _manager;
    private IBinSocketReceiveHandler _receiveHandler;

    /**
     * The two flags change together on success (connecting false, connected true), and close uses
     * them to choose between disconnected and connectFailed.
     */
    private boolean _isConnecting;
    private boolean _isConnected;

    /**
     * Set only by setAuthorized and never cleared here.
     */
    private boolean _isAuthorized;

    /* closes the socket when nothing is received within RECEIVED_TIME_OUT */
    private Handler checkHandler;
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            FinLog.e("BinSocket", " timeOutRunnable socket close");
            close();
        }
    };

    private SSLSocket socketSSL;

    /**
     * TLS reader thread; startReceive checks it so at most one reader is alive.
     */
    Thread receiveThread;
    private Boolean isSSL;
    private BinSocketCertificate certificate;
    /**
     * Server certificate loaded from certificate on the first handshake check, then reused.
     */
    private X509Certificate cert;

    /**
     * The idle-check thread and the transaction manager start here, before any connection; the
     * send thread is started from run.
     */
    public BinSocket(IBinSocketCallback callback, IBinSocketReceiveHandler receiver, BinSocketCertificate certificate) {
        this.setName("CinSocketThread");
        initCheckHandler();
        parser = new BinMessageParser();

        _callback = callback;

        _sendThread = new BinSocketSendThread(this);

        _manager = new BinTransactionManager(this);
        _manager.start();

        _receiveHandler = receiver;

        _isConnecting = false;
        _isAuthorized = false;
        if (certificate != null) {
            this.certificate = certificate;
            isSSL = true;
        } else isSSL = false;
    }

    private void initCheckHandler() {
        HandlerThread handlerThread = new HandlerThread("Received_Timeout_Check");
        handlerThread.start();
        checkHandler = new Handler(handlerThread.getLooper());
    }

    public BinTransactionManager getManager() {
        return this._manager;
    }

    /**
     * In plain mode it returns early while a channel is connected or connecting. The timeout
     * argument has no effect, because connect(int) fixes 10 s.
     */
    public synchronized void connect(String host, int port, int timeout) {
        FinLog.d("-x-x------ Socket connect : SSL : " + isSSL);
        if (isSSL) {
            _host = host;
            _port = port;
            _isConnecting = true;
            try {
                connect(timeout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (Channel != null) {
                if (Channel.isConnected() || Channel.isConnectionPending()) {
                    return;
                }
            }

            _host = host;
            _port = port;
            _isConnecting = true;

            try {
                connect(timeout);
            } catch (Exception e) {
                e.printStackTrace();
                FinLog.e("BinSocket", e);
            }
        }
    }

    /**
     * Starts this thread, whose run does the connecting. Since a Thread can be started only once,
     * a second connect on the same instance ends in the caught exception.
     */
    private void connect(int timeout) throws IOException {
        _timeout = 1000 * 10;
        start();
    }

    public void setAuthorized() {
        this._isAuthorized = true;
    }

    public boolean isAuthorized() {
        return this._isAuthorized;
    }

    /**
     * The TLS context has no client key managers; the trust manager below alone decides whether
     * the server is accepted.
     */
    private SSLContext getSslContext() throws NoSuchAlgorithmException, KeyStoreException, IOException, CertificateException, UnrecoverableKeyException, KeyManagementException {
        // accepts only the pinned server certificate
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                // Only the leaf certs[0] is checked: it must be within its validity dates and
                // equal the stored certificate. A mismatch, an expired certificate or a null
                // stored certificate all become the same CertificateException, which fails the
                // handshake.
                try {
                    certs[0].checkValidity();
                    if (cert == null) cert = certificate.getCertificate();
                    if (certs[0].equals(cert)) {

                    } else throw new CertificateException("Certificate not valid or trusted.");
                } catch (Exception e) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};
        SSLContext sslContext = null;
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustAllCerts, new SecureRandom());
        return sslContext;
    }

    /**
     * Connects with no explicit connect timeout. On success it marks the socket connected, reports
     * onconnected and starts the reader. On the first attempt any failure reaches close while
     * _isConnecting is still true, so connectFailed is reported. sendTo also calls it to
     * reconnect.
     */
    private void connetToServer() {
        try {
            SSLSocketFactory factory = getSslContext().getSocketFactory();
            socketSSL = (SSLSocket) factory.createSocket();
            socketSSL.setKeepAlive(true);
            socketSSL.connect(new InetSocketAddress(_host, _port));
            _isConnecting = false;
            _isConnected = true;
            onconnected();
            startReceive();
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    private void startReceive() {
        if (receiveThread != null && receiveThread.isAlive()) return;
        // Captured so the reader can later tell whether its socket is still the current one.
        final SSLSocket readSocket = socketSSL;
        receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] dataBuff = new byte[1024 * 16];
                    int length;
                    // A read may hold part of a message or several; the parser gets only the first
                    // length bytes of the 16 KB buffer and returns the complete messages, or null.
                    while (true) {

                        length = socketSSL.getInputStream().read(dataBuff);
                        // -1 means the peer closed the stream.
                        if (length == -1) {
                            break;
                        }

                        if (length > 0) {
                            LinkedList<BinMessage> mList = parser.parse(dataBuff, length);
                            if (null != mList) {
                                for (BinMessage msg : mList) {
                                    _receiveHandler.received(msg);
                                }
                            }
                        }
                    }
                    closeIfCurrent(readSocket);
                } catch (Exception e) {
                    e.printStackTrace();
                    closeIfCurrent(readSocket);
                }
            }
        });
        receiveThread.start();
    }

    /**
     * Closes only when readSocket is still the active socket, so a reader left from a socket
     * replaced by a reconnect does not close the new connection.
     */
    private synchronized void closeIfCurrent(SSLSocket readSocket) {
        if (readSocket == socketSSL) {
            close();
        }
    }

    @Override
    public void run() {
        if (isSSL) {
            connetToServer();
            _sendThread.start();
        } else {
            try {
                selector = Selector.open();
                Channel = SocketChannel.open();
                Channel.configureBlocking(false);
                // Options are set before connecting; Nagle is disabled so small messages go out
                // without delay.
                Channel.socket().setKeepAlive(false);
                Channel.socket().setTcpNoDelay(true);//True:    Disable Nagle
                Channel.register(selector, SelectionKey.OP_CONNECT);
                Channel.connect(new InetSocketAddress(_host, _port));


                ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 8);
                _FOR:
                while (selector.select(_timeout) > 0) {
                    Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
                    while (iterator.hasNext()) {
                        SelectionKey key = iterator.next();
                        // The key must be removed from the selected set, or the same event would
                        // be returned again by the next select.
                        iterator.remove();
                        SocketChannel channel = null;
                        if (key.isConnectable()) {
                            // finishConnect completes the non-blocking connect, and re-registering
                            // replaces the connect interest with read interest.
                            if (Channel.isConnectionPending()) {
                                Channel.finishConnect();
                                Channel.register(selector, SelectionKey.OP_READ);
                                _timeout = 0;
                                _isConnecting = false;
                                _isConnected = true;
                                _sendThread.start();
                                onconnected();
                            }
                        } else if (key.isReadable()) {
                            channel = (SocketChannel) key.channel();
                            // A read of 0 or -1 leaves both loops through break _FOR and closes
                            // the socket.
                            int len = channel.read(byteBuffer);
                            if (0 < len) {
                                byteBuffer.flip();
                                // Data always starts at index 0 because the buffer is cleared
                                // after every read, so the backing array and len describe exactly
                                // what was read.
                                LinkedList<BinMessage> binMessageList = parser.parse(byteBuffer.array(), len);
                                // Each read with data pushes the idle deadline back: data at 0 s
                                // and at 30 s means the socket closes at 70 s if nothing more
                                // arrives.
                                this.resetTimeOutCheck();
                                if (null != binMessageList) {
                                    for (BinMessage msg : binMessageList) {
                                        FinLog.i("BinSocket", "receive message :" + msg.toString());
                                        _receiveHandler.received(msg);
                                    }
                                }
                                byteBuffer.clear();
                            } else {
                                FinLog.i("BinSocket", "break _FOR:");
                                break _FOR;
                            }
                        }
                    }
                }
                close();
            } catch (Exception e) {
                // onExceptionError comes after close, so the callback may already have seen
                // connectFailed or disconnected.
                e.printStackTrace();
                close();
                if (_callback != null) {
                    _callback.onExceptionError();
                }
            }
        }
    }

    public synchronized void close() {
        // Quitting the looper ends the idle check for good; a pending timeOutRunnable will not run
        // after this.
        checkHandler.getLooper().quit();
        if (isSSL) {
            try {
                socketSSL.close();
                // After a successful connect only this branch applies, since both flags are not
                // set at once.
                if (_isConnected == true) {
                    _isConnected = false;
                    // reset manager & send thread
                    _manager.close();
                    _sendThread.stopRunning();
                    // callback
                    disconnected();
                }

                if (_isConnecting == true) {
                    _isConnecting = false;
                    if (_manager != null) _manager.close();
                    if (_sendThread != null) _sendThread.stopRunning();
                    if (_callback != null) _callback.connectFailed();
                }

            } catch (Exception e) {
                e.printStackTrace();
                FinLog.e("BinSocket", e);
            }
        } else {
            try {
                if (_isConnected == true) {
                    _isConnected = false;
                    // close socket
                    if (Channel.isOpen()) {
                        Channel.close();
                    }
                    if (selector.isOpen()) {
                        selector.close();
                    }
                    // reset manager & send thread
                    _manager.close();
                    _sendThread.stopRunning();
                    // callback
                    disconnected();
                }

                // Reached when the attempt never completed, such as the 10 s select timeout or an
                // exception while connecting.
                if (_isConnecting == true) {
                    _isConnecting = false;
                    if (Channel != null && Channel.isOpen()) Channel.close();
                    if (selector != null && selector.isOpen()) selector.close();
                    if (_manager != null) _manager.close();
                    if (_sendThread != null) _sendThread.stopRunning();
                    if (_callback != null) _callback.connectFailed();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void send(BinTransaction trans) {
        _sendThread.send(trans);
    }

    /**
     * Synchronized with close, so a write never overlaps teardown. It returns false when the write
     * fails, and then onSendBack is not called.
     */
    public synchronized boolean sendTo(BinMessage msg) {
        if (isSSL) {
            if (msg.containsHeader((byte) 13)) {
                msg.getHeader((byte) 13).getInt64();
            }
            byte[] buf = msg.toBytes();
            int len = buf.length;

            // In TLS mode a missing or closed socket is reconnected inline, blocking, before
            // writing.
            if (socketSSL == null || !isConnected()) {
                connetToServer();
            }
            if (!write(buf)) {
                return false;
            }

            if (_callback != null) {
                _callback.onSendBack(len);
            }
        } else {
            if (msg.containsHeader((byte) 13)) {
                msg.getHeader((byte) 13).getInt64();
            }
            FinLog.w("BinSocket", "send message :" + msg.toString());
            ByteBuffer buffer = msg.toByteBuffer();
            // A non-blocking channel may take only part of the buffer per write, so writing
            // repeats until nothing remains.
            for (; buffer.hasRemaining(); ) {
                if (!write(buffer)) {
                    return false;
                }
            }
            int len = 0;
            len += buffer.position();

            if (_callback != null) {
                _callback.onSendBack(len);
            }
        }
        return true;
    }

    /**
     * Returns false without writing when not connected; an I/O error closes the whole socket
     * before returning false.
     */
    private boolean write(byte[] buf) {
        try {
            if (socketSSL == null || !isConnected()) {
                return false;
            }
            socketSSL.getOutputStream().write(buf);
            socketSSL.getOutputStream().flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            return false;
        }
        return true;
    }

    private boolean write(ByteBuffer buffer) {
        try {
            if (Channel == null || !Channel.isConnected()) {
                return false;
            }
            Channel.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            close();
            return false;
        }
        return true;
    }

    /**
     * Replaces any pending timeout with one 40 s ahead on the check thread.
     */
    private void resetTimeOutCheck() {
        FinLog.i("BinSocket", "resetTimeOutCheck()");
        checkHandler.removeCallbacks(timeOutRunnable);
        checkHandler.postDelayed(timeOutRunnable, RECEIVED_TIME_OUT);
    }

    public void onconnected() {
        if (_callback != null) {
            _callback.onconnected();
        }
    }

    public void connectFailed() {
        if (_callback != null) {
            _callback.connectFailed();
        }
    }

    public void disconnected() {
        if (_callback != null) {
            _callback.disconnected();
        }
    }

    public void onRecvBack(int len) {
        if (_callback != null) {
            _callback.onRecvBack(len);
        }
    }

    /**
     * Every notification checks for null, so afterwards state changes simply go unreported.
     */
    public void removeCallback() {
        _callback = null;
    }

    public boolean isConnecting() {
        return _isConnecting;
    }

    public boolean isConnected() {
        return _isConnected;
    }

    /**
     * Cancels the pending idle timeout, then runs the same close as any other teardown, so the
     * callback still gets disconnected or connectFailed.
     */
    public void disconnect() {
        FinLog.i("BinSocket", "disconnect by user !");
        checkHandler.removeCallbacks(timeOutRunnable);
        this.close();
    }
}
