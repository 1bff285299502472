/*
 * Runs a probe round trip with a sniffer server over a BinClient socket. doConnectSnifferServer
 * parses the host and port from snifferServerUrl and connects. onconnected then either requests
 * the sniffer list or, when a probe result is pending, reports it and clears it. The list arrives
 * through SnifferNotifyListerner, which starts a SnifferTask in the background. The task UDP-tests
 * and pings each target, turns the results into JSON, then drops the socket and reconnects with a
 * fresh BinClient so that the next onconnected sends the report. received routes incoming socket
 * messages to request or response handling.
 */
package cn.rongcloud.rtc.engine.signal;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.binclient.brokers.ISnifferNotifyListener;
import cn.rongcloud.rtc.engine.binstack.binclient.brokers.SnifferBroker;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.BinSocketCertificate;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.BinSocketHandlerThreadPool;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocketCallback;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocketReceiveHandler;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessageType;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.json.module.SnifferModule;
import cn.rongcloud.rtc.engine.binstack.json.module.SnifferNotifyModule;
import cn.rongcloud.rtc.engine.binstack.json.parser.JsonManager;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCUtils;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sniffer通知处理类，收到Sniffer通知后，进行处理
 */
public class SignalSnifferManager implements ISnifferNotifyListener, IBinSocketCallback, IBinSocketReceiveHandler {
    private static final String TAG = "SignalSnifferManager";
    //sniffer server
    public static String snifferServerUrl = "";
    /**
     * Static, so every instance shares the host and port most recently chosen.
     */
    private  static String SERVER_HOST = "";
    private  static int SERVER_PORT;

    public BinClient binClient;
    BinSocketCertificate cer;
    /**
     * Optional certificate stream; when it is null, connections are made without a certificate.
     */
    public static InputStream certificate;
    private SnifferBroker snifferBroker;

    /**
     * Pending JSON probe report. SnifferTask sets it and onconnected clears it after sending, so
     * an empty value makes the next connection ask for the list instead.
     */
    private String snifferModuleResult;

    @Override
    public void received(BinMessage binMessage) {

        // Requests from the server go to requestReceived; every other message is treated as a
        // response.
        if (binMessage.isMessageType(BinMessageType.CinRequest)) {
            requestReceived(binMessage.toRequest());
        } else {
            responseReceived(binMessage.toResponse());
        }
    }

    public SignalSnifferManager() {
        binClient = BinClient.getInstanceNew();
        initBrokers();
    }

    private void initBrokers(){
        snifferBroker = new SnifferBroker(this);
    }

    private void chooseServer() {
        // For "h:9000", the host is "h" and the port is 9000. A value without ':' or with a
        // non-numeric port throws, and doConnectSnifferServer catches the exception.
        String url[] = snifferServerUrl.split(":");
        SERVER_HOST = url[0];
        SERVER_PORT = Integer.valueOf(url[1]);

    }

