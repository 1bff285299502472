package com.sybase.persistence;

/**
 * One stored item of a legacy vault, as read for migration: key, value bytes and type
 * (1 is a configuration value).
 */
class DataRecord {
	private final String key;
	private final byte[] value;
	private final int type;

	DataRecord(String key, byte[] value, int type) {
		this.key = key;
		this.value = value;
		this.type = type;
	}

	String getKey() {
		return key;
	}

	byte[] getValue() {
		return value;
	}

	int getType() {
		return type;
	}
}
