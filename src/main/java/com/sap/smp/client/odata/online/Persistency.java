package com.sap.smp.client.odata.online;

import java.io.IOException;
import java.util.List;

/**
 * Interface implemented by the cache persistency provider
 */
interface Persistency {
    
    /**
     * 1024 * 1024 = 1,048,576 bytes (1 MiB). It is declared on the interface, so every persistency
     * implementation sees the same chunk limit. The methods below store objects and raw byte
     * records keyed by resource path, and deleteRows removes several paths in one call.
     */
    final static int MAXCHUNKSIZE = 1024 * 1024;

    /**
     * Closes the persistency connection.
     * 
     * @throws IOException
     */
    public void close() throws IOException;

    /**
     * Checks if the persistency connection is closed
     */
    public boolean isClosed();

    /**
     * Clears the persistency database
     * 
     * @throws IOException
     */
    public void reset() throws IOException;

    /**
     * Re-opens the persistency connection.
     * 
     * @throws IOException
     */
    public void reopen(String name) throws IOException;

    /**
     * Deletes keys from persistency
     */
    public void deleteRows(List<String> resPathList);

    /**
     * Puts object to persistency
     * 
     * @throws IOException
     */
    public void put(String resPath, Object object) throws IOException;

    /**
     * Gets object from persistency using its path
     * 
     * @return object
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public Object get(String resPath) throws IOException, ClassNotFoundException;

    /**
     * Puts byte array having key for corresponding object
     * 
     * @throws IOException
     */
    public void putRecord(String resPath, byte[] object) throws IOException;

    /**
     * Retrieves byte array having key for corresponding object
     * 
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public byte[] getRecord(String resPath) throws IOException, ClassNotFoundException;
}
