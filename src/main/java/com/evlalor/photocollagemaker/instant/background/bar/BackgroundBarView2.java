/*
 * Builds a background menu as a FrameLayout of twelve tappable icons, each paired with a selection
 * indicator, and turns taps into calls on a BgBarItemListener. Three icons report at once: a white
 * color, "none" and "photo". The other nine hide the icon panel and put a freshly built chooser
 * into a content frame: one color chooser or one of eight background-group choosers. Each
 * chooser's cancel or clear callback calls showPanel, which empties the frame and shows the panel
 * again. The listener has to be set before taps matter, and getIconBitmap separately draws a menu
 * icon over a stored temp image or a plain colored square.
 */
package com.evlalor.photocollagemaker.instant.background.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.Activity.AppConfig;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UCIBDSINCK.BackgroundChooserView;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UYNJH.CommonCollageBackgroundView;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部编辑背景主菜单
 */
public class BackgroundBarView2 extends FrameLayout {

    // Fraction of the background icon size used when it is drawn over the photo
    private static final double ICON_SCALE = 0.8;

    /**
     * Container of the icon grid; chooser taps set it INVISIBLE and showPanel makes it VISIBLE
     * again, and isPanelHidden reads this state.
     */
    private View panelView;
    /**
     * Holds at most one chooser view at a time, because every handler that adds one calls
     * removeAllViews first.
     */
    private FrameLayout contentFrame;
    /**
     * Tap targets found in the inflated layout; the numbers in these names do not match the
     * indicator numbers, so see each click handler for which indicator it lights.
     */
    private ImageView bgItemImage1;
    private ImageView bgItemImage2;
    private ImageView bgItemImage3;
    private ImageView bgItemImage4;
    private ImageView bgItemImage5;
    private ImageView bgItemImage6;

    private ImageView bgItemImage7;
    private ImageView bgItemImage8;
    private ImageView bgItemImage9;
    private ImageView bgItemImage10;
    private ImageView bgItemImage11;
    private ImageView bgItemImage12;

    /**
     * One selection marker per menu entry; every handler that changes them sets exactly one
     * VISIBLE and the other eleven INVISIBLE.
     */
    private View indicator1,indicator2,indicator3,indicator4,indicator5,indicator6,indicator7,indicator8,indicator9,indicator10,indicator11,indicator12;
    /**
     * Icons decoded from raw drawable resources for the white, color-chooser, none and photo
     * entries; itemBitmap4 is shown on bgItemImage7.
     */
    private Bitmap itemBitmap1;
    private Bitmap itemBitmap2;
    private Bitmap itemBitmap3;

    /**
     * Icons decoded from the asset folders bg1 to bg8, shown on the eight group entries; folder
     * bgN matches the group number N that the same entry's chooser is opened with.
     */
    private Bitmap groupIconBitmap1;
    private Bitmap groupIconBitmap2;
    private Bitmap groupIconBitmap3;
    private Bitmap itemBitmap4;
    private Bitmap groupIconBitmap4;
    private Bitmap groupIconBitmap5;
    private Bitmap groupIconBitmap6;
    private Bitmap groupIconBitmap7;
    private Bitmap groupIconBitmap8;
    /**
     * Receives every choice; null until setOnBgBarItemClickListener is called, and several
     * handlers skip their work entirely while it is null.
     */
    private BgBarItemListener bgBarItemListener;
    /**
     * Passed unchanged as the third argument to every chooser this view builds; nothing in this
     * class changes it from 0.
     */
    int selectedIndex = 0;
    /**
     * Looked up only by getIconBitmap under key 0, and nothing in this class puts entries into it.
     */
    private Map<Integer, String> itemNames = new HashMap<Integer, String>();
    /**
     * Saved before initViews runs because initViews uses it to get the LayoutInflater; moving the
     * assignment after the call would fail with a null context.
     */
    private Context context;

