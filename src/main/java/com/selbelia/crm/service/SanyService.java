/*
 * Wraps the app's HTTP calls to the CRM backend, each built with OkHttp and run asynchronously,
 * with results reported either as Message objects posted to the shared mHandler or through an
 * RfcDataListener. Most base URLs come from CommonUtils.getNewRfcUrlHeader, and credentials,
 * environment id and the JWT come from the "user_name" and "user_info" SharedPreferences files.
 * The ticket flow chains getTicket into getToken and then login(context, token), and only that
 * last step posts a success message; every step posts what 5555 on failure. JWT login stores the
 * token under JWTAuth in "user_info", and the RFC data requests and checkIsNeedLogout later send
 * it as a header. Two static helpers ask for and check runtime permissions.
 */
package com.selbelia.crm.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.httpUtils.OkHttpUtils;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.RSAUtils;
import com.selbelia.crm.transparentService.data.dataResponse.TokenResp;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SanyService{
	/**
	 * Request code passed to requestPermissions and matched by the case label in
	 * permissionsResult, so both must keep using this same constant.
	 */
	public static final int authBaseRequestCode = 1;
	/**
	 * These permissions are requested together as one batch, and hasBasePhoneAuth is checked
	 * against this same array before asking.
	 */
	private static final String[] authBaseArr = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE, // 写入权限
			Manifest.permission.ACCESS_FINE_LOCATION, // 定位权限
			Manifest.permission.ACCESS_COARSE_LOCATION, // 定位权限
	};
	/**
	 * 处理访问接口数据
	 */
	public Handler mHandler = null;
	/**
	 * 获取ticket信息
	 */
	public void getTicket(final Context context) {
		// Credentials are read from the "user_name" prefs. The password is stored DES-encrypted
		// under the new-interface key and is decrypted here. Missing entries default to empty
		// strings.
		final SharedPreferences sharedPreferences = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
		String strUser = sharedPreferences.getString("userName", "");
		String strPwd = sharedPreferences.getString("passWordfornewinterface", "");

		strPwd = DesTool.DESDecrypt(strPwd, context);
		String strNewRfcUrl = CommonUtils.getNewRfcUrlHeader(context);
		//rsa加密
		String str = strUser + ":" + strPwd;
		String strCipher = RSAUtils.rsaEncrypt(context, str);
		//urlencode
		strCipher = Uri.encode(strCipher);
		
		String url = strNewRfcUrl + "/SanyCRMInterface/token/genTicketRsaWithJson" + 
		"?checkType=CRM&cipher="+strCipher;
		
		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);
		
		// Only the path is logged, which keeps the cipher query string out of the log.
		LogTool.d("url "+strNewRfcUrl + "/SanyCRMInterface/token/genTicketRsaWithJson");
		
		Request.Builder requestBuilder = new Request.Builder().url(url);
		requestBuilder.method("GET", null);
		Request request = requestBuilder.build();
		Call mcall = client.newCall(request);
		// Callbacks run on an OkHttp background thread, so results reach the UI only through
		// mHandler.
		mcall.enqueue(new Callback() {
			
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				// A transport failure posts what 5555 with the ticket-failure text. The handler
				// can tell which stage failed only from strMessage.
				Message msg = new Message();
				msg.what = 5555;
				Bundle data = new Bundle();
				// 请求失败
				data.putString("strMessage",context.getResources().getString(R.string.huoquticketshibai));
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				// A status counts as success when its decimal text starts with "2". For example,
				// 200 and 204 pass, while 302 and 401 fall through to the error message.
				String strCode = String.valueOf(arg1.code());
				Message msg = new Message();
				msg.what = 5555;
				Bundle data = new Bundle();
				if (strCode.startsWith("2")) {
					String body = arg1.body().string();
					Map<String, Object> map = new HashMap<String, Object>();
					map = CommonUtils.getMap(body);
					// The ticket is taken from "msg" and used only when "hasAuth" is the text
					// "true". It goes straight to getToken, and the return skips sending a message
					// here, so the chain reports once at its end.
					if (map != null) {
						// 获取返回的ticket
						String strTicket = CommonUtils.To_String(map.get("msg"));
						String strAuth = CommonUtils.To_String(map.get("hasAuth"));
						if (strAuth.equals("true")) {
							LogTool.e("strTicket received");
							getToken(context, strTicket);
							return;
						} else {
							data.putString("strMessage",context.getResources().getString(R.string.huoquticketcuowu));
						}
					} else {
						data.putString("strMessage",context.getResources().getString(R.string.huoquticketcuowu));
					}
					
				} else {
					data.putString("strMessage",context.getResources().getString(R.string.huoquticketcuowu));
				}
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * 获取token信息
	 */
	@SuppressWarnings("rawtypes")
	public void getToken(final Context context,String ticket) {
		// The ticket is appended as a path segment without encoding.
		String strNewRfcUrl = CommonUtils.getNewRfcUrlHeader(context);
		String url = strNewRfcUrl + "/crm-gw/CrmBasicService/token/getTokenWithJson/" + ticket;
		final OkHttpClient client = OkHttpUtils.getOkHttpClient(context);
		LogTool.d("url "+strNewRfcUrl + "/crm-gw/CrmBasicService/token/getTokenWithJson/");
		Request.Builder requestBuilder = new Request.Builder().url(url);
		requestBuilder.method("GET", null);
		Request request = requestBuilder.build();
		Call mcall = client.newCall(request);
		mcall.enqueue(new Callback() {
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				Message msg = new Message();
				msg.what = 5555;
				Bundle data = new Bundle();
				// 请求失败
				data.putString("strMessage",context.getResources().getString(R.string.huoqutokencuowu));
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				String strCode = String.valueOf(arg1.code());
				Message msg = new Message();
				msg.what = 5555;
				Bundle data = new Bundle();
				if (strCode.startsWith("2")) {
					String body = arg1.body().string();
					Map map = new HashMap();
					map = CommonUtils.getMap(body);
					if (map != null) {
						// 获取返回的token
						String imToken = map.get("msg").toString();
						String strAuth = CommonUtils.To_String(map.get("hasAuth"));
						if (strAuth.equals("true")) {
							login(context, imToken);
							return;
						} else {
							data.putString("strMessage",context.getResources().getString(R.string.huoqutokenshibai));
						}
					}
				} else {
					data.putString("strMessage",context.getResources().getString(R.string.huoqutokenshibai));
				}
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 *通过token登录
	 */
	public void login(final Context context, final String strToken) {
		String strNewRfcUrl = CommonUtils.getNewRfcUrlHeader(context);
		// The path is built from the application's current user id and the token, followed by a
		// fixed redirect target.
		String url = strNewRfcUrl + "/SanyCRMInterface/target/" + SanyCrmApplication.getInstance().getCurrentUserId() + "/" + strToken + "?redirectUrl=/welcome";

		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);
		
		LogTool.d("url "+strNewRfcUrl + "/SanyCRMInterface/target/");
		
		Request.Builder requestBuilder = new Request.Builder().url(url);
		requestBuilder.method("GET", null);
		Request request = requestBuilder.build();
		Call mcall = client.newCall(request);
		mcall.enqueue(new Callback() {
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				Message msg = new Message();
				msg.what = 5555;
				Bundle data = new Bundle();
				// 请求失败
				data.putString("strMessage",context.getResources().getString(R.string.denglushibai));
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				// Only the status matters, so the response is closed right away to release the
				// connection. isSuccessful means a 200–299 code.
				boolean success = arg1.isSuccessful();
				arg1.close();
				Message msg = new Message();
				Bundle data = new Bundle();
				if (!success) {
					msg.what = 5555;
					data.putString("strMessage",context.getResources().getString(R.string.denglushibai));
					msg.setData(data);
					mHandler.sendMessage(msg);
					return;
				}
				// Success is reported as what 8888 with an empty strMessage and the token under
				// strToken, so the handler can keep the token.
				msg.what = 8888;
				data.putString("strMessage","");
				data.putString("strToken", strToken);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 *通过url访问数据服务：可通过此方法方式，只需传入url即可
	 */
	public void queryData(String url,Context context) {

		// Plain GET to the caller's full URL, with no auth headers.
		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);
		
		LogTool.d("url "+url);
		
		Request.Builder requestBuilder = new Request.Builder().url(url);
		requestBuilder.method("GET", null);
		Request request = requestBuilder.build();
		Call mcall = client.newCall(request);
		mcall.enqueue(new Callback() {
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				Message msg = new Message();
				msg.what = -1;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				// There is no status check. Any HTTP response, including 4xx and 5xx, is posted as
				// what 0 with its body under strJson; only a transport failure posts -1.
				String strJson = arg1.body().string();
				Message msg = new Message();
				msg.what = 0;
				
				Bundle data = new Bundle();
				data.putString("strJson", strJson);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 *通过url访问数据服务:使用paramsMapJson 参数时使用 
	 */
	public void queryData(final Context context,String url, String paramMapJson) {
		// Sends paramMapJson as a single form field in a POST body.
		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);
		// 添加表单键值对
		FormBody requestBody = new FormBody.Builder().add("paramMapJson", paramMapJson).build();
		// url
		Request request = new Request.Builder().url(url).post(requestBody).build();
		Call mcall = client.newCall(request);
		mcall.enqueue(new Callback() {
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				String strCode = String.valueOf(arg1.code());
				// Outcome codes: what 0 with strJson for 2xx, what 4 with the HTTP reason phrase
				// under strMessage for other statuses, and what -1 with no data on a transport
				// failure.
				if (strCode.startsWith("2")) {
					String strJson = arg1.body().string();
					LogTool.d("onResponse  success ");
					Message msg = new Message();
					msg.what = 0;
					Bundle data = new Bundle();
					data.putString("strJson", strJson);
					msg.setData(data);
					mHandler.sendMessage(msg);
				} else {
					String strJson = arg1.message();
					LogTool.d("onResponse  fail ");
					
					Message msg = new Message();
					msg.what = 4;
					Bundle data = new Bundle();
					data.putString("strMessage",strJson);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				LogTool.e("queryData onFailure " + arg1.getMessage());
				Message msg = new Message();
				msg.what = -1;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	public void updateMessageData(String url, String messageValue,Context context) {
		// json
		final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);
		
		// messageValue is spliced in raw, so it must already be a valid JSON value. For example,
		// passing "\"hi\"" yields {"message":"hi"}, while an unquoted word would make the body
		// invalid JSON.
		String json = "{\"message\":" + messageValue +"}";

		LogTool.d("json  "+json);
		
		RequestBody requestBody = RequestBody.create(JSON, json);
		// url
		Request request = new Request.Builder().url(url).post(requestBody).build();
		Call mcall = client.newCall(request);
		mcall.enqueue(new Callback() {
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				// Any HTTP response, whatever its status, counts as sent and posts what 1000 after
				// the body is closed. Only a transport failure posts 1001.
				arg1.close();
				Message msg = new Message();
				msg.what = 1000;
				Bundle data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				LogTool.e("updateMessageData onFailure " + arg1.getMessage());
				Message msg = new Message();
				msg.what = 1001;
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * 使用新后台数据请求方式 -- 通过URL调用服务，直接调用request的url服务
	 */
	public void getRfcDataForUrl(Context context, String strUrl, Map<String,String> paramMap, int skip, int top, RfcDataListener listener) {
		// With no network the listener is told synchronously on the calling thread. Otherwise it
		// is called later from an OkHttp worker thread, so listeners must not assume either
		// thread.
		if (!NetRequestUtils.isNetworkConnected(context)) {
			listener.onFail(context.getResources().getString(R.string.wuwangluozhuangtai));
			return;
		}
		getServerData(context, strUrl, paramMap, skip, top, listener);
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getServerData(final Context context, final String strUrl, Map<String,String> paramMap, int skip, int top,final RfcDataListener listener) {
		//用户密码
		SharedPreferences user_info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// The stored JWT is reused as-is. If it holds the server's incorrect-password text, it is
		// reported to the crash reporter and replaced with an empty header value.
		String jwtAuth = user_info.getString("JWTAuth",  "");
		if (!TextUtils.isEmpty(jwtAuth) && 
				jwtAuth.contains("口令不正确")) {
			CrashReport.postCatchedException(new Throwable("JWTAuth containsOrder Illegal Argument Exception in getServerData!"));
			jwtAuth = "";
		}

		String strNewRfcUrl = CommonUtils.getNewRfcUrlHeader(context);
		String url = strNewRfcUrl+strUrl;
		
        //使用OKHTTP
		OkHttpClient client = OkHttpUtils.getOkHttpClientWithResetToken(context);
		FormBody.Builder params = new FormBody.Builder();
		// A null paramMap is allowed, in which case only skip and top are sent. skip and top are
		// always added; for example, skip 0 and top 20 become skip=0&top=20.
		if(paramMap != null) {
			for(String key:paramMap.keySet()){
				params.add(key, paramMap.get(key));
			}
		}
		params.add("skip", skip + "");
		params.add("top", top + "");
		FormBody formBody = params.build();
		
		final Message msg = new Message();
		final Bundle data = new Bundle();
		Request request = null;
		// URLs containing any of these fragments are sent as GET, with username and telephone
		// headers taken from "user_info", and the form body is dropped. All other URLs are POSTed
		// with the form. Matching is by substring, so any path containing "discuz" takes this
		// branch.
		if (strUrl.contains("getIndex") || 
				strUrl.contains("getTodoCount")
				|| strUrl.contains("getBpmToken2Url")
				|| strUrl.contains("discuz")
				|| strUrl.contains("getNotOnlineCount")|| strUrl.contains("/SanyCRMInterface/im/creatID")|| strUrl.contains("/SanyCRMInterface/im/updateToken")|| strUrl.contains("/crm-gw/CrmBasicService/callBpm/getUserBpInfo"))
		{
			String strUsername = user_info.getString("OUser",  "");
			String kmPhone = user_info.getString("MobNumber",  "");
			request = new Request.Builder().addHeader("JWTAuth", jwtAuth).addHeader("username", strUsername).addHeader("telephone", kmPhone).url(url).get().build();
		}
		else {
			request = new Request.Builder().addHeader("JWTAuth", jwtAuth).url(url).post(formBody).build();
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				// 请求失败
				listener.onFail(""+context.getResources().getString(R.string.wangluojianchashibai));
			}
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				String strCode = String.valueOf(arg1.code());
				// An abnormal 2xx reply fails with the server's rsMsg, or an empty string if there
				// is none. A reply is abnormal when the body is empty, contains the login-page
				// marker string resource, cannot be turned into a map by CommonUtils.getMap, or
				// carries an rsCode whose string form is exactly "401".
				if (strCode.startsWith("2")) {
					// 请求成功
					String body = arg1.body().string();
					Map map = new HashMap();
					map = CommonUtils.getMap(body);
		        	//非正常情况
					if (body == null || body.equals("") || body.contains(context.getResources().getString(R.string.dengluyemian))
							|| map == null
							|| (map != null && map.containsKey("rsCode") && map.get("rsCode") != null && "401".equals(""+ map.get("rsCode")))) {
						String rsMsg = "";
						if (map != null && map.containsKey("rsMsg") && map.get("rsMsg") != null) {
							rsMsg = CommonUtils.To_String(map.get("rsMsg"));
						}
						listener.onFail(""+rsMsg);
					}
					else {
						// The same eight fragments that were sent as GET are checked here. For
						// them, success needs a non-empty "data" field whose text is not "null";
						// for example, {"data":""} fails, with the whole body passed to onFail.
						if (strUrl.contains("getIndex") || strUrl.contains("getNotOnlineCount") || 
								strUrl.contains("getTodoCount") ||
								strUrl.contains("getBpmToken2Url") ||
								strUrl.contains("discuz")||
								strUrl.contains("/SanyCRMInterface/im/updateToken")
								||strUrl.contains("/SanyCRMInterface/im/creatID")
								||strUrl.contains("/crm-gw/CrmBasicService/callBpm/getUserBpInfo")) {
							String strMsg = map.get("data") == null? "": CommonUtils.To_String(map.get("data"));
							if (!"".equals(strMsg) && !"null".equals(strMsg)) {
								listener.onSuccess(body);
							}
							else {
								listener.onFail(body);
							}
						}
						else {
							// Every other endpoint succeeds unless the raw body contains "errStr"
							// anywhere. A success payload that happens to include that word is
							// therefore also reported as a failure.
							if (body.contains("errStr")) {
								listener.onFail(body);
							}
							else {
								listener.onSuccess(body);
							}
						}
					}
				} else {
					// Non-2xx replies report the status code plus a localized error, for example
					// "500" followed by two spaces and the message.
					listener.onFail(strCode+"  "+context.getResources().getString(R.string.jiekouqingqiucuowu));
				}
			}
		});
	}
	/**
	 * 获取rfc数据--用新jwt认证的统一使用此方法
	 * @param context
	 * @param urlSuffix rfc名称
	 * @param strParamMapJson
	 * @param skip
	 * @param top
	 * @param listener
	 */
	public void getRfcData(final Context context, final String urlSuffix, String strParamMapJson, int skip, int top, final RfcDataListener listener) {
		// Same offline short-circuit as getRfcDataForUrl. The call resolves to the private String
		// overload of getServerData because strParamMapJson is a String, not a Map.
		if (!NetRequestUtils.isNetworkConnected(context)) {
			listener.onFail(context.getResources().getString(R.string.wuwangluozhuangtai));
			return;
		}
		getServerData(context, urlSuffix, strParamMapJson, skip, top, listener);
	}
	private void getServerData(final Context context, final String urlSuffix, final String strParamMapJson, int skip, int top, final RfcDataListener listener) {
     	// Unlike the Map overload, the stored JWT is sent without the incorrect-password check. It
     	// goes in both the JWTAuth and TOKEN headers.
     	SharedPreferences user_info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String jwtAuth = user_info.getString("JWTAuth",  "");

		String strNewRfcUrl = CommonUtils.getNewRfcUrlHeader(context);
		// All RFCs share the CRM_RFCV_URL endpoint. The RFC is chosen by the rfcName form field,
		// and its parameters travel as JSON text in paramMapJson.
		String url = strNewRfcUrl+CommonConstant.CRM_RFCV_URL;
		
        //使用OKHTTP
		OkHttpClient client = OkHttpUtils.getOkHttpClientWithResetToken(context);
		FormBody.Builder params = new FormBody.Builder();
		params.add("rfcName", urlSuffix);
		params.add("paramMapJson", strParamMapJson);
		params.add("skip", skip + "");
		params.add("top", top + "");
		FormBody formBody = params.build();
		
		final Message msg = new Message();
		final Bundle data = new Bundle();
		Request request = new Request.Builder().addHeader("JWTAuth", jwtAuth).addHeader("TOKEN", jwtAuth).url(url).post(formBody).build();

		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				// 请求失败
				listener.onFail(""+context.getResources().getString(R.string.wangluojianchashibai));
			}
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				String strCode = String.valueOf(arg1.code());
				if (strCode.startsWith("2")) {
					// 请求成功
					String body = arg1.body().string();
					Map map = new HashMap();
					map = CommonUtils.getMap(body);
		        	//非正常情况
					if (body == null || body.equals("") || body.contains(context.getResources().getString(R.string.dengluyemian))
							|| map == null
							|| (map != null && map.containsKey("rsCode") && map.get("rsCode") != null && "401".equals(""+ map.get("rsCode")))) {
						String rsMsg = "";
						if (map != null && map.containsKey("rsMsg") && map.get("rsMsg") != null) {
							rsMsg = (String) map.get("rsMsg");
						}
						listener.onFail(""+rsMsg);
					}
					else {
						// There is no per-endpoint data check here; only an "errStr" substring in
						// the body makes a 2xx reply fail.
						if (body.contains("errStr")) {
							listener.onFail(body);
						}
						else {
							listener.onSuccess(body);
						}
					}
				} else {
					// Non-2xx replies use the network-check message rather than the
					// interface-error message used by the Map overload.
					listener.onFail(strCode+"  "+context.getResources().getString(R.string.wangluojianchashibai));
				}
			}
		});
	}
	
	/**
	 * 登录JWT
	 */
	public void login(final Context context, final RfcDataListener listener) {
		/*
		 * (用户名 + ":" + "CRM" + ":" + timestamp + ":" + 密码); rsa加密,生成cipher
		 */
		long timestamp = Calendar.getInstance().getTimeInMillis();

		SharedPreferences sharedPreferences = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
		String strUser = sharedPreferences.getString("userName", "");
		String strPwd = sharedPreferences.getString("passWordfornewinterface", "");
		strPwd = DesTool.DESDecrypt(strPwd, context);
		final String str = strUser  + ":" + "CRM" + ":" + timestamp + ":" + strPwd;
		String strCipher = RSAUtils.rsaEncrypt(context, str);
		//urlencode
		strCipher = Uri.encode(strCipher);
		
		String strNewRfcUrl = CommonUtils.getNewRfcUrlHeader(context);
		String url = strNewRfcUrl + "/SanyCRMInterface/token/jwtToken?cipher="+strCipher;
		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);
		
		// Only the path is logged, not the cipher.
		LogTool.d("url "+strNewRfcUrl + "/SanyCRMInterface/token/jwtToken");
		
		Request.Builder requestBuilder = new Request.Builder().url(url);
		requestBuilder.method("GET", null);
		Request request = requestBuilder.build();
		Call mcall = client.newCall(request);
		mcall.enqueue(new Callback() {
			
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				// 请求失败
				listener.onFail(""+context.getResources().getString(R.string.wangluojianchashibai));

			}
			
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				String strCode = String.valueOf(arg1.code());
				// The body is read before the status check, so it is consumed on every reply.
				String body = arg1.body().string();
				if (strCode.startsWith("2")) {
					//loginjwt
					Gson gson = new Gson();
					TokenResp tokenResp = gson.fromJson(body, TokenResp.class);
					//返回码 200
					int returnCode = tokenResp.getReturnCode();
					//返回的msg
					String jwtAuth = tokenResp.getRsMsg();
					// A token is accepted only when returnCode is 200 and rsMsg is non-empty and
					// lacks the incorrect-password text. Otherwise rsMsg itself goes to onFail,
					// appearing as "null" when it is absent, because of the string concatenation.
					if (200 == returnCode && !TextUtils.isEmpty(jwtAuth)
							&& !jwtAuth.contains("口令不正确")) {
						SharedPreferences user_info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
						// commit() writes synchronously, so the token is saved before onSuccess
						// runs. Any request started from the listener therefore reads the new
						// JWTAuth.
						user_info.edit().putString("JWTAuth", jwtAuth).commit();
						listener.onSuccess("");
					} else {
						listener.onFail(""+jwtAuth);
					}
				} else {
					// 请求出错
					listener.onFail(""+context.getResources().getString(R.string.wangluojianchashibai));
				}
			}
		});
	}
	
	
	/**
	 * A missing env_id defaults to 3, so an unset environment counts as production. checkVersion,
	 * getSMSCode and checkSMSCode make the same env_id == 3 test directly.
	 */
	private Boolean isProductEnv(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
		if(sharedPreferences.getInt("env_id", 3)==3){
			return true;
		}else {
			return false;
		}
	}

	
	/**
	 * Returns the login type saved by loginWithNewApi, or "0" if none has been saved.
	 */
	public static String loginDomainType(Context context){
		SharedPreferences sp = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
		return sp.getString("loginDomainType", "0");
	}




	/**
	 * Before API 23 nothing is asked, since runtime permission requests do not apply there. From
	 * API 23 on, the three permissions are requested together, and only when NormalUtils reports
	 * one missing. The answer arrives in the activity's onRequestPermissionsResult with request
	 * code 1.
	 */
	public static void requestPermissions(Activity context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!NormalUtils.hasBasePhoneAuth(context.getApplicationContext(), authBaseArr)) {
				context.requestPermissions(authBaseArr, authBaseRequestCode);
			}
		}
	}

	/**
	 * Called with the arguments of onRequestPermissionsResult. For request code 1 it scans
	 * grantResults and stops at the first entry that is not granted. An empty array, which Android
	 * passes when the request is cancelled, leaves the flag true.
	 */
	public static void permissionsResult(Context context,int requestCode, String[] permissions, int[] grantResults) {
		boolean baseAuthResult = true;
		switch (requestCode) {
		case authBaseRequestCode:
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					baseAuthResult = false;
					break;
				}
			}
			break;

		default:
			break;
		}
	}


	/**
	 * 判断用户是否在其他手机上登录过
	 * @param context
	 * @param listener
     */
	public void checkIsNeedLogout(final Context context,final RfcDataListener listener) {
		// Production uses the gateway-prefixed path and other environments the bare service path;
		// both are appended to the configured URL header.
		String url = "";
		if(isProductEnv(context)){
			url = "/crm-gw/CrmUserService/getAppLoginImei";
		}else {
			url = "/CrmUserService/getAppLoginImei";
		}

		final SharedPreferences sharedPreferences = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
		final String userName = sharedPreferences.getString("userName", "");
		String strURLHeadr = CommonUtils.getNewRfcUrlHeader(context);
		// The user name is appended without URL encoding.
		url = strURLHeadr + url + "?username="+userName;

		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);
		Request.Builder requestBuilder = new Request.Builder().url(url);
		requestBuilder.method("GET", null);
		// The private one-argument getToken supplies the stored JWT for the "token" header, or an
		// empty string if none is stored.
		requestBuilder.addHeader("token",getToken(context));
		Request request = requestBuilder.build();
		Call mcall = client.newCall(request);
		mcall.enqueue(new Callback() {
			// Transport failures are ignored, so the listener is never called in that case.
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String strCode = String.valueOf(response.code());
				final String body = response.body().string();
				// If the returned data differs from this device's ANDROID_ID, onSuccess is called
				// to signal that the user must be logged out. Matching ids, non-2xx replies and
				// unparsable bodies call nothing. A null data field throws inside the try, and the
				// catch swallows it.
				String imei = getHashedIMEI(context);
				if (strCode.startsWith("2")) {
					Gson gson = new Gson();
					try {
						AppLoginImeiResponse appLoginImeiResponse = gson.fromJson(body,AppLoginImeiResponse.class);
						String imei_current = appLoginImeiResponse.data;
						// 登录设备与当前设备不一致时需要退出
						if(!imei_current.equals(imei)){
							listener.onSuccess(body);
						}
					}catch (Exception e){
						// 解析失败时不处理
					}
				}
			}
		});
	}

	/**
	 * AES加密算法
	 */
	private static class AESEncrypt {

		/**
		 * 加密
		 * @param sSrc
		 * @return
		 */
		public static String encrypt(String sSrc) {
			try {
				// Any exception, including a null sSrc, yields null instead of propagating.
				return byte2hex(encrypt(sSrc.getBytes(), "AES_KEY_16_BYTES"));
			}catch (Exception e){
				return null;
			}
		}




		/**
		 * Each byte becomes two hex digits. b & 0xFF turns a negative byte into 0–255, single
		 * digits are zero-padded, and the result is upper-cased; for example, {0x0A, (byte) 0xFF}
		 * gives "0AFF".
		 */
		private static String byte2hex(byte[] b) {

			String hs = "";

			String stmp = "";

			for (int n = 0; n < b.length; n++) {

				stmp = (Integer.toHexString(b[n] & 0XFF));

				if (stmp.length() == 1) {

					hs += ("0" + stmp);

				} else {

					hs += (stmp);

				}

			}

			return hs.toUpperCase();

		}
		/**
		 * AES加密
		 * @param key
		 * @param source
		 * @return
		 * @throws Exception
		 */
		private static byte[] encrypt(byte[] source, String key)
				throws Exception {
			// Plain "AES" leaves the mode and padding to the security provider's default. The
			// key's byte length must be 16, 24 or 32, or init throws, which encrypt(String) turns
			// into null.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE,new SecretKeySpec(key.getBytes(), "AES"));

			return cipher.doFinal(source);

		}
	}

	/**
	 * app登录imei查询结果, data 为登录设备的 android_id
	 */
	private class AppLoginImeiResponse {
		/**
		 * Gson fills these fields from the JSON fields of the same names; only data is read.
		 */
		private Integer code;
		private String data;
	}

	/**
	 * Returns the JWTAuth value stored by login(context, listener). It is picked over
	 * getToken(context, ticket) by its single argument.
	 */
	private String getToken(Context context) {
		SharedPreferences user_info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return user_info.getString("JWTAuth",  "");
	}

	/**
	 * 获取设备的 android_id
	 * @return
	 */
	private String getHashedIMEI(Context context) {
		// Reads Settings.Secure.ANDROID_ID, the same value that loginWithNewApi and refreshToken
		// send in the imei field. This lets checkIsNeedLogout compare like with like.
		return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID );
	}


	/**
	 * Saves the login type, location and version in the "user_name" prefs before the request,
	 * because refreshToken later rebuilds the same request from them and loginDomainType reads the
	 * type back. The password is sent AES-encrypted and hex-encoded, the ANDROID_ID as imei, and
	 * the Wi-Fi IP as ip. On 2xx the raw body goes to onSuccess; parsing and storing any token is
	 * left to the listener.
	 */
	public void loginWithNewApi(final Context context,String userName,String password,final String versionName,String loginType,String login_address,final RfcDataListener listener){
		SharedPreferences sharedPreferences = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);

		sharedPreferences.edit().putString("loginDomainType", loginType).commit();
		sharedPreferences.edit().putString("login_address", login_address).commit();
		sharedPreferences.edit().putString("login_version",versionName).commit();


		String androidID = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID );
		String url = "";
		if (isProductEnv(context)){
			url = "/crm-gw/CrmUserService/getTokenApp";
		}else {
			url = "/CrmUserService/getTokenApp";
		}
		password = AESEncrypt.encrypt(password);
		String host = CommonUtils.getNewRfcUrlHeader(context);
		url = host + url;

		String ipAddress = getIpAddress(context);

		FormBody formBody = new FormBody.Builder()
				.add("username", CommonUtils.To_String(userName))
				.add("password", CommonUtils.To_String(password))
				.add("imei", CommonUtils.To_String(androidID))
				.add("osType", "android")
				.add("versionNo", CommonUtils.To_String(versionName))
				.add("type", CommonUtils.To_String(loginType))
				.add("ip", CommonUtils.To_String(ipAddress))
				.add("area", CommonUtils.To_String(login_address))
				.build();

		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);
		Request request = new Request.Builder().url(url).post(formBody).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {//异步请求
			@Override
			public void onFailure(Call call, IOException e) {
				// The exception's toString is appended, for example "login error:
				// java.net.SocketTimeoutException: timeout".
				listener.onFail("login error: " + e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				//响应状态成功 2xx
				final String strCode = String.valueOf(response.code());
				final String body = response.body().string();
				if (strCode.startsWith("2")) {
					listener.onSuccess(body);

				}else {
					listener.onFail(""+context.getResources().getString(R.string.wangluojianchashibai));
				}
			}
		});
	}


	/**
	 * 刷新  token
	 */
	public void refreshToken(final Context context,final RfcDataListener listener) {
		// Rebuilds the loginWithNewApi request from stored values. The password comes from the
		// "passWord" key, not the new-interface key used by the ticket and JWT logins, and is
		// DES-decrypted before AES encryption. area is sent empty.
		SharedPreferences sharedPreferences = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);

		String userName = sharedPreferences.getString("userName","");
		String password = sharedPreferences.getString("passWord","");
		password = DesTool.DESDecrypt(password, context);

		String loginType = sharedPreferences.getString("loginDomainType","");
		String versionName =  sharedPreferences.getString("login_version","");

		String androidID = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID );
		String url = "";
		if (isProductEnv(context)){
			url = "/crm-gw/CrmUserService/getTokenApp";
		}else {
			url = "/CrmUserService/getTokenApp";
		}
		password = AESEncrypt.encrypt(password);
		String host = CommonUtils.getNewRfcUrlHeader(context);
		url = host + url;

		String ipAddress = getIpAddress(context);

		FormBody formBody = new FormBody.Builder()
				.add("username", CommonUtils.To_String(userName))
				.add("password", CommonUtils.To_String(password))
				.add("imei", CommonUtils.To_String(androidID))
				.add("osType", "android")
				.add("versionNo", CommonUtils.To_String(versionName))
				.add("type", CommonUtils.To_String(loginType))
				.add("ip", CommonUtils.To_String(ipAddress))
				.add("area", CommonUtils.To_String(""))
				.build();

		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);
		Request request = new Request.Builder().url(url).post(formBody).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {//异步请求
			@Override
			public void onFailure(Call call, IOException e) {
				listener.onFail("login error: " + e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				//响应状态成功 2xx
				final String strCode = String.valueOf(response.code());
				final String body = response.body().string();
				if (strCode.startsWith("2")) {
					listener.onSuccess(body);

				}else {
					listener.onFail(""+context.getResources().getString(R.string.wangluojianchashibai));
				}
			}
		});
	}






	private String getIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."+ (ipAddress >> 24 & 0xFF);
	}



    /**
     * GET to a caller-supplied full URL with no auth headers. A 2xx reply passes the body, other
     * codes pass the HTTP reason phrase, and transport failures pass the exception message.
     */
    public void getGpsWebData(Context context,String url,final RfcDataListener listener) {
        OkHttpClient client = OkHttpUtils.getOkHttpClient(context);
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
				String msg = arg1.getMessage();
                listener.onFail(msg);
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                String code = String.valueOf(arg1.code());
                if(code.startsWith("2")) {
                    String result = arg1.body().string();
                    listener.onSuccess(result);
				}else {
                	String msg = arg1.message();
					listener.onFail(msg);
				}
            }
        });
    }


	/**
	 * checkType "1" selects the checkVersion endpoint and any other value selects queryVersion.
	 * When env_id is 3, the default, a fixed host is used instead of the configured URL header.
	 * Query values are concatenated unencoded.
	 */
	public void checkVersion(Context context,String checkType,String languageType,String version,String osType, final RfcDataListener listener) {
		SharedPreferences user = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
		int env_id = user.getInt("env_id",3);
		String url = "";
		if(env_id==3){
			if("1".equals(checkType)){
				url = "http://crm-test.example:85/SanyCrmManage/checkVersion"+
						"?languageType="	+languageType+
						"&version="			+version+
						"&ostype="			+osType;
			}else {
				url = "http://crm-test.example:85/SanyCrmManage/queryVersion"+
						"?languageType="	+languageType+
						"&version="			+version+
						"&ostype="			+osType;
			}
		}else {
			if("1".equals(checkType)){
				url = CommonUtils.getNewRfcUrlHeader(context) +
						"/SanyCrmManage/checkVersion"+
						"?languageType="	+languageType+
						"&version="			+version+
						"&ostype="			+osType;
			}else {
				url = CommonUtils.getNewRfcUrlHeader(context) +
						"/SanyCrmManage/queryVersion"+
						"?languageType="	+languageType+
						"&version="			+version+
						"&ostype="			+osType;
			}
		}

		// 使用okhttp
		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);

		Request.Builder requestBuilder = new Request.Builder().url(url);
		requestBuilder.method("GET", null);
		Request request = requestBuilder.build();
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				String strMessage = context.getResources().getString(R.string.wangluojianchashibai);// 请求失败
				listener.onFail(strMessage);

			}

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
                String strCode = String.valueOf(arg1.code());
                String body = arg1.body().string();
                // A 2xx reply passes the raw body. Any other status, like a transport failure,
                // gives the same localized network-check message, so callers cannot tell the two
                // apart.
                if (strCode.startsWith("2")) {

                    listener.onSuccess(body);

                } else {
                    // 请求出错
					String msg = context.getResources().getString(R.string.wangluojianchashibai);// 请求失败
                    listener.onFail(msg);
                }
            }
		});
	}

	/**
	 * 获取短信验证码
	 * @param context
	 * @param username
	 * @param tel
	 * @param listener
	 */
	public void getSMSCode(Context context,String username,String tel, final RfcDataListener listener) {
		// username and tel go unencoded into the sendSmsCode query string, for example
		// "?username=a&tel=123".
		int env_id = context.getSharedPreferences("user_name", Context.MODE_PRIVATE).getInt("env_id",3);
		String url = "";
		if(env_id==3){
			url = CommonUtils.getNewRfcUrlHeader(context) +
					"/crm-gw/CrmUserService/sendSmsCode"+
					"?username="	+username+
					"&tel="			+tel;
		}else {
			url = CommonUtils.getNewRfcUrlHeader(context) +
					"/crm-gw/CrmUserService/sendSmsCode"+
					"?username="	+username+
					"&tel="			+tel;
		}

		// 使用okhttp
		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);

		Request.Builder requestBuilder = new Request.Builder().url(url);
		requestBuilder.method("GET", null);
		Request request = requestBuilder.build();
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				String strMessage = context.getResources().getString(R.string.wangluojianchashibai);// 请求失败
				listener.onFail(strMessage);

			}

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				String strCode = String.valueOf(arg1.code());
				String body = arg1.body().string();
				// As in checkVersion, only a 2xx body is passed on, and every error maps to one
				// network-check message.
				if (strCode.startsWith("2")) {

					listener.onSuccess(body);

				} else {
					// 请求出错
					String msg = context.getResources().getString(R.string.wangluojianchashibai);// 请求失败
					listener.onFail(msg);
				}
			}
		});
	}

	/**
	 * 验证短信验证码
	 * @param context
	 * @param username
	 * @param code
	 * @param listener
     */
	public void checkSMSCode(Context context,String username,String code, final RfcDataListener listener) {
		// Mirrors getSMSCode against checkSmsCode, with the entered code in place of the phone
		// number.
		int env_id = context.getSharedPreferences("user_name", Context.MODE_PRIVATE).getInt("env_id",3);
		String url = "";
		if(env_id==3){
			url = CommonUtils.getNewRfcUrlHeader(context) +
					"/crm-gw/CrmUserService/checkSmsCode"+
					"?username="	+username+
					"&code="			+code;
		}else {
			url = CommonUtils.getNewRfcUrlHeader(context) +
					"/crm-gw/CrmUserService/checkSmsCode"+
					"?username="	+username+
					"&code="			+code;
		}

		// 使用okhttp
		OkHttpClient client = OkHttpUtils.getOkHttpClient(context);

		Request.Builder requestBuilder = new Request.Builder().url(url);
		requestBuilder.method("GET", null);
		Request request = requestBuilder.build();
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				String strMessage = context.getResources().getString(R.string.wangluojianchashibai);// 请求失败
				listener.onFail(strMessage);

			}

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				String strCode = String.valueOf(arg1.code());
				String body = arg1.body().string();
				if (strCode.startsWith("2")) {

					listener.onSuccess(body);

				} else {
					// 请求出错
					String msg = context.getResources().getString(R.string.wangluojianchashibai);// 请求失败
					listener.onFail(msg);
				}
			}
		});
	}


}
