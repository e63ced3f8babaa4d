package net.mirerex.cheyouyoushop;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
