/*
 * Base for brokers that send binary-protocol requests through a BinClient and get each
 * transaction's outcome through the BinTransactionEvent callbacks. Subclasses build requests with
 * the static getRequest, addHeader and addBody helpers, send them with one of the send methods,
 * and implement onResponseOk and onRespNotOk. The three transaction callbacks here route every
 * outcome into one of those two methods. The reading helpers pull header values back out of
 * requests and responses, returning 0 or null when a header is absent. The client must be set
 * through init, setCinClient or a subclass before sending; with a null client the send methods do
 * nothing.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.brokers;

import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransactionEvent;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinBody;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinHeader;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;

public abstract class BaseBroker implements BinTransactionEvent {
  /**
   * Failure kinds handed to onRespNotOk: onResponseReceived passes NOT_OK, onSendFailed passes
   * SEND_FAILED and onTimeout passes TIME_OUT.
   */
  public static final byte FAILED_TYPE_NOT_OK   = 1;
  public static final byte FAILED_TYPE_SEND_FAILED = 2;
  public static final byte FAILED_TYPE_TIME_OUT = 3;
  public static final byte FAILED_TYPE_UNKNOWN = 4;
  /**
   * Event id that getEvent reports when the request has no event header.
   */
  protected static final int NONE_EVENT = 0;

  protected BinClient _client;
  protected BaseBrokerListener _listener;

  protected interface BaseBrokerListener{

  }

  public void init(BinClient client, BaseBrokerListener listener){
    _client = client;
    _listener = listener;
  }

  /**
   * Replaces the client only when the argument is non-null, so passing null keeps the current
   * client.
   */
  public void setCinClient(BinClient client) {
    if(client!=null){
      this._client = client;
    }
  }

  /**
   * Only a response whose code equals (byte) -128 counts as success. Any other code goes to
   * onRespNotOk with FAILED_TYPE_NOT_OK, and the request and response are then logged.
   */
  public void onResponseReceived(BinTransaction transaction){
    if(transaction.response().isResponseCode((byte) -128))
      onResponseOk(transaction, transaction.response());
    else {
      onRespNotOk(FAILED_TYPE_NOT_OK, transaction);
      // The logging has its own try, so an exception while printing the request or response cannot
      // escape the callback after the failure has already been reported.
      try {
        FinLog.e("BaseBroker", "request: \n" + transaction.request().toString());
        FinLog.e("BaseBroker", "response: \n" + (transaction.response()==null?" null ":transaction.response().toString()));
      } catch (Exception e)
      {
        e.printStackTrace();
      }

    }
  }

  public abstract void onResponseOk(BinTransaction transaction, BinResponse response);
  public abstract void onRespNotOk(byte failedType, BinTransaction transaction);

  /**
   * Reports the failure the same way as a non-OK response, but tagged FAILED_TYPE_SEND_FAILED. The
   * log prints " null " when there is no response.
   */
  public void onSendFailed(BinTransaction transaction){
    onRespNotOk(FAILED_TYPE_SEND_FAILED, transaction);
    try {
      FinLog.e("BaseBroker", "request: \n" + transaction.request().toString());
      FinLog.e("BaseBroker", "response: \n" + (transaction.response()==null?" null ":transaction.response().toString()));
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Reports the failure tagged FAILED_TYPE_TIME_OUT, which ChannelBroker maps to code 2.
   */
  public void onTimeout(BinTransaction transaction){
    onRespNotOk(FAILED_TYPE_TIME_OUT, transaction);
    try {
      FinLog.e("BaseBroker", "request: \n" + transaction.request().toString());
      FinLog.e("BaseBroker", "response: \n" + (transaction.response()==null?" null ":transaction.response().toString()));
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Creates the transaction with no event handler, unlike sendRequest, which registers this broker
   * for the outcome callbacks.
   */
  public void sendRequestWithoutEvent(BinRequest request){
    BinTransaction transaction;
    if(_client!=null){
      transaction = _client.createTransaction(request, null);
      transaction.sendRequest();
    }
  }
  public void sendRequest(BinRequest request){
    BinTransaction transaction;
    if(_client!=null){
      transaction = _client.createTransaction(request, BaseBroker.this);
      transaction.sendRequest();
    }

  }
  /**
   * Attaches obj to the transaction before sending, so the transaction passed to the callbacks
   * carries it.
   */
  public void sendRequestWithObj(BinRequest request, Object obj){
    if(_client!=null){
      BinTransaction transaction = _client.createTransaction(request, BaseBroker.this);
      transaction.setStateObject(obj);
      transaction.sendRequest();
    }
  }

  public static BinRequest getRequest(byte method, long event) {
    BinRequest request = new BinRequest(method);
    // header 13 carries the event id
    request.addHeader(new BinHeader((byte) 13, event));
    return request;
  }
  public static void addHeader(BinMessage message, byte key, String value) {
    message.addHeader(new BinHeader(key, value));
  }

  public static void addHeader(BinMessage message, byte key, byte []value)
  {
    message.addHeader(new BinHeader(key, value));
  }

  public static void addHeader(BinMessage message, byte key, long value) {
    message.addHeader(new BinHeader(key, value));
  }


  public static void addBody(BinMessage message, byte[] value)
  {
    message.addBody(value);
  }

  public static void addBody(BinMessage message, BinBody value)
  {
    message.addBody(value);
  }

  /**
   * Returns the raw header bytes, or null when the header is absent.
   */
  public byte[] getValue(BinMessage response, byte keyId) {
    if (response.containsHeader(keyId)) {
      return response.getHeader(keyId).getValue();
    }
    return null;
  }
  /**
   * Returns 0 for an absent header, so a header holding 0 and a missing header give the same
   * result.
   */
  public static long getLong(BinMessage response, byte keyId) {
    long res = 0;
    if (response.containsHeader(keyId)) {
      res = response.getHeader(keyId).getInt64();
    }
    return res;
  }
  public static String getString(BinMessage response, byte keyId) {
    String res = null;
    if (response.containsHeader(keyId)) {
      res = response.getHeader(keyId).getString();
    }
    return res;
  }

  /**
   * Reads the event header from the request, not the response. The long value is narrowed to int,
   * and a missing header yields NONE_EVENT.
   */
  public int getEvent(BinTransaction transaction){
    int eventId = NONE_EVENT;
    if(transaction.request().Event != null){
      eventId = (int)transaction.request().Event.getInt64();
    }
    return eventId;
  }

  public int getType(BinTransaction transaction){
    int typeId = 0;
    if(transaction.request().Type!=null){
      typeId = (int)transaction.request().Type.getInt64();
    }
    return typeId;
  }
  /**
   * Returns the response body as a string, or null when there is no response or no body.
   */
  public static String getErrMsg(BinTransaction transaction)
  {
    if (transaction.response() !=null && transaction.response().getBody() != null)
        return transaction.response().getBody().getString();
    return null;
  }

}
