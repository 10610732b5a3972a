/*
 * Doodle editor over one photo. It is started through start() with a DoodleParams parcel; onCreate
 * reads it, finishes if it or its imagePath is missing, inflates the layout, then builds a
 * DoodleView from the decoded image and wires the controls. The DoodleView is also the
 * DoodlePainter that the buttons drive (pen, shape, colour, size, rotation, undo, clear). A
 * DoodleItemController tracks the selected item, which size and colour changes also reach. Save
 * writes the painter's bitmap as a PNG and returns its path as the activity result. Order matters:
 * container must exist before initDoodleView, and doodleView before initViews attaches listeners.
 */
package com.evlalor.photocollagemaker.instant.AImage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.doodle.DoodleParams;
import com.evlalor.photocollagemaker.instant.doodle.DoodleView;
import com.evlalor.photocollagemaker.instant.doodle.DoodleTextItem;
import com.evlalor.photocollagemaker.instant.doodle.DoodleItemController;
import com.evlalor.photocollagemaker.instant.doodle.DoodleColors;
import com.evlalor.photocollagemaker.instant.doodle.PenType;
import com.evlalor.photocollagemaker.instant.doodle.ShapeType;
import com.evlalor.photocollagemaker.instant.doodle.DoodleShapeItem;
import com.evlalor.photocollagemaker.instant.doodle.DoodleColorPaint;
import com.evlalor.photocollagemaker.instant.doodle.brush.DoodlePainter;

public class DoodleDrawPicActivity extends BaseActivity {
    private RecyclerView penRecycler;
    private String imagePath;
    /**
     * Comes from the launching intent and is written back into the saved state under
     * key_doodle_params.
     */
    private DoodleParams params;
    private DoodleItemController doodleController;
    private ImageView previewView;
    private View eraseOptions, undoButton, hintText, penOptions, longPressView,
            toolbarView, colorOptions, textOptions, shapeOptions, colorPanel,
            textEditButton, handlerView, toggleView;

    private AlphaAnimation fadeInAnimation, fadeOutAnimation;
    /**
     * Posted on handlerView with params.panelDelay as the delay by the doodle view's touch
     * listener; each press or release cancels both before posting one.
     */
    private Runnable longPressRunnable, longReleaseRunnable;

    private DoodleView doodleView;

    private SeekBar sizeSeekBar;

    private DoodlePainter doodlePainter;

    /**
     * Last swatch value passed to DoodleColors.createColor: 5, 20 or 50; -1 until a swatch is
     * tapped.
     */
    private int selectedWidth = -1;
    /**
     * Drives the image_close toggle between eraser and brush; ib_eraser also sets it.
     */
    private boolean eraser = false;

    /**
     * Made on the first rotate tap and reused, so its listener is added only once.
     */
    private ValueAnimator rotateAnimator;
    private TextView resetText;
    private FrameLayout container;

    private void editShape(final DoodleShapeItem shapeItem, float x, float y) {

        if (isFinishing()) {
            return;
        }
    }

