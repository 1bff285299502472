/*
 * Sends a push request to a SOAP web service: getWSDLURI picks the endpoint, and getData3 builds a
 * newPush envelope from escaped arguments, POSTs it and returns the reply text. getData3 returns
 * the body on status 200, "Error" on any other status, and null when an exception is caught. The
 * connection it opens is kept in an instance field, so close() on the same instance disconnects it
 * afterwards.
 */
package com.selbelia.glcrm.util;

import android.content.Context;

import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlConnectionPost {
	
	   /**
	    * Set by getData3 and read by close(); an instance holds only the most recently opened
	    * connection.
	    */
	   HttpURLConnection connection = null;
	   
	   public static String getWSDLURI()
	   {
			// A non-empty configured push URL wins; otherwise env_id from the "user_name"
			// preferences, defaulting to 3, picks a fixed URL. Any other id, such as 2, leaves "",
			// which makes new URL in getData3 throw so getData3 returns null.
			String url="";
			// The server entry of the chosen environment may name the push platform (this machine's does).
			String entry = CommonUtils.getServerConfig(SanyCrmApplication.getInstance()).getStrPushServiceUrl();
			if (entry != null && !entry.isEmpty()) {
				return entry;
			}
			int evnid = SanyCrmApplication.getInstance()
					.getSharedPreferences("user_name", Context.MODE_PRIVATE)
					.getInt("env_id", 3);
			if(evnid==0){
				url="http://push-dev.example:8088/PushPlatform/ws/crmGLPushService?wsdl";
			}else if(evnid==1){
				url="http://10.0.14.78:8088/PushPlatform/ws/crmGLPushService?wsdl";
			}else if(evnid==3){
				url="http://push-prd.example:88/PushPlatform/ws/crmGLPushService?wsdl";
			}
			return url;
	   }

	   // 转义XML特殊字符，避免参数破坏SOAP报文结构
	   private static String escapeXml(String value)
	   {
			// Null becomes the text "null". "&" is replaced first so later entities are not
			// escaped twice: "<" → "&lt;", not "&amp;lt;".
			return String.valueOf(value)
					.replace("&", "&amp;")
					.replace("<", "&lt;")
					.replace(">", "&gt;")
					.replace("\"", "&quot;")
					.replace("'", "&apos;");
	   }

	   /**
	    * hm is escaped into arg1 and arg4, data into arg6, and the current time from DateUtil goes
	    * into arg5; every other argument is fixed text.
	    */
	   public String getData3(String data, String hm){
	        byte[] xmlbyte = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.system.com.cn/\"> "

			+"<soapenv:Header/> "
			+"<soapenv:Body>  "
			+"<web:newPush>"
			+"<arg0>YOUR_SENDER_ID</arg0>"
			+"<arg1>"+escapeXml(hm)+"</arg1>"
			+"<arg2>YOUR_APP_ID</arg2>"
			+"<arg3>call-message</arg3>"
			+"<arg4>"+escapeXml(hm)+"用户正在呼叫</arg4>"
			+"<arg5>"+ DateUtil.getCurrentDateTimeStr()+"</arg5>"
			+"<arg6>"+escapeXml(data)+"</arg6>"
			+"<arg7></arg7>"
			+"<arg8></arg8>"
			+"<arg9>2</arg9>"
			+"<arg10></arg10>"
			+"</web:newPush>"
			+" </soapenv:Body> "
			+"</soapenv:Envelope>"
			).getBytes();
			//把傳遞的xml轉換为位元組
			OutputStream outStream = null;
			String rspStr = null;
	        try {
	            URL url = new URL(getWSDLURI());
	            connection = (HttpURLConnection) url.openConnection();
	            connection.setRequestMethod("POST");
	            // The 30-second limit applies to connecting only.
	            connection.setConnectTimeout(30000);
	            // 设置是否输出
	            connection.setDoOutput(true);
	            
	            connection.setRequestProperty("Content-Type","application/soap+xml; charset=utf-8");
	            // The length is the byte count of the envelope as encoded by getBytes() above.
	            connection.setRequestProperty("Content-Length",String.valueOf(xmlbyte.length));
	            outStream = connection.getOutputStream();
	            //把xml資料放入http的body裡面
	            outStream.write(xmlbyte);
	            outStream.flush();
	            outStream.close();
	            // getResponseCode sends the request and waits for the status line; only 200 leads
	            // to reading the body.
	            if (connection.getResponseCode() == 200) 
	            {
	            	InputStream inStream = connection.getInputStream();
		            // The whole reply: available() counts only what has arrived so far.
		            rspStr = okio.Okio.buffer(okio.Okio.source(inStream)).readUtf8();
		            System.out.println(rspStr);
		            return rspStr;
	            }
	            else
	            {
	            	System.out.println("Error");
					return "Error";
	            }
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally{
	        	if(outStream != null)
	        	{
	        		try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	        	}
	        }
	        // Reached only after a caught exception, so null here means the request failed before
	        // a reply was read.
	        return rspStr;
	    }
	   
	   public void close()
	   {
		   // Null until getData3 has opened a connection, so calling close first does nothing.
		   if (connection != null) {
	            connection.disconnect();
	        }
	   }
}
