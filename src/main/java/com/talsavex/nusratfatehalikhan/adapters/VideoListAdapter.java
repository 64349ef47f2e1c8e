/*
 * Binds videos to rows inflated from video_list_item and reuses recycled rows. The list is held by
 * reference, so whoever adds to it must call notifyDataSetChanged to show the change.
 */
package com.talsavex.nusratfatehalikhan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talsavex.nusratfatehalikhan.R;
import com.talsavex.nusratfatehalikhan.models.Video;

import java.util.ArrayList;

/**
 * A row per video, its thumbnail and title, over the list that the screen fills.
 */
public class VideoListAdapter extends BaseAdapter {
    private final ArrayList<Video> videos;
    private final Context context;

    public VideoListAdapter(ArrayList<Video> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself; no stable id is kept.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it; the ListView attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list_item, parent, false);
        }
        Video video = videos.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.video_thumb)).setImageURI(video.getImage());
        ((TextView) convertView.findViewById(R.id.video_title)).setText(video.getTitle());
        return convertView;
    }
}
