package com.norsalix.face.ageingeffect;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
