package com.solrafen.snappii.values;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values in JSON carry their class in "type": {"type": "text", "text": "Cafe"},
 * {"type": "boolean", "value": true}, {"type": "choice", "choices": ["a"]}, {"type": "file", "path": url}
 * (also "image", "audio"; "video" adds "thumbnail", "document" adds "previewPath", "code" adds "code"),
 * {"type": "location", "latitude": 50.45, "longitude": 30.52, "address": "..."}.
 * Register it with GsonBuilder.registerTypeHierarchyAdapter(SValue.class, ...).
 */
public class SValueJsonAdapter implements JsonSerializer<SValue>, JsonDeserializer<SValue> {

    private static final Map<String, Class<? extends SValue>> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("text", STextValue.class);
        TYPES.put("boolean", SBooleanValue.class);
        TYPES.put("choice", SChoiceValue.class);
        TYPES.put("image", SImageValue.class);
        TYPES.put("audio", SAudioValue.class);
        TYPES.put("video", SVideoValue.class);
        TYPES.put("document", SDocumentValue.class);
        TYPES.put("code", SCodeValue.class);
        TYPES.put("location", SLocationValue.class);
        TYPES.put("file", SFileValue.class);
    }

    private final Gson plain = new Gson();

    @Override
    public JsonElement serialize(SValue src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = plain.toJsonTree(src).getAsJsonObject();
        for (Map.Entry<String, Class<? extends SValue>> entry : TYPES.entrySet()) {
            if (entry.getValue() == src.getClass()) {
                json.addProperty("type", entry.getKey());
            }
        }
        return json;
    }

    @Override
    public SValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (!json.isJsonObject()) {
            return new STextValue(json.getAsString());
        }
        JsonElement type = json.getAsJsonObject().get("type");
        Class<? extends SValue> cls = type == null ? null : TYPES.get(type.getAsString());
        return plain.fromJson(json, cls != null ? cls : STextValue.class);
    }
}