    /**
     * All three constructors do the same two steps in the same order, so the view works whether it
     * is created in code or inflated from XML.
     */
    public BackgroundBarView2(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BackgroundBarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BackgroundBarView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout, looks up every child, decodes and assigns the icons, sets the labels
     * and attaches all twelve click handlers; it runs once per instance from the constructor.
     */
    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated children are added to this FrameLayout, so the
        // lookups below search this view's own subtree.
        View rootView = inflater.inflate(R.layout.common_collage_background_main_menu_layout2, this, true);
        // The image views are looked up in a different order from their numbers, but each lookup
        // is independent, so the order has no effect.
        bgItemImage1 = rootView.findViewById(R.id.bg_item_image1);
        bgItemImage2 = rootView.findViewById(R.id.bg_item_image2);
        bgItemImage3 = rootView.findViewById(R.id.bg_item_image3);
        bgItemImage4 = rootView.findViewById(R.id.bg_item_image4);
        bgItemImage5 = rootView.findViewById(R.id.bg_item_image5);
        bgItemImage6 = rootView.findViewById(R.id.bg_item_image6);

        bgItemImage8 = rootView.findViewById(R.id.bg_item_image8);
        bgItemImage9 = rootView.findViewById(R.id.bg_item_image9);
        bgItemImage10 = rootView.findViewById(R.id.bg_item_image10);
        bgItemImage11 = rootView.findViewById(R.id.bg_item_image11);
        bgItemImage12 = rootView.findViewById(R.id.bg_item_image12);
        bgItemImage7 = rootView.findViewById(R.id.bg_item_image7);

        // All twelve indicators must exist in the layout, since every handler sets every one of
        // them and a missing id would throw a NullPointerException on the first tap.
        indicator1 = rootView.findViewById(R.id.selected_indicator1);
        indicator2 = rootView.findViewById(R.id.selected_indicator2);
        indicator3 = rootView.findViewById(R.id.selected_indicator3);
        indicator4 = rootView.findViewById(R.id.selected_indicator4);
        indicator5 = rootView.findViewById(R.id.selected_indicator5);
        indicator6 = rootView.findViewById(R.id.selected_indicator6);
        indicator7 = rootView.findViewById(R.id.selected_indicator7);
        indicator8 = rootView.findViewById(R.id.selected_indicator8);
        indicator9 = rootView.findViewById(R.id.selected_indicator9);
        indicator10 = rootView.findViewById(R.id.selected_indicator10);
        indicator11 = rootView.findViewById(R.id.selected_indicator11);
        indicator12 = rootView.findViewById(R.id.selected_indicator12);

        // These decodes run on the UI thread during construction, so the cost of decoding all
        // twelve icons is paid each time the view is created.
        itemBitmap1 = BitmapUtils.decodeRawResource(getResources(), R.drawable.bg_item_icon1);
        itemBitmap3 = BitmapUtils.decodeRawResource(getResources(), R.drawable.bg_item_icon3);
        itemBitmap4 = BitmapUtils.decodeRawResource(getResources(), R.drawable.bg_item_icon4);
        itemBitmap2 = BitmapUtils.decodeRawResource(getResources(), R.drawable.bg_item_icon2);

        // Asset paths are relative to the app's assets folder; one icon per background group,
        // numbered to match the group ids passed to the choosers below.
        groupIconBitmap1 = BitmapUtils.decodeAssetBitmap(getResources(), "cdscdss/bg1/bg_group_icon.png");
        groupIconBitmap2 = BitmapUtils.decodeAssetBitmap(getResources(), "cdscdss/bg2/bg_group_icon.png");
        groupIconBitmap3 = BitmapUtils.decodeAssetBitmap(getResources(), "cdscdss/bg3/bg_group_icon.png");

        groupIconBitmap4 = BitmapUtils.decodeAssetBitmap(getResources(), "cdscdss/bg4/bg_group_icon.png");
        groupIconBitmap5 = BitmapUtils.decodeAssetBitmap(getResources(), "cdscdss/bg5/bg_group_icon.png");
        groupIconBitmap6 = BitmapUtils.decodeAssetBitmap(getResources(), "cdscdss/bg6/bg_group_icon.png");

        groupIconBitmap7 = BitmapUtils.decodeAssetBitmap(getResources(), "cdscdss/bg7/bg_group_icon.png");
        groupIconBitmap8 = BitmapUtils.decodeAssetBitmap(getResources(), "cdscdss/bg8/bg_group_icon.png");



        // Entry-to-icon pairing: bgItemImage7 gets itemBitmap4, and images 1, 3 and 2 get the raw
        // icons with the same numbers.
        bgItemImage7.setImageBitmap(itemBitmap4);
        bgItemImage1.setImageBitmap(itemBitmap1);
        bgItemImage3.setImageBitmap(itemBitmap3);
        bgItemImage2.setImageBitmap(itemBitmap2);

        // Group entries 4, 5, 6, 8, 9, 10, 11 and 12 show group icons 1 through 8 in that order,
        // skipping image 7, which shows a raw icon.
        bgItemImage4.setImageBitmap(groupIconBitmap1);
        bgItemImage5.setImageBitmap(groupIconBitmap2);
        bgItemImage6.setImageBitmap(groupIconBitmap3);

        bgItemImage8.setImageBitmap(groupIconBitmap4);
        bgItemImage9.setImageBitmap(groupIconBitmap5);
        bgItemImage10.setImageBitmap(groupIconBitmap6);

        bgItemImage11.setImageBitmap(groupIconBitmap7);
        bgItemImage12.setImageBitmap(groupIconBitmap8);

        ((TextView)findViewById(R.id.item_text8)).setText("Photo");
        ((TextView)findViewById(R.id.item_text)).setText("None");
        ((TextView)findViewById(R.id.item_text1)).setText("Blur");
        ((TextView)findViewById(R.id.item_text2)).setText("Color");
        ((TextView)findViewById(R.id.item_text3)).setText("Background");
        ((TextView)findViewById(R.id.item_text9)).setText("Bloom");
        ((TextView)findViewById(R.id.item_text4)).setText("Stripe");
        ((TextView)findViewById(R.id.item_text11)).setText("Patterm");
        ((TextView)findViewById(R.id.item_text5)).setText("Love");
        ((TextView)findViewById(R.id.item_text6)).setText("Wallpaper");
        ((TextView)findViewById(R.id.item_text7)).setText("Vintage");
        ((TextView)findViewById(R.id.item_text10)).setText("Sentiment");

        // Looked up after the labels are set; both views must be found here because the chooser
        // handlers and showPanel use them without null checks.
        contentFrame = rootView.findViewById(R.id.common_collage_background_item_content_frame);
        panelView = rootView.findViewById(R.id.common_collage_background_menu_panel_view);

        // White entry: it lights indicator1 and reports a plain white color straight to the
        // listener, without opening any chooser.
        bgItemImage1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ColorBackground is built on every tap, with an empty name and Color.WHITE,
                // so the listener never receives a shared instance.
                ColorBackground item = new ColorBackground();
                item.setName("");
                item.setColor(Color.WHITE);

                // Indicators change only when a listener exists, so tapping with no listener set
                // leaves the visible selection as it was.
                if (bgBarItemListener != null) {
                    indicator1.setVisibility(View.VISIBLE);

                    indicator2.setVisibility(View.INVISIBLE);
                    indicator3.setVisibility(View.INVISIBLE);
                    indicator4.setVisibility(View.INVISIBLE);
                    indicator5.setVisibility(View.INVISIBLE);
                    indicator6.setVisibility(View.INVISIBLE);
                    indicator7.setVisibility(View.INVISIBLE);
                    indicator8.setVisibility(View.INVISIBLE);
                    indicator9.setVisibility(View.INVISIBLE);
                    indicator10.setVisibility(View.INVISIBLE);
                    indicator11.setVisibility(View.INVISIBLE);
                    indicator12.setVisibility(View.INVISIBLE);

                    // Reported after the indicators are updated, so a listener that reads the
                    // indicator state sees the new selection.
                    bgBarItemListener.onColorChosen(item);
                }
            }
        });

        // Color entry: it lights indicator4 and swaps the panel for a BackgroundChooserView, and
        // unlike the white entry it does this even when no listener is set.
        bgItemImage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new chooser is built on each tap, so any state from a previous visit is
                // discarded.
                final BackgroundChooserView colorChooser = new BackgroundChooserView(getContext(), null, selectedIndex);
                // Cancelling returns to the icon grid through showPanel, but choosing a color only
                // forwards it, so the chooser stays open until it is cancelled.
                colorChooser.setOnPPCollageBackgroundColorChooseListener(new BackgroundChooserView.ColorChooserListener() {
                    @Override
                    public void onCancel() {
                        showPanel();
                    }

                    // With no listener set the selected color is silently dropped, while the
                    // chooser still stays on screen.
                    @Override
                    public void onColorSelected(ColorBackground color) {
                        if (bgBarItemListener != null) {
                            bgBarItemListener.onColorChosen(color);
                        }
                    }
                });

                // Unlike the other entries, this one updates the indicators whether or not a
                // listener is set.
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.VISIBLE);
                indicator5.setVisibility(View.INVISIBLE);
                indicator6.setVisibility(View.INVISIBLE);
                indicator7.setVisibility(View.INVISIBLE);
                indicator8.setVisibility(View.INVISIBLE);
                indicator9.setVisibility(View.INVISIBLE);
                indicator10.setVisibility(View.INVISIBLE);
                indicator11.setVisibility(View.INVISIBLE);
                indicator12.setVisibility(View.INVISIBLE);

                // The panel is hidden rather than removed, so showPanel can bring back the same
                // grid with its indicator state unchanged.
                panelView.setVisibility(View.INVISIBLE);
                // Clears any chooser left from an earlier tap before adding the new one, which
                // keeps the frame's single-child rule.
                contentFrame.removeAllViews();
                contentFrame.addView(colorChooser);
            }
        });

        // None entry: bgItemImage3 lights indicator2 and reports onNoneItemClick, and the whole
        // tap is ignored while no listener is set.
        bgItemImage3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgBarItemListener != null) {

                    indicator1.setVisibility(View.INVISIBLE);
                    indicator2.setVisibility(View.VISIBLE);
                    indicator3.setVisibility(View.INVISIBLE);
                    indicator4.setVisibility(View.INVISIBLE);
                    indicator5.setVisibility(View.INVISIBLE);
                    indicator6.setVisibility(View.INVISIBLE);
                    indicator7.setVisibility(View.INVISIBLE);
                    indicator8.setVisibility(View.INVISIBLE);
                    indicator9.setVisibility(View.INVISIBLE);
                    indicator10.setVisibility(View.INVISIBLE);
                    indicator11.setVisibility(View.INVISIBLE);
                    indicator12.setVisibility(View.INVISIBLE);
                    // The same guard-then-update order as the white entry, so the indicators only
                    // move when the event is actually delivered.
                    bgBarItemListener.onNoneItemClick();
                }
            }
        });

        // Photo entry: bgItemImage7 lights indicator3 and reports onPhotoItemClick, and the tap is
        // ignored while no listener is set.
        bgItemImage7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgBarItemListener != null) {
                    indicator1.setVisibility(View.INVISIBLE);
                    indicator2.setVisibility(View.INVISIBLE);
                    indicator3.setVisibility(View.VISIBLE);
                    indicator4.setVisibility(View.INVISIBLE);
                    indicator5.setVisibility(View.INVISIBLE);
                    indicator6.setVisibility(View.INVISIBLE);
                    indicator7.setVisibility(View.INVISIBLE);
                    indicator8.setVisibility(View.INVISIBLE);
                    indicator9.setVisibility(View.INVISIBLE);
                    indicator10.setVisibility(View.INVISIBLE);
                    indicator11.setVisibility(View.INVISIBLE);
                    indicator12.setVisibility(View.INVISIBLE);
                    bgBarItemListener.onPhotoItemClick();
                }
            }
        });

        // First background group entry; the eight group handlers below differ only in the group
        // number, the sampleSizes index and the indicator they light.
        bgItemImage4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments: context, no attributes, selectedIndex, group 1, and
                // AppConfig.sampleSizes[0]; group N always uses sampleSizes[N-1], so sampleSizes
                // needs at least eight entries or tapping the last group throws
                // ArrayIndexOutOfBoundsException.
                final CommonCollageBackgroundView commonCollageBackgroundView = new CommonCollageBackgroundView(getContext(), null, selectedIndex, 1, AppConfig.sampleSizes[0]);
                // Clearing the chooser restores the panel, and choosing forwards the StickerItem
                // without closing the chooser.
                commonCollageBackgroundView.setOnCommonCollageBackgroundImageChooseListener(new CommonCollageBackgroundView.BackgroundChooseListener() {
                    @Override
                    public void onCleared() {
                        showPanel();
                    }

                    @Override
                    public void onChoose(final StickerItem item) {
                        if (bgBarItemListener != null) {
                            bgBarItemListener.onCommonBackgroundChosen(item);
                        }
                    }
                });

                // Group 1 lights indicator5; indicator numbers for groups run one ahead of the
                // group number up to group 3, then match the image number from group 4 on.
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);
                indicator5.setVisibility(View.VISIBLE);
                indicator6.setVisibility(View.INVISIBLE);
                indicator7.setVisibility(View.INVISIBLE);
                indicator8.setVisibility(View.INVISIBLE);
                indicator9.setVisibility(View.INVISIBLE);
                indicator10.setVisibility(View.INVISIBLE);
                indicator11.setVisibility(View.INVISIBLE);
                indicator12.setVisibility(View.INVISIBLE);

                // Same hide, clear and add sequence as the color entry, so exactly one chooser
                // ends up in the frame.
                panelView.setVisibility(View.INVISIBLE);
                contentFrame.removeAllViews();
                contentFrame.addView(commonCollageBackgroundView);
            }
        });

        // Second group: bgItemImage5 opens group 2 and lights indicator6.
        bgItemImage5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group 2 with sampleSizes[1], following the N to N-1 pairing.
                final CommonCollageBackgroundView commonCollageBackgroundView = new CommonCollageBackgroundView(getContext(), null, selectedIndex, 2, AppConfig.sampleSizes[1]);
                commonCollageBackgroundView.setOnCommonCollageBackgroundImageChooseListener(new CommonCollageBackgroundView.BackgroundChooseListener() {
                    @Override
                    public void onCleared() {
                        showPanel();
                    }

                    @Override
                    public void onChoose(final StickerItem item) {
                        if (bgBarItemListener != null) {
                            bgBarItemListener.onCommonBackgroundChosen(item);
                        }
                    }
                });

                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);
                indicator5.setVisibility(View.INVISIBLE);
                indicator6.setVisibility(View.VISIBLE);
                indicator7.setVisibility(View.INVISIBLE);
                indicator8.setVisibility(View.INVISIBLE);
                indicator9.setVisibility(View.INVISIBLE);
                indicator10.setVisibility(View.INVISIBLE);
                indicator11.setVisibility(View.INVISIBLE);
                indicator12.setVisibility(View.INVISIBLE);

                panelView.setVisibility(View.INVISIBLE);
                contentFrame.removeAllViews();
                contentFrame.addView(commonCollageBackgroundView);
            }
        });

        // Third group: bgItemImage6 opens group 3 and lights indicator7.
        bgItemImage6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group 3 with sampleSizes[2].
                final CommonCollageBackgroundView commonCollageBackgroundView = new CommonCollageBackgroundView(getContext(), null, selectedIndex, 3, AppConfig.sampleSizes[2]);
                commonCollageBackgroundView.setOnCommonCollageBackgroundImageChooseListener(new CommonCollageBackgroundView.BackgroundChooseListener() {
                    @Override
                    public void onCleared() {
                        showPanel();
                    }

                    @Override
                    public void onChoose(final StickerItem item) {
                        if (bgBarItemListener != null) {
                            bgBarItemListener.onCommonBackgroundChosen(item);
                        }
                    }
                });

                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);
                indicator5.setVisibility(View.INVISIBLE);
                indicator6.setVisibility(View.INVISIBLE);
                indicator7.setVisibility(View.VISIBLE);
                indicator8.setVisibility(View.INVISIBLE);
                indicator9.setVisibility(View.INVISIBLE);
                indicator10.setVisibility(View.INVISIBLE);
                indicator11.setVisibility(View.INVISIBLE);
                indicator12.setVisibility(View.INVISIBLE);

                panelView.setVisibility(View.INVISIBLE);
                contentFrame.removeAllViews();
                contentFrame.addView(commonCollageBackgroundView);
            }
        });

        // Fourth group: bgItemImage8 opens group 4 and lights indicator8, its own number, because
        // image 7 is the photo entry.
        bgItemImage8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group 4 with sampleSizes[3].
                final CommonCollageBackgroundView commonCollageBackgroundView = new CommonCollageBackgroundView(getContext(), null, selectedIndex, 4, AppConfig.sampleSizes[3]);
                commonCollageBackgroundView.setOnCommonCollageBackgroundImageChooseListener(new CommonCollageBackgroundView.BackgroundChooseListener() {
                    @Override
                    public void onCleared() {
                        showPanel();
                    }

                    @Override
                    public void onChoose(final StickerItem item) {
                        if (bgBarItemListener != null) {
                            bgBarItemListener.onCommonBackgroundChosen(item);
                        }
                    }
                });

                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);
                indicator5.setVisibility(View.INVISIBLE);
                indicator6.setVisibility(View.INVISIBLE);
                indicator7.setVisibility(View.INVISIBLE);
                indicator8.setVisibility(View.VISIBLE);
                indicator9.setVisibility(View.INVISIBLE);
                indicator10.setVisibility(View.INVISIBLE);
                indicator11.setVisibility(View.INVISIBLE);
                indicator12.setVisibility(View.INVISIBLE);

                panelView.setVisibility(View.INVISIBLE);
                contentFrame.removeAllViews();
                contentFrame.addView(commonCollageBackgroundView);
            }
        });

        // Fifth group: bgItemImage9 opens group 5 and lights indicator9.
        bgItemImage9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group 5 with sampleSizes[4].
                final CommonCollageBackgroundView commonCollageBackgroundView = new CommonCollageBackgroundView(getContext(), null, selectedIndex, 5, AppConfig.sampleSizes[4]);
                commonCollageBackgroundView.setOnCommonCollageBackgroundImageChooseListener(new CommonCollageBackgroundView.BackgroundChooseListener() {
                    @Override
                    public void onCleared() {
                        showPanel();
                    }

                    @Override
                    public void onChoose(final StickerItem item) {
                        if (bgBarItemListener != null) {
                            bgBarItemListener.onCommonBackgroundChosen(item);
                        }
                    }
                });

                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);
                indicator5.setVisibility(View.INVISIBLE);
                indicator6.setVisibility(View.INVISIBLE);
                indicator7.setVisibility(View.INVISIBLE);
                indicator8.setVisibility(View.INVISIBLE);
                indicator9.setVisibility(View.VISIBLE);
                indicator10.setVisibility(View.INVISIBLE);
                indicator11.setVisibility(View.INVISIBLE);
                indicator12.setVisibility(View.INVISIBLE);

                panelView.setVisibility(View.INVISIBLE);
                contentFrame.removeAllViews();
                contentFrame.addView(commonCollageBackgroundView);
            }
        });

        // Sixth group: bgItemImage10 opens group 6 and lights indicator10.
        bgItemImage10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group 6 with sampleSizes[5].
                final CommonCollageBackgroundView commonCollageBackgroundView = new CommonCollageBackgroundView(getContext(), null, selectedIndex, 6, AppConfig.sampleSizes[5]);
                commonCollageBackgroundView.setOnCommonCollageBackgroundImageChooseListener(new CommonCollageBackgroundView.BackgroundChooseListener() {
                    @Override
                    public void onCleared() {
                        showPanel();
                    }

                    @Override
                    public void onChoose(final StickerItem item) {
                        if (bgBarItemListener != null) {
                            bgBarItemListener.onCommonBackgroundChosen(item);
                        }
                    }
                });

                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);
                indicator5.setVisibility(View.INVISIBLE);
                indicator6.setVisibility(View.INVISIBLE);
                indicator7.setVisibility(View.INVISIBLE);
                indicator8.setVisibility(View.INVISIBLE);
                indicator9.setVisibility(View.INVISIBLE);
                indicator10.setVisibility(View.VISIBLE);
                indicator11.setVisibility(View.INVISIBLE);
                indicator12.setVisibility(View.INVISIBLE);

                panelView.setVisibility(View.INVISIBLE);
                contentFrame.removeAllViews();
                contentFrame.addView(commonCollageBackgroundView);
            }
        });

        // Seventh group: bgItemImage11 opens group 7 and lights indicator11.
        bgItemImage11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group 7 with sampleSizes[6].
                final CommonCollageBackgroundView commonCollageBackgroundView = new CommonCollageBackgroundView(getContext(), null, selectedIndex, 7, AppConfig.sampleSizes[6]);
                commonCollageBackgroundView.setOnCommonCollageBackgroundImageChooseListener(new CommonCollageBackgroundView.BackgroundChooseListener() {
                    @Override
                    public void onCleared() {
                        showPanel();
                    }

                    @Override
                    public void onChoose(final StickerItem item) {
                        if (bgBarItemListener != null) {
                            bgBarItemListener.onCommonBackgroundChosen(item);
                        }
                    }
                });

                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);
                indicator5.setVisibility(View.INVISIBLE);
                indicator6.setVisibility(View.INVISIBLE);
                indicator7.setVisibility(View.INVISIBLE);
                indicator8.setVisibility(View.INVISIBLE);
                indicator9.setVisibility(View.INVISIBLE);
                indicator10.setVisibility(View.INVISIBLE);
                indicator11.setVisibility(View.VISIBLE);
                indicator12.setVisibility(View.INVISIBLE);

                panelView.setVisibility(View.INVISIBLE);
                contentFrame.removeAllViews();
                contentFrame.addView(commonCollageBackgroundView);
            }
        });

        // Eighth group: bgItemImage12 opens group 8 and lights indicator12.
        bgItemImage12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group 8 with sampleSizes[7], the highest index read, which sets the minimum
                // length of sampleSizes at eight.
                final CommonCollageBackgroundView commonCollageBackgroundView = new CommonCollageBackgroundView(getContext(), null, selectedIndex, 8, AppConfig.sampleSizes[7]);
                commonCollageBackgroundView.setOnCommonCollageBackgroundImageChooseListener(new CommonCollageBackgroundView.BackgroundChooseListener() {
                    @Override
                    public void onCleared() {
                        showPanel();
                    }

                    @Override
                    public void onChoose(final StickerItem item) {
                        if (bgBarItemListener != null) {
                            bgBarItemListener.onCommonBackgroundChosen(item);
                        }
                    }
                });

                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);
                indicator5.setVisibility(View.INVISIBLE);
                indicator6.setVisibility(View.INVISIBLE);
                indicator7.setVisibility(View.INVISIBLE);
                indicator8.setVisibility(View.INVISIBLE);
                indicator9.setVisibility(View.INVISIBLE);
                indicator10.setVisibility(View.INVISIBLE);
                indicator11.setVisibility(View.INVISIBLE);
                indicator12.setVisibility(View.VISIBLE);

                panelView.setVisibility(View.INVISIBLE);
                contentFrame.removeAllViews();
                contentFrame.addView(commonCollageBackgroundView);
            }
        });
    }

    /**
     * Builds a new opaque RGB_565 bitmap with the menu icon centered on it; the caller owns the
     * returned bitmap, and each call decodes the icon again.
     */
    public Bitmap getIconBitmap() {
        Bitmap iconBitmap;

        // Loads the temp bitmap stored under the name at key 0; if that yields a usable bitmap the
        // icon is drawn over a copy of it, otherwise over a 100 by 100 colored square.
        final Bitmap testBitmap = TempBitmapStorage.loadTempBitmap(itemNames.get(0));
        if (testBitmap != null && !testBitmap.isRecycled()) {
            // Same size as the temp image; RGB_565 has no alpha channel, so any transparency in
            // the source is lost in the copy.
            iconBitmap = Bitmap.createBitmap(testBitmap.getWidth(), testBitmap.getHeight(), Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(iconBitmap);
            // A null source rect with a destination equal to the full size copies the whole image
            // at 1:1 scale.
            canvas.drawBitmap(testBitmap, null, new Rect(0, 0, testBitmap.getWidth(), testBitmap.getHeight()), null);

            // The loaded bitmap is recycled once copied, so this method treats it as its own; any
            // other holder of that same instance could no longer draw it.
            if (testBitmap != null && !testBitmap.isRecycled()) {
                testBitmap.recycle();
            }

            // The icon may fail to decode, in which case the copied image is returned without an
            // icon.
            final Bitmap bgIcon = BitmapUtils.decodeRawResource(getResources(), R.drawable.ic_bg_main_menu);
            if(bgIcon != null && !bgIcon.isRecycled()) {
                // Centers the scaled icon; for example a 200x150 photo and a 60x60 icon scaled by
                // 0.8 to 48x48 give left (200-48)/2 = 76 and top (150-48)/2 = 51.
                final int iconTl = (int) ((iconBitmap.getWidth() - bgIcon.getWidth() * ICON_SCALE) / 2d);
                final int iconTt = (int) ((iconBitmap.getHeight() - bgIcon.getHeight() * ICON_SCALE) / 2d);
                // Continuing that example the rect is (76, 51, 124, 99); if the photo is smaller
                // than the scaled icon the offsets go negative and the icon is clipped at the
                // edges.
                final Rect destRect = new Rect(iconTl, iconTt, (int) (iconTl + bgIcon.getWidth() * ICON_SCALE), (int) (iconTt + bgIcon.getHeight() * ICON_SCALE));
                final Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                // Filtering and anti-aliasing smooth the downscaled icon, since the 0.8 scale
                // rarely maps pixels one to one.
                canvas.drawBitmap(bgIcon, null, destRect, paint);

                if(bgIcon != null && !bgIcon.isRecycled()) {
                    bgIcon.recycle();
                }
            }
        } else {
            // Fallback when no usable temp bitmap exists: a fixed 100x100 canvas filled with the
            // bottom-menu background color.
            iconBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(iconBitmap);
            // Fills the whole canvas first so the icon is drawn over a solid color.
            canvas.drawColor(getResources().getColor(R.color.pp_ui_bottom_feature_menu_background_color));

            final Bitmap bgIcon = BitmapUtils.decodeRawResource(getResources(), R.drawable.ic_bg_main_menu);
            if(bgIcon != null && !bgIcon.isRecycled()) {
                // Drawn unscaled at the centered offset; a 60x60 icon lands at (20, 20), while an
                // icon larger than 100 pixels gets a negative offset and is cropped.
                canvas.drawBitmap(bgIcon, (int)((iconBitmap.getWidth() - bgIcon.getWidth()) / 2f), (int)((iconBitmap.getHeight() - bgIcon.getHeight()) / 2f), null);

                if(bgIcon != null && !bgIcon.isRecycled()) {
                    bgIcon.recycle();
                }
            }
        }

        // Both branches return a non-null bitmap; only the presence of the icon and the size
        // depend on which images could be loaded.
        return iconBitmap;
    }

    /**
     * True only when the panel exists and is exactly INVISIBLE, which is the state every chooser
     * handler leaves it in; GONE would count as not hidden.
     */
    public boolean isPanelHidden() {
        // The null check covers calls made before initViews has assigned panelView.
        return panelView != null && panelView.getVisibility() == View.INVISIBLE;
    }

    /**
     * Removes the chooser from the frame before showing the panel, so the grid never sits on top
     * of an old chooser; the chooser callbacks rely on this to close themselves.
     */
    public void showPanel() {
        // Dereferences contentFrame without a null check, so this must only be called after
        // construction has finished.
        contentFrame.removeAllViews();
        panelView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier listener; passing null makes the direct entries ignore taps, while
     * choosers still open but their results are dropped.
     */
    public void setOnBgBarItemClickListener(final BgBarItemListener bgBarItemListener) {
        this.bgBarItemListener = bgBarItemListener;
    }

    /**
     * Callbacks through which this view reports every choice; each is called on the UI thread from
     * a click or chooser callback.
     */
    public interface BgBarItemListener {
        /**
         * Sent by the bgItemImage7 entry, after indicator3 is shown.
         */
        void onPhotoItemClick();
        /**
         * Sent whenever any of the eight group choosers reports a chosen item, and the chooser
         * stays open afterwards.
         */
        void onCommonBackgroundChosen(StickerItem item);
        /**
         * Sent with a new white ColorBackground by the white entry, and with whatever the color
         * chooser selects.
         */
        void onColorChosen(ColorBackground color);
        /**
         * Sent by the bgItemImage3 entry, after indicator2 is shown.
         */
        void onNoneItemClick();
    }
}
