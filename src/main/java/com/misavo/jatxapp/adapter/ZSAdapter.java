/*
 * Fills one row per ZSLPDto from the layout id given to the constructor, inflating anew on every
 * call. It sets the name, address, view count, average price and type, and loads the photo with
 * Picasso only when photo is non-empty.
 */
package com.misavo.jatxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavo.jatxapp.Dto.ZSLPDto;
import com.misavo.jatxapp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZSAdapter extends ArrayAdapter<ZSLPDto> {
    private int resourceId;

    /**
     * Starts empty; items come later through ArrayAdapter's add methods.
     */
    public ZSAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        resourceId = textViewResourceId;
    }
    public ZSAdapter(Context context, int textViewResourceId, List<ZSLPDto> objects) {
        super(context, textViewResourceId,objects);
        resourceId = textViewResourceId;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         //待完善点击事件
        ZSLPDto zslpDto = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        // Found here but loaded only at the end, and only when photo has text.
        ImageView fyImage = view.findViewById(R.id.my_image_view);

        TextView title = view.findViewById(R.id.lpname);
        title.setText(zslpDto.lpname);

        TextView address = view.findViewById(R.id.address);
        address.setText(zslpDto.lpadress);

        TextView see_num = view.findViewById(R.id.see_num);
        // E.g. seenum 12 shows 浏览次数：12次.
        see_num.setText("浏览次数："+zslpDto.seenum+"次");

        TextView average = view.findViewById(R.id.average_price);
        average.setText(zslpDto.averagePrice+"元/㎡");

        TextView type = view.findViewById(R.id.type);
        // Full-width commas become spaces, e.g. 住宅，商铺 shows as 住宅 商铺; type must be non-null here.
        type.setText(zslpDto.type.replace('，',' '));

        // The null test runs first, so equals is never called on null; an empty photo also skips
        // loading.
        if(zslpDto.photo!=null && !zslpDto.photo.equals("")){
            Picasso.with(view.getContext()).load(zslpDto.photo).into(fyImage);
        }

        return view;

    }
}
