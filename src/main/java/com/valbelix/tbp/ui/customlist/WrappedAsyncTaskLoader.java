package com.valbelix.tbp.ui.customlist;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * AsyncTaskLoader that caches the last delivered result and redelivers it on start.
 *
 * @param <D> The type of the data returned by the loader's #loadInBackground method.
 */
public abstract class WrappedAsyncTaskLoader<D> extends AsyncTaskLoader<D> {
    /**
     * The results that this loader returned.
     */
    private D data;

    /**
     * Create a new instance of <code>WrappedAsyncTaskLoader</code> that uses the provided context.
     *
     * @param context The context that the loader will use
     */
    public WrappedAsyncTaskLoader(Context context) {
        super(context);
    }

    /**
     * Performs the work to load the data. Subclasses are expected to override this method.
     *
     * @return null by default
     */
    @Override
    public D loadInBackground() {
        // A null result leaves the cache empty, so every start runs forceLoad again.
        return null;
    }

    /**
     * Called when asynchronous loading is complete
     *
     * @param data The data that was loaded during the asynchronous fetch process.
     */
    @Override
    public void deliverResult(D data) {
        // Only deliver the result if the loader hasn't been reset.
        if (isReset()) {
            return;
        }

        // Keep a reference to the delivered data so it can be redelivered on the next start.
        this.data = data;

        super.deliverResult(data);
    }

    /**
     * Delivers cached data if present, otherwise starts a load.
     */
    @Override
    protected void onStartLoading() {
        // A cached result is handed back at once. A background load starts when nothing is cached
        // or the content changed while the loader was stopped.
        if (this.data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || this.data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Cancels a running load but keeps the cached data, so the next start can redeliver it.
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // make sure we have called stop
        onStopLoading();

        // release the cached data
        this.data = null;
    }
}