    public void doConnectSnifferServer(){
        try{
            chooseServer();
            if(binClient == null){
                binClient = BinClient.getInstanceNew();
            }
            // Connects only when the client is not already connected and a host was parsed.
            if(!binClient.isConnected() && !TextUtils.isEmpty(SERVER_HOST)) {
                    try {
                        // The certificate wrapper is built once and reused; if the stream is
                        // cleared, the wrapper is dropped as well.
                        if (cer == null && certificate != null) {
                            cer = new BinSocketCertificate(null, certificate, "", "");
                        }
                        if (certificate == null) {
                            cer = null;
                        }
                        binClient.connect(SERVER_HOST, SERVER_PORT, this, this, cer);
                        FinLog.i(TAG,"Snifferserverlist: do Connect.... Host: "+SERVER_HOST +" Port: "+SERVER_PORT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 获取Sniffer服务地址列表
     */
    private void getSnifferList(){
         snifferBroker.getSnifferList();
    }

    private void responseReceived(BinResponse binResponse) {
        try {
                if (binClient.getSocket().getManager() != null) {
                    // Looks up the transaction by the response key, hands both to the socket
                    // thread pool, then removes the transaction's key.
                    BinTransaction transaction = binClient.getSocket().getManager().get(binResponse.getKey());

                    BinSocketHandlerThreadPool.addTask(binResponse, transaction);

                    transaction.removeKey();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestReceived(BinRequest binRequest) {
        try {
                // A transaction is created for every incoming request, and each is answered with
                // return code -128 whatever its method.
                BinTransaction transaction = binClient.getSocket().getManager().create(binRequest, null);

                transaction.request().getMethod();

                byte returnCode = -128;
                transaction.sendResponse(returnCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnected() {

    }

    @Override
    public void onconnected() {
        FinLog.i(TAG,"Sniffer Socket Connected....");

        // An empty pending result means the list has not been probed yet, so it is requested.
        // Otherwise this is the reconnect made by SnifferTask, so the stored report is sent and
        // then cleared.
        if(TextUtils.isEmpty(snifferModuleResult)){
            getSnifferList();
        }else {
            if(snifferBroker == null){
                initBrokers();
            }
            snifferBroker.report(snifferModuleResult,"1");
            snifferModuleResult = "";
        }

    }

    @Override
    public void onSendBack(int result) {

    }

    @Override
    public void onRecvBack(int result) {

    }

    @Override
    public void connectFailed() {
        FinLog.w(TAG,"Sniffer Socket Failed!!!!");
    }

    @Override
    public void SnifferNotifyListerner(List<SnifferNotifyModule> snifferNotifyModuleList){
        // The probes block on network I/O, so they run on AsyncTask's shared thread pool rather
        // than on the calling thread.
        new SnifferTask(snifferNotifyModuleList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onExceptionError(){

    }



    private class SnifferTask extends AsyncTask<String, Boolean, String> {
        List<SnifferNotifyModule> snifferNotifyModuleList;


        public SnifferTask(List<SnifferNotifyModule> snifferNotifyModuleList){
            this.snifferNotifyModuleList = snifferNotifyModuleList;
        }
        @Override
        protected String doInBackground(String... strings) {
            List<SnifferModule> snifferModuleList = new ArrayList<SnifferModule>();
            for(int i = 0 ; i < snifferNotifyModuleList.size();i++){
                SnifferNotifyModule snifferNotifyModule = snifferNotifyModuleList.get(i);
                boolean udpResult = true;
                // The UDP test runs only for a non-empty port other than "0"; otherwise the target
                // counts as passing and is only pinged.
                if(!TextUtils.isEmpty(snifferNotifyModule.Port) &&  !"0".equals(snifferNotifyModule.Port)){
                    udpResult = UDPTest(snifferNotifyModule);
                }
                if(udpResult){
                   // Targets that fail the UDP test are left out of the report entirely.
                   SnifferModule  snifferModule = RongRTCUtils.ping(snifferNotifyModule.IP,
                           snifferNotifyModule.Interval,
                           snifferNotifyModule.Count,
                           snifferNotifyModule.PayloadSize);
                    snifferModuleList.add(snifferModule);
                }
            }
            return JsonManager.snifferModuleListToJson(snifferModuleList);
        }

      @Override
         protected void onPostExecute(String result) {
            // Runs on the main thread once the probes finish; an empty report skips the reconnect.
            if(!result.isEmpty()){
               try {

                    if(binClient.getSocket() != null){
                        binClient.getSocket().disconnected();
                        binClient.disconnect(true);
                    }
                   // Must be set before connect, because onconnected reads it to choose between
                   // reporting and requesting the list.
                   snifferModuleResult =  result;
                   binClient = BinClient.getInstanceNew();
                   if(!TextUtils.isEmpty(SERVER_HOST)) {
                       try {
                           if (cer == null && certificate != null) {
                               cer = new BinSocketCertificate(null, certificate, "", "");
                           }
                           if (certificate == null) {
                               cer = null;
                           }
                           binClient.connect(SERVER_HOST, SERVER_PORT, SignalSnifferManager.this, SignalSnifferManager.this, cer);
                           FinLog.i(TAG,"Snifferserverlist: do Connect..onPostExecute.. Host: "+SERVER_HOST +" Port: "+SERVER_PORT);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Sends a small JSON request with type 1 to the target's IP and port and waits up to one
     * second for a reply. The test passes only when the reply parses as JSON with code 0. A
     * timeout, an unresolvable host, a bad port, an unparsable reply or a missing code all count
     * as failure. The socket is closed in every case.
     */
    private boolean UDPTest(SnifferNotifyModule snifferNotifyModule){
        boolean result = true;
        DatagramSocket socket = null;
        try{
            socket = new DatagramSocket();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",1);
            jsonObject.put("key","");
            byte[] byteData = jsonObject.toString().getBytes();
            DatagramPacket datagramPacket =new DatagramPacket(byteData,byteData.length, InetAddress.getByName(snifferNotifyModule.IP),Integer.valueOf(snifferNotifyModule.Port));
            socket.setSoTimeout(1000);
            socket.send(datagramPacket);
            // Replies longer than 1024 bytes are cut off at the buffer size.
            byte[] getByte = new byte[1024];
            DatagramPacket getUPD = new DatagramPacket(getByte,getByte.length);
            socket.receive(getUPD);

            FinLog.d("Sniffer UDPTest...."+ "Host: " + getUPD.getAddress().getHostAddress() + " Port: " + getUPD.getPort());

            // Only the received length is decoded, not the whole buffer.
            String udtJson = new String(getUPD.getData(), 0, getUPD.getLength());
            if(!TextUtils.isEmpty(udtJson)){
                JSONObject getJson = new JSONObject(udtJson);
                int code = getJson.getInt("code");
                if(code == 0){
                    FinLog.d("Sniffer UDPTest : Result OK !");
                }else {
                    result = false;
                }
            }else {
                result = false;
            }
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }finally {
            if(socket != null){
                socket.close();
            }
        }
        FinLog.d("Sniffer UDPTest...."+ "Result: " + result);
        return result;
    }

}
