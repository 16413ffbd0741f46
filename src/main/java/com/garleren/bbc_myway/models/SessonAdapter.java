/*
 * Adapts a list of Session rows to a list view. Each row view is inflated once and then recycled,
 * filled with the session's bitmap and title, and given a click listener bound to that row's
 * session and position.
 */
package com.garleren.bbc_myway.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleren.bbc_myway.R;

import java.util.ArrayList;

/**
 * SessonAdapter shows each session of a unit with its thumbnail and title. A tap on a row goes to
 * the listener.
 */
public class SessonAdapter extends ArrayAdapter<Session> {
    private int layout;
    private SessonListener listener = null;

    public SessonAdapter(Context context, int layout, ArrayList<Session> arr, SessonListener listener) {
        super(context, layout, arr);
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view arrives as convertView and is reused, so everything below is set again
        // for the new position.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final Session obj = getItem(position);
        ((ImageView) convertView.findViewById(R.id.item_thumb)).setImageBitmap(obj.bmThumb);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(obj.title);
        // The listener is replaced on each bind, since a recycled view would otherwise report the
        // session it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(obj, position);
            }
        });
        return convertView;
    }

    public abstract static class SessonListener {
        public abstract void click_item(Session obj, int position);
    }
}
