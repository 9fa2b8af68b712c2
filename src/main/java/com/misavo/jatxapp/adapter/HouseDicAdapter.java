/*
 * Builds one list row per HouseDicDto by inflating the layout id given to the constructor, then
 * filling in the name, address, developer and the sold and rent counts. It then appends one
 * horizontal line per LPDto in lpDtos to the myFyshow container. Picasso loads two images
 * asynchronously: the showpic URL, and either the first ';'-separated piece of sjtpic or a fixed
 * placeholder. convertView is ignored, so every call builds a fresh row and myFyshow holds only
 * the current entry's lines.
 */
package com.misavo.jatxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavo.jatxapp.Dto.HouseDicDto;
import com.misavo.jatxapp.Dto.LPDto;
import com.misavo.jatxapp.R;
import com.misavo.jatxapp.tool.CommonTools;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HouseDicAdapter extends ArrayAdapter<HouseDicDto> {
    /**
     * Row layout id passed in as textViewResourceId; getView inflates it for every row.
     */
    private int resourceId;

    public HouseDicAdapter(Context context, int textViewResourceId, List<HouseDicDto> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //待完善点击事件
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        HouseDicDto housedic = getItem(position);
        TextView name = view.findViewById(R.id.name);
        name.setText(housedic.name);

        TextView address = view.findViewById(R.id.address);
        address.setText("地址：" + housedic.address);

        TextView developers = view.findViewById(R.id.developers);
        developers.setText("开发商：" + housedic.developers);

        TextView solidnum = view.findViewById(R.id.solidnum);
        solidnum.setText(housedic.solidnum + "套");

        TextView rentnum = view.findViewById(R.id.rentnum);
        rentnum.setText(housedic.rentnum + "套");

        List<LPDto> lpDtos = housedic.lpDtos;
        // An empty lpDtos adds no lines. Each listing adds one line, e.g. 出售 3室 90.0㎡ 120万;
        // buildArea is a double, so 90 prints as 90.0.
        for (int i = 0; i < lpDtos.size(); i++) {
            LPDto lpDto = lpDtos.get(i);
            LinearLayout myFy = new LinearLayout(view.getContext());
            myFy.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 10px top margin separates each listing line from the one above it.
            layoutParams.setMargins(0,10,0,0);
            myFy.setLayoutParams(layoutParams);

            TextView purpose = new TextView(view.getContext());
            purpose.setTextSize(15);
            purpose.setTextColor(Color.parseColor("#808080"));
            // The label is fixed as 出售 for every listing; lpDto.purpose is not read here.
            purpose.setText("出售");
            myFy.addView(purpose);

            // This one params object is shared by the room and price views, giving each 20px left
            // and right so the area text sits spaced between them.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(20, 0, 20, 0);

            TextView shi = new TextView(view.getContext());
            shi.setLayoutParams(linearParams);
            shi.setTextSize(15);
            shi.setTextColor(Color.parseColor("#000000"));
            shi.setText(lpDto.shi+"室");
            myFy.addView(shi);

            TextView ba = new TextView(view.getContext());
            ba.setTextSize(15);
            ba.setTextColor(Color.parseColor("#000000"));
            ba.setText(lpDto.buildArea+"㎡");
            myFy.addView(ba);

            TextView price = new TextView(view.getContext());
            price.setLayoutParams(linearParams);
            price.setTextSize(15);
            price.setTextColor(Color.parseColor("#f00000"));
            price.setText(lpDto.price+"万");
            myFy.addView(price);

            // Looked up on every pass, but it is the same container each time, so lines appear in
            // list order.
            LinearLayout linearLayout = view.findViewById(R.id.myFyshow);
            linearLayout.addView(myFy);
        }

        ImageView showpic = view.findViewById(R.id.showpic);
        Picasso.with(view.getContext()).load(housedic.showpic).into(showpic);

        // String.valueOf prints "null" when sjtpic is null.
        Log.i("imageurls", String.valueOf(housedic.sjtpic));
        // When CommonTools.isNullOrEmperty reports true, a fixed placeholder is loaded instead of
        // splitting sjtpic.
        if(CommonTools.isNullOrEmperty(housedic.sjtpic)){
            ImageView sjtpic = view.findViewById(R.id.sjtpic);
            Picasso.with(view.getContext()).load("http://m.property-site.example/img/nonetu.png").into(sjtpic);
        }else{
            ImageView sjtpic = view.findViewById(R.id.sjtpic);
            // Only the first piece is used, e.g. "a.jpg;b.jpg" loads a.jpg.
            String[] imageUrls = housedic.sjtpic.split(";");
            Picasso.with(view.getContext()).load(imageUrls[0]).into(sjtpic);
        }
        return view;
    }
}
