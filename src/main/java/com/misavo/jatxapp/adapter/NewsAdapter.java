/*
 * Shows each NewsDto as a row with its title and input_time. Each call inflates the layout id from
 * either constructor anew and does not reuse convertView.
 */
package com.misavo.jatxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misavo.jatxapp.Dto.NewsDto;
import com.misavo.jatxapp.R;

import java.util.ArrayList;

public class NewsAdapter extends ArrayAdapter<NewsDto> {
    private int resourceId;
    /**
     * Starts empty; items come later through ArrayAdapter's add methods.
     */
    public NewsAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        resourceId = textViewResourceId;
    }
    /**
     * The given list backs getItem, so changes made through the adapter's add and remove methods
     * land in it.
     */
    public NewsAdapter(Context context, int textViewResourceId, ArrayList<NewsDto> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        NewsDto newsDto = getItem(position);
        TextView newTitle = view.findViewById(R.id.news_title);
        newTitle.setText(newsDto.title);
        TextView inputTime = view.findViewById(R.id.datetime);
        inputTime.setText(newsDto.input_time);
        return view;
    }
}
