/*
 * Creates one shared instance at class load and a static map from Integer keys to DataHolder
 * objects.
 */
package com.valbelix.tbp.ui.domain;

import com.valbelix.tbp.ui.DataHolder;

import java.util.HashMap;
import java.util.Map;

public class DataHolderMap {
    private static final DataHolderMap instance = new DataHolderMap();

    private static Map<Integer, DataHolder> holders = new HashMap<>(8);
}
