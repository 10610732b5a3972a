/*
 * Builds an adjusted copy of a bitmap off the UI thread and hands it to a CollageDialog. The
 * adjustments come from a list of FilterItem entries read at fixed positions 0 through 10, so the
 * list needs at least eleven entries. Colour adjustments are combined into one ColorMatrix and
 * drawn onto a new bitmap in a single pass. Blur and vignette then run through GPUImage. The
 * static curve tables on CDSC_JCDSActivity are cleared after each run. onPostExecute passes the
 * result, along with the layout, index and icons given to the constructor, to the callback.
 */
package com.evlalor.photocollagemaker.instant.filter.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.evlalor.photocollagemaker.instant.Activity.CDSC_JCDSActivity;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.headerfooter.FilterItem;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayout;

import java.util.ArrayList;

public class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {
    private CollageDialog callback;
    private Context context;
    private Handler handler;
    private int index;
    private ArrayList<FilterItem> icons;
    private CollageLayout layoutInfo;
    private Bitmap source;

    /**
     * Holds everything for one run; layoutInfo and index are not used in the filtering and are
     * only passed on to the callback.
     */
    public ApplyFilterTask(CollageLayout collageLayout, ArrayList<FilterItem> icons, Context context, Handler handler, Bitmap source, CollageDialog callback, int index) {
        this.layoutInfo = collageLayout;
        this.icons = icons;
        this.context = context;
        this.handler = handler;
        this.source = source;
        this.callback = callback;
        this.index = index;
    }

    
    /**
     * Returns null when icons is null or empty. It also returns null when source is null or
     * recycled, and in that case it posts a toast if a handler was given.
     */
    public Bitmap createFilteredBitmap() {
        if (icons != null && icons.size() != 0) {
            if (source != null && !source.isRecycled()) {
                Bitmap filtered;
                try {
                    // The new bitmap matches the source size, so drawing the source at 0,0 covers
                    // it fully.
                    filtered = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (Exception exc) {
                    exc.printStackTrace();
                    filtered = null;
                }
                // Each postConcat applies after the ones before it, and matrix products do not
                // commute. The order here is saturation (3), warmth (0), contrast (1), curve (2),
                // brightness (5), tint (8–10). Reordering these lines changes the output colours.
                ColorMatrix colorMatrix = new ColorMatrix();
                if (this.icons.get(3).isModified()) {
                    colorMatrix.postConcat(CDSC_JCDSActivity.saturationMatrix(this.icons.get(3).getValue()));
                }
                if (this.icons.get(0).isModified()) {
                    colorMatrix.postConcat(CDSC_JCDSActivity.warmthMatrix(this.icons.get(0).getValue()));
                }
                if (this.icons.get(1).isModified()) {
                    colorMatrix.postConcat(CDSC_JCDSActivity.contrastMatrix(this.icons.get(1).getValue()));
                }
                // The curve step is skipped when its value equals the default, even if the entry
                // is marked modified.
                if (this.icons.get(2).isModified() && this.icons.get(2).getValue() != this.icons.get(2).getDefaultValue()) {
                    colorMatrix.postConcat(CDSC_JCDSActivity.curveMatrix(this.icons.get(2).getValue(), this.context));
                }
                if (this.icons.get(5).isModified()) {
                    colorMatrix.postConcat(CDSC_JCDSActivity.brightnessMatrix(this.icons.get(5).getValue()));
                }
                // Tint receives the whole list because it depends on three entries, and it runs if
                // any one of 8, 9 or 10 is modified.
                if (this.icons.get(8).isModified() || this.icons.get(9).isModified() || this.icons.get(10).isModified()) {
                    colorMatrix.postConcat(CDSC_JCDSActivity.colorTintMatrix(this.icons));
                }
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                new Canvas(filtered).drawBitmap(source, 0.0f, 0.0f, paint);
                Bitmap result = filtered;
                // When both blur (6) and vignette (7) are modified, they run as one GPUImage
                // filter group. Otherwise each modified effect runs as its own pass, blur before
                // vignette, and each pass takes the previous pass's result as its input.
                if (this.icons.get(6).isModified() && this.icons.get(7).isModified()) {
                    GPUImage renderer = new GPUImage(this.context);
                    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                    renderer.setImage(result);
                    filterGroup.addFilter(CDSC_JCDSActivity.blurEffect(this.icons.get(6).getValue()));
                    filterGroup.addFilter(CDSC_JCDSActivity.vignetteEffect(this.icons.get(7).getValue()));
                    renderer.setFilter(filterGroup);
                    result = renderer.getBitmapWithFilterApplied();
                } else {
                    if (this.icons.get(6).isModified()) {
                        GPUImage renderer = new GPUImage(this.context);
                        renderer.setImage(result);
                        renderer.setFilter(CDSC_JCDSActivity.blurEffect(this.icons.get(6).getValue()));
                        result = renderer.getBitmapWithFilterApplied();
                    }
                    if (this.icons.get(7).isModified()) {
                        GPUImage renderer = new GPUImage(this.context);
                        renderer.setImage(result);
                        renderer.setFilter(CDSC_JCDSActivity.vignetteEffect(this.icons.get(7).getValue()));
                        result = renderer.getBitmapWithFilterApplied();
                    }
                }
                // Drop the cached curve lookup tables
                if (CDSC_JCDSActivity.curveLutRed != null) {
                    // All three tables are cleared together, with only the red table tested, so no
                    // curve data carries over to the next run.
                    CDSC_JCDSActivity.curveLutRed = null;
                    CDSC_JCDSActivity.curveLutBlue = null;
                    CDSC_JCDSActivity.curveLutGreen = null;
                }
                if (result != source && source != null) {
                    source.isRecycled();
                }
                return result;
            }
            // Reached only when icons is non-empty but source is null or recycled.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast is posted through the handler because this method runs inside
                        // doInBackground, off the UI thread.
                        Toast.makeText(ApplyFilterTask.this.context, ApplyFilterTask.this.context.getString(R.string.creat_take_photo_fill), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        return null;
    }

    @Override 
    protected Bitmap doInBackground(Void... params) {
        // All the matrix drawing and GPUImage work happens here, on the AsyncTask worker thread.
        Bitmap result = createFilteredBitmap();
        // A null or recycled result becomes null, so onPostExecute skips the callback, and a
        // garbage collection is requested.
        if (result == null || result.isRecycled()) {
            System.gc();
            return null;
        }
        return result;
    }

    @Override 
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Runs on the UI thread. showPreview receives the bitmap plus the constructor's layout,
        // index and icons, and refreshPreview is called after it.
        if (bitmap != null) {
            this.callback.showPreview(bitmap, this.layoutInfo, this.index, this.icons);
            this.callback.refreshPreview();
        }
    }

    @Override 
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
