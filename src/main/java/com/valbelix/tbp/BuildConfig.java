package com.valbelix.tbp;

public final class BuildConfig {
}
