package com.ralredex.textFileSpeakerLite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
