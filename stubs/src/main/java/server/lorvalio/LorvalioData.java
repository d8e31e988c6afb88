// Part of the stand-in for the lorvalio program's server, which can't be had: reads the data file
// server/lorvalio-data.json (cities, cinemas with halls, films, schedule, goods, cards, coupons,
// banners, feed, messages, users) from the class path.
package server.lorvalio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class LorvalioData {

    public static final String RESOURCE = "server/lorvalio-data.json";

    final JsonObject root;

    LorvalioData(JsonObject root) {
        this.root = root;
    }

    static LorvalioData load() throws IOException {
        InputStream in = LorvalioData.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IOException("missing " + RESOURCE);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new LorvalioData(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    JsonArray array(String name) {
        JsonElement e = root.get(name);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    JsonObject object(String name) {
        JsonElement e = root.get(name);
        return e == null || !e.isJsonObject() ? new JsonObject() : e.getAsJsonObject();
    }

    String text(String name) {
        JsonElement e = root.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    int number(String name, int def) {
        JsonElement e = root.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    /** The element of array name whose field key equals value (compared as text), or null. */
    JsonObject find(String name, String key, String value) {
        for (JsonElement e : array(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }
}
