/*
 * Feeds FolderActivity's GridView one square thumbnail per file path, with Glide loading each
 * image into its cell and the grid's recycled cells reused rather than rebuilt.
 */
package com.talverel.dev.highspeed.camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * FolderActivity's grid: one square cell per path showing that photo. Cells take no clicks, so
 * taps and long presses reach the GridView.
 */
public class MyWorkAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Positions index this array; getCount and getItem read it, so its length sets the number of
     * cells.
     */
    String[] FilePathStrings;
    String[] FileNameStrings;

    public MyWorkAdapter(Context context, String[] paths, String[] names) {
        mContext = context;
        FilePathStrings = paths;
        FileNameStrings = names;
    }

    @Override
    public int getCount() {
        return FilePathStrings.length;
    }

    @Override
    public Object getItem(int position) {
        return FilePathStrings[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since entries are plain path strings.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; Glide's load replaces whatever image it showed
        // before.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(mContext) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // As tall as the column is wide.
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Glide.with(mContext)
                .load(FilePathStrings[position])
                .into(cell);
        return cell;
    }
}
