/*
 * Loads a Cursor from a ContentResolver query on a background thread and manages its lifetime
 * across the androidx Loader start, stop and reset cycle. loadInBackground runs the query with a
 * CancellationSignal and registers the shared ForceLoadContentObserver so later content changes
 * flag a reload. deliverResult swaps in the new cursor and closes the old one. onStartLoading
 * redelivers any cached cursor and loads when none is cached or content changed. onStopLoading and
 * cancelLoadInBackground abort an in-flight query through the signal, which is guarded by the
 * loader's own monitor.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.crop;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.loader.content.AsyncTaskLoader;

public class ContentCursorLoader extends AsyncTaskLoader<Cursor> {

    /**
     * Registered on every loaded cursor; its change notifications set the content-changed flag
     * that onStartLoading consumes through takeContentChanged.
     */
    final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    Cursor cursor;
    /**
     * Non-null only while a query runs; read and written under synchronized(this) so
     * loadInBackground and cancelLoadInBackground see a consistent value.
     */
    CancellationSignal cancellationSignal;
    Uri uri;
    String selection;
    String sortOrder;
    String[] selectionArgs;
    String[] projection;

    public ContentCursorLoader(Context context,
                               Uri uri,
                               String[] projection,
                               String selection,
                               String[] selectionArgs,
                               String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        // After reset no cursor may be kept, so an arriving result is closed instead of stored.
        if (isReset()) {
            if (cursor != null && !cursor.isClosed())
                cursor.close();

            return;
        }

        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        // The cursor is cached even when the loader is stopped, so the next onStartLoading can
        // redeliver it.
        if (isStarted())
            super.deliverResult(cursor);

        // The old cursor is closed only after the new one is delivered, so clients never hold a
        // closed cursor; the identity check keeps a redelivered cursor, as onStartLoading sends,
        // from being closed.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed())
            oldCursor.close();

    }

    @Override
    public Cursor loadInBackground() {
        // Only the cancel check and signal setup hold the loader's lock; the query runs outside it
        synchronized (this) {
            if (isLoadInBackgroundCanceled())
                return null;

            cancellationSignal = new CancellationSignal();
        }
        {

            Cursor cursor = null;

            try {
                // Any query failure, including cancellation through the signal, is printed and
                // leaves cursor null, so the loader delivers null rather than throwing.
                cursor = getContext().getContentResolver().query(
                        uri, projection, selection, selectionArgs, sortOrder, cancellationSignal
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cursor != null) {
                try {
                    // A cursor whose observer cannot be registered is closed and dropped, so the
                    // result is either an observed cursor or null.
                    cursor.registerContentObserver(observer);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();

                    if (!cursor.isClosed()) {
                        try {
                            cursor.close();
                        } catch (Exception eClose) {
                            eClose.printStackTrace();
                        }
                    }

                    cursor = null;
                } catch (Throwable th) {
                    th.printStackTrace();

                    if (!cursor.isClosed()) {
                        try {
                            cursor.close();
                        } catch (Exception eClose) {
                            eClose.printStackTrace();
                        }
                    }

                    cursor = null;
                }
            }

            // Cleared under the lock so a later cancelLoadInBackground cannot cancel the signal of
            // a query that has already finished.
            synchronized (this) {
                cancellationSignal = null;
            }

            return cursor;
        }
    }

    @Override
    public void onCanceled(Cursor data) {
        // Results of canceled loads are never delivered, so they are closed here to release them.
        if (data != null && !data.isClosed())
            data.close();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Pending loads are canceled before the cached cursor is closed and forgotten.
        onStopLoading();

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        cursor = null;
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null)
            deliverResult(cursor);

        // Loads when nothing is cached or the observer has flagged a change since the last load.
        if (takeContentChanged() || cursor == null)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();

        synchronized (this) {
            // Canceling the signal makes the running query abort on the loader thread.
            if (cancellationSignal != null)
                cancellationSignal.cancel();
        }
    }
}
