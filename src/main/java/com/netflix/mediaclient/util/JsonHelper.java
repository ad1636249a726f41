/*
 * Shares one Gson instance with default settings and adds two JsonObject helpers: an emptiness
 * test and a typed lookup. The lookup returns null when the key is absent or when Gson raises one
 * of two specific errors.
 */
package com.netflix.mediaclient.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.annotation.IncompleteAnnotationException;

public final class JsonHelper
{
  private static final Gson gson = new GsonBuilder().create();

  public static Gson getGson()
  {
    return gson;
  }

  public static boolean isEmptyJson(JsonObject json)
  {
    // A JsonObject with no members serializes as "{}", so comparing the string detects an empty
    // object.
    return json.isJsonNull() || json.toString().equals("{}");
  }

  public static <T> T getObject(JsonObject json, String key, Class<T> type)
  {
    boolean hasKey = json.has(key);
    T result = null;
    if (hasKey)
    {
      JsonElement element = json.get(key);
      try
      {
        // Other Gson failures, such as a syntax or type mismatch exception, are not caught and
        // reach the caller.
        result = gson.fromJson(element, type);
      }
      catch (IncompatibleClassChangeError e)
      {
        // values that can't be mapped yield null
      }
      catch (IncompleteAnnotationException e)
      {
        // values that can't be mapped yield null
      }
    }
    return result;
  }
}
