package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.photocollagemaker.instant.share.download.DownloadListener;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.common.layout.widget.FontManager;
import com.evlalor.photocollagemaker.instant.common.layout.widget.PackageLabels;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import java.util.List;

public class TextFontAdapter extends BaseAdapter {
    private String APPNAME;
    Context context;
    final FontItemProvider fontProvider;
    List<Typeface> fontList;
    StickerTextView ivRoot;
    int selectedIndex = 0;
    boolean adCancelled = false;


    public TextFontAdapter(Context context2) {
        this.context = context2;
        fontList = FontManager.getTfList();
        this.APPNAME = PackageLabels.labelFor(context2.getPackageName());
        if (this.APPNAME.equals("Collage Maker")) {
            this.fontProvider = new FontItemProvider("collage");
        } else {
            this.fontProvider = new FontItemProvider();
        }
    }

    @Override
    public int getCount() {
        return this.fontList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imageView;
        RelativeLayout relativeLayout;
        TextView textView;
        FrameLayout frameLayout;
        FrameLayout frameLayout2;
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.text_menu_item, null);
            imageView = view.findViewById(R.id.image);
            relativeLayout = view.findViewById(R.id.ly_top);
            textView = view.findViewById(R.id.text);
            frameLayout = view.findViewById(R.id.lock_layout);
            frameLayout2 = view.findViewById(R.id.select_layout);
            FontItemViewHolder fontItemViewHolder = new FontItemViewHolder();
            fontItemViewHolder.e = imageView;
            fontItemViewHolder.a = frameLayout;
            fontItemViewHolder.b = textView;
            fontItemViewHolder.c = frameLayout2;
            fontItemViewHolder.d = relativeLayout;
            view.setTag(fontItemViewHolder);
        } else {
            FontItemViewHolder fontItemViewHolder2 = (FontItemViewHolder) view.getTag();
            imageView = fontItemViewHolder2.e;
            textView = fontItemViewHolder2.b;
            frameLayout = fontItemViewHolder2.a;
            frameLayout2 = fontItemViewHolder2.c;
            relativeLayout = fontItemViewHolder2.d;
        }
        TouchEffects.setTouchAnimation(relativeLayout, this.context);
        if (i == 0) {
            imageView.setVisibility(8);
            frameLayout.setVisibility(8);
            textView.setVisibility(0);
            textView.setText("PhotoCollageMaker");
            textView.setTypeface(this.fontList.get(i));
            textView.setOnClickListener(new FontItemClickListener());
            textView.setTag(i);
            relativeLayout.setTag(i);
        } else if (this.fontList.size() > i) {
            imageView.setVisibility(0);
            textView.setVisibility(8);

            imageView.setImageBitmap(BitmapUtils.decodeAssetBitmap(this.context.getResources(), this.fontProvider.getFontItem(i).getIconPath()));
            frameLayout2.setVisibility(8);
            // A missing typeface means the font still has to be downloaded
            if (this.fontList.get(i) == null) {
                frameLayout.setVisibility(0);
                imageView.setTag(i);
                relativeLayout.setTag(i);
            } else {
                frameLayout.setVisibility(8);
                imageView.setTag(i);
                relativeLayout.setTag(i);
            }
            frameLayout2.setTag(i);
            frameLayout.setOnClickListener(new TextFontClickListener(this, frameLayout, i, frameLayout2));

            relativeLayout.setOnClickListener(new FontItemClickListener());
        }
        if (this.selectedIndex == i) {
            frameLayout2.setVisibility(0);
        } else {
            frameLayout2.setVisibility(8);
        }
        return view;
    }

    public void setStickerView(StickerTextView stickerTextView) {
        this.ivRoot = stickerTextView;
    }

    public void setSelectedFont(Typeface typeface) {
        setSelectedIndex(Math.max(0, this.fontList.indexOf(typeface)));
    }

    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
        notifyDataSetChanged();
    }

    private static class FontItemViewHolder {
        public FrameLayout a;
        public TextView b;
        public FrameLayout c;
        public RelativeLayout d;
        public ImageView e;

        private FontItemViewHolder() {
        }
    }

    private class FontItemClickListener implements View.OnClickListener {
        private FontItemClickListener(){

        }

        @Override
        public void onClick(View view) {
            int i = (Integer) view.getTag();
            ivRoot.setTextTypeface(FontManager.getTfList().get(i));
            ivRoot.getTextDrawer().setFontIndex(i);
            setSelectedIndex(i);
        }
    }

    class TextFontClickListener implements View.OnClickListener {
        final TextFontAdapter adapter;
        final FrameLayout lockLayer;
        final int position;
        final FrameLayout selectedBorder;


        TextFontClickListener(TextFontAdapter textFontAdapter, FrameLayout frameLayout, int i, FrameLayout frameLayout2) {
            this.adapter = textFontAdapter;
            this.lockLayer = frameLayout;
            this.position = i;
            this.selectedBorder = frameLayout2;
        }

        @Override
        public void onClick(View view) {
            if(ResourceDownloader.autoDownload || ResourceDownloader.downloadEnabled) {
                adapter.adCancelled = false;
                ResourceDownloader.getInstance(adapter.context).setListener(new AdRewardCallback(this)).loadFont(adapter.fontProvider.getFontItem(position).getDownloadUrl(), adapter.fontProvider.getFontItem(position).getFontName(), adapter.fontList, position);
            } else {
                ResourceDownloader.reset();
                Toast.makeText(adapter.context, adapter.context.getText(R.string.next_try), Toast.LENGTH_SHORT).show();
            }
        }


        class AdRewardCallback implements DownloadListener {
            final TextFontClickListener clickListener;

            AdRewardCallback(TextFontClickListener textFontClickListener) {
                this.clickListener = textFontClickListener;
            }

            @Override
            public void onProgress(int i, int i2) {
            }

            @Override
            public void onSuccess() {
                if (!adapter.adCancelled) {
                    lockLayer.setVisibility(8);
                    if (FontManager.getTfList().get(position)!= null) {
                        adapter.ivRoot.setTextTypeface(FontManager.getTfList().get(position));
                        adapter.ivRoot.getTextDrawer().setFontIndex(position);
                        adapter.setSelectedIndex(position);
                        if (adapter.selectedIndex == position) {
                            selectedBorder.setVisibility(0);
                        } else {
                            selectedBorder.setVisibility(8);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                adapter.adCancelled = true;
            }

            @Override
            public void onError() {
                Toast.makeText(adapter.context, adapter.context.getText(R.string.next_try), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
