package com.beldaza.movie;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name generated from the manifest for JPush message delivery.
     */
    public static final String JPUSH_MESSAGE="com.beldaza.movie.permission.JPUSH_MESSAGE";
  }
}