    /**
     * The caller gets RESULT_OK with key_image_path after a save, or -111 when the file could not
     * be written, in onActivityResult under requestCode.
     */
    public static void start(Activity act, DoodleParams params, int requestCode) {
        Intent intent = new Intent(act, DoodleDrawPicActivity.class);
        intent.putExtra("key_doodle_params", params);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {

        // image_close is wired here and not in setupUi; in onClick it flips between eraser and
        // brush.
        findViewById(R.id.image_close).setOnClickListener(this);
        penRecycler = findViewById(R.id.brushesRecyclerView);
        previewView = findViewById(R.id.iv_preview);
        penRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Every id in setupUi must exist in activity_doodle_drawpic, or findViewById returns null
        // and wiring fails.
        setupUi();

        longPressView = findViewById(R.id.viewLongClicked);
        // Returning true consumes the long press, so no click follows it; only a short tap reaches
        // the clear branch in onClick.
        longPressView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        toolbarView = findViewById(R.id.actionBar);
        toolbarView.setVisibility(View.GONE);
        resetText = findViewById(R.id.tv_reset);
        // A long press on the reset text puts the selected item's scale back to 1; with nothing
        // selected it does nothing.
        resetText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (doodleController.getSelectedItem() != null) {
                    doodleController.getSelectedItem().setScale(1f);
                }
                return true;
            }
        });
        handlerView = findViewById(R.id.handlerView);
        toggleView = findViewById(R.id.iv_toggle);
        hintText = findViewById(R.id.hint);

        colorOptions = findViewById(R.id.ll_color);
        textOptions = findViewById(R.id.ll_text);
        shapeOptions = findViewById(R.id.ll_shape);
        colorPanel = findViewById(R.id.selectPanel);
        textEditButton = findViewById(R.id.iv_add);
        eraseOptions = findViewById(R.id.ll_reset);
        undoButton = findViewById(R.id.btnUndo);
        penOptions = findViewById(R.id.btnPaints);
        sizeSeekBar = findViewById(R.id.sizeBar);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int percent,
                                          boolean fromTouch) {
                // Progress 0 is snapped to 1, which calls this listener again with 1, so the
                // smallest pen size is 1.
                if (percent <= 0) {
                    sizeSeekBar.setProgress(1);
                    return;
                }
                // Compares the painter's size cut to an int, so a size of 12.7 and progress 12
                // count as equal and nothing changes.
                if ((int) doodlePainter.getSize() == percent) {
                    return;
                }
                // The new size applies to later strokes and to the selected item, if any.
                doodlePainter.setSize(percent);
                if (doodleController.getSelectedItem() != null) {
                    doodleController.getSelectedItem().setSize(percent);
                }

            }
        });
        doodleView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Timed panel behaviour runs only while the toggle is off and panelDelay is
                // positive. Returning false at the end lets DoodleView still handle the touch for
                // drawing.
                if (!toggleView.isSelected() && params.panelDelay > 0) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            handlerView.removeCallbacks(longPressRunnable);
                            handlerView.removeCallbacks(longReleaseRunnable);
                            // Both runnables are cancelled first, so only the action of the latest
                            // press or release stays pending.
                            handlerView.postDelayed(longPressRunnable, params.panelDelay);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            handlerView.removeCallbacks(longPressRunnable);
                            handlerView.removeCallbacks(longReleaseRunnable);
                            handlerView.postDelayed(longReleaseRunnable, params.panelDelay);
                            break;
                    }
                }
                return false;
            }
        });

        // Holding the button shows the original image and releasing shows the doodle again;
        // returning true keeps this button out of onClick.
        findViewById(R.id.btnOriginal).setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                v.setPressed(true);
                                doodlePainter.setShowOriginal(true);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                v.setPressed(false);
                                doodlePainter.setShowOriginal(false);
                                break;
                        }
                        return true;
                    }
                });

        // Alpha fades from 0 to 1 and from 1 to 0, each over 150 ms.
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(150);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(150);
        // The touch listener reads these fields only when a touch arrives, so creating them after
        // it is registered is enough for touches that come after initViews.
        longPressRunnable = new Runnable() {
            public void run() {
            }
        };
        longReleaseRunnable = new Runnable() {
            public void run() {
            }
        };
    }

    @Override
    protected void initDoodleView() {
        // copy makes a mutable ARGB_8888 bitmap, so strokes can be drawn on it without touching
        // the decoded one.
        doodleView = new DoodleView(this, loadBitmap(imagePath).copy(android.graphics.Bitmap.Config.ARGB_8888, true));
        // Same object under its painter type; the buttons work through this reference.
        doodlePainter = doodleView;
        // Starting size and colour come from the params.
        doodlePainter.setSize(params.paintUnitSize);
        doodlePainter.setColor(new DoodleColorPaint(params.paintColor));
        doodleController = new DoodleItemController(doodleView, new DoodleItemController.ItemCallback() {
        }) {
        };
        doodlePainter.setIsDrawableOutside(params.isDrawableOutside);
        // container is found in onCreate before this runs; the view fills it in both directions.
        container.addView(doodleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The zoom range for the doodle comes from the params.
        doodlePainter.setDoodleMinScale(params.minScale);
        doodlePainter.setDoodleMaxScale(params.maxScale);

    }

    @Override
    public void onClick(View v) {
        // First tap: eraser is false, so ERASER is chosen and the flag becomes true; the next tap
        // goes back to BRUSH. Only this button and ib_eraser change the flag, so after ib_eraser
        // then ib_brush it stays true and the next tap here selects BRUSH and clears it.
        if (v.getId() == R.id.image_close) {
            if (eraser) {
                doodlePainter.setPen(PenType.BRUSH);
                eraser = false;
            } else {
                doodlePainter.setPen(PenType.ERASER);
                eraser = true;
            }
        } else if (v.getId() == R.id.ib_brush) {
            doodlePainter.setPen(PenType.BRUSH);
        } else if (v.getId() == R.id.ib_blur) {
            doodlePainter.setPen(PenType.MOSAIC);
        } else if (v.getId() == R.id.ib_copy) {
            doodlePainter.setPen(PenType.COPY);
        } else if (v.getId() == R.id.ib_eraser) {
            doodlePainter.setPen(PenType.ERASER);
            eraser = true;
        } else if (v.getId() == R.id.ib_text) {
            doodlePainter.setPen(PenType.TEXT);
        } else if (v.getId() == R.id.ib_stickers) {
            doodlePainter.setPen(PenType.BITMAP);
        } else if (v.getId() == R.id.iv_zone) {
            // Each tap flips the view's edit mode.
            doodleView.setEditMode(!doodleView.isEditMode());
        } else if (v.getId() == R.id.viewLongClicked) {
            // A short tap clears the painter; a long press is consumed before it gets here.
            doodlePainter.clear();
        } else if (v.getId() == R.id.iv_goback) {
            doodleView.setToggleMode(!doodleView.isToggleMode());
        } else if (v.getId() == R.id.btnPaints) {
            // Proceeds only when the current colour is a DoodleColorPaint.
            DoodleColorPaint paint = doodlePainter.getColor() instanceof DoodleColorPaint ? (DoodleColorPaint) doodlePainter.getColor() : null;
            if (paint == null) {
                return;
            }
            if (DoodleParams.getDefault() == null) {
                if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                }
            }
        } else if (v.getId() == R.id.iv_toggle) {
                // v is toggleView here. Pending runnables are cancelled before the flip; the touch
                // listener skips timed behaviour while it is selected.
                handlerView.removeCallbacks(longPressRunnable);
                handlerView.removeCallbacks(longReleaseRunnable);
                v.setSelected(!v.isSelected());
                toggleView.isSelected();
            } else if (v.getId() == R.id.btn_undo) {
                doodlePainter.undo();
            } else if (v.getId() == R.id.btnSave) {
                // Nothing is saved, and the screen stays open, while the painter has no items.
                if (doodlePainter.getAllItem() == null || doodlePainter.getItemCount() == 0) {
                    return;
                }
                // saveDoodle sets the result before finish, so the caller receives it.
                saveDoodle();
                finish();
            } else if (v.getId() == R.id.iv_rotate) {
                if (rotateAnimator == null) {
                    rotateAnimator = new ValueAnimator();
                    rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int rotate = (Integer) animation.getAnimatedValue();
                            doodlePainter.setDoodleRotation(rotate);
                        }
                    });
                    rotateAnimator.setDuration(250);
                }
                // Taps during a running turn are ignored, so turns never overlap.
                if (rotateAnimator.isRunning()) {
                    return;
                }
                // Animates from the current angle to 90 more, for example 0 to 90, and calls
                // setDoodleRotation with each value.
                rotateAnimator.setIntValues(doodlePainter.getDoodleRotation(), doodlePainter.getDoodleRotation() + 90);
                rotateAnimator.start();
            } else if (v.getId() == R.id.iv_add) {
                // Edits the selected item by its type, with -1 for both coordinates; with no
                // selection or another type nothing happens.
                if (doodleController.getSelectedItem() instanceof DoodleShapeItem) {
                    editShape((DoodleShapeItem) doodleController.getSelectedItem(), -1f, -1f);
                } else if (doodleController.getSelectedItem() instanceof DoodleTextItem) {
                    editText((DoodleTextItem) doodleController.getSelectedItem(), -1f, -1f);
                }
            } else if (v.getId() == R.id.iv_copy) {
                // Removes the selected item from the painter and then drops the selection.
                doodlePainter.removeItem(doodleController.getSelectedItem());
                doodleController.setSelectedItem(null);
            } else if (v.getId() == R.id.iv_erase) {
                doodlePainter.eraseItem(doodleController.getSelectedItem());
            } else if (v.getId() == R.id.iv_fill) {
                doodlePainter.fillItem(doodleController.getSelectedItem());
            } else if (v.getId() == R.id.ib_pen) {
                // Shape buttons set the shape the painter uses for the next stroke.
                doodlePainter.setShape(ShapeType.HAND_WRITE);
            } else if (v.getId() == R.id.ib_arrow) {
                doodlePainter.setShape(ShapeType.ARROW);
            } else if (v.getId() == R.id.ib_line) {
                doodlePainter.setShape(ShapeType.LINE);
            } else if (v.getId() == R.id.ib_hollow_circle) {
                doodlePainter.setShape(ShapeType.HOLLOW_CIRCLE);
            } else if (v.getId() == R.id.ib_filled_circle) {
                doodlePainter.setShape(ShapeType.FILL_CIRCLE);
            } else if (v.getId() == R.id.ib_hollow_rectangle) {
                doodlePainter.setShape(ShapeType.HOLLOW_RECT);
            } else if (v.getId() == R.id.ib_filled_rectangle) {
                doodlePainter.setShape(ShapeType.FILL_RECT);
            } else if (v.getId() == R.id.iv_color1) {
                // A swatch that is already selected is ignored. Otherwise it builds the painter's
                // colour from 5, keeps exactly one of the three swatches selected, and gives the
                // selected item the result of copy() on the new colour. The next two branches do
                // the same with 20 and 50.
                if (v.isSelected()) {
                    return;
                }
                selectedWidth = 5;
                doodlePainter.setColor(DoodleColors.createColor(doodlePainter, 5));
                v.setSelected(true);
                colorPanel.findViewById(R.id.iv_color2).setSelected(false);
                colorPanel.findViewById(R.id.iv_color3).setSelected(false);
                if (doodleController.getSelectedItem() != null) {
                    doodleController.getSelectedItem().setColor(doodlePainter.getColor().copy());
                }
            } else if (v.getId() == R.id.iv_color2) {
                if (v.isSelected()) {
                    return;
                }
                selectedWidth = 20;
                doodlePainter.setColor(DoodleColors.createColor(doodlePainter, 20));
                v.setSelected(true);
                colorPanel.findViewById(R.id.iv_color1).setSelected(false);
                colorPanel.findViewById(R.id.iv_color3).setSelected(false);
                if (doodleController.getSelectedItem() != null) {
                    doodleController.getSelectedItem().setColor(doodlePainter.getColor().copy());
                }
            } else if (v.getId() == R.id.iv_color3) {
                if (v.isSelected()) {
                    return;
                }
                selectedWidth = 50;
                doodlePainter.setColor(DoodleColors.createColor(doodlePainter, 50));
                v.setSelected(true);
                colorPanel.findViewById(R.id.iv_color1).setSelected(false);
                colorPanel.findViewById(R.id.iv_color2).setSelected(false);
                if (doodleController.getSelectedItem() != null) {
                    doodleController.getSelectedItem().setColor(doodlePainter.getColor().copy());
                }
            } else if (v.getId() == R.id.ll_reset && !doodlePainter.isPenActive(1)) {
                eraseOptions.setVisibility(View.GONE);
            }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (params == null) {
            // Reads the parcel the caller put in through start().
            params = getIntent().getExtras().getParcelable("key_doodle_params");
        }
        if (params == null) {
            finish();
            return;
        }
        // With no image path there is nothing to draw on, so the screen closes.
        imagePath = params.imagePath;
        if (imagePath == null) {
            finish();
            return;
        }
        if (params.fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_doodle_drawpic);
        // container must be found before initDoodleView adds the doodle view to it, and that view
        // must exist before initViews wires listeners to it.
        container = findViewById(R.id.doodleContainer);

        initDoodleView();
        initViews();

    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // Reads params back from the key written in onSaveInstanceState.
        params = savedInstanceState.getParcelable("key_doodle_params");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_doodle_params", params);
    }

    private void editText(final DoodleTextItem textItem, float x, float y) {
    }

    /** Every button of the screen goes to onClick (btnOriginal works by touch). */
    private void setupUi() {
        // btnOriginal is left out because its touch listener handles presses itself.
        int[] buttons = {R.id.ib_brush, R.id.ib_blur, R.id.ib_copy, R.id.ib_eraser, R.id.ib_text, R.id.ib_stickers,
                R.id.iv_zone, R.id.viewLongClicked, R.id.iv_goback, R.id.btnPaints, R.id.iv_toggle, R.id.btn_undo,
                R.id.btnSave, R.id.iv_rotate, R.id.iv_add, R.id.iv_copy, R.id.iv_erase, R.id.iv_fill, R.id.ib_pen,
                R.id.ib_arrow, R.id.ib_line, R.id.ib_hollow_circle, R.id.ib_filled_circle, R.id.ib_hollow_rectangle,
                R.id.ib_filled_rectangle, R.id.iv_color1, R.id.iv_color2, R.id.iv_color3, R.id.ll_reset};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** Writes the doodled photo as a PNG and hands its path back; result -111 when it cannot be written. */
    private void saveDoodle() {
        // Named like doodle_<millis>.png in the app-specific Pictures directory.
        java.io.File file = new java.io.File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "doodle_" + System.currentTimeMillis() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            doodleView.getDoodleBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra("key_image_path", file.getAbsolutePath()));
        } catch (java.io.IOException e) {
            // -111 tells the caller the file could not be written; the activity is still closed by
            // the caller of this method.
            setResult(-111);
        }
    }
}
