package com.sap.mobile.lib.persistence;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * An object that writes itself as text and reads itself back.
 */
public interface IPersistable {
	void write(BufferedWriter writer) throws PersistenceException;

	void read(BufferedReader reader) throws PersistenceException;
}
