package com.sap.mobile.lib.sdmpersistence;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * An object that SDMPersistence stores as text and loads back.
 */
@Deprecated
public interface ISDMPersistable {
	void write(BufferedWriter writer) throws SDMPersistenceException;

	void read(BufferedReader reader) throws SDMPersistenceException;
}
