package com.velterex.globalweather;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
