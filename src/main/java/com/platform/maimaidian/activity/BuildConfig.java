package com.platform.maimaidian.activity;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
