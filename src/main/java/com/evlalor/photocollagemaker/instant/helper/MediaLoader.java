/*
 * Loads the device's JPEG and PNG images through the activity's LoaderManager, groups them into
 * albums by bucket and reports the result to a listener. loadAlbums registers
 * AlbumLoaderCallbacks, which creates an ImageCursorLoader. When the cursor arrives,
 * onLoadFinished walks every row once and builds one Album per distinct bucket plus an all-images
 * album placed first. It then passes the list to OnAlbumsLoadedListener.
 */
package com.evlalor.photocollagemaker.instant.helper;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evlalor.photocollagemaker.instant.f.d.Album;

import java.util.ArrayList;
import java.util.List;

public class MediaLoader {

    public static void loadAlbums(FragmentActivity activity, OnAlbumsLoadedListener listener) {
        // Loader id 0 ties the query to this activity's LoaderManager; if a loader with that id
        // already exists, it is reused instead of a new query being started.
        LoaderManager.getInstance(activity).initLoader(0, null, new AlbumLoaderCallbacks(activity, listener));
    }


    static class AlbumLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        Context context;
        OnAlbumsLoadedListener listener;

        public AlbumLoaderCallbacks(Context context, OnAlbumsLoadedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new ImageCursorLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // A null cursor ends the callback without notifying the listener.
            if (cursor == null) {
                return;
            }

            List<Album> albums = new ArrayList<>();
            // Album that collects every image regardless of bucket
            Album any = new Album();
            any.setName("csss");
            any.setBucketId("ALL");

            // A cached cursor may be delivered again after it was already read
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String bucketDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String uri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                // A fresh Album is built for every row only to test membership; whether it matches
                // an existing entry is decided by Album's equals.
                Album album = new Album();
                album.setBucketId(bucketId);
                album.setName(bucketDisplayName);

                // Rows arrive newest first, so the first row seen for a bucket supplies its cover
                // path and date. For example, rows from buckets A, B, A give album A with two
                // photos and album B with one.
                if (!albums.contains(album)) {
                    album.setCoverPath(uri);
                    album.addPhoto(id, uri);
                    album.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                    albums.add(album);
                } else {
                    // The existing entry receives the photo and the temporary Album is discarded.
                    albums.get(albums.indexOf(album)).addPhoto(id, uri);
                }
                any.addPhoto(id, uri);
            }
            // The cover is set only when at least one image was read; the all-images album is
            // still inserted when it is empty.
            if (any.getPhotoPaths().size() > 0) {
                any.setCoverPath(any.getPhotoPaths().get(0));
            }
            // Index 0 puts the all-images album ahead of the bucket albums, so the A, B, A example
            // yields three albums, the first holding three photos.
            albums.add(0, any);

            // With no listener, the grouped albums are built and then dropped.
            if (listener != null) {
                listener.onAlbumsLoaded(albums);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

    }

    public interface OnAlbumsLoadedListener {
        void onAlbumsLoaded(List<Album> albums);
    }
}
