/*
 * Edits one image on a cutout canvas and saves the result as a PNG sticker. onCreate creates the
 * message handler first. It then takes the image Uri from a share intent or a "uri" extra, wires
 * the views in initViews and loads a cropped bitmap into the canvas. enableDraw and disableDraw
 * switch between draw mode and the shape menu, and both depend on drawEnabled. Saving runs on a
 * worker thread that writes the files and then messages the handler, which closes the progress
 * dialogs and returns the saved path to the caller.
 */
package com.evlalor.photocollagemaker.instant.diy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.Activity.BaseActivity;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropListener;
import com.evlalor.photocollagemaker.instant.bitmap.QuickBitmapCrop;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.common.prefs.StringPrefs;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.AppNameResolver;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.editor.collage.adapter.ShapeAdapter;
import com.evlalor.photocollagemaker.instant.cutout.view.CollageEditorView;
import com.evlalor.photocollagemaker.instant.cutout.view.CutoutView;
import com.evlalor.photocollagemaker.instant.cutout.view.StickerListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiyEditorActivity extends BaseActivity {
	private CollageEditorView mView;
	
	private Handler handler;
	private FrameLayout drawLayer;
	private FrameLayout showToolsButton, hideToolsButton;
	/**
	 * Starts true, so the first disableDraw call takes effect; enableDraw and disableDraw each act
	 * only when this flag is in the opposite state.
	 */
	private Boolean drawEnabled = true;
	private ImageView modeIconDraw, modeIconTool;
	/**
	 * Latest saved bitmap; the save thread and onDestroy replace or recycle it only while holding
	 * the activity's monitor.
	 */
	private Bitmap resultBitmap;
	private LinearLayout menuContainer;
	private FrameLayout frameHint;

	private StickerListView menuView;
	private java.util.List<View> otherView = new ArrayList<View>();

	/**
	 * Built from menuView's height on first use and reused for every later slide-in, so a later
	 * change in that height is not picked up.
	 */
	private TranslateAnimation menuAnim;

	private Uri uriPass;

	/**
	 * Full-size file path written by the save thread and sent back by returnResult.
	 */
	private String savedPath;


	Map<Integer, Bitmap> parentMap = new HashMap<Integer, Bitmap>();

	// returns true only the first time and remembers that the hint was shown
	private boolean isFirstOpen() {
		if ("1".equals(StringPrefs.getString(getApplicationContext(), "diy", "first"))) {
			return false;
		}
		markHintShown();
		return true;
	}

	private void markHintShown() {
		StringPrefs.putString(getApplicationContext(), "diy", "first", "1");
	}

	private void showHint() {
		frameHint.setVisibility(View.VISIBLE);
		ImageView imageView = new ImageView(this);
		Glide.with(getApplicationContext()).load(R.drawable.cutout_hint_tutorials).override(600, 600).into(imageView);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		frameHint.addView(imageView, layoutParams);
		// Semi-transparent black sits behind the tutorial image, and a tap anywhere on the frame
		// hides the whole overlay.
		frameHint.setBackgroundColor(Color.parseColor("#99000000"));
		frameHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frameHint.setVisibility(View.INVISIBLE);
			}
		});
	}


	private void initViews() {

		frameHint = findViewById(R.id.frame_hint);

		menuContainer = findViewById(R.id.menu_container);

		if (isFirstOpen()) {
			showHint();
		}
		// initialize the components
		mView = findViewById(R.id.sticker_canvas);
		final FrameLayout button_close = findViewById(R.id.button_close);
		final FrameLayout button_save = findViewById(R.id.button_save);
		drawLayer = findViewById(R.id.fl_draw_layer);
		showToolsButton = findViewById(R.id.btn_showToolBar);
		hideToolsButton = findViewById(R.id.btn_hideToolbar);

		modeIconDraw = findViewById(R.id.iv_iconmode_diy);

		modeIconTool = findViewById(R.id.iv_iconmode_tool);

		// The no-padding selector is applied only on Lollipop and later; older devices keep the
		// layout's own background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			button_close.setBackgroundResource(R.drawable.selecttable_no_padding);

			button_save.setBackgroundResource(R.drawable.selecttable_no_padding);

		}

		// initiate all our listener
		if (menuView == null) {
			// Created only once, so a repeat call to initViews does not add a second list to the
			// container.
			menuView = new StickerListView(getApplicationContext());
			menuContainer.addView(menuView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		showToolsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				enableDraw();

			}
		});


		hideToolsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableDraw();
			}
		});


		button_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuView != null) {
					// Slides the menu down by its own height over 200 ms as the save begins.
					Animation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, menuView.getHeight());
					animation.setDuration(200);
					menuView.startAnimation(animation);
				}
				// Saving is refused only when draw mode is on and nothing has been drawn; with
				// draw mode off the save goes ahead.
				if (drawEnabled && mView.isDrawingEmpty()) {
					Toast.makeText(DiyEditorActivity.this, getText(R.string.draw_to_save), Toast.LENGTH_SHORT).show();
				} else {
					new Thread(new Runnable() {
						public void run() {
							// Dialogs are shown, then a 300 ms pause comes before the canvas
							// bitmap is read.
							tryShowDialogs();
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							final Bitmap bitmap = mView.getResultBitmap();

							String pkg = AppNameResolver.resolveAlias(getApplicationContext().getPackageName());
							// Both folders sit under external storage in a directory named by the
							// resolved package alias, e.g. <storage>/<alias>/.diysticker and
							// <storage>/<alias>/.diysticker_small; mkdirs also creates missing
							// parents.
							String s = Environment.getExternalStorageDirectory().getPath() + "/" + pkg + DiyPickerActivity.diyFolderPath;
							File diyF = new File(s);
							if (!diyF.exists()) {
								diyF.mkdirs();
							}
							String s_2 = Environment.getExternalStorageDirectory().getPath() + "/" + pkg + DiyPickerActivity.smallDiyFolderPath;
							File smallDiyF = new File(s_2);
							if (!smallDiyF.exists()) {
								smallDiyF.mkdirs();
							}
							// The same millisecond-stamped name is used in both folders, so
							// removing "_small" from the small copy's path gives the full-size
							// path, as the picker does.
							String fileName = "diy_" + System.currentTimeMillis() + ".png";
							savedPath = s + "/" + fileName;
							TempBitmapStorage.save(s_2 + "/" + fileName, savedPath, bitmap);
							// Frees the bitmap from an earlier save when replacing it, so
							// repeated saves don't hold two results.
							synchronized (DiyEditorActivity.this) {
								if (resultBitmap != null && !resultBitmap.isRecycled()) {
									resultBitmap.recycle();
								}
								resultBitmap = bitmap;
							}

							// Message 1 makes the handler dismiss the dialogs and call
							// returnResult on the handler's thread.
							handler.sendEmptyMessage(1);
						}
					}).start();
				}
			}
		});
		drawLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.onDrawLayerClick();
			}
		});
		mView.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
			@Override
			public void onStrokeStart() {
			}
		});

		// After 350 ms the canvas gets its location, then disableDraw and enableDraw run in turn.
		// Because drawEnabled starts true, both take effect: the menu is shown and its click
		// listener set, then draw mode, the icons and the draw layer are restored.
		handler.postDelayed(new Runnable() {
			public void run() {
				mView.setLocationParam(DiyEditorActivity.this);

				disableDraw();

				enableDraw();
			}
		}, 350l);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_editor);

		// Must exist before initViews, which posts to it; message 0 only dismisses dialogs, while
		// message 1 also returns the saved path.
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
					case 0:{
						dismissDialogs();
						break;
					}
					case 1:{
						dismissDialogs();
						returnResult();
						break;
					}


				}
			}
		};

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// if this is from a share menu
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				uriPass = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (uriPass == null) {
					Toast.makeText(this, R.string.error_not_image, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		} else if (intent != null) {
			String uriString = intent.getStringExtra("uri");
			if (uriString != null) {
				uriPass = Uri.parse(uriString);

			}
		}

		initViews();

		// Show the image
		if (uriPass != null) {
			// Dialogs stay up until the crop callback delivers the bitmap, which is handed to the
			// canvas only if the canvas view exists.
			tryShowDialogs();
			QuickBitmapCrop.crop(this, uriPass, 1200, new BitmapCropListener() {
				@Override
				public void onBitmapCropped(final Bitmap bitmap) {
					dismissDialogs();

					if (mView != null) {
						mView.setEditBitmap(bitmap);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes the same lock as the save thread, so recycling and replacing resultBitmap don't
		// interleave.
		synchronized (this) {
			if (resultBitmap != null && !resultBitmap.isRecycled()) {
				resultBitmap.recycle();
				resultBitmap = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideSystemUi();

	}

	private void returnResult() {
		// setResult returns a resulting intent to the calling intent
		Intent intent = new Intent();

		// DiyPickerActivity starts this activity with request code 4132 and reads the path back
		// from the "data" extra.
		intent.putExtra("data", savedPath);
		setResult(4132, intent);
		finish();
	}

	public void enableDraw() {
		if (!drawEnabled) {
			drawEnabled = true;

			Glide.with(getBaseContext()).load(R.drawable.ic_cutout_erase).into(modeIconDraw);

			Glide.with(getBaseContext()).load(R.drawable.ic_cutout_showtool).into(modeIconTool);

			// Turns canvas draw mode on and shows the draw layer, whose taps go to
			// onDrawLayerClick.
			mView.setIsDiy(true);
			mView.setDraw(true);

			drawLayer.setVisibility(View.VISIBLE);


		}
	}

	public void disableDraw() {
		if (drawEnabled) {
			drawEnabled = false;

			Glide.with(getApplicationContext()).load(R.drawable.ic_cutout_draw).into(modeIconDraw);

			Glide.with(getApplicationContext()).load(R.drawable.ic_cutout_hidetool).into(modeIconTool);

			mView.setIsDiy(false);

			// Leaves draw mode and hides the draw layer. On the next handler turn it slides the
			// shape menu up from its height to 0 over 200 ms and makes it visible.
			mView.setMaskMode(1, Boolean.FALSE);
			mView.setDraw(false);

			drawLayer.setVisibility(View.INVISIBLE);
			mView.setMaskMode(1, Boolean.FALSE);

			mView.setDraw(false);

			drawLayer.setVisibility(View.INVISIBLE);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (menuAnim == null) {
						menuAnim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, menuView.getHeight(), TranslateAnimation.ABSOLUTE, 0.0f);
					}

					menuAnim.setDuration(200);

					menuContainer.startAnimation(menuAnim);

					menuContainer.setVisibility(View.VISIBLE);
				}
			}, 0);


			// Index 0 returns to draw mode. Any other index sets that mask mode on the canvas, and
			// the disableDraw call after it changes nothing unless draw mode was still on.
			menuView.OnItemClickListner(new ShapeAdapter.OnShapeClickListener() {
				@Override
				public void onShapeClick(View view, int index) {

					if (index == 0) {


						enableDraw();



					}else{

						StickerItem item = (StickerItem) view.getTag();
						mView.setMaskMode(index, Boolean.TRUE);

						disableDraw();
					}
				}
			});
				}
	}

}
