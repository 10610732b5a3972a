/*
 * Shows a grid of external-storage images or videos from MediaStore and turns taps into
 * selections. newInstance packs the options and an optional folder into the arguments. onCreate
 * restores or derives the media type and selection, and onStart starts a cursor loader whose
 * callbacks bind the result to a MediaGridAdapter. A layout listener sets the column count once
 * the grid has a width. A tap builds a SelectedPhoto, records it in the adapter and the selection
 * list, and passes it to the host activity and the optional listener. A long press and the
 * following finger release open and close the host's preview.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evlalor.photocollagemaker.instant.BCDHSB.crop.AdManager;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.ContentCursorLoader;
import com.evlalor.photocollagemaker.instant.CDSCSDC.SelectedPhoto;
import com.evlalor.photocollagemaker.instant.CDSCSDC.PhotoPickerConfig;
import com.evlalor.photocollagemaker.instant.CDSCSDC.util.CursorUriReader;
import com.evlalor.photocollagemaker.instant.collage.adapter.MediaGridAdapter;
import com.evlalor.photocollagemaker.instant.R;

import java.util.ArrayList;
import java.util.List;

/**
* @Purpose: Show images and videos in dynamic grid
 */
public class MediaGridFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    /**
     * Default cap only; onActivityCreated replaces it with the hosting activity's getMaxSelect().
     */
    private int maxSelection = 20;


    private Context context;
    private GridView gridView;
    private ImageView placeholderView;
    private MediaGridAdapter adapter;
    /**
     * Set in onAttach. Each newly picked photo is passed to it as a one-item list.
     */
    private com.evlalor.photocollagemaker.instant.CDSCSDC.SelectionListener pickCallback;


    /**
     * 1 means images. Any other value makes loadMedia query videos and makes the click handlers
     * read video URIs.
     */
    private int mediaType;
    private PhotoPickerConfig mediaOptions;
    private String folderName;
    private List<SelectedPhoto> selectedItems;

    private int selectMode;
    private boolean firstLoad = true;
    /**
     * Copied from the host's shouldReturnResult(). When true, a tap never leaves the selection
     * overlay shown.
     */
    private boolean limitReached = false;

    /**
     * Shared by all instances, so each onCreate call gets a new id starting at 1, distinct from the
     * fixed id 0 that startLoader uses.
     */
    private static int loaderIdCounter = 0;

    /**
     * Taken from the shared counter in onCreate, and 0 until then.
     */
    private int loaderId = 0;
    private int columnWidth;
    private int columnSpacing;

    /**
     * Set only by newInstance and not written to the saved state, so it can be null; every use
     * checks for that.
     */
    private SelectionListener listener;

    /**
     * Collects the grid scroll state and the fields written by onSaveInstanceState, and onCreate
     * replaces it with the restored bundle. bindCursor can then read grid_state from either
     * source.
     */
    private Bundle savedState = new Bundle();


    /**
     * Set media options into intent in bundle
     *
     * @param options Pass configuration as key value pairs in the options object
     */
    public static MediaGridFragment newInstance(PhotoPickerConfig options, String folderName, int selectMode, SelectionListener selectionListener) {
        Bundle args = new Bundle();
        args.putParcelable("extra_media_options", options);
        // The folder key is left out for "all", so onCreate reads a null folderName and loadMedia
        // queries the whole collection with no folder clause.
        if (!"all".equals(folderName)) {
            args.putString("bundle_select_folder", folderName);
        }
        MediaGridFragment gridFragment = new MediaGridFragment();
        gridFragment.listener = selectionListener;
        gridFragment.setArguments(args);
        gridFragment.selectMode = selectMode;

        return gridFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();

        // The host must be an ImageXZActivity, or this cast throws ClassCastException.
        ImageXZActivity activity = (ImageXZActivity) this.context;
        maxSelection = activity.getMaxSelect();
        limitReached = activity.shouldReturnResult();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SelectionListener, or this cast throws.
        this.pickCallback = (com.evlalor.photocollagemaker.instant.CDSCSDC.SelectionListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderId = ++loaderIdCounter;

        if (savedInstanceState != null) {
            mediaOptions = savedInstanceState.getParcelable("extra_media_options");
            mediaType = savedInstanceState.getInt("media_type");
            selectedItems = savedInstanceState.getParcelableArrayList("media_selected_list");
            savedState = savedInstanceState;
        } else {
            mediaOptions = getArguments().getParcelable("extra_media_options");
            // Preview or crop support picks images (1), otherwise video (2). A non-empty existing
            // selection then overrides this with the type of its first item, so the grid reopens
            // on the same kind of media.
            if (mediaOptions.canPreviewAndCrop() || mediaOptions.isPreviewable()) {
                mediaType = 1;
            } else
                mediaType = 2;

            selectedItems = mediaOptions.getSelectedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                mediaType = selectedItems.get(0).getType();
            }
        }
        // Read from the arguments in both branches, so the folder choice survives recreation
        // without being written in onSaveInstanceState.
        folderName = getArguments().getString("bundle_select_folder");

        // Expected cell width for the layout listener. Because spacing is 0, the column count is
        // just the grid width divided by this size.
        columnWidth = getResources().getDimensionPixelSize(R.dimen.grid_expected_size);
        columnSpacing = 0;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_select_photo, container, false);

        initViews(view);

        return view;
    }

    public void onDestroy() {
        getLoaderManager().destroyLoader(loaderId);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gridView != null) {
            // Saves the scroll position before the view goes away, so bindCursor can restore it
            // for the next view. gridView is then set to null so a later onSaveInstanceState skips
            // it.
            savedState.putParcelable("grid_state", gridView.onSaveInstanceState());
            gridView = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (gridView != null) {
            savedState.putParcelable("grid_state", gridView.onSaveInstanceState());
        }
        savedState.putParcelable("extra_media_options", mediaOptions);
        savedState.putInt("media_type", mediaType);
        // selectedItems must be an ArrayList, or this cast throws.
        savedState.putParcelableArrayList("media_selected_list", (ArrayList<SelectedPhoto>) selectedItems);
        // Everything collected in savedState, including grid state stored earlier by
        // onDestroyView, is copied into the outgoing bundle.
        outState.putAll(savedState);
    }

    @Override
    public void onStart() {
        // The first start calls initLoader, and every later start calls restartLoader so returning
        // to the fragment runs a fresh query.
        loadMedia(!firstLoad);
        firstLoad = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        // While AdManager reports a loaded ad, the adapter's views are kept across the stop;
        // otherwise they are cleared.
        if (!AdManager.getInstance().isLoaded())
            clearAdapter();
        super.onStop();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds the query from the URI and the optional folder clause in args, always with this
        // five-column projection.
        Uri baseUri = Uri.parse(args.getString("loader_extra_uri"));
        String[] projection = {MediaStore.Files.FileColumns._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT};

        String folderPath = args.getString("loader_extra_loader_where");
        // GIFs are always excluded and a folder clause is joined with AND. The spaces around each
        // piece keep the SQL tokens apart, e.g. "_data LIKE '/sdcard/DCIM/%' AND _data NOT LIKE
        // '/sdcard/DCIM/%/%' AND _data NOT LIKE '%.gif' AND width > 300 AND height > 300".
        String where = TextUtils.isEmpty(folderPath) ? " " + MediaStore.Images.Media.DATA + " NOT LIKE '%.gif' " : folderPath + " AND " + MediaStore.Images.Media.DATA + " NOT LIKE '%.gif' ";

        // Image width and height
        where += "AND " + MediaStore.Images.Media.WIDTH + " > 300" + " AND " + MediaStore.Images.Media.HEIGHT + " > 300";

        // Sort by date
        String sort = MediaStore.Images.Media.DATE_ADDED + " DESC";

        // No selection arguments are passed, so the where string must be complete. That is why
        // loadMedia escapes quotes in the folder path.
        return new ContentCursorLoader(this.context, baseUri, projection, where, null, sort);
    }

    public void refreshGrid() {
        // Redraws the cells with the adapter's current selection. Does nothing until a non-empty
        // cursor has created the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // A null or empty result empties the adapter and hides the grid.
        if ((cursor == null || cursor.getCount() == 0) && adapter != null) {
            adapter.swapCursor(cursor);
        }
        bindCursor(cursor);
    }


    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Drops the adapter's cursor when the loader resets its data, so the adapter keeps no
        // reference to it.
        if (adapter != null)
            adapter.swapCursor(null);

    }

    public void clearAdapter() {
        // Called from onStop. Does nothing while no adapter exists.
        if (adapter != null)
            adapter.clearViews();
    }

    private void bindCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            showGrid();

            // The first load builds the adapter with a column count of 0, so the layout listener
            // computes it. Later loads reuse it, so the selection and column settings are kept.
            if (adapter == null) {
                adapter = new MediaGridAdapter(this.context, cursor, 0, mediaType, mediaOptions);
                adapter.setColumnCount(0);
            } else {
                adapter.setType(mediaType);
                adapter.swapCursor(cursor);
            }

            // The adapter is set only once, so binding a new cursor does not reset the grid's
            // adapter.
            if (gridView.getAdapter() == null) {
                gridView.setAdapter(adapter);
            }

            if (selectedItems != null) {
                // Applied again on every bind, so the marked cells follow the current selection
                // list.
                adapter.setSelectedPhotos(selectedItems);
            }

            // Restores the position saved by onDestroyView or carried in by the restored bundle.
            Parcelable gridPosition = savedState.getParcelable("grid_state");
            if (gridPosition != null) {
                gridView.onRestoreInstanceState(gridPosition);
            }

        } else {
            hideGrid();
        }
    }

    private void showGrid() {
        gridView.setVisibility(View.VISIBLE);
    }

    private void hideGrid() {
        gridView.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        // Runs for each new view. The layout listener below is attached to this view's tree.
        gridView = view.findViewById(R.id.grid);
        placeholderView = view.findViewById(R.id.placeholder_image);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press previews the item. Returning true consumes the press, so
                // onItemClick does not also fire for it.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof Cursor) {
                    Uri uri;

                    if (mediaType == 1)
                        uri = CursorUriReader.getImageUri((Cursor) item);
                    else {
                        debug.log.util.DebugLog.log("Video");
                        uri = CursorUriReader.getVideoUri((Cursor) item);
                    }

                    ((ImageXZActivity) getActivity()).showPreview(true, uri);

                }
                return true;
            }
        });
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the finger lifts, the preview closes. Returning false lets the grid still
                // handle scrolling and clicks.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    ((ImageXZActivity) getActivity()).showPreview(false, null);
                return false;
            }
        });

        gridView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout but acts only while the adapter's column count is
                        // 0. Example: a 1080 px grid with a 300 px expected size gives 3 columns
                        // of 360 px. A grid narrower than one column gives 0, and the next layout
                        // tries again.
                        if (adapter != null && adapter.getColumnCount() == 0) {
                            int numColumns = (int) Math.floor(gridView.getWidth() / (columnWidth + columnSpacing));
                            if (numColumns > 0) {
                                // This local columnWidth hides the field. It is the real cell
                                // width, so leftover pixels are spread across the columns instead
                                // of left at the edge.
                                int columnWidth = (gridView.getWidth() / numColumns) - columnSpacing;
                                adapter.setColumnCount(numColumns);
                                adapter.setImageSize(columnWidth);
                            }
                        }
                    }
                });
    }

    /**
     * Load all images using content loader
     */
    private void loadMedia(boolean restart) {
        Uri mediaUri = mediaType == 1 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        if (folderName != null) {
            // Escape quotes so the folder path stays inside the SQL literal
            String path = folderName.replace("'", "''");
            String[] projection = {MediaStore.Files.FileColumns._ID,
                    MediaStore.Images.Media.DATA
            };
            // Only direct children match. Example: for folder /sdcard/DCIM, /sdcard/DCIM/a.jpg is
            // kept and /sdcard/DCIM/Camera/b.jpg is dropped.
            startLoaderWithWhere(mediaUri, projection, MediaStore.Images.Media.DATA + " LIKE '" + path + "/%' AND " + MediaStore.Images.Media.DATA + " NOT LIKE '" + path + "/%/%'", restart);
        } else {
            String[] projection = {MediaStore.Files.FileColumns._ID};
            // With no folder, only _ID is passed. onCreateLoader still adds the GIF and
            // minimum-size filters.
            startLoader(mediaUri, projection, restart);
        }

    }

    private void startLoader(Uri baseUri, String[] projections, boolean restart) {
        Bundle args = new Bundle();
        args.putStringArray("loader_extra_project", projections);
        args.putString("loader_extra_uri", baseUri.toString());

        if (restart)
            getLoaderManager().restartLoader(0, args, this);
        else
            getLoaderManager().initLoader(0, args, this);
    }

    private void startLoaderWithWhere(Uri baseUri, String[] projections, String where, boolean restart) {
        Bundle args = new Bundle();
        args.putStringArray("loader_extra_project", projections);
        args.putString("loader_extra_uri", baseUri.toString());
        args.putString("loader_extra_loader_where", where);

        // Uses this instance's id, the one onDestroy destroys.
        if (restart)
            getLoaderManager().restartLoader(loaderId, args, this);
        else
            getLoaderManager().initLoader(loaderId, args, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The overlay on the tapped cell shows whether the item counts as selected.
        View selectedAlphaView = view.findViewById(R.id.selected_alpha);

        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Cursor) {
            Uri uri;

            if (mediaType == 1)
                uri = CursorUriReader.getImageUri((Cursor) item);
            else {
                debug.log.util.DebugLog.log("Video");
                uri = CursorUriReader.getVideoUri((Cursor) item);
            }
            SelectedPhoto selectedPhoto = new SelectedPhoto(mediaType, uri);
            // The adapter records the photo even when the check below finds the limit reached.
            adapter.addSelectedPhoto(selectedPhoto);
            // The count comes from ImageXZActivity's static selectedUris, not from this fragment's
            // list. Example: with maxSelection 20 and 20 URIs already there, the photo is not
            // added to selectedItems and the overlay is not shown.
            if (ImageXZActivity.selectedUris.size() < maxSelection) {
                selectedItems.add(selectedPhoto);
                selectedAlphaView.setVisibility(View.VISIBLE);
            }

            // In single-select mode, or when the host returns results directly, the overlay is
            // hidden again right away.
            if (ImageXZActivity.isSingleSelectMode() || limitReached)
                selectedAlphaView.setVisibility(View.GONE);

            // The optional listener is notified here and again below when the URI is new, so it
            // can fire twice for one tap.
            if (listener != null)
                listener.onSelectionChanged();

            // A URI already in the adapter's static loadedUris shows the limit message and is not
            // passed on. Otherwise the host gets a one-item list and the grid redraws.
            if (MediaGridAdapter.loadedUris.contains(uri)) {
                Toast.makeText(this.context, getString(R.string.selection_limit), Toast.LENGTH_SHORT).show();
                selectedAlphaView.setVisibility(View.GONE);
            } else {
                List<SelectedPhoto> selectedPhotos = new ArrayList<>();
                selectedPhotos.add(selectedPhoto);

                pickCallback.onSelectionChanged(selectedPhotos);
                // The list is emptied right after the call, so the host must copy anything it
                // wants to keep.
                selectedPhotos.clear();

                if (listener != null)
                    listener.onSelectionChanged();
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Notified with no arguments when a cell is tapped.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }
}
