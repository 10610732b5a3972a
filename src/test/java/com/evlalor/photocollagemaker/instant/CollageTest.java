/*
 * Tests the grid collage editor under Robolectric with native graphics. Each test starts a plain
 * activity and limits the display scaler to a 400 square. Solid-colour PNGs are written to the
 * cache directory and loaded into a CollageEditorView laid out at 400 by 400. Photos decode off
 * the main thread, so tests call settle, which polls loaded and idles the main looper, before they
 * read the exported bitmap or a piece's rectangle. Touch events sent to the collage view drag
 * dividers, and export pixels or piece bounds show where the divider ended up. The template tests
 * use TemplateReader and LayoutParser alone, with no view.
 */
package com.evlalor.photocollagemaker.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.LayoutParser;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.PuzzleLayout;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.TemplateReader;
import com.evlalor.photocollagemaker.instant.collage.CollageEditorView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;
import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Collage editor, its templates and its sub-screens' views, on photos made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    /**
     * SIDE is both the scaler's maximum show size and the editor's layout size. Piece rectangles
     * are therefore in a 0..400 space, and the template test checks them against it.
     */
    private static final int SIDE = 400;
    private Activity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so it can host a content
        // view and has a cache directory for the photos.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both calls run before every test, so each editor and each parsed template sees the same
        // 400 by 400 limit.
        DisplayScaler.InitMaxShowSize(SIDE, SIDE);
        DisplayScaler.CreateSingleton(activity);
    }

    /**
     * Writes a w by h bitmap filled with one colour as a lossless PNG, so an export pixel can be
     * compared exactly with a Color constant. Calls with the same name overwrite the same file.
     */
    private Uri photo(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Each call reads the template through its own new parser and returns the layout that parser
     * built.
     */
    private PuzzleLayout template(String path) throws Exception {
        LayoutParser parser = new LayoutParser(activity);
        TemplateReader.read(activity, path, parser);
        return parser.getLayout();
    }

    /** Lets the decode threads finish and their callbacks run, until the pieces show a photo. */
    private void settle(CollageEditorView view) throws Exception {
        // Polls up to 200 times at 20 ms, about 4 seconds. The sleep lets the decode threads
        // progress, and idle runs the callbacks they posted. If nothing loads, the loop just ends
        // and the caller's assertions fail.
        for (int i = 0; i < 200 && !loaded(view); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the condition holds, so anything posted by the last callback also
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With no puzzle (the freestyle case), loading is done when the bitmap list holds three
     * entries, matching that test's three photos. With a puzzle, every piece needs its bitmap. An
     * empty piece list counts as loaded.
     */
    private static boolean loaded(CollageEditorView view) {
        if (view.getPuzzle() == null) {
            return view.getBitmaps() != null && view.getBitmaps().size() == 3;
        }
        for (PhotoStickerView piece : view.getPuzzle().getImageLayers()) {
            if (piece.getmBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The fixed 400 by 400 layout params inside a FrameLayout set as content make the editor
     * measure and lay out at exactly SIDE.
     */
    private CollageEditorView editor() {
        CollageEditorView view = new CollageEditorView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(SIDE, SIDE));
        activity.setContentView(root);
        return view;
    }

    /**
     * Single-pointer event with down time 0, the current uptime as event time, and no meta state.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void gridCollageShowsAndExportsThePhotos() throws Exception {
        CollageEditorView view = editor();
        view.setIsdiyeditor(false);
        view.setPuzzle(template("puzzle/2/grid_1_1.json"));
        ArrayList<Uri> photos = new ArrayList<>(Arrays.asList(photo("red", 60, 40, Color.RED), photo("blue", 60, 40, Color.BLUE)));
        view.setImages(photos);
        settle(view);

        // At the default output size the export is 1024 wide, unlike the automatic size in the
        // next test.
        Bitmap result = view.getResultBitmap();
        assertEquals(1024, result.getWidth());
        // grid_1_1 stacks the two photos: at x 512, y 200 lies in the top piece (first photo, red)
        // and y 800 in the bottom one (blue).
        assertEquals(Color.RED, result.getPixel(512, 200));
        assertEquals(Color.BLUE, result.getPixel(512, 800));

        view.setPuzzle(template("puzzle/2/slant_2.json")); // the same photos, split by a slanted line
        view.setImages(photos);
        settle(view);
        result = view.getResultBitmap();
        // At y 100 the divider lies between x 560 and 660. Near the bottom, x 470 is already on
        // the blue side, so the line runs from upper right to lower left.
        assertEquals(Color.RED, result.getPixel(560, 100));
        assertEquals(Color.BLUE, result.getPixel(470, 900));
        assertEquals(Color.BLUE, result.getPixel(660, 100));
        view.getCollageView().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200)); // the slanted line's handle
        // A 40 px drag right in view space. The export pixel at 660,100 was blue before the drag
        // and must now be red.
        view.getCollageView().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 240, 200));
        view.getCollageView().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 240, 200));
        assertEquals(Color.RED, view.getResultBitmap().getPixel(660, 100)); // moved right with it
        // The second drag starts at 240, where the handle now lies, and moves in 30 px steps: five
        // moves, 270 through 390.
        view.getCollageView().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 240, 200));
        for (int x = 270; x <= 390; x += 30) { // on towards the right edge
            view.getCollageView().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, 200));
        }
        view.getCollageView().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 390, 200));
        result = view.getResultBitmap();
        // The finger reached 390 of 400, yet the top of the line stays between export x 740 and
        // 860.
        assertEquals(Color.RED, result.getPixel(740, 100));
        assertEquals(Color.BLUE, result.getPixel(860, 100)); // the template stops the line at 800 of 1000
    }

    @Test
    public void autoOutputSizeExportsAtTheCollageSize() throws Exception {
        // An OUTSIZE_INT of 0 selects the automatic output size, so the export width equals the
        // view's 400 rather than 1024.
        PrefsUtil.putInt(activity, PrefsUtil.PrefKey.OUTSIZE_INT, 0);
        CollageEditorView view = editor();
        view.setIsdiyeditor(false);
        view.setPuzzle(template("puzzle/1/grid_1.json"));
        // A single 30 by 30 photo: the small photo does not shrink the export below the collage
        // size.
        view.setImages(new ArrayList<>(Arrays.asList(photo("green", 30, 30, Color.GREEN))));
        settle(view);
        assertEquals(SIDE, view.getResultBitmap().getWidth());
    }

    @Test
    public void freestylePlacesEveryPhotoAsALayer() throws Exception {
        CollageEditorView view = editor();
        // Freestyle mode has no puzzle. The empty listener is set before photos arrive, and
        // settle's no-puzzle branch then waits for three bitmaps.
        view.setIsdiyeditor(true);
        view.setClickDiyEditor(new CollageEditorView.DiyEditorListener() {
            public void onDiyStickerSelected(com.evlalor.photocollagemaker.instant.collage.BorderedBitmapLayer l) {
            }

            public void onImagesLoaded() {
            }

            public void onSelectionChanged() {
            }

            public void onDiyImagesChanged(ArrayList<Uri> list) {
            }
        });
        view.setUriList(new ArrayList<>(Arrays.asList(photo("a", 50, 50, Color.RED), photo("b", 50, 50, Color.BLUE), photo("c", 50, 50, Color.GREEN))));
        settle(view);
        // -1 stands in when there is no surface view, so a missing view fails the assertion
        // instead of throwing on the cast.
        assertEquals(3, view.getSurfaceView() == null ? -1 : ((com.evlalor.photocollagemaker.instant.collage.StickerSurfaceView) view.getSurfaceView()).getDiyStickers().size());
    }

    @Test
    public void everyShippedTemplateHasOnePieceAPhotoInsideTheArea() throws Exception {
        for (int count = 1; count <= 20; count++) { // the picker takes up to 20
            // For each count, TemplateReader.list gives the template paths for that many photos.
            for (String path : TemplateReader.list(activity, count)) {
                PuzzleLayout layout = template(path);
                // The path is the assertion message, so a failure names the template.
                assertEquals(path, count, layout.getImageLayers().size());
                RectF r = new RectF();
                for (PhotoStickerView piece : layout.getImageLayers()) {
                    piece.getLocationRect2(r);
                    // Each piece rectangle must lie within 0..SIDE, the show size set in setUp,
                    // and have positive width.
                    assertTrue(path, r.left >= 0 && r.top >= 0 && r.right <= SIDE && r.bottom <= SIDE && r.width() > 0);
                }
            }
        }
    }

    @Test
    public void templateGroupsJoinThePiecesAroundEachDivider() throws Exception {
        PuzzleLayout layout = template("puzzle/3/grid_1_2.json");
        assertEquals(1, layout.getVerticalGroups().size());
        // the row divider holds the top photo above it, two photos and the column divider below
        assertEquals(1, layout.getVerticalGroups().get(0).getBottomItems().size());
        assertEquals(3, layout.getVerticalGroups().get(0).getTopItems().size());
        // One horizontal group as well: the column divider between the two lower photos.
        assertEquals(1, layout.getHorizontalGroups().size());
    }

    @Test
    public void draggingADividerResizesThePiecesOnBothSidesDownToTheMinimum() throws Exception {
        CollageEditorView view = editor();
        view.setIsdiyeditor(false);
        view.setPuzzle(template("puzzle/2/grid_1_1.json"));
        // No photos are set, so the pieces have no bitmaps. A single idle is enough, because only
        // their geometry is checked.
        shadowOf(Looper.getMainLooper()).idle();
        PhotoStickerView top = view.getPuzzle().getImageLayers().get(0);
        PhotoStickerView bottom = view.getPuzzle().getImageLayers().get(1);
        RectF before = new RectF();
        top.getLocationRect2(before);

        // 200,200 is the middle of the 400 view, where grid_1_1's row divider lies.
        view.getCollageView().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
        view.getCollageView().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 240));
        // a move that would leave the lower photo under the minimum piece size is refused
        view.getCollageView().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 380));
        view.getCollageView().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 380));

        RectF a = new RectF();
        RectF b = new RectF();
        top.getLocationRect2(a);
        bottom.getLocationRect2(b);
        // The divider moved by exactly the first 40 px. The refused second move left it there,
        // within half a pixel.
        assertEquals(before.bottom + 40, a.bottom, 0.5f);
        // The lower piece's top follows the divider, so no gap or overlap opens between the
        // pieces.
        assertEquals(a.bottom, b.top, 0.5f);
    }
}
