/*
 * Feeds a four-slide image carousel: slide 0 shows a bundled drawable, and slides 1 to 3 load
 * remote images with Picasso. getCount and the branches in onBindViewHolder must agree on the
 * number of slides. Each view holder keeps only the ImageView from the slide layout.
 */
package com.brarolix.onlinemeatsales;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

public class HomepageSliderAdapter extends SliderViewAdapter<HomepageSliderAdapter.SliderViewHolder> {

    Context context;
    public HomepageSliderAdapter(Context context) {
        this.context = context;
    }

    public HomepageSliderAdapter() {

    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with a null root, so the slide layout's root layout params are not resolved
        // against the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider,null);
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, int position) {
        // Only the bundled banner uses fit() to match the view size; the remote images load at
        // their own scale. Any position above 2 falls to the last branch.
        if(position == 0){
            Picasso.get().load(R.drawable.banner).fit().into(viewHolder.imageView);
        }else if(position == 1){
            Picasso.get().load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/Mutton-1.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN").into(viewHolder.imageView);
        }else if(position == 2){
            Picasso.get().load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/chicken-cubes.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN").into(viewHolder.imageView);
        } else {
            Picasso.get().load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/order-meat-online-mobile-banner.png?alt=media&token=YOUR_DOWNLOAD_TOKEN").into(viewHolder.imageView);
        }
    }

    @Override
    public int getCount() {
        // Must match the branches above; for example, 5 would show the last remote banner twice.
        return 4;
    }

    class SliderViewHolder extends SliderViewAdapter.ViewHolder{
        ImageView imageView;
        public SliderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_auto_image_slider);
        }
    }
}
