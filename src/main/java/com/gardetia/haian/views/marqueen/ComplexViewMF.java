/*
 * Turns each city news item into one marquee row; MarqueeFactory.setData calls it once per item,
 * in list order, and MarqueeView later adds the returned rows as its children.
 */
package com.gardetia.haian.views.marqueen;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.CityInformation;

/**
 * Marquee lines for city news: the headline (sourceLabel) with its publish time.
 */
public class ComplexViewMF extends MarqueeFactory<RelativeLayout, CityInformation.CityInfomationItem> {

    private final LayoutInflater inflater;

    public ComplexViewMF(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RelativeLayout generateMarqueeItemView(CityInformation.CityInfomationItem data) {
        // Inflated with a null parent, so the row has no parent yet and MarqueeView can add it;
        // the root's layout_ attributes from the XML are not applied here. A null label or time
        // becomes an empty string.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.marquee_complex_view, null);
        TextView title = (TextView) view.findViewById(R.id.marquee_title);
        TextView time = (TextView) view.findViewById(R.id.marquee_time);
        title.setText(data.getSourceLabel() == null ? "" : data.getSourceLabel());
        time.setText(data.getCreateTime() == null ? "" : data.getCreateTime());
        return view;
    }
}
