package com.valbelix.tbp.ui;

/**
 * Value type of DataHolderMap's map.
 */
public class DataHolder {
}
