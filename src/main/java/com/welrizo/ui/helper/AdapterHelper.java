/*
 * Two list adapters that inflate R.layout.simple_textview for every row and fill its tv_label.
 * DialogMtAdapter shows HttpObject items by their Material full name. It frames them with two
 * extra fixed rows, "全部" first and "添加" last. DialogDemandAdapter shows a list of integers,
 * rendering 0 as "全年信息价" and any other value n as "第n期". Both copy the list passed in, so later
 * changes to the caller's list are not seen.
 */
package com.welrizo.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrizo.R;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;

import java.util.ArrayList;
import java.util.List;

public class AdapterHelper {

    public static class DialogMtAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<HttpObject> list;
        Context ct;

        public DialogMtAdapter(Context ct, List<HttpObject> list) {
            this.ct = ct;

            // Copies the list and pads it with null at both ends, so 3 items give a count of 5
            // with positions 0 and 4 empty; getItem returns null for those two positions.
            this.list = new ArrayList<HttpObject>(list);
            this.list.add(0, null);
            this.list.add(null);

            inflater = LayoutInflater.from(ct);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HttpObject getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list passes one, inflating only when none is given.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.simple_textview, null);

            TextView tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            // A null entry marks a padded row: position 0 gets the dark label and any other null
            // position the red one, which would include a null inside the caller's list.
            if (list.get(position) != null) {
                tv_label.setText(list.get(position).getFullNameByType(EnumUtil.ObjectType.Material));
                tv_label.setTextColor(0xff727272);
            } else {
                tv_label.setText(position == 0 ? "全部" : "添加");
                tv_label.setTextColor(position == 0 ? 0xff212121 : 0xffff4040);
            }

            return convertView;
        }

    }

    public static class DialogDemandAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<Integer> months;
        Context ct;

        public DialogDemandAdapter(Context ct, List<Integer> months) {
            this.ct = ct;

            this.months = new ArrayList<Integer>(months);

            inflater = LayoutInflater.from(ct);
        }

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Integer getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the value itself, not the position, so equal values share an id.
            return months.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.simple_textview, null);

            TextView tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            if (months.get(position) == 0) {
                tv_label.setText("全年信息价");
                tv_label.setTextColor(0xff212121);
            } else {
                tv_label.setText("第" + months.get(position) + "期");
                tv_label.setTextColor(0xff727272);
            }

            return convertView;
        }

    }

}
