/*
 * Contract for writing a single object, int, long or boolean value to a Gson JsonWriter. Each
 * method returns a ValueWriter, so calls can be chained, and each may throw IOException.
 */
package app.json;

import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public interface ValueWriter {
    ValueWriter writeObject(JsonWriter writer, Object toWrite) throws IOException;

    ValueWriter writeInt(JsonWriter writer, int toWrite) throws IOException;

    ValueWriter writeLong(JsonWriter writer, long toWrite) throws IOException;

    ValueWriter writeBoolean(JsonWriter writer, boolean toWrite) throws IOException;
}
