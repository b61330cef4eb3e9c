/*
 * Shows one full-page image per entry of the path array that the adapter copies by reference from
 * AppHelper.FilePathStrings when it is built. Each page is inflated from pager_item and added to
 * the container, and Glide loads the image from the path at that position. The same root view
 * serves as the page and its key, and destroyItem later removes it.
 */
package com.talverel.dev.highspeed.camera;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    String[] FilePathStrings;

    public CustomPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keeps the array present at construction, so a later rescan that assigns a new array to
        // AppHelper.FilePathStrings does not reach this adapter.
        FilePathStrings = AppHelper.FilePathStrings;
    }

    @Override
    public int getCount() {
        return FilePathStrings.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page root itself, so the key and the page are the same view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.image);

        container.addView(itemView);
        Glide.with(mContext)
                .load(FilePathStrings[position])
                .into(imageView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast succeeds only while the root of pager_item is a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
