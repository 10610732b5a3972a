/*
 * Lists ad items as icons in a RecyclerView. Binding clears the icon, loads the bitmap on a new
 * background thread and posts the result back to the row's view. There a load report is sent, and
 * the bitmap is shown only if the row still holds the same item. Impressions are reported on the
 * first bind of each item, and a tap routes through AdClickHandler and then the click trackers.
 */
package app.ad.action.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.action.AdClickHandler;
import app.ad.common.AdUtils;
import app.ad.util.AdTracker;
import app.ad.util.ImageLoader;
import app.ad.util.TrackerReporter;

import com.evlalor.photocollagemaker.instant.R;
import com.torrono.sdk.response.AdContent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MoreAppViewHolder> {

    public final Context context;
    public final List<AdContent> items;
    /**
     * Keeps a row that is scrolled back into view from reporting its impression again. Membership
     * follows AdContent's equals and hashCode.
     */
    private final Set<AdContent> reportedItems = new HashSet<>();

    public MoreAppAdapter(Context context, List<AdContent> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public MoreAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.flat_item_more_app, parent, false);
        return new MoreAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreAppViewHolder holder, int position) {
        AdContent item = items.get(position);

        // The tag marks which item the holder currently shows, so a late icon from an earlier
        // binding can be detected and dropped.
        holder.icon.setTag(item);
        holder.icon.setImageBitmap(null);
        new Thread(() -> loadIcon(item, holder)).start();

        holder.icon.setOnClickListener(v -> onItemClicked(item, v));

        // add returns false for an item already reported. Through the short-circuit, items without
        // impression trackers are never added or reported.
        if (!AdUtils.isEmpty(item.imp_trackers) && reportedItems.add(item)) {
            TrackerReporter.reportImpressions(item);
            AdTracker.reportImpression(item, context, item.ad_type, "0");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void loadIcon(AdContent item, MoreAppViewHolder holder) {
        Bitmap bitmap = null;
        if (item.icon != null) {
            bitmap = new ImageLoader().loadBitmap(item.icon, item, item.ad_type);
        }
        final Bitmap resultBitmap = bitmap;
        holder.itemView.post(() -> onIconReady(item, holder, resultBitmap));
    }

    private void onIconReady(AdContent item, MoreAppViewHolder holder, Bitmap bitmap) {
        // Reports the load, then shows the icon
        String mType = item.ad_type;
        // Time since the item's start stamp; start 1000 and now 1450 give "450".
        String load_time = String.valueOf(System.currentTimeMillis() - item.start);

        String imgSize = "";
        String gif = "";
        if (!AdUtils.isEmpty(item.image) && item.image.get(0) != null) {
            imgSize += item.image.get(0).w + "*" + item.image.get(0).h;
            gif = item.image.get(0).url.contains(".gif") ? "true" : "false";
        }

        AdTracker.reportLoaded(item, imgSize, load_time, context, gif, mType);
        // Reference comparison: a holder rebound to another item while loading keeps the newer
        // binding's image, though the load above is still reported.
        if (holder.icon.getTag() == item) {
            holder.icon.setImageBitmap(bitmap);
        }
    }

    private void onItemClicked(AdContent item, View view) {
        // Placement "0" and a null listener, so handleClick always performs the navigation.
        new AdClickHandler(context, "0", item.ad_type).handleClick(item, null);
        TrackerReporter.reportClicks(item);
    }

    public static class MoreAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public MoreAppViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.flat_icon);
        }
    }
}
