/*
 * Writes GPS coordinates and a GMT timestamp into an image's EXIF data, and reads them back,
 * turning the position into an address string through Geocoder. Writing converts decimal degrees
 * to the degree/minute/second rational text via decimalToDMS; reading returns a map keyed
 * PhotoGpsLat, PhotoGpsLong, PhotoTimstamp and PhotoRegion, or null when no position is found or
 * the file cannot be read.
 */
package com.elvedor.qutils.Picture;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;

import com.elvedor.qutils.Log.LogTools;
import com.elvedor.qutils.String.StringUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class UploadUtils {

	/**
	 * 在上传的照片中插入GPS信息
	 */
	public static void SaveGpsInfo2Photo(String filePath,String strLongitude,String strLatitude) {
		try {

			String dataStr = UploadUtils.getGMTTime();
			ExifInterface ei = new ExifInterface(filePath);

			// 定位到纬度
			ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE, decimalToDMS(Math.abs(Double.valueOf(strLatitude))));
			// The hemisphere goes in the separate ref tag because the value above is written as an
			// absolute number; a value of exactly zero is marked S.
			ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, Double.valueOf(strLatitude) > 0 ? "N" : "S");
			// 定位到经度
			ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, decimalToDMS(Math.abs(Double.valueOf(strLongitude))));
			ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, Double.valueOf(strLongitude) > 0 ? "E" : "W");
			// 记录当前GMT时间
			ei.setAttribute(ExifInterface.TAG_DATETIME, UploadUtils.getGMTTime());
			ei.saveAttributes();

			LogTools.d("GPS info is insert "+dataStr);

		} catch (IOException e) {
			LogTools.e("SaveGpsInfo2Photo  error !");
			e.printStackTrace();
		}


	}


	/**
	 * 将小数点的经纬度转化为 度/分/秒 形式
	 */
	public static String decimalToDMS(double coord) {
		String output, degrees, minutes, seconds;
		// Worked example for 12.5625: degrees 12, fraction 0.5625 times 60 is 33.75 so minutes 33,
		// then 0.75 times 60 is 45 so seconds 45, giving "12/1,33/1,45/1"; parts are truncated,
		// not rounded.
		double mod = coord % 1;
		degrees = String.valueOf((int)coord);
		double tempMinutes = mod * 60;
		mod = tempMinutes % 1;

		minutes = String.valueOf((int)tempMinutes);
		// These sign checks make minutes and seconds positive for negative input, leaving the sign
		// only on degrees.
		if((int)tempMinutes<0) minutes = String.valueOf((int)tempMinutes*-1);

		double tempSeconds = mod * 60;
		seconds = String.valueOf((int)tempSeconds);
		if((int)tempSeconds<0) seconds = String.valueOf((int)tempSeconds*-1);

		output = degrees + "/1," + minutes + "/1," + seconds + "/1";
		return output;
	}


	/**
	 * 获取标准时间
	 */
	public static String getGMTTime() {
		// 获取格林威治时间
		Date date = new Date();
		// Fourteen digits with no separators, computed in GMT rather than the device's zone.
		DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter.format(date);
	}






	/**
	 * 从上传的图片中获取 GPS 等信息
	 */
	public static  Map<String, Object> GetGpsInfoFromPhoto(Context context,String filePath)
	{
		try {
			Map<String, Object> map = new HashMap<String, Object>();

			ExifInterface ei = new ExifInterface(filePath);
			float[] values = { 0, 0 };
			String strAddress = "";
			// values stays {0,0} when getLatLong finds no position, so a latitude of exactly 0 is
			// taken as missing and null is returned.
			ei.getLatLong(values);
			if(values[0]!=0)
			{
				map.put("PhotoGpsLat", String.valueOf(values[0]));
				map.put("PhotoGpsLong", String.valueOf(values[1]));
			}else{

				LogTools.d("not gps info !");
				return null;
			}


			strAddress = updateWithNewLocation(context,values[0],values[1]);
			//2012:09:09 06:58:19
			String rawDate = ei.getAttribute(ExifInterface.TAG_DATETIME);
			// Colons and the space are stripped so the date collapses to digits only; a missing
			// tag becomes an empty string first.
			String date = StringUtils.To_String(rawDate == null ? "" : rawDate.replace(":","").replace(" ",""));

			map.put("PhotoTimstamp", date);
			map.put("PhotoRegion", strAddress);

			LogTools.d("latitudeStr "+values[0]+" ," +
					"longtitudeStr "+values[1]
					+"   date "
					+date);

			LogTools.d("strAddress "+strAddress);

			return map;

		} catch (IOException e) {
			LogTools.e("GetGpsInfoFromPhoto error "+e);
			e.printStackTrace();
		}

		return null;
	}


	/**
	 * GPS 信息经纬度转化为地址
	 */
	public static String updateWithNewLocation(Context context,double latitude, double longitude) {
		String addressString = "";
		Geocoder gc = new Geocoder(context, Locale.getDefault());
		try {
			// Asks for at most one match; with none, or on an I/O failure, the result is an empty
			// string.
			List<Address> addresses = gc.getFromLocation(latitude, longitude, 1);

			StringBuilder sb = new StringBuilder();
			if (addresses != null && addresses.size() > 0)
			{
				Address address = addresses.get(0);
				// Country name and first address line are joined with no separator; a null part is
				// appended as the text null.
				sb.append(address.getCountryName()).append(address.getAddressLine(0));
			}
			addressString = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			LogTools.e("updateWithNewLocation  "+e);
		}
		return addressString;
	}






}
