/*
 * Maps a tab position to a sticker category and builds the matching icon source. Positions 0, 1
 * and 2 mean heart, emoji and cute in both getTitle and getType, so a caller can pass
 * getType(position) to createCategory and label the tab with getTitle(position). getCount reports
 * those three positions.
 */
package com.evlalor.photocollagemaker.instant.engine.category;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.engine.sticker.source.CuteIconSource;
import com.evlalor.photocollagemaker.instant.engine.sticker.source.EmojiIconSource;
import com.evlalor.photocollagemaker.instant.engine.sticker.source.HeartIconSource;
import com.evlalor.photocollagemaker.instant.engine.sticker.source.StickerSource;

public class CategoryProvider {
    private Context context;

    public enum CategoryType {
        EMOJI,
        HEART,
        CUTE
    }

    public CategoryProvider(Context context) {
        this.context = context;
    }

    /**
     * A null type matches no branch and falls to the final else, which returns null.
     */
    public StickerSource createCategory(CategoryType type) {
        if (type == CategoryType.EMOJI) {
            return new EmojiIconSource();
        } else if (type == CategoryType.HEART) {
            return new HeartIconSource();
        } else if (type == CategoryType.CUTE) {
            return new CuteIconSource();
        } else {
            return null;
        }
    }

    /**
     * Titles are read from string resources through the stored context; a position outside 0 to 2
     * returns an empty string instead of throwing.
     */
    public String getTitle(int position) {
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.s_heart_icon_source);
            case 1:
                return context.getResources().getString(R.string.s_emoji_icon_source);
            case 2:
                return context.getResources().getString(R.string.s_cute_icon_source);
            default:
                return "";
        }
    }

    /**
     * Out-of-range positions return null, and createCategory turns a null type into a null source.
     */
    public CategoryType getType(int position) {
        switch (position) {
            case 0:
                return CategoryType.HEART;
            case 1:
                return CategoryType.EMOJI;
            case 2:
                return CategoryType.CUTE;
            default:
                return null;
        }
    }

    /**
     * Must match the cases handled in getTitle and getType.
     */
    public int getCount() {
        return 3;
    }
}
