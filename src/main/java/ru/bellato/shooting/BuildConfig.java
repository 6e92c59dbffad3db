package ru.bellato.shooting;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
