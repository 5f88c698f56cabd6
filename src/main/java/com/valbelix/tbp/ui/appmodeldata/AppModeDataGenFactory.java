/*
 * Maps mode names to the generators that build list rows for each mode, all held by one shared
 * factory. The first getInstance call creates the factory and fills its map, and every later call
 * returns that same object.
 */
package com.valbelix.tbp.ui.appmodeldata;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;

import java.util.HashMap;
import java.util.Map;

public class AppModeDataGenFactory {
    private static AppModeDataGenFactory instance;
    private Map<String, AppModelDataGenerator> generators = new HashMap<String, AppModelDataGenerator>();

    public static AppModeDataGenFactory getInstance(){
        if (instance == null){
            instance = new AppModeDataGenFactory();
            instance.initGenerators();
        }
        return instance;
    }

    /**
     * Each call builds six new generators from the application context; put replaces any generator
     * already stored under the same key.
     */
    public void initGenerators(){
        Context context = ApplicationInstance.getInstance().getContext();
        generators.put("Applications", new AppsDataGenerator(context));
        generators.put("Photos", new PhotoDataGenerator(context));
        generators.put("Music", new AudioDataGenerator(context));
        generators.put("Videos", new VideoDataGenerator(context));
        generators.put("Calendar", new CalendarDataGenerator(context));
        generators.put("Sd Card", new FilesDataGenerator(context));

    }

    /**
     * Keys must match exactly, including case and the space in "Sd Card"; an unknown mode returns
     * null.
     */
    public AppModelDataGenerator getGenerator(String appMode){
        return generators.get(appMode);
    }
}
