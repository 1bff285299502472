/*
 * Turns the cursor's current row into model objects by reading fixed column positions. These
 * positions follow the column order of the CREATE statements in DatabaseHelper. The cursor must
 * already sit on a row and return the table's full column set.
 */
package com.sap.smp.client.usage.db;

import android.database.Cursor;

import com.sap.smp.client.usage.model.DeviceInfo;
import com.sap.smp.client.usage.model.Record;
import com.sap.smp.client.usage.model.Report;
import com.sap.smp.client.usage.model.UserSession;

import java.util.Date;

class ModelCreator {
	
	public static UserSession createUserSession(Cursor cursor){
		UserSession session = new UserSession();
		// The columns at index 0 (sessionId), 3 (duration) and 5 (record) are not read.
		session.setIsCurrent(cursor.getLong(1));
		session.setStart(new Date(cursor.getLong(2)));
		session.setUserSessionId(cursor.getString(4));
		return session;
	}
	
	public static DeviceInfo createDeviceInfo(Cursor cursor){
		DeviceInfo deviceInfo = new DeviceInfo();
		// The columns at index 0 (id), 5 (sdkinfo_fk) and 6 (isCurrent) are not read, and the
		// platform is not set from the row.
		deviceInfo.setApplication(cursor.getString(1));
		deviceInfo.setApplicationVersion(cursor.getString(2));
		deviceInfo.setModel(cursor.getString(3));
		deviceInfo.setVersion(cursor.getString(4));
		return deviceInfo;
	}
	
	public static Record createRecord(Cursor cursor){
		Record record = new Record();
		// The info column is NOT NULL in the schema, so serializeRecord can call isEmpty on this
		// value.
		record.setInfo(cursor.getString(0));
		record.setKey(cursor.getString(1));
		record.setTimestamp(cursor.getLong(2));
		record.setType(cursor.getString(3));
		record.setReportId(cursor.getLong(4));
		record.setUserSession(cursor.getString(5));
		record.setRecordId(cursor.getLong(6));
		return record;
	}
	
	public static Report createReport(Cursor cursor){
		Report report = new Report();
		report.setReportID(cursor.getLong(0));
		report.setIsCurrent(cursor.getLong(1));
		report.setType(cursor.getString(2));
		report.setLastModified(cursor.getLong(3));
		report.setDeviceInfoID(cursor.getLong(4));
		return report;
	}
}
