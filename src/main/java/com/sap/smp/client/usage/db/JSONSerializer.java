/*
 * Builds JSON text by plain string concatenation for timers, records, device info, reports and
 * attribute maps. Only attribute-map values pass through escaping; keys, record fields and device
 * fields are inserted as they are. serializeReport returns a String.format template, not finished
 * JSON.
 */
package com.sap.smp.client.usage.db;

import com.sap.smp.client.usage.Timer;
import com.sap.smp.client.usage.model.DeviceInfo;
import com.sap.smp.client.usage.model.Record;
import com.sap.smp.client.usage.model.Report;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

class JSONSerializer {

	public static String formatDate(Date date){
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads. The Z pattern writes the zone offset in the form +0000.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		return formatter.format(date);
	}
	
	public static String serializeTimer(Timer timer) {
		// The duration is a double printed by Java's default conversion, so 1.5 seconds appears as
		// 1.5.
		return "{\"start\":\"" + formatDate(timer.getStart()) + "\","
				+ "\"duration\":" + timer.getDuration() + "}";
	}
	
	public static String serializeRecord(Record record){
		StringBuilder b = new StringBuilder();
		b.append('{');
		b.append("\"type\":\"").append(record.getType()).append('"').append(',');
		b.append("\"key\":\"").append(record.getKey()).append('"').append(',');
		b.append("\"info\":");
		// Info is inserted unquoted, so it must already hold JSON object text. An empty string is
		// replaced by {} to keep the output valid.
		if(record.getInfo().isEmpty()){
			b.append("{}");
		}else{
			b.append(record.getInfo());
		}
		// userSessionId is written only when the record belongs to a session.
		if(record.getUserSession() != null){
			b.append(',');	
			b.append("\"userSessionId\":\"").append(record.getUserSession()).append('"');
		}
		b.append(',');
		b.append("\"timestamp\":\"").append(formatDate(new Date(record.getTimestamp()))).append('"');
		b.append('}');
		return b.toString();
	}
	
	public static String serializeDeviceInfo(DeviceInfo deviceInfo){
		return "{\"Platform\":\""+deviceInfo.getPlatform()+"\","+
						"\"Version\":\""+deviceInfo.getVersion()+"\","+
						"\"Model\":\""+deviceInfo.getModel()+"\","+
						"\"Application\":\""+deviceInfo.getApplication()+"\","+
						"\"AppVersion\":\""+deviceInfo.getApplicationVersion()+"\"}";
	}
	
	// Returns a template; the info and records are filled in later via String.format.
	public static String serializeReport(Report report){
		// The caller fills the two %s slots in order: info first, then records. Any % inside the
		// report type would be read as a format specifier.
		return "{\"type\":\""+report.getType()+"\""+","+
				  "\"info\": %s"+","+
				  "\"records\": %s"+"}";
	}
	
	public static String serializeInfo(Map<String,String> info){
		StringBuilder infoBuilder = new StringBuilder();
		infoBuilder.append("{");
		int count = 0;
		for(String key: info.keySet()){
			count++;
			infoBuilder.append("\""+key+"\""+":"+"\""+escapeSpecialCharachters(info.get(key))+"\"");
			// A comma follows every entry except the last, so three keys give commas after the
			// first and second entries.
			if(count!=info.keySet().size()){
				infoBuilder.append(",");
			}
		}
		infoBuilder.append("}");
		return infoBuilder.toString();
	}

	private static String escapeSpecialCharachters(String string) {
		// The backslash is escaped first; otherwise the backslashes added for the other characters
		// would be doubled. For example, a"b becomes a\"b.
		List<String> chars = Arrays.asList("\\", "\b", "\f", "\n", "\r", "\t", "\"");
		List<String> escapes = Arrays.asList("\\\\", "\\b", "\\f", "\\n", "\\r", "\\t", "\\\"");
		for(int i = 0; i < chars.size(); i++){
			string = string.replace(chars.get(i), escapes.get(i));
		}
		return string;
	}
}
