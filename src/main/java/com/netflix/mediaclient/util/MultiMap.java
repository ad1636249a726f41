/*
 * A Map that can also return the whole collection of values for one key.
 */
package com.netflix.mediaclient.util;

import java.util.Collection;
import java.util.Map;

public abstract interface MultiMap<K, V> extends Map<K, V>
{
  public abstract Collection<V> getValues(K key);
}
