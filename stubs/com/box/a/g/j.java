package com.box.a.g;

/** Stand-in for the Box Java SDK v2 file transfer listener (obfuscated name); no member of it is called. */
public interface j {
}
