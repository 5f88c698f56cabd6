/*
 * Watches the media store's external images table for changes once register is called, and tracks
 * whether it is currently registered; unregister detaches it from the same content resolver and
 * clears the flag.
 */
package com.valbelix.tbp.appmodel.photos;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

public class PhotoObserver extends ContentObserver {
    private Handler handler;
    private Context context;
    private boolean registered;


    public PhotoObserver(Handler handler, Context context) {
        super(handler);
        this.handler = handler;
        this.context = context;
        registered = false;
    }

    public void register() {
        // Passing true also reports changes to any URI below the images root, such as a single
        // image row.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
        registered = true;

    }

    public void unregister() {
          context.getContentResolver().unregisterContentObserver(this);
        registered = false;

    }

    public boolean isRegister() {
        return registered;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // Builds a message tagged with what 0 on each change notification.
        Message message = new Message();

        message.what = 0;
    }



}
