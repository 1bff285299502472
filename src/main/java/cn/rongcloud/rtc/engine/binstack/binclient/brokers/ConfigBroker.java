/*
 * Reports the SDK, config version and device details to the server as a JSON body. From a
 * successful reply it stores the config version (header 21) and the h264Profile value in
 * RongRTCSessionManager under the RongRTC_config_* keys. Failures are only logged, and stored
 * values stay as they were.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.brokers;

import android.text.TextUtils;

import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocket;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinBody;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCSessionManager;

import org.json.JSONObject;

public class ConfigBroker extends BaseBroker {
	private String TAG = "ConfigBroker";
	/**
	 * 检测客户端信息
	 */
	public static final int EVENT_CLIENTPARAMS = 1;

	private IBinSocket _socket;

	public ConfigBroker() {
		// Binds to the BinClient singleton at construction, so later calls use whatever socket
		// that client holds.
		_client = BinClient.getInstance();
	}

	/**
	 * 检测客户端信息
	 * 
	 */
	public void CheckClinetParams(String sdkVersion, String configVersion, String osType, String osVersion,
			String deviceModel) {
		// Any exception, including JSON errors or a null _client socket chain, is caught and
		// ignored, so the caller gets no indication that nothing was sent.
		try {
			this._socket = this._client.getSocket();
			BinRequest request = this.getRequest((byte) 18, EVENT_CLIENTPARAMS);

			JSONObject json = new JSONObject();
			json.put("sdkVersion", sdkVersion);
			json.put("configVersion", configVersion);
			json.put("osType", osType);
			json.put("osVersion", osVersion);
			json.put("deviceModel", deviceModel);

			BinBody body = new BinBody(json.toString());
			this.addBody(request, body);

			FinLog.d("-x--x-x--- Config Request CheckClinetParams: " + json.toString());
			// With a null or disconnected socket the request is silently not sent.
			if (null != this._socket && this._socket.isConnected()) {
				this._socket.getManager().create(request, this).sendRequest();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onRespNotOk(byte failedType, BinTransaction transaction) {
		FinLog.d("-x--x-x--- Config Response Not OK: failedType: "+ failedType);
	}

	@Override
	public void onResponseOk(BinTransaction transaction, BinResponse response) {
		int event = this.getEvent(transaction);
		try {
			String version = "";
			String profile = "";
			switch (event) {
			case EVENT_CLIENTPARAMS:
				// header 21 carries the config version
				version = getString(transaction.response(), (byte) 21);
				// The version is stored even when empty, overwriting any earlier value.
				RongRTCSessionManager.getInstance().put("RongRTC_config_version", version);

				String bodyStr = "";

				if (response.getBody() != null) {
					bodyStr = response.getBody().getString();
				}
				// With an empty body the profile key is not written, so a previous profile
				// survives. With a non-empty body that lacks h264Profile, "" is stored.
				if (!TextUtils.isEmpty(bodyStr)) {
					JSONObject obj = new JSONObject(bodyStr);
					if (obj.has("h264Profile")) {
						profile	= obj.getString("h264Profile");
					}
					
					RongRTCSessionManager.getInstance().put("RongRTC_config_profile", profile);
				}

				FinLog.d("-x--x-x--- Config Response: Version: " + version + " body: " + bodyStr);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
