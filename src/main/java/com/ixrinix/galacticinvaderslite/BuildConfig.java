package com.ixrinix.galacticinvaderslite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
