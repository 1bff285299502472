/*
 * Converts a list of maps or a single map to bytes with Java object serialization and back again.
 * Each method returns null instead of throwing when the stream fails, so callers must check for
 * null; a map holding a value that is not Serializable cannot be written and gives null.
 */
package com.selbelia.crm.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.List;
import java.util.Map;

public class SerializableInterface implements Serializable {
    private static final long serialVersionUID = 1L;


    /**
     * Writing the list writes every map and value it reaches; a NotSerializableException is an
     * IOException and ends here in null.
     */
    public static byte[] serialize(List<Map<String, Object>> list) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(bos);
            objStream.writeObject(list);
            byte[] bytes = bos.toByteArray();
            objStream.close();
            bos.close();
            return bytes;
        } catch (IOException e) {
            LogTool.e("serialize  " + e);
        }
        return null;
    }

    /**
     * Reads back what serialize(List) wrote; corrupted bytes or a class missing at read time
     * return null. A null array throws NullPointerException from ByteArrayInputStream, which is
     * not caught, and bytes holding a different object type fail the cast with ClassCastException.
     */
    public static List<Map<String, Object>> deserialize2(byte[] bytes) {
        List<Map<String, Object>> map = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream is = new ObjectInputStream(bis);
            map = (List<Map<String, Object>>) is.readObject();
            is.close();
            bis.close();
            return map;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] serialize(Map<String, Object> map) {
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(bos);
            objStream.writeObject(map);
            byte[] bytes = bos.toByteArray();
            objStream.close();
            bos.close();
            return bytes;
        } catch (IOException e) {
            LogTool.e("serialize  " + e);
        }
        return null;
    }

    /**
     * Counterpart of serialize(Map), with the same null and failure rules as deserialize2.
     */
    public static Map<String, Object> deserialize(byte[] bytes) {
        Map<String, Object> map = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream is = new ObjectInputStream(bis);
            map = (Map<String, Object>) is.readObject();
            is.close();
            bis.close();
            return map;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
