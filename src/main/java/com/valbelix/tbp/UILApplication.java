/*
 * Configures the shared image loader when the application process starts, and gives
 * ApplicationInstance its application context.
 */
package com.valbelix.tbp;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UILApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Loader threads run at priority 3, memory keeps one size per image, and disc cache files
        // are named by MD5 hash.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);
        // Setting the context here lets ApplicationInstance getters that read the static context
        // work before init is called.
        ApplicationInstance.getInstance().setContext(getApplicationContext());

    }

}
