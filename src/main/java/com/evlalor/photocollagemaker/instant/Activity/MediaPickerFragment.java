/*
 * Shows the device's images or videos as a selectable grid, using a ContentCursorLoader built in d
 * whose cursor arrives in b. z0 fixes the media type and the starting selection, either from saved
 * state or from the creation bundle. W0 then starts the query through loadMedia, and each
 * delivered cursor goes through showCursor, which creates the adapter once and swaps cursors after
 * that. Taps turn a cursor row into a SelectedPhoto that is reported to the host activity, while
 * long presses and touch releases drive the host's preview. Grid scroll state, options, type and
 * selection are kept in savedState across view and instance recreation.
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
import androidx.loader.a.a_2;

import com.evlalor.photocollagemaker.instant.BCDHSB.crop.AdManager;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.ContentCursorLoader;
import com.evlalor.photocollagemaker.instant.CDSCSDC.SelectedPhoto;
import com.evlalor.photocollagemaker.instant.CDSCSDC.PhotoPickerConfig;
import com.evlalor.photocollagemaker.instant.CDSCSDC.MediaSelectionListener;
import com.evlalor.photocollagemaker.instant.CDSCSDC.media.CursorUriReader;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.adapter.MediaGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerFragment extends Fragment implements a_2.a_3<Cursor>, AdapterView.OnItemClickListener {
    /**
     * Shared by all instances; z0 increments it so that each fragment gets its own loaderId,
     * starting at 1.
     */
    static private int loaderIdCounter;
    private PhotoPickerConfig mediaOptions;
    private String folderPath;
    private List<SelectedPhoto> selectedItems;
    private int mediaType;


    private GridView gridView;
    private ImageView emptyView;
    private MediaGridAdapter adapter;
    private int initialPosition;
    /**
     * True only until the first W0 call, which starts the query with the refresh flag off; every
     * later W0 call passes true.
     */
    private boolean firstLoad = true;
    private boolean selectionLocked = false;
    /**
     * Default cap on picks, replaced in t0 by the host's getMaxCount. It is compared against
     * HXIDSJNNENActivity.selectedUris, not against selectedItems.
     */
    private int maxSelection = 20;

    /**
     * Target cell width and gap in pixels, set in z0 and used by the layout listener to work out
     * the column count.
     */
    private int itemWidth;
    private int spacing;

    private SelectionListener selectionListener;
    private MediaSelectionListener pickerHost;
    private Context hostContext;

    private int loaderId = 0;
    /**
     * Holds the grid scroll state and the values written in V0. z0 swaps it for the incoming saved
     * bundle so that showCursor can restore the scroll position.
     */
    private Bundle savedState = new Bundle();


    /**
     * A null or empty cursor only hides the grid and leaves the adapter as it is.
     */
    private void showCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            hideGrid();
            return;
        }

        showGrid();

        // The adapter is created once, with its column count set to initialPosition; a value of
        // zero leaves the layout listener to compute the count.
        if (adapter == null) {
            adapter = new MediaGridAdapter(hostContext, cursor, 0, mediaType, mediaOptions);
            adapter.setColumnCount(initialPosition);
        } else {
            adapter.setMediaType(mediaType);
            adapter.j(cursor);
        }

        if (gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);
        }
        if (selectedItems != null) {
            adapter.setSelectedItems(selectedItems);
        }

       // Runs on every cursor delivery, so a reload returns to the last saved scroll position.
       Parcelable gridState = savedState.getParcelable("grid_state");
        if (gridState != null) {
            gridView.onRestoreInstanceState(gridState);
        }

    }




    private void bindViews(View view) {
        gridView = (GridView) view.findViewById(2131296853);
        emptyView = (ImageView) view.findViewById(2131296608);

        gridView.setOnItemClickListener(this);
        // A long press previews the pressed row as an image or a video, chosen by mediaType.
        // Returning true keeps the press from also counting as a click.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof Cursor) {
                    Uri imageUri = null;
                    if (mediaType == 1) {
                        imageUri = CursorUriReader.getImageUri((Cursor) item);
                    } else {
                        debug.log.util.DebugLog.log("Video");
                        imageUri = CursorUriReader.getVideoUri((Cursor) item);
                    }
                    ((HXIDSJNNENActivity) g()).updatePreview(true, imageUri);


                }
                return true;
            }
        });


        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting the finger closes the preview. Returning false lets the grid keep
                // handling the touch, so clicks and scrolling still work.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((HXIDSJNNENActivity)g()).updatePreview(false, null);
                }
                return false;
            }
        });
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass but acts only while the adapter has no column count.
                // Example: a width of 1080, itemWidth 340 and spacing 0 give 1080 / 340 = 3
                // columns, each 1080 / 3 - 0 = 360 pixels wide. The division is already integer,
                // so floor changes nothing.
                if (adapter != null && adapter.getColumnCount() == 0) {
                    int w = gridView.getWidth();
                    int itemSize = itemWidth;
                    int s = spacing;
                    int columnCount = (int) Math.floor(w / (itemSize + s));
                    // A grid narrower than one cell gives zero columns and is skipped, which also
                    // avoids dividing by zero on the next line.
                    if (columnCount > 0) {
                        int columnWidth = (gridView.getWidth() / columnCount) - s;
                        adapter.setColumnCount(columnCount);
                        adapter.setItemWidth(columnWidth);
                    }
                }

            }
        });
    }

    public static MediaPickerFragment newInstance(PhotoPickerConfig options, String folder, int initialPosition, SelectionListener mediaSelectionListener) {
        Bundle args = new Bundle();
        args.putParcelable("extra_media_options", options);

        // The "all" folder stores no folder key, so folderPath stays null in z0 and the whole
        // media collection is queried.
        if (!"all".equals(folder)) {
            args.putString("bundle_select_folder", folder);
        }
        MediaPickerFragment fragment = new MediaPickerFragment();
        fragment.selectionListener = mediaSelectionListener; // selection callback
        // z0 reads these same keys back from v().
        fragment.H1(args);
        fragment.initialPosition = initialPosition;          // grid column count
        return fragment;
    }




    /**
     * Packs the projection, URI and folder clause into a bundle keyed by this fragment's loaderId;
     * the restart flag chooses f over d on I().
     */
    private void startFilteredLoader( Uri uri, String[] project, String loaderWhere, boolean restart) {
        Bundle loaderArgs = new Bundle();
        loaderArgs.putStringArray("loader_extra_project", project);
        loaderArgs.putString("loader_extra_uri", uri.toString());
        loaderArgs.putString("loader_extra_loader_where", loaderWhere);
        if (restart) {
            I().f(loaderId, loaderArgs, this);
        } else {
            I().d(loaderId, loaderArgs, this);
        }
    }

    /**
     * Works like startFilteredLoader but without a where clause, and uses id 0 rather than
     * loaderId.
     */
    private void startLoader(   Uri uri, String[] project,boolean refreshLoader) {
        Bundle loaderArgs = new Bundle();   ;
        loaderArgs.putStringArray("loader_extra_project", project);
        loaderArgs.putString("loader_extra_uri", uri.toString());
        if (refreshLoader) {
            I().f(0, loaderArgs, this);
        } else {
            I().d(0, loaderArgs, this);
        }
    }

    private void loadMedia(boolean refreshLoader) {
        // A mediaType of 1 queries images; any other value queries videos.
        Uri mediaUri = mediaType == 1 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        if (folderPath != null) {
            String[] project = new String[]{"_id", "_data"};
            // quotes in the folder path are doubled so they stay inside the SQL literal
            String escapedPath = folderPath.replace("'", "''");
            // Matches files that sit directly in the folder but not in its subfolders. For
            // /sdcard/DCIM, /sdcard/DCIM/a.jpg passes, while /sdcard/DCIM/x/b.jpg also matches
            // /%/% and is left out.
            String loaderWhere = "_data LIKE '" + escapedPath + "/%' AND _data NOT LIKE '" + escapedPath + "/%/%'";

            startFilteredLoader( mediaUri, project, loaderWhere, refreshLoader);

            return;

        }

        String[] project = new String[]{MediaStore.Images.Media._ID};

        startLoader(mediaUri, project, refreshLoader);



    }

    private void showGrid() {
        gridView.setVisibility(View.VISIBLE);
    }

    private void hideGrid() {
        gridView.setVisibility(View.GONE);
    }

    @Override
    public View D0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492929, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void E0() {
        // Passes this instance's loaderId to I().a before calling super.
        I().a(loaderId);
        super.E0();
    }

    @Override
    public void G0() {
        super.G0();
        if (gridView != null) {
            // The scroll state is captured before the view reference is dropped, so a later
            // showCursor can restore it.
            savedState.putParcelable("grid_state", gridView.onSaveInstanceState());
            gridView = null;


        }
    }

    @Override
    public void V0(Bundle outState) {
        super.V0(outState);
        if (gridView != null) {
            savedState.putParcelable("grid_state", gridView.onSaveInstanceState());
        }

        savedState.putParcelable("extra_media_options", mediaOptions);

        savedState.putInt("media_type", mediaType);
        // The cast requires selectedItems to be an ArrayList or null.
        savedState.putParcelableArrayList("media_selected_list", (ArrayList) selectedItems);
        // All of savedState is copied into outState, so a grid_state stored earlier in G0 is
        // carried along too.
        outState.putAll(savedState);

    }

    @Override
    public void W0() {
        // The first call passes false and every later call passes true.
        loadMedia(!firstLoad);
        firstLoad = false;

        super.W0();
    }

    @Override
    public void X0() {
        // The selection is cleared only when AdManager reports that it is not active.
        if (!AdManager.getInstance().isActive()) {
            clearSelection();
        }
        super.X0();
    }

    @Override
    public androidx.loader.b.c_2<Cursor> d(int i, Bundle bundle) {

        Uri uri = Uri.parse(bundle.getString("loader_extra_uri"));
        String[] project = new String[]{"_id", "_data", "_size", "width", "height"};

        String loaderWhere = bundle.getString("loader_extra_loader_where");

        // GIFs are excluded in both branches; when there is a folder clause, the exclusion is
        // ANDed onto it. The trailing space lets the width clause appended below join cleanly.
        if (TextUtils.isEmpty(loaderWhere)) {

            loaderWhere = " _data NOT LIKE '%.gif' ";
        } else {
            loaderWhere = loaderWhere + " AND _data NOT LIKE '%.gif' ";
        }


        // Returns rows newest first by date_added, and only those whose width is over 300.
        return new ContentCursorLoader(hostContext, uri, project, loaderWhere + "AND width > 300 AND width > 300", null, "date_added DESC");


    }

    public void refreshGrid() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void b(androidx.loader.b.c_2<Cursor> loader, Cursor data) {
        // An empty result empties the adapter and hides the grid.
        if ((data == null || data.getCount() == 0) && adapter != null) {
            adapter.j(data);
        }
        showCursor(data);

    }




    public void clearSelection() {
        if (adapter != null) {
            adapter.clearItems();
        }
    }


    @Override
    public void h(androidx.loader.b.c_2<Cursor> loader) {
        if (adapter != null) {
            adapter.j(null);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap on a cursor row becomes a SelectedPhoto of the current mediaType and is marked
        // on the adapter. While the host's selectedUris count is below maxSelection, it is also
        // appended to selectedItems and the check view is shown.
        View vCheck = view.findViewById(2131297049);
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Cursor) {
            Uri imageUri = null;
            if ( mediaType == 1) {
                imageUri = CursorUriReader.getImageUri((Cursor) item);
            } else {
                debug.log.util.DebugLog.log("Video");
                imageUri = CursorUriReader.getVideoUri((Cursor) item);
            }


            SelectedPhoto selectedPhoto = new SelectedPhoto(this.mediaType, imageUri);

            adapter.markSelected(selectedPhoto);

            if (HXIDSJNNENActivity.selectedUris.size() < maxSelection) {
                selectedItems.add(selectedPhoto);
                vCheck.setVisibility(View.VISIBLE);

            }
            // Single mode or restrict mode hides the check mark again, even right after it was
            // shown.
            if (HXIDSJNNENActivity.isSingleMode() || this.selectionLocked) {
                vCheck.setVisibility(View.GONE);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }


            // If the URI is already in MediaGridAdapter.selectedUris, the tap only shows a toast.
            // Otherwise the photo goes to the host as a one-element list.
            if (MediaGridAdapter.selectedUris.contains(imageUri)) {
                Toast.makeText(hostContext, c0(2131755152), Toast.LENGTH_SHORT).show();
                vCheck.setVisibility(View.GONE);

            } else {
                List<SelectedPhoto> selectedPhotos = new ArrayList<>();
                selectedPhotos.add(selectedPhoto);

                pickerHost.onSelectionChanged(selectedPhotos);
                selectedPhotos.clear();
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            }

        }


    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        // The context from x() must be an HXIDSJNNENActivity, because it is cast to read the
        // selection cap and the restrict flag.
        this.hostContext = this.x();
        maxSelection = ((HXIDSJNNENActivity)this.hostContext).getMaxCount();
        selectionLocked = ((HXIDSJNNENActivity) this.hostContext).isRestrictMode();
    }



    @Override
    public void v0(Activity activity) {
        super.v0(activity);
        // The activity must implement MediaSelectionListener, or this cast throws
        // ClassCastException.
        pickerHost =   (MediaSelectionListener)activity;
    }

    @Override
    public void z0(Bundle savedInstanceState) {
        super.z0(savedInstanceState);
        this.loaderId = ++loaderIdCounter;
        // When restoring, options, type and selection come from the saved bundle, which is also
        // kept as savedState so that grid_state reaches showCursor.
        if (savedInstanceState != null) {
            mediaOptions = (PhotoPickerConfig) savedInstanceState.getParcelable("extra_media_options");
            mediaType = savedInstanceState.getInt("media_type");
            selectedItems = savedInstanceState.getParcelableArrayList("media_selected_list");
            savedState = savedInstanceState;
        } else {
            mediaOptions = (PhotoPickerConfig) v().getParcelable("extra_media_options");
            // On a fresh start the type is 1 if the options allow preview or crop, and 2
            // otherwise. A preselected list overrides this with its first item's type.
            if (mediaOptions.canPreviewAndCrop() || mediaOptions.isPreviewable()) {
                mediaType = 1;
            } else {
                mediaType = 2;
            }

            selectedItems = mediaOptions.getSelectedItems();

            if (selectedItems != null && selectedItems.size() > 0) {
                mediaType = selectedItems.get(0).getType();
            }

        }

        this.folderPath = v().getString("bundle_select_folder");
        this.itemWidth = U().getDimensionPixelSize(2131165648);
        // With zero spacing, each column's width is the grid width divided by the column count.
        this.spacing = 0;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }
}
