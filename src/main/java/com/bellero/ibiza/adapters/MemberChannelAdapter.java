/*
 * Shows each subscribed app as a cell built from the layout passed to the constructor. Picasso
 * loads the app's image, and the name and expiry date are shown as text. Cell views are kept in a
 * ViewHolder on the cell's tag for reuse.
 */
package com.bellero.ibiza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.model.MemberSubscribeObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The member's subscribed apps on the account page: image, name and expiry date in each cell.
 */
public class MemberChannelAdapter extends ArrayAdapter<MemberSubscribeObject> {
    private int mLayoutResourceId;
    private LayoutInflater mInflater;

    public MemberChannelAdapter(Context context, int layoutResourceId, ArrayList<MemberSubscribeObject> data) {
        super(context, layoutResourceId, data);
        mLayoutResourceId = layoutResourceId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the cell gets the parent's layout
            // params and the adapter view adds the cell itself.
            convertView = mInflater.inflate(mLayoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
            holder.name = (TextView) convertView.findViewById(R.id.grid_text);
            holder.date = (TextView) convertView.findViewById(R.id.grid_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberSubscribeObject item = getItem(position);
        holder.name.setText(item.app_name);
        holder.date.setText(item.expiry_date);
        // app_img must not be null. With an empty value no load starts and the image view keeps
        // what it shows; otherwise no_img_b is shown until the download finishes.
        if (!item.app_img.isEmpty()) {
            Picasso.with(getContext()).load(item.app_img).placeholder(R.mipmap.no_img_b).into(holder.image);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView date;
    }
}
