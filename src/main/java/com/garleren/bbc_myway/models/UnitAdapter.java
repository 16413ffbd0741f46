/*
 * Binds each Unit row to a recycled item view and sets its title. The row is marked selected when
 * its Id equals the shared unit_id, and taps send the unit and position to the listener.
 */
package com.garleren.bbc_myway.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garleren.bbc_myway.R;
import com.garleren.bbc_myway.activity.BaseActivity;

import java.util.ArrayList;

/**
 * UnitAdapter lists the units in the sliding menu, the current BaseActivity.unit_id marked
 * selected. A tap on a row goes to the listener.
 */
public class UnitAdapter extends ArrayAdapter<Unit> {
    private int layout;
    private UnitListener listener = null;

    public UnitAdapter(Context context, int layout, ArrayList<Unit> arr, UnitListener listener) {
        super(context, layout, arr);
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final Unit obj = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.item_title);
        title.setText(obj.title);
        // Recomputed on every bind, so after unit_id changes the highlight moves only when the
        // list binds again, for example after notifyDataSetChanged; with unit_id 3, only the row
        // whose Id is 3 is selected.
        title.setSelected(obj.Id == BaseActivity.unit_id);
        // As with the title, the listener is reset on each bind because the view may be recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(obj, position);
            }
        });
        return convertView;
    }

    public abstract static class UnitListener {
        public abstract void click_item(Unit obj, int index);
    }
}
