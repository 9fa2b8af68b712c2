/*
 * Fills one list row per LPDto from the layout id given to the constructor, inflating a new row on
 * each call and ignoring convertView. It sets text fields, loads the photo with Picasso only when
 * one is present, and sets the unit text only for listings whose type is 出租.
 */
package com.misavo.jatxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavo.jatxapp.Dto.LPDto;
import com.misavo.jatxapp.R;
import com.misavo.jatxapp.tool.CommonTools;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LPAdapter extends ArrayAdapter<LPDto> {
    private int resourceId;

    public LPAdapter(Context context, int textViewResourceId, List<LPDto> objects) {
        super(context, textViewResourceId,objects);
        resourceId = textViewResourceId;
    }

    /**
     * This form starts with no items; entries come later through ArrayAdapter's add methods.
     */
    public LPAdapter(Context context, int resource) {
        super(context, resource);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        LPDto lpDto = getItem(position);

        ImageView fyImage = view.findViewById(R.id.my_image_view);
        // With no photo, Picasso is not called and the image view keeps whatever the layout gives
        // it.
        if(!CommonTools.isNullOrEmperty(lpDto.photo)){
            Picasso.with(view.getContext()).load(lpDto.photo).into(fyImage);
        }

        TextView title = view.findViewById(R.id.fy_title);
        title.setText(lpDto.title);

        TextView stw = view.findViewById(R.id.stw);
        // E.g. shi=3, ting=2, wei=1 gives 3室2厅1卫.
        stw.setText(lpDto.shi+"室"+lpDto.ting+"厅"+lpDto.wei+"卫");

        TextView buildArea = view.findViewById(R.id.build_area);
        buildArea.setText(lpDto.buildArea+"㎡");

        TextView see_num = view.findViewById(R.id.see_num);
        see_num.setText("浏览次数："+lpDto.seenum+"次");

        TextView positionView = view.findViewById(R.id.position);

        // re1 and disname are joined with a dash; a null field prints as null.
        positionView.setText(lpDto.re1+"-"+lpDto.disname);

        TextView floors = view.findViewById(R.id.current_floor);
        // E.g. floor 5 with topfloor 18 shows 5/18层.
        floors.setText(lpDto.floor+"/"+lpDto.topfloor+"层");

        TextView direction = view.findViewById(R.id.direction);
        direction.setText(lpDto.direction);

        TextView fitment = view.findViewById(R.id.fitment);
        fitment.setText(lpDto.fitment);

        TextView purpose = view.findViewById(R.id.purpose);
        purpose.setText(lpDto.purpose);

        TextView price = view.findViewById(R.id.price);
        // Shown as a bare number, unlike average, which gets a 元/㎡ suffix.
        price.setText(String.valueOf(lpDto.price));

        TextView average = view.findViewById(R.id.junjia);
        average.setText(lpDto.average+" 元/㎡");

        // equals is called on type, so type must be non-null; for any other type the unit view
        // keeps its layout text.
        if(lpDto.type.equals("出租")){
            TextView unit = view.findViewById(R.id.unit);
            unit.setText(lpDto.unit);
        }

        return view;

    }
}
