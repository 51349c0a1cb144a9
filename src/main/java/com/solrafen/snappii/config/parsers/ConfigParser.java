/*
 * Turns the config JSON into a Config tree in one call. A static Gson instance carries a
 * deserializer registered for the Control type. Every element of a Control list, at top level and
 * inside forms, is dispatched on its "type" string through the TYPES table to a concrete subclass.
 * Gson's reflective binding then fills that subclass's fields. parse turns a null result into an
 * exception.
 */
package com.solrafen.snappii.config.parsers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.controls.AdvancedMapControl;
import com.solrafen.snappii.config.controls.AudioInput;
import com.solrafen.snappii.config.controls.BooleanInput;
import com.solrafen.snappii.config.controls.ChoiceInput;
import com.solrafen.snappii.config.controls.CodeInput;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.DocumentInput;
import com.solrafen.snappii.config.controls.ImageInput;
import com.solrafen.snappii.config.controls.LocationInput;
import com.solrafen.snappii.config.controls.LoginControl;
import com.solrafen.snappii.config.controls.SectionBreaker;
import com.solrafen.snappii.config.controls.SignUpControl;
import com.solrafen.snappii.config.controls.SimpleLabel;
import com.solrafen.snappii.config.controls.SnappiiButton;
import com.solrafen.snappii.config.controls.StaticImage;
import com.solrafen.snappii.config.controls.TextInput;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.config.controls.VideoInput;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses the config JSON (schema at the top of Config). A control's "type" picks its class; an
 * unknown type gives a plain Control.
 */
public class ConfigParser {

    /**
     * Filled once in the static block. After that it is only read, by the deserializer.
     */
    private static final Map<String, Class<? extends Control>> TYPES = new HashMap<>();

    static {
        TYPES.put("form", UniversalForm.class);
        TYPES.put("login", LoginControl.class);
        TYPES.put("signup", SignUpControl.class);
        TYPES.put("label", SimpleLabel.class);
        TYPES.put("textInput", TextInput.class);
        TYPES.put("boolean", BooleanInput.class);
        // Two keys share ChoiceInput. The subclass tells them apart later by reading the type
        // string back.
        TYPES.put("radio", ChoiceInput.class);
        TYPES.put("multiChoice", ChoiceInput.class);
        TYPES.put("sectionBreaker", SectionBreaker.class);
        TYPES.put("staticImage", StaticImage.class);
        TYPES.put("button", SnappiiButton.class);
        TYPES.put("imageInput", ImageInput.class);
        TYPES.put("codeInput", CodeInput.class);
        TYPES.put("audioInput", AudioInput.class);
        TYPES.put("videoInput", VideoInput.class);
        TYPES.put("documentInput", DocumentInput.class);
        TYPES.put("locationInput", LocationInput.class);
        TYPES.put("advancedMap", AdvancedMapControl.class);
    }

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Control.class, (JsonDeserializer<Control>) (json, typeOfT, context) -> {
                JsonElement type = json.getAsJsonObject().get("type");
                // A missing type, or one not in the table, falls through to PlainControl. For
                // example, "type": "slider" gives a control holding only the base fields.
                Class<? extends Control> cls = type == null ? null : TYPES.get(type.getAsString());
                // Deserializing as Control.class here would call this adapter again without end.
                // Gson matches the registered adapter to Control exactly, so a subclass target is
                // bound reflectively instead.
                return context.deserialize(json, cls != null ? cls : PlainControl.class);
            })
            .create();

    public static Config parse(String json) throws Exception {
        Config config = GSON.fromJson(json, Config.class);
        // Gson returns null for an empty or blank string, which becomes the "Empty config"
        // exception instead of a null Config.
        if (config == null) {
            throw new Exception("Empty config");
        }
        return config;
    }

    /** Deserialized without the Control adapter, so it does not recurse. */
    private static class PlainControl extends Control {
    }
}
