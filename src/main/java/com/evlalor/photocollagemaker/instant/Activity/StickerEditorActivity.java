/*
 * Edits a bitmap handed over in the static field ImageDrawCollageActivity.cropSourceBitmap by
 * placing stickers and then brushing over a selected sticker. On the first onResume it opens
 * StickerSelectActivity; when that returns, onResume reads the static HistoryCache lists, adds
 * each chosen sticker to the canvas and then clears those lists. Three tabs switch between sticker
 * mode and two brush modes that differ only in the selected sticker's brush alpha (0 or 100). Seek
 * bars and undo/redo act on whichever sticker the canvas reports as selected. Saving writes the
 * canvas result through TempBitmapStorage and returns RESULT_OK after a 500 ms delay; with no
 * stickers it returns RESULT_CANCELED.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.collage.view2.StickerCanvasView;
import com.evlalor.photocollagemaker.instant.collage.TouchInterceptLayout;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerSelectActivity;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.CircleView;
import com.evlalor.photocollagemaker.instant.engine.drawing.BrushLayer;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;
import com.evlalor.photocollagemaker.instant.ui.HistoryCache;
import debug.log.util.DebugLog;

import java.util.List;

public class StickerEditorActivity extends BaseActivity {
	//sticker view
	private StickerCanvasView stickerCanvas;
	//sticker view 的一些辅助view
	private View stickerAddButton, stickerControls;
	/**
	 * Circle whose size follows the sticker size seek bar, as a preview of the chosen width.
	 */
	private CircleView sizePreview;
	private TextView stickerTabLabel, brushTabLabel, effectTabLabel;

	//涂改panel view
	private View brushPanel;
	private ImageView stickerTabIcon, effectTabIcon, brushTabIcon;

	/**
	 * Tab icons in index order 0, 1, 2, as used by selectTab; filled in setupEditor.
	 */
	private ImageView[] tabIcons;
	/**
	 * Labels matched by index to tabIcons; index 1 holds the view with id brush_text and index 2
	 * the view with id erase_text.
	 */
	private TextView[] tabLabels;

	//触摸遮罩，选中sticker时显示
	private TouchInterceptLayout touchOverlay;

	//seek bar
	private SeekBar strokeAlphaSeekBar, opacitySeekBar,stickerSizeSeekBar,brushSizeSeekBar;
	/**
	 * Number displays for the stroke alpha, opacity and brush size seek bars.
	 */
	private TextView strokeAlphaText, opacityText,brushSizeText;

	/**
	 * Enabled and dimmed by the canvas state listener according to whether the selected sticker
	 * can redo.
	 */
	private View redoButton;
	private View undoButton;

	//标记是否第一次打开，如果是第一次打开，应用打开sticker select activity
	private boolean firstLaunch = true;

	//mark the returning from sticker select page
	//if it is true, resume the history of editor!
	private boolean returningFromChooser = false;


	//view 变量一次init
	private void initViews() {


		// Every view lookup must run before setupEditor, which is called at the end of this method
		// and wires listeners onto these fields.
		stickerCanvas = findViewById(R.id.sticker_canvas);
		stickerAddButton = findViewById(R.id.add_sticker_button);
		stickerControls = findViewById(R.id.sticker_controls);
		sizePreview = findViewById(R.id.size_preview);

		brushPanel = findViewById(R.id.brush_panel);

		//panel
		stickerTabIcon = findViewById(R.id.tab_sticker_icon);
		brushTabIcon = findViewById(R.id.tab_brush_icon);
		effectTabIcon = findViewById(R.id.tab_effect_icon);

		stickerTabLabel = findViewById(R.id.sticker_text);
		effectTabLabel = findViewById(R.id.brush_text);
		brushTabLabel = findViewById(R.id.erase_text);

		stickerTabLabel.setTypeface(BeseApplication.fontTypeface);
		brushTabLabel.setTypeface(BeseApplication.fontTypeface);
		effectTabLabel.setTypeface(BeseApplication.fontTypeface);

		touchOverlay = findViewById(R.id.touch_overlay);

		brushSizeText = findViewById(R.id.brush_size_text);
		stickerSizeSeekBar = findViewById(R.id.sticker_size_control);
		opacitySeekBar = findViewById(R.id.opacity_control);
		strokeAlphaSeekBar = findViewById(R.id.stroke_alpha_control);
		strokeAlphaText = findViewById(R.id.stroke_alpha_text);
		opacityText = findViewById(R.id.opacity_text);
		brushSizeSeekBar = findViewById(R.id.brush_size_control);

		////seetbar
		stickerSizeSeekBar.setProgress(50);
		// Starting values before any sticker exists: no stroke transparency and full opacity;
		// onStickerAdded later overwrites them with the selected sticker's values.
		strokeAlphaSeekBar.setProgress(0);
		opacitySeekBar.setProgress(100);

		stickerAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openStickerChooser();
			}
		});

		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveAndExit();
			}
		});


		redoButton = findViewById(R.id.redo_button);
		undoButton = findViewById(R.id.undo_button);
		//设置前进/后退功能
		redoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.log("go");
				// Redo applies to the currently selected sticker only; the surface view must be
				// invalidated so the change is redrawn.
				stickerCanvas.getSeletedSticker().redo();
				stickerCanvas.getSurfaceView().invalidate();
			}
		});

		undoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.log("back");
				stickerCanvas.getSeletedSticker().undo();
				stickerCanvas.getSurfaceView().invalidate();
			}
		});


		//设置前进功能的按钮disabled
		redoButton.setClickable(false);
		//设置后退功能的按钮disabled
		undoButton.setClickable(false);
		//初始化view 一些变量
		setupEditor();
	}

	/*
	 * loadLocalImage(LocalStickerIcon stickerIcon)
	 * 加载sticker
	 */
	private  void  loadLocalImage(LocalStickerIcon stickerIcon){
		// A null icon, for example a name with no cached sticker, is skipped without adding
		// anything.
		if(stickerIcon != null){
			stickerCanvas.addSticker(stickerIcon.getLocalImageBitmap());
		}
	}

	//图片编辑完返回
	private void saveAndExit(){
		// With no stickers placed there is nothing to save, so the caller gets RESULT_CANCELED and
		// no file is written.
		if(stickerCanvas.getSurfaceView().getStickers() == null || stickerCanvas.getSurfaceView().getStickers().size() == 0){
			setResult(RESULT_CANCELED, new Intent());
			finish();
			return;
		}
		//save utils
		tryShowDialogs();
		// Stores the composed canvas bitmap under the file key that ImageDrawCollageActivity
		// defines, while the progress dialog is showing.
		TempBitmapStorage.save(ImageDrawCollageActivity.ADJUST_IMAGE_FILE,stickerCanvas.getreslutbitmap());

		// The result is returned 500 ms later, after which the dialog is dismissed and the
		// activity finishes with RESULT_OK.
		stickerCanvas.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissDialogs();
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		}, 500);
	}

	private void restoreBrushCache(){
		// Reset first so a later onResume does not restore the same cache again.
		returningFromChooser = false;

		List<String> names = HistoryCache.names;

		if(names != null && names.size() >0){
			for(String name:names){
				try{
					DebugLog.log("name:"+name);
					Bundle params= new Bundle();
					// Takes the text from the last "brush_" up to the last underscore; for example
					// "a_brush_7_x" gives "brush_7". If either marker is missing the index is -1,
					// substring throws, and the catch only prints the trace, so loading below
					// still happens.
					String parm = name.substring(name.lastIndexOf("brush_"), name.lastIndexOf("_"));
					DebugLog.log(parm);
					params.putString("onepic",parm);

				}catch (Exception w){
					w.printStackTrace();
				}

				// Looks up each recorded name in the sticker map and adds the found sticker to the
				// canvas in list order.
				loadLocalImage(HistoryCache.stickersByName.get(name));
			}
		}

		// Both static lists are nulled so the chooser's selection is consumed exactly once.
		HistoryCache.names = null;
		HistoryCache.stickersByName = null;
	}

	private void selectTab(int index) {
		// The chosen tab is shown at full alpha and every other tab at 0.2.
		for (int i = 0; i < tabIcons.length; ++i) {
			if (i == index) {
				tabIcons[i].setAlpha(1F);
				tabLabels[i].setAlpha(1F);
		} else {
			tabIcons[i].setAlpha(0.2F);
			tabLabels[i].setAlpha(0.2F);
		}
	}

		// Tab 0 shows sticker controls and turns brushing off; tabs 1 and 2 show the brush panel
		// and turn brushing on, setting the selected sticker's brush alpha to 0 or 100
		// respectively when a sticker is selected.
		if (index == 0) {
			brushPanel.setVisibility(View.GONE);
			stickerControls.setVisibility(View.VISIBLE);
			stickerAddButton.setVisibility(View.VISIBLE);
			stickerCanvas.setisbrush(false);
		} else if (index == 1) {
			brushPanel.setVisibility(View.VISIBLE);
			stickerControls.setVisibility(View.GONE);
			stickerAddButton.setVisibility(View.GONE);
			stickerCanvas.setisbrush(true);
			if (stickerCanvas.getSeletedSticker() != null) stickerCanvas.getSeletedSticker().setBrushAlpha(0);
		} else {
			brushPanel.setVisibility(View.VISIBLE);
			stickerControls.setVisibility(View.GONE);
			stickerAddButton.setVisibility(View.GONE);
			stickerCanvas.setisbrush(true);
			if (stickerCanvas.getSeletedSticker() != null) stickerCanvas.getSeletedSticker().setBrushAlpha(100);

		}
		}


	/*
	 * setupEditor()
	 * 初始化编辑器
	 */
	private void setupEditor() {

		//input from ImageDrawCollageActivity
		Bitmap cropbitmap = ImageDrawCollageActivity.cropSourceBitmap;
		/**
		 * 检查传进来的判断bitmap是不是为null，如果为null，当不能进行编辑，直接finish
		 * 否则，初始化当前编辑器
		 */

		if( cropbitmap == null || cropbitmap.isRecycled()){
			// Without a usable source bitmap the editor cannot run, so it closes immediately.
			finish();
			return;
		}

		/**
		 * 初始化stickercanvas，当前编辑器主要部分
		 */
		DisplayMetrics metric = getResources().getDisplayMetrics();
		// Fits the canvas into the full screen width and the screen height minus 160 base units,
		// leaving room for the bottom panels.
		stickerCanvas.fitToBitmap(ImageDrawCollageActivity.cropSourceBitmap,metric.widthPixels, metric.heightPixels - (int) (BeseApplication.baseUnit * 160));
		// The canvas reports whether redo and undo are possible; each button becomes clickable at
		// alpha 1 or unclickable at alpha 0.2.
		stickerCanvas.setBtShow(new BrushLayer.StateListener() {
			@Override
			public void onStateChanged(boolean canRedo, boolean canUndo) {
				if(canRedo){
					redoButton.setClickable(true);
					redoButton.setAlpha(1f);
				}else{
					redoButton.setClickable(false);
					redoButton.setAlpha(0.2f);
				}

				if(canUndo){
					undoButton.setClickable(true);
					undoButton.setAlpha(1f);
				}else{
					undoButton.setClickable(false);
					undoButton.setAlpha(0.2f);
				}
			}
		});

		/*
		 * 加载tab图标
		 */
		int panelIconSize = (int) (BeseApplication.baseUnit* 26);

		// Tab icons are decoded at 26 base units square.
		Glide.with(this)
				.load(R.drawable.ic_tab_sticker)
				.override(panelIconSize, panelIconSize).into(stickerTabIcon);


		Glide.with(this)
				.load(R.drawable.ic_tab_brush)
				.override(panelIconSize, panelIconSize)
				.into(brushTabIcon);

		Glide.with(this)
				.load(R.drawable.ic_tab_effect)
				.override(panelIconSize, panelIconSize)
				.into(effectTabIcon);

		/*
		* 配置sticker tab listener
		 */
		stickerTabIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});



		/*
		* 配置brush tab listener
		 */
		brushTabIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});

		/*
		* 配置effect tab listener
		 */
		effectTabIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(2);
			}
		});

		// These arrays must exist before selectTab runs, including the call at the end of this
		// method.
		tabIcons = new ImageView[]{stickerTabIcon, brushTabIcon, effectTabIcon};
		tabLabels = new TextView[]{stickerTabLabel,effectTabLabel,brushTabLabel};

		//add listener
		stickerCanvas.setOnstickerchange(new StickerCanvasView.StickerChangeListener() {
			@Override
			public  void  onStickerCleared(){   touchOverlay.setVisibility(View.INVISIBLE); }
			@Override
			public void onStickerAdded(){
				// The overlay is shown while a sticker is selected. The seek bars are then moved
				// to that sticker's stored values; this fires their listeners, which write the
				// same values back.
				touchOverlay.setVisibility(View.VISIBLE);

				//打开了对象
				BrushLayer selectedsticker = stickerCanvas.getSeletedSticker();
				strokeAlphaSeekBar.setProgress(selectedsticker.getBrushAlpha());
				opacitySeekBar.setProgress(selectedsticker.getBitmapAlpha());
				stickerSizeSeekBar.setProgress(selectedsticker.getWidthLevel());
			}

		});

		// No sticker is selected at start, so the overlay is hidden and both history buttons are
		// dimmed and disabled.
		touchOverlay.setVisibility(View.INVISIBLE);

		redoButton.setAlpha(0.2f);
		undoButton.setAlpha(0.2f);
		redoButton.setClickable(false);
		undoButton.setClickable(false);

		/*
		 * 镂空透明度控制
		 */
		strokeAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				strokeAlphaText.setText(String.valueOf(progress));
				// Progress goes directly to the selected sticker's brush alpha and is also shown
				// as text.
				stickerCanvas.getSeletedSticker().setBrushAlpha(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		/*
		 * sticker大小控制
		 */
		stickerSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				stickerCanvas.getSeletedSticker().setWidthLevel(progress, BeseApplication.baseUnit);
				// Preview size is progress times baseUnit divided by 10; for example, progress 50
				// gives 5 base units.
				sizePreview.setSize((float) progress * BeseApplication.baseUnit / 10f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		/*
		 * sticker 透明度控制
		 */
		opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				opacityText.setText(String.valueOf(progress));
				// The new opacity is applied to the selected sticker, and the surface is
				// invalidated to redraw it.
				stickerCanvas.getSeletedSticker().setBitmapAlpha(progress);
				stickerCanvas.getSurfaceView().invalidate();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		/*
		 * brush控制seekbar初始化
		 */
		brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


				// Maps progress to a scale of 1 plus progress/50; for example, progress 0 gives
				// 1.0 and progress 50 gives (100 + 100) / 100 = 2.0.
				float scale= (float) (progress*2+100)/100f;

				brushSizeText.setText(String.valueOf(scale));
				stickerCanvas.setsize(scale);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// The overlay lets touches through only while the canvas has no selected sticker.
		touchOverlay.setTouchable(new TouchInterceptLayout.TouchGate() {
				@Override
				public boolean allowsTouch() {
					return stickerCanvas.hasNoSelection();
				}
			});
		// Opens in sticker mode.
		selectTab(0);

	}

	/*
	 * openStickerChooser()
	 *
	 *  open  StickerSelectActivity
	 *   打开sticker select 页面
	 */
	private void openStickerChooser() {
		// Clears the selection before leaving for the chooser.
		stickerCanvas.onSelectionCleared();
		final Intent intent = new Intent(this, StickerSelectActivity.class);

		// On the first launch a dialog is shown and the chooser starts 500 ms later; later
		// openings start it at once. Either way the return flag is set, so the next onResume
		// restores the chosen stickers.
		if (firstLaunch) {
			tryShowDialogs();
			stickerCanvas.postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
					dismissDialogs();
				}
			}, 500);
		} else {
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
		}

		//rember resume data from last timem
		returningFromChooser = true;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sticker_editor);

		// All views and listeners are set up here; setupEditor may finish the activity if there is
		// no source bitmap.
		initViews();
	}

	protected void onDestroy() {

		// Canvas stickers are released before the base class tears down.
		stickerCanvas.releaseStickers();
		super.onDestroy();
	}

	protected void onPause() {

		super.onPause();
	}

	protected void onResume() {

		super.onResume();


		//从sticker select page返回
		if (returningFromChooser) {
			// Coming back from the chooser takes priority, so firstLaunch is already false by then
			// and the chooser is not reopened.
			restoreBrushCache();
		}
		else if(firstLaunch)
		{
			// Only the first resume opens the chooser automatically.
			openStickerChooser();
			//next times
			firstLaunch = false;
		}
	}

	protected void onStart() {

		super.onStart();
		// Tab label texts are reapplied on every start.
		brushTabLabel.setText(R.string.default_progress_editortitle);
		effectTabLabel.setText(R.string.default_progress_title);
		stickerTabLabel.setText(R.string.default_progress_editorstart);
	}

	protected void onStop() {

		super.onStop();
	}

}
