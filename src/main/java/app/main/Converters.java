/*
 * Converts between lists and JSON text with one shared Gson; a null list becomes a null string.
 */
package app.main;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Room converters for the list columns of request_cloud; lists are stored as JSON text, null as
 * NULL.
 */
public class Converters {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String loginWaysToString(List<Integer> loginWays) {
        // For example, [1, 2] is stored as "[1,2]".
        return loginWays == null ? null : GSON.toJson(loginWays);
    }

    @TypeConverter
    public static List<Integer> stringToLoginWays(String value) {
        // The TypeToken carries the element type, so "[1,2]" reads back as a List<Integer> of 1
        // and 2.
        return value == null ? null : GSON.fromJson(value, new TypeToken<List<Integer>>() {}.getType());
    }

    @TypeConverter
    public static String domainsToString(List<String> domains) {
        return domains == null ? null : GSON.toJson(domains);
    }

    @TypeConverter
    public static List<String> stringToDomains(String value) {
        return value == null ? null : GSON.fromJson(value, new TypeToken<List<String>>() {}.getType());
    }
}
