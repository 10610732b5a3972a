/*
 * Shows saved DIY stickers in a three-column grid and returns the chosen full-size path to the
 * caller. Grid cell 0 opens the system image picker; once the picked image loads,
 * DiyEditorActivity starts with its Uri, and the path it saves is returned the same way. Other
 * cells return the matching saved file unless the adapter is in edit mode, which a long press
 * toggles. Scroll callbacks set the static clickEnabled flag, so a swipe closes the screen only
 * after the list is back at the top.
 */
package com.evlalor.photocollagemaker.instant.diy;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evlalor.photocollagemaker.instant.Activity.BaseActivity;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.editor.collage.adapter.DiyPhotoAdapter;
import com.evlalor.photocollagemaker.instant.editor.diy.support.ScrollListener;
import com.evlalor.photocollagemaker.instant.editor.diy.support.StickerTouchListener;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;
import debug.log.util.DebugLog;

import java.util.ArrayList;

public class DiyPickerActivity extends BaseActivity {

	/**
	 * DiyEditorActivity appends these after external storage and the package alias when it writes
	 * the full-size and small copies.
	 */
	public static String diyFolderPath = "/.diysticker";
	public static String smallDiyFolderPath = "/.diysticker_small";

	private RelativeLayout bottomBar;
	private RecyclerView recyclerView;
	private DiyPhotoAdapter adapter;
	private ImageView closeButton;
	private ArrayList<String> selectedPaths = new ArrayList<>();
	private FrameLayout container;
	private ImageView emptyView;
	/**
	 * Static, so its value outlives any one instance. Scrolling up or down and reaching the bottom
	 * set it false; it becomes true 100 ms after the top is reached.
	 */
	public static boolean clickEnabled = true;

	private void setupScrollListeners() {
		recyclerView.addOnItemTouchListener(new StickerTouchListener(this, new StickerTouchListener.OnTouchItemListener() {
			@Override
			public void onItemClick(View view, int position) {

			}

			@Override
			public void onItemSwipe(View view, int position) {
				// A swipe closes the picker only while scrolling hasn't cleared the flag.
				if (clickEnabled) {
					finish();
					overridePendingTransition(0, R.anim.bottom_out);
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		}));

		recyclerView.addOnScrollListener(new ScrollListener() {
			@Override
			public void onScrollDown() {
				super.onScrollDown();
				DebugLog.log(2);

				clickEnabled = false;

			}

			@Override
			public void onBottomReached() {
				super.onBottomReached();

				DebugLog.log(4);
				clickEnabled = false;

			}

			@Override
			public void onTopReached() {
				super.onTopReached();

				// The 100 ms delay runs on a plain thread, so the flag turns true shortly after
				// the list settles at the top.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);

							clickEnabled = true;


						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

				DebugLog.log(3);

			}

			@Override
			public void onScrollUp() {
				super.onScrollUp();

				DebugLog.log(1);
				clickEnabled = false;

			}
		});
	}

	private void setupAdapter() {
		adapter = new DiyPhotoAdapter(this);
		recyclerView.setLayoutManager(new GridLayoutManager(DiyPickerActivity.this, 3));
		recyclerView.setAdapter(adapter);
		adapter.setOnItemMessageListener(new DiyPhotoAdapter.OnItemMessageListener() {
		});

		adapter.setOnItemClickListener(new DiyPhotoAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Cell 0 is the add button; request code 0 routes the picked image to
				// onActivityResult.
				if (position == 0) {
					try {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						startActivityForResult(intent, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (!adapter.isEditMode()) {
					// Saved files start at cell 1, so cell 4 maps to index 3; an out-of-range cell
					// still returns, just with no path added.
					int realPosition = position - 1;
					if (realPosition < adapter.getDiyFiles().size()) {
						// Removing every "_small" turns a path such as
						// <dir>/.diysticker_small/diy_1.png into <dir>/.diysticker/diy_1.png.
						selectedPaths.add(adapter.getDiyFiles().get(realPosition).getImageFileName().replace("_small", ""));
					}
					returnSelection();
				}
			}
		});

		adapter.setOnItemLongClickListener(new DiyPhotoAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				adapter.setEditMode(!adapter.isEditMode());
			}
		});
	}

	private void initViews() {
		container = findViewById(R.id.contentPanel);
		closeButton = findViewById(R.id.button_close);
		recyclerView = findViewById(R.id.recycler_view);
		bottomBar = findViewById(R.id.layout_bottom_bar);
		emptyView = findViewById(R.id.iv_select_diy);

		Glide.with(getBaseContext()).load(R.drawable.web_hi_res_512).into(emptyView);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Code 1044 marks a close without a choice, the same as onBackPressed.
				setResult(1044);
				finish();
				overridePendingTransition(0, R.anim.bottom_out);
			}
		});
	}

	public void returnSelection() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("data", selectedPaths);
		// Sends the collected paths under "data" with result code 0.
		setResult(0, intent);
		finish();
		overridePendingTransition(0, R.anim.bottom_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && requestCode == 0) {
			final Uri uri = data.getData();
			// The image is loaded into a view only to confirm it decodes. The editor starts once
			// it is ready, and a failure that carries a message shows a toast instead.
			Glide.with(getApplicationContext()).load(uri).listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					if (e != null && e.getMessage() != null) {
						Toast.makeText(getApplicationContext(), getText(R.string.cannot_open_image), Toast.LENGTH_SHORT).show();
					}
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					Intent intent = new Intent(getApplicationContext(), DiyEditorActivity.class);
					intent.putExtra("uri", uri.toString());
					startActivityForResult(intent, 4132);
					return false;
				}
			}).into((ImageView) findViewById(R.id.fuck_photo));
		} else if (data != null && requestCode == 4132) {
			// Any return with data from the editor adds its saved path and closes the picker with
			// that selection.
			selectedPaths.add(data.getStringExtra("data"));
			returnSelection();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(1044);
		finish();
		overridePendingTransition(0, R.anim.bottom_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_picker_dialog);
		// Clears the ISSHOWDIY preference each time the picker is created.
		PrefsUtil.putBoolean(this, PrefsUtil.PrefKey.ISSHOWDIY, false);
		initViews();
		setupAdapter();
		setupScrollListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so the placeholder image shows whenever the adapter has no
		// saved stickers.
		if (adapter.getDiyFiles().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}
}
