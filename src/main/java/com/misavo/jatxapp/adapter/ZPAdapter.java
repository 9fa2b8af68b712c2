/*
 * Shows each ZPDto as a row with its position, count and datetime. The layout id comes from either
 * constructor, and a new row is inflated on every call.
 */
package com.misavo.jatxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misavo.jatxapp.Dto.ZPDto;
import com.misavo.jatxapp.R;

import java.util.ArrayList;

public class ZPAdapter extends ArrayAdapter<ZPDto> {
    private int resourceId;
    /**
     * Starts empty; items come later through ArrayAdapter's add methods.
     */
    public ZPAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        resourceId = textViewResourceId;
    }
    public ZPAdapter(Context context, int textViewResourceId, ArrayList<ZPDto> objects) {
        super(context, textViewResourceId,objects);
        resourceId = textViewResourceId;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //待完善点击事件
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        ZPDto zpDto = getItem(position);

        TextView title =  view.findViewById(R.id.zpposition);
        title.setText(zpDto.position);

        TextView count = view.findViewById(R.id.zpcount);
        // Appending "" turns the int into text; setText(int) would treat the number as a string
        // resource id.
        count.setText(zpDto.count+"");

        TextView datetime = view.findViewById(R.id.datetime);
        datetime.setText(zpDto.datetime);

        return view;
    }

}
