/*
 * Content observer holding the photo application model it was built with; onChange only forwards
 * to the base class, on the given handler's thread.
 */
package com.valbelix.tbp.appmodel.photos;

import android.database.ContentObserver;
import android.os.Handler;

class PhotoModelObserver extends ContentObserver {
    final PhotoApplicationModelImpl model;


    PhotoModelObserver(PhotoApplicationModelImpl model, Handler handler) {
        super(handler);

        this.model = model;

    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

}
