/*
 * Converts Serializable objects to and from byte arrays with standard Java object streams; each
 * direction returns null instead of throwing when anything fails.
 */
package com.melvabex.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializeUtils {
    /**
     * Returns null for bytes that are not a valid object stream or whose class cannot be loaded.
     */
    public static <T extends Serializable> T deserialize(Class<T> clz, byte[] arr){
        T data = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(arr);
            ObjectInputStream ois = new ObjectInputStream(bis);

            data = (T)ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static byte[] serialize(Serializable ser){
        byte[] data = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            oos.writeObject(ser);
            // flush pushes the stream's buffered block data into bos; without it, toByteArray
            // could miss the end of the object.
            oos.flush();

            data = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
