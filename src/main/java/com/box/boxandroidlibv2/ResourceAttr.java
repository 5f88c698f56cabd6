package com.box.boxandroidlibv2;

/**
 * Resource class for attributes.
 */
public final class ResourceAttr {
    }
