/*
 * RecyclerView adapter that shows one header image row followed by one row per song. items holds
 * an Integer marker at position 0 and the songs after it, so every adapter position is the song
 * index plus one. Highlighting adds one to selectedPosition, and clicks subtract one before
 * calling the listener. setOnItemClickListener must run before rows are created, because the
 * listener is attached when a song view is inflated.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelroLia.XuanYeuThuongBatHu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The Integer marker selects the header view type, and Song objects select the song type.
     */
    private final List<Object> items = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    /**
     * Song index of the highlighted row; it defaults to 0, so the first song is highlighted until
     * a value is set.
     */
    private int selectedPosition;
    private ColorStateList iconTint;
    private final Context context;


    public SongListAdapter(Context mContext) {
        context = mContext;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Integer) {
           return 0;
        }
        else if(items.get(position) instanceof Song){
            return 1;
        }
        // Any other item type gets -1, for which onCreateViewHolder returns null.
        return -1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        switch (viewType) {

            case 0:
                View view = layoutInflater.inflate(R.layout.dongviewflip,parent,false);
                return new SongListAdapter.FlipViewHolder(view);

            case 1:
                View view1 = layoutInflater.inflate(R.layout.item_music_list, parent,false);
                // The listener in place at inflation is attached here; a listener set later does
                // not reach views that already exist.
                view1.setOnClickListener(itemClickListener);
                return new SongListAdapter.SongViewHolder(view1);


        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       switch (getItemViewType(position)){
            case 0:
                FlipViewHolder flipViewHolder = (FlipViewHolder) holder;
                ArrayList<Integer> img = new ArrayList<>();
                img.add(R.drawable.h1);
                img.add(R.drawable.h2);
                img.add(R.drawable.h3);
                img.add(R.drawable.h4);
                img.add(R.drawable.h5);
                img.add(R.drawable.h6);
                img.add(R.drawable.h7);
                // Shuffling on each bind shows a random one of the seven images, so the header
                // changes whenever it is rebound, for example after setSelectedPosition.
                Collections.shuffle(img);
                flipViewHolder.flipImage.setImageResource(img.get(0));
                break;
            case 1:
                SongViewHolder songViewHolder = (SongViewHolder) holder;
                Song song = (Song)items.get(position);
                // The click listener reads this adapter position back.
                songViewHolder.itemView.setTag(position);
                AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.equalizer);
                assert animationDrawable != null;
                // The tint comes from setSongs.
                DrawableCompat.setTintList(animationDrawable, iconTint);
                animationDrawable.start();

                // Example: selectedPosition 2 highlights adapter position 3, the third song, with
                // a grey background and the animated equalizer icon.
                if (position == selectedPosition + 1) {
                    songViewHolder.itemView.setBackgroundColor(Color.parseColor("#CACCCA"));
                    songViewHolder.playStateIcon.setVisibility(View.VISIBLE);

                    songViewHolder.playStateIcon.setImageDrawable(animationDrawable);
                } else {
                    songViewHolder.itemView.setBackgroundColor(Color.WHITE);
                    songViewHolder.playStateIcon.setVisibility(View.GONE);
                }
                songViewHolder.titleView.setText(song.getTitle());
                songViewHolder.artistView.setVisibility(View.GONE);
                break;
        }
    }
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Converts the stored adapter position to a song index, so tag 3 gives 2; the
                // parent view is passed as null and the id as 0.
                listener.onItemClick(null, v, position - 1, 0);
            }
        };
    }
    /**
     * Rebuilds items with the header marker first; it does not notify the RecyclerView, while
     * setSelectedPosition does.
     */
    public void setSongs(List<Song> songs) {
        iconTint = ColorStateList.valueOf(context.getResources().getColor(R.color.tabbackground));
        items.clear();
        items.add(0);
        items.addAll(songs);
    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row, which also reshuffles the header image.
        notifyDataSetChanged();
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView playStateIcon;
        private final TextView artistView;



        SongViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.tv_music_name);
            artistView = v.findViewById(R.id.tv_tacgia);
            playStateIcon = v.findViewById(R.id.img_playState);
        }
    }
    public static class FlipViewHolder extends RecyclerView.ViewHolder {
        private final ImageView flipImage;
        FlipViewHolder(View v) {
            super(v);
            flipImage = v.findViewById(R.id.viewww);

        }
    }

}
