/*
 * Feeds a fixed String array to an AdapterView as one large black TextView per entry, with each
 * item id equal to its position.
 */
package com.talvetra.vchat.module_group.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TextArrayAdapter extends BaseAdapter{

    public static ChangeQuickRedirect changeQuickRedirect;

    private String[] items;
    public TextArrayAdapter(String[] items){
        // The array is kept as passed, so later changes to its entries show on the next refresh.
        this.items=items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult patchProxyResult21 = PatchProxy.proxy(new Object[]{new Integer(position),convertView,parent},this,changeQuickRedirect,false,31927,new Class[]{int.class,View.class,ViewGroup.class},View.class);
        if (patchProxyResult21.isSupported) {
            return (View) patchProxyResult21.result;
        }
        TextView labelView=null;
        // A new label is styled only when it is created: 32dip, black, top and horizontally
        // centered, with no background. A recycled convertView is cast to TextView and keeps the
        // style it was given.
        if(convertView==null){
            labelView=new TextView(parent.getContext());
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);
            labelView.setTextColor(Color.BLACK);
            labelView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            ViewCompat.setBackground(labelView,null);
        }else{
            labelView=(TextView)convertView;
        }
        // The text is set on both paths so that reused views show the current entry.
        labelView.setText(items[position]);


        return labelView;


    }

}
