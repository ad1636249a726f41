package com.netflix.android.org.json;

public interface BuildConfig {
  String Cache();
}
