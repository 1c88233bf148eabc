/*
 * Backs a grid of photos picked for a review, each entry a file path, with the literal "add_pic"
 * entry drawn as the add button. The adapter works on the caller's list directly, and its add and
 * remove methods change that list and refresh the view. getView decodes each file scaled near the
 * screen width, and reuses a row unchanged when it already shows the same path.
 */
package com.veldania.souyue.ent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veldania.meichuantai6.R;

import java.util.List;

/**
 * The photos picked for a review, by file path; the entry "add_pic" is the add button.
 */
public class BolgImageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list passed in, not a copy; getBolgImageList returns this same object.
     */
    private final List<String> bolgImageList;

    public BolgImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.bolgImageList = list;
    }

    public List<String> getBolgImageList() {
        return bolgImageList;
    }

    /**
     * Appends at the end, after any add_pic entry already present.
     */
    public void addItemPaht(String path) {
        bolgImageList.add(path);
        notifyDataSetChanged();
    }

    /** Whether the path is in the list. */
    public boolean seletePaht(String path) {
        return bolgImageList.contains(path);
    }

    /**
     * Removes only the first equal path.
     */
    public void clearBolgImageItem(String path) {
        bolgImageList.remove(path);
        notifyDataSetChanged();
    }

    public void clearBolgImageItem() {
        bolgImageList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bolgImageList.size();
    }

    @Override
    public String getItem(int position) {
        return bolgImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled; the holder on the tag keeps the image view and the path it last
        // showed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ent_bolg_image_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.bolg_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = getItem(position);
        // A recycled row already showing this path is returned as is, which skips a second decode
        // of the file.
        if (path != null && path.equals(holder.bolgImagePath)) {
            return convertView;
        }
        holder.bolgImagePath = path;
        // The add_pic marker is drawn from a resource and never read as a file.
        if ("add_pic".equals(holder.bolgImagePath)) {
            holder.image.setImageResource(R.drawable.ent_add_pic);
        } else {
            // Decodes the file inside getView, on the UI thread, at about the screen's width in
            // pixels.
            holder.image.setImageBitmap(decodeSampled(holder.bolgImagePath,
                    context.getResources().getDisplayMetrics().widthPixels));
        }
        return convertView;
    }

    /**
     * Reads only the bounds first, then doubles the sample size while both halved sides stay at
     * least reqSize. A 4000x3000 photo with reqSize 1080: 2000 and 1500 pass, so sample becomes 2;
     * the next halving gives 1000, which fails, so the photo is decoded at 2000x1500.
     */
    private static Bitmap decodeSampled(String path, int reqSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= reqSize && opts.outHeight / (sample * 2) >= reqSize) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static class ViewHolder {
        public ImageView image;
        /**
         * The path this row currently shows, used to skip redundant decodes.
         */
        public String bolgImagePath;
    }
}
