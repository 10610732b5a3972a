/*
 * Feeds a list-style view with one row per album, showing its cover, name and photo count. getView
 * reuses a recycled row when one is passed in and takes that row's holder from the view tag.
 * Otherwise it inflates a new row and stores a fresh holder in the tag. In both cases bind fills
 * the row from the album at that position. The album list is kept by reference, so getCount and
 * getItem read the caller's list.
 */
package com.evlalor.photocollagemaker.instant.f.e;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.f.d.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private List<Album> albums = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public AlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.albums.size();
    }

    @Override
    public Album getItem(int position) {
        return this.albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from Album.hashCode, which uses bucket id and name, so equal albums share an
        // id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_album, parent, false);

            holder = new AlbumViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        holder.bind(getItem(position));
        return convertView;
    }

    private class AlbumViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public TextView countText;

        public AlbumViewHolder(View root) {
            thumbnail = root.findViewById(R.id.imgThumbnail);
            nameText = root.findViewById(R.id.txtName);
            countText = root.findViewById(R.id.txtCount);
        }

        public void bind(Album album) {
            // thumbnail(0.1f) first shows a version at a tenth of the size while the full cover
            // loads into the same view.
            Glide.with(context).load(album.getCoverPath())
                    .thumbnail(0.1f).into(thumbnail);

            nameText.setText(album.getName());
            countText.setText(String.valueOf(album.getPhotoCount()));
        }
    }
}
