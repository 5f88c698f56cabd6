/*
 * Converts objects to and from JSON with one shared Gson instance. fromJsonType takes a reflective
 * Type, which keeps generic type arguments that a plain Class cannot carry.
 */
package com.valbelix.tbp.util;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * JSON marshalling of the domain objects (preferences, broadcasts, database columns, config files)
 * through Gson.
 */
public class MarshalUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Reads a UTF-8 JSON file; a missing or unreadable file throws IOException.
     */
    public static <T> T fromJsonFile(File file, Class<T> type) throws IOException {
        // The charset is named, so the file is decoded as UTF-8 whatever the platform default is.
        // The reader is closed even when parsing throws.
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            return gson.fromJson(reader, type);
        } finally {
            reader.close();
        }
    }
}
