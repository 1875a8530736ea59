/*
 * Converts a list to a byte array and back with ObjectOutputStream and ObjectInputStream over
 * in-memory buffers; serialize writes one ArrayList, and deserialize returns the single object the
 * bytes hold.
 */
package com.zenredor.sirix.model.backend.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns lists into bytes for blob columns and back, with Java serialization; the elements must
 * be Serializable.
 */
public class Serializer {

    /**
     * The elements are copied into an ArrayList first, so any List implementation can be stored.
     */
    public static <T> byte[] serialize(List<T> list) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            // An element that isn't Serializable makes writeObject throw NotSerializableException,
            // an IOException.
            out.writeObject(new ArrayList<T>(list));
        } finally {
            // Closing flushes the object stream's buffered data into bytes, so toByteArray must
            // come after it.
            out.close();
        }
        return bytes.toByteArray();
    }

    /**
     * Reads back what serialize wrote; the caller casts the result to its list type.
     */
    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            // ClassNotFoundException means the bytes name a class not on the class path.
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
