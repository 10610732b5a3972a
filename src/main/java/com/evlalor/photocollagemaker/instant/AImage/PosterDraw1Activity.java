/*
 * Shows the photos passed in the launching intent as a vertical poster, using one of eight row
 * templates picked by the intent's position extra, and lets the user swap photos or export the
 * poster. onCreate runs initDoodleView, which builds the adapter for the chosen template over the
 * shared imageUris list, and then initViews, which wires the back and share buttons. Tapping a
 * photo stores its row in selectedIndex and opens the system picker. onActivityResult writes the
 * picked path into imageUris at that row and refreshes the active adapter, which decodes each row
 * again. Sharing captures the RecyclerView after a delay and hands the bitmap to saveAndShow as
 * JPEG or PNG.
 */
package com.evlalor.photocollagemaker.instant.AImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.AUtils.BitmapCapture;
import com.evlalor.photocollagemaker.instant.AUtils.BitmapLoader;
import com.evlalor.photocollagemaker.instant.AUtils.UriPathUtils;
import com.evlalor.photocollagemaker.instant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the adapter field that matches position is ever assigned; the other seven stay null for the
 * life of the activity, and onActivityResult relies on the same position to notify the right one.
 */
public class PosterDraw1Activity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Template index read from the intent. Inside each adapter, onBindViewHolder has its own
     * position parameter that hides this field, so there the name means the row and not the
     * template.
     */
    private int position;
    private FirstBadgeAdapter firstBadgeAdapter;
    /**
     * The same list object is handed to whichever adapter is built, so a write through
     * imageUris.set in onActivityResult changes both the adapter's item count and the photo that
     * showPhoto decodes for that row.
     */
    private List<String> imageUris;
    private FirstMarkAdapter firstMarkAdapter;
    private SingleImageAdapter singleImageAdapter;
    private AlternatingPhotoAdapter alternatingPhotoAdapter;
    private AlternatingImageAdapter alternatingImageAdapter;
    private CardLayoutAdapter cardLayoutAdapter;
    private ToggleLayoutAdapter toggleLayoutAdapter;
    private PairedLayoutAdapter pairedLayoutAdapter;
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so it is
     * bound to the main looper and the delayed share capture runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void initDoodleView() {

        // With no extra the default 0 applies, which selects the badge template.
        position = getIntent().getIntExtra("position",0);

        // The extra must be present, because the log on the next line calls size() on the list
        // straight away.
        imageUris = getIntent().getStringArrayListExtra("imagePosterUri");
        Log.e("==imagePosterUri====", imageUris.size() + "==");

        recyclerView = findViewById(R.id.recycler_view);

        // Vertical and not reversed, so row 0 is at the top and the rows stack down in list order,
        // which is also their order in the captured image.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Values 0 to 7 each build one template adapter. Any other value matches no case, so the
        // RecyclerView gets no adapter and every adapter field stays null.
        switch (position) {
            case 0:
                firstBadgeAdapter = new FirstBadgeAdapter(imageUris);
                recyclerView.setAdapter(firstBadgeAdapter);
                break;
            case 1:

                firstMarkAdapter = new FirstMarkAdapter(imageUris);
                recyclerView.setAdapter(firstMarkAdapter);
                break;
            case 2:
                singleImageAdapter = new SingleImageAdapter(imageUris);
                recyclerView.setAdapter(singleImageAdapter);
                break;
            case 3:
                alternatingPhotoAdapter = new AlternatingPhotoAdapter(imageUris);
                recyclerView.setAdapter(alternatingPhotoAdapter);
                break;
            case 4:
                cardLayoutAdapter = new CardLayoutAdapter(imageUris);
                recyclerView.setAdapter(cardLayoutAdapter);
                break;
            case 5:
                toggleLayoutAdapter=new ToggleLayoutAdapter(imageUris);
                recyclerView.setAdapter(toggleLayoutAdapter);
                break;
            case 6:
                pairedLayoutAdapter = new PairedLayoutAdapter(imageUris);
                recyclerView.setAdapter(pairedLayoutAdapter);
                break;
            case 7:
                alternatingImageAdapter = new AlternatingImageAdapter(imageUris);
                recyclerView.setAdapter(alternatingImageAdapter);
                break;
        }

    }

    /**
     * Request code for the photo picker. onActivityResult compares against this.requestCode
     * because its own parameter of the same name hides this field.
     */
    private int requestCode = 24;
    @Override
    protected void initViews() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen without saving; any photos swapped so far live only in
                // imageUris.
                PosterDraw1Activity.this.finish();
            }
        });

        findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The capture runs 800 ms after the tap, on the main thread through the handler.
                // Each tap posts its own runnable, so two quick taps lead to two captures and two
                // saves.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The whole RecyclerView is passed to BitmapCapture, and the bitmap it
                        // returns goes straight to saveBitmap.
                        Bitmap bitmap = BitmapCapture.capture(PosterDraw1Activity.this,recyclerView);
                        saveBitmap(bitmap);
                    }
                }, 800);
            }
        });

    }


    /**
     * Static, so one value is shared by every instance of this activity and can be changed from
     * anywhere. With the default false, posters are saved as JPEG.
     */
    public static boolean usePng = false;

    /**
     * Picks PNG or JPEG from usePng and hands the bitmap, the format and the label "poster" to the
     * inherited saveAndShow.
     */
    public void saveBitmap (Bitmap bitmap) {


        Bitmap.CompressFormat format;
        if (usePng) {
            format = Bitmap.CompressFormat.PNG;
        } else {
            format = Bitmap.CompressFormat.JPEG;
        }
        saveAndShow(bitmap, format, "poster");
    }


    /**
     * Template 0: each row inflates the badge layout and shows one photo, and a marker view is
     * shown on row 0 only.
     */
    class FirstBadgeAdapter extends RecyclerView.Adapter<FirstBadgeAdapter.FirstBadgeHolder> {

        List<String> items;

        /**
         * Keeps a reference to the activity's imageUris list rather than a copy, and writes the
         * display width in pixels into the activity's screenWidth. All eight adapters do the same
         * in their constructors.
         */
        public FirstBadgeAdapter(List<String> items) {
            this.items = items;

            DisplayMetrics dm = new DisplayMetrics();
            PosterDraw1Activity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            PosterDraw1Activity.this.screenWidth = dm.widthPixels;
        }

        @Override
        public void onBindViewHolder(FirstBadgeHolder holder, int position) {
            // Decodes imageUris at this row into the single image view.
            showPhoto(position, holder.image);

            // Both branches set the marker's visibility. A recycled holder that last showed row 0
            // would otherwise keep a visible marker on a later row.
            if (position == 0){
                holder.marker.setVisibility(View.VISIBLE);
            }else {
                holder.marker.setVisibility(View.GONE);
            }
            // A new listener is set on every bind and captures the row from bind time. It stores
            // that row in selectedIndex before the picker opens, so the result can be written back
            // to the right entry.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    pickReplacement();
                }
            });

        }


        @Override
        public FirstBadgeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poster_draw1_badge, parent, false);
            return new FirstBadgeHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of an exception.
            return items == null ? 0 : items.size();
        }


        class FirstBadgeHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView overlay;
            ImageView marker;
            public FirstBadgeHolder(View itemView) {
                super(itemView);
                // Row photo, marker and an overlay view are all looked up in the item layout; the
                // bind code here sets only the photo and the marker.
                image = itemView.findViewById(R.id.iv_left);
                marker = itemView.findViewById(R.id.marker);
                overlay = itemView.findViewById(R.id.iv_third);
            }
        }

    }

    /**
     * Template 1: like template 0, with its own row layout. The marker is visible only on row 0
     * and gone elsewhere, so a recycled row never keeps it.
     */
    class FirstMarkAdapter extends RecyclerView.Adapter<FirstMarkAdapter.FirstMarkHolder> {

        List<String> items;

        /**
         * Same constructor steps as every template: keep the shared list and record the display
         * width in screenWidth.
         */
        public FirstMarkAdapter(List<String> items) {
            this.items = items;

            DisplayMetrics dm = new DisplayMetrics();
            PosterDraw1Activity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            PosterDraw1Activity.this.screenWidth = dm.widthPixels;
        }

        @Override
        public void onBindViewHolder(FirstMarkHolder holder, int position) {
            // Decodes this row's photo into the single image view.
            showPhoto(position, holder.image);

            if (position == 0){
                holder.marker.setVisibility(View.VISIBLE);
            }else {
                holder.marker.setVisibility(View.GONE);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which row to replace before the picker is launched.
                    selectedIndex = position;
                    pickReplacement();
                }
            });

        }


        @Override
        public FirstMarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poster_draw1_mark, parent, false);
            return new FirstMarkHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Zero rows when the list is null.
            return items == null ? 0 : items.size();
        }


        class FirstMarkHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView overlay;
            ImageView marker;
            public FirstMarkHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_left);
                marker = itemView.findViewById(R.id.marker);
                overlay = itemView.findViewById(R.id.iv_third);
            }
        }

    }

    /**
     * Template 2: one photo per row with no marker, so binding only decodes the photo and sets the
     * tap listener.
     */
    class SingleImageAdapter extends RecyclerView.Adapter<SingleImageAdapter.SingleImageHolder> {

        List<String> items;

        public SingleImageAdapter(List<String> items) {
            this.items = items;

            DisplayMetrics dm = new DisplayMetrics();
            PosterDraw1Activity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            PosterDraw1Activity.this.screenWidth = dm.widthPixels;
        }

        @Override
        public void onBindViewHolder(SingleImageHolder holder, int position) {
            // Decodes this row's photo into its only image view.
            showPhoto(position, holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped row so onActivityResult can replace imageUris at that
                    // index.
                    selectedIndex = position;
                    pickReplacement();
                }
            });

        }


        @Override
        public SingleImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poster_draw1_single_image, parent, false);
            return new SingleImageHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


        class SingleImageHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView overlay;
            public SingleImageHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_left);
                overlay = itemView.findViewById(R.id.iv_third);
            }
        }

    }

    /**
     * Template 3: each row has a left and a right image view. Both get the same bitmap, and the
     * row index decides which one is visible.
     */
    class AlternatingPhotoAdapter extends RecyclerView.Adapter<AlternatingPhotoAdapter.AlternatingPhotoHolder> {

        List<String> items;

        public AlternatingPhotoAdapter(List<String> items) {
            this.items = items;

            DisplayMetrics dm = new DisplayMetrics();
            PosterDraw1Activity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            PosterDraw1Activity.this.screenWidth = dm.widthPixels;
        }

        @Override
        public void onBindViewHolder(AlternatingPhotoHolder holder, int position) {
            // One decode fills both views, so switching visibility never needs a second decode.
            showPhoto(position, holder.leftImage, holder.rightImage);

            // Both listeners store the same row, so a tap on either side replaces the same entry.
            holder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    pickReplacement();
                }
            });
            holder.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    pickReplacement();
                }
            });



            // Even rows show the left view and odd rows show the right one. For example, row 0
            // gives (0+1)%2 = 1, so left; row 1 gives 2%2 = 0, so right; row 2 is left again. Both
            // views are set in each branch so a recycled holder never keeps its old side.
            if ((position+1)%2!=0){// 奇数
                holder.leftImage.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.GONE);
            }else {
                holder.leftImage.setVisibility(View.GONE);
                holder.rightImage.setVisibility(View.VISIBLE);
            }

        }


        @Override
        public AlternatingPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poster_draw1_alternating_photo, parent, false);
            // Inflates the alternating photo layout, which provides iv_left, iv_right and
            // iv_third.
            return new AlternatingPhotoHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


        class AlternatingPhotoHolder extends RecyclerView.ViewHolder {
            ImageView leftImage;
            ImageView rightImage;
            ImageView thirdImage;
            public AlternatingPhotoHolder(View itemView) {
                super(itemView);
                leftImage = itemView.findViewById(R.id.iv_left);
                rightImage = itemView.findViewById(R.id.iv_right);
                thirdImage = itemView.findViewById(R.id.iv_third);
            }
        }

    }

    /**
     * Template 4: the same alternation as template 3, but it hides and shows the containers
     * ll_left and ll_right, so everything inside a container switches with its photo.
     */
    class CardLayoutAdapter extends RecyclerView.Adapter<CardLayoutAdapter.CardLayoutHolder> {

        List<String> items;

        public CardLayoutAdapter(List<String> items) {
            this.items = items;

            DisplayMetrics dm = new DisplayMetrics();
            PosterDraw1Activity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            PosterDraw1Activity.this.screenWidth = dm.widthPixels;
        }

        @Override
        public void onBindViewHolder(CardLayoutHolder holder, int position) {
            // The same bitmap goes to the image inside each container.
            showPhoto(position, holder.leftImage, holder.rightImage);

            holder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    pickReplacement();
                }
            });
            holder.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    pickReplacement();
                }
            });

            // Same rule as template 3: rows 0, 2, 4 show ll_left and rows 1, 3, 5 show ll_right.
            // Both containers are set in each branch for recycled holders.
            if ((position+1)%2!=0){// 奇数
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.GONE);
            }else {
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.VISIBLE);
            }


        }


        @Override
        public CardLayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poster_draw1_card_layout, parent, false);
            return new CardLayoutHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


        /**
         * Looks up four image views and the two containers. Binding sets the first two images and
         * toggles the containers.
         */
        class CardLayoutHolder extends RecyclerView.ViewHolder {
            ImageView leftImage;
            ImageView rightImage;
            ImageView thirdImage;
            ImageView fourthImage;
            RelativeLayout leftLayout;
            RelativeLayout rightLayout;

            public CardLayoutHolder(View itemView) {
                super(itemView);
                leftImage = itemView.findViewById(R.id.iv_left);
                rightImage = itemView.findViewById(R.id.iv_right);
                thirdImage = itemView.findViewById(R.id.iv_third);
                fourthImage = itemView.findViewById(R.id.iv_fourth);
                leftLayout=itemView.findViewById(R.id.ll_left);
                rightLayout=itemView.findViewById(R.id.ll_right);
            }
        }

    }

    /**
     * Template 5: binding is the same as template 4, and only the inflated toggle layout differs.
     */
    class ToggleLayoutAdapter extends RecyclerView.Adapter<ToggleLayoutAdapter.ToggleLayoutHolder> {

        List<String> items;

        public ToggleLayoutAdapter(List<String> items) {
            this.items = items;

            DisplayMetrics dm = new DisplayMetrics();
            PosterDraw1Activity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            PosterDraw1Activity.this.screenWidth = dm.widthPixels;
        }

        @Override
        public void onBindViewHolder(ToggleLayoutHolder holder, int position) {
            // Fills the left and right images with this row's photo; the parity check below
            // decides which container is visible.
            showPhoto(position, holder.leftImage, holder.rightImage);


            holder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    pickReplacement();
                }
            });
            holder.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    pickReplacement();
                }
            });

            // Even rows show ll_left and odd rows show ll_right. For example, row 3 gives (3+1)%2
            // = 0, so the right container is shown.
            if ((position+1)%2!=0){// 奇数
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.GONE);
            }else {
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.VISIBLE);
            }


        }


        @Override
        public ToggleLayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poster_draw1_toggle_layout, parent, false);
            return new ToggleLayoutHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


        class ToggleLayoutHolder extends RecyclerView.ViewHolder {
            ImageView leftImage;
            ImageView rightImage;
            ImageView thirdImage;
            ImageView fourthImage;
            RelativeLayout leftLayout;
            RelativeLayout rightLayout;

            public ToggleLayoutHolder(View itemView) {
                super(itemView);
                leftImage = itemView.findViewById(R.id.iv_left);
                rightImage = itemView.findViewById(R.id.iv_right);
                thirdImage = itemView.findViewById(R.id.iv_third);
                fourthImage = itemView.findViewById(R.id.iv_fourth);
                leftLayout=itemView.findViewById(R.id.ll_left);
                rightLayout=itemView.findViewById(R.id.ll_right);
            }
        }

    }



    /**
     * Template 6: the same container alternation as templates 4 and 5, using the
     * item_poster_draw1_poired_layout row layout.
     */
    class PairedLayoutAdapter extends RecyclerView.Adapter<PairedLayoutAdapter.PairedLayoutHolder> {

        List<String> items;

        public PairedLayoutAdapter(List<String> items) {
            this.items = items;

            DisplayMetrics dm = new DisplayMetrics();
            PosterDraw1Activity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            PosterDraw1Activity.this.screenWidth = dm.widthPixels;
        }

        @Override
        public void onBindViewHolder(PairedLayoutHolder holder, int position) {
            // Same bitmap in both images; visibility of the containers below picks the side.
            showPhoto(position, holder.leftImage, holder.rightImage);


            holder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    pickReplacement();
                }
            });
            holder.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    pickReplacement();
                }
            });

            // Container choice by row parity: rows 0, 2, 4 on the left, rows 1, 3, 5 on the right.
            if ((position+1)%2!=0){// 奇数
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.GONE);
            }else {
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.VISIBLE);
            }


        }


        @Override
        public PairedLayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poster_draw1_poired_layout, parent, false);
            return new PairedLayoutHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


        class PairedLayoutHolder extends RecyclerView.ViewHolder {
            ImageView leftImage;
            ImageView rightImage;
            ImageView thirdImage;
            ImageView fourthImage;
            RelativeLayout leftLayout;
            RelativeLayout rightLayout;

            public PairedLayoutHolder(View itemView) {
                super(itemView);
                leftImage = itemView.findViewById(R.id.iv_left);
                rightImage = itemView.findViewById(R.id.iv_right);
                thirdImage = itemView.findViewById(R.id.iv_third);
                fourthImage = itemView.findViewById(R.id.iv_fourth);
                leftLayout=itemView.findViewById(R.id.ll_left);
                rightLayout=itemView.findViewById(R.id.ll_right);
            }
        }

    }

    /**
     * Template 7: like template 3, it toggles the two image views themselves rather than
     * containers, with its own row layout.
     */
    class AlternatingImageAdapter extends RecyclerView.Adapter<AlternatingImageAdapter.AlternatingImageHolder> {

        List<String> items;

        public AlternatingImageAdapter(List<String> items) {
            this.items = items;

            DisplayMetrics dm = new DisplayMetrics();
            PosterDraw1Activity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            PosterDraw1Activity.this.screenWidth = dm.widthPixels;
        }

        @Override
        public void onBindViewHolder(AlternatingImageHolder holder, int position) {
            // A single decode is shared by both image views.
            showPhoto(position, holder.leftImage, holder.rightImage);
            holder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    pickReplacement();
                }
            });

            holder.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    pickReplacement();
                }
            });


            // Row 4 gives (4+1)%2 = 1, so the left image is shown; row 5 gives 0, so the right one
            // is shown.
            if ((position+1)%2!=0){// 奇数
                holder.leftImage.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.GONE);
            }else {
                holder.leftImage.setVisibility(View.GONE);
                holder.rightImage.setVisibility(View.VISIBLE);
            }


        }


        @Override
        public AlternatingImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poster_draw1_alternating_image, parent, false);
            return new AlternatingImageHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


        class AlternatingImageHolder extends RecyclerView.ViewHolder {
            ImageView leftImage;
            ImageView rightImage;
            ImageView thirdImage;
            public AlternatingImageHolder(View itemView) {
                super(itemView);
                leftImage = itemView.findViewById(R.id.iv_left);
                rightImage = itemView.findViewById(R.id.iv_right);
                thirdImage = itemView.findViewById(R.id.iv_third);
            }
        }

    }


    /**
     * Row chosen by the last tap, or -1 until any photo has been tapped. onActivityResult uses it
     * as an index into imageUris, so a picker result for requestCode must follow a tap that set
     * it.
     */
    private int selectedIndex = -1;
    /**
     * Cleared and refilled on each picker result, so it holds exactly one path when the loop in
     * onActivityResult runs.
     */
    private List<String> pendingPaths = new ArrayList<>();

    /** Every template shows the row's photo in its image views, sampled to the screen. */
    private void showPhoto(int row, ImageView... views) {
        // The photo is decoded again on every bind, with the bounds reported by getScreenWidth and
        // getScreenHeight, and the one bitmap is set on all the given views.
        Bitmap photo = BitmapLoader.decodeBitmap(imageUris.get(row), getScreenWidth(), getScreenHeight());
        for (ImageView view : views) {
            view.setImageBitmap(photo);
        }
    }

    /** A tapped photo is replaced by the one picked in the system picker (request 24). */
    private void pickReplacement() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass is called first, so its own handling of results runs before the
        // poster-specific branches below.
        super.onActivityResult(requestCode, resultCode, data);


        // Only a successful result for the picker request replaces a photo. A cancelled pick
        // leaves imageUris and the poster unchanged.
        if (requestCode == this.requestCode && resultCode == RESULT_OK){
            pendingPaths.clear();
            // The returned content Uri is turned into a path by UriPathUtils; this branch expects
            // data and its Uri to be present on RESULT_OK.
            pendingPaths.add(UriPathUtils.getPath(this, data.getData()));

            // With one entry in pendingPaths, this writes a single path. For example, a tap on row
            // 2 followed by a pick sets imageUris[2] to the new path, and the list length does not
            // change.
            for (String path : pendingPaths) {
                imageUris.set(selectedIndex,path);
            }


            // The adapter for the current template is told its data changed, which rebinds the
            // visible rows so the replaced row decodes the new path, and tap listeners are set
            // again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (position){
                        case 0:
                            firstBadgeAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            firstMarkAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            singleImageAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            alternatingPhotoAdapter.notifyDataSetChanged();
                            break;
                        case 4:
                            cardLayoutAdapter.notifyDataSetChanged();
                            break;
                        case 5:
                            toggleLayoutAdapter.notifyDataSetChanged();
                            break;
                        case 6:
                            pairedLayoutAdapter.notifyDataSetChanged();
                            break;
                        case 7:
                            alternatingImageAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            });


        }else if (requestCode == 50 && resultCode == RESULT_OK){
            // For request 50, a result without a Uri is ignored. Otherwise the active adapter is
            // refreshed and imageUris is not changed.
            if (data.getData()==null) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same template switch as above, so the adapter built in initDoodleView is the
                    // one refreshed.
                    switch (position){
                        case 0:
                            firstBadgeAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            firstMarkAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            singleImageAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            alternatingPhotoAdapter.notifyDataSetChanged();
                            break;
                        case 4:
                            cardLayoutAdapter.notifyDataSetChanged();
                            break;
                        case 5:
                            toggleLayoutAdapter.notifyDataSetChanged();
                            break;
                        case 6:
                            pairedLayoutAdapter.notifyDataSetChanged();
                            break;
                        case 7:
                            alternatingImageAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            });
        }



    }

    /**
     * Written by each adapter's constructor with the display width in pixels.
     */
    private int screenWidth;

    /**
     * setContentView must come before both init calls, since they look up views by id.
     * initDoodleView must also run before initViews, because the share runnable reads the
     * recyclerView field that initDoodleView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_draw1);
        initDoodleView();
        initViews();
    }
}
