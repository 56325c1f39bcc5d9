package com.taldabex.icontact.ios12.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.view.SideBar;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Names under a header per first letter. A name whose first letter is not in SideBar.letters goes
 * under "#". The names must come grouped by section, as ContactManager sorts them.
 */
public class ContactAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> names;

    public ContactAdapter(Context context, ArrayList<String> names) {
        this.inflater = LayoutInflater.from(context);
        this.names = names;
    }

    public void setUpdateAdapter(ArrayList<String> names) {
        this.names = names;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_contact_name)).setText(names.get(position));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_contact_header)).setText(getSection(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return getSection(position).charAt(0);
    }

    /**
     * The first row of the letter's section, or -1 when no name is in it.
     */
    public int getPositionForSection(String letter) {
        for (int i = 0; i < names.size(); i++) {
            if (getSection(i).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The upper-cased first letter of the name when it is a side bar letter, else "#".
     */
    private String getSection(int position) {
        String name = names.get(position);
        if (name != null && name.length() > 0) {
            String first = name.substring(0, 1).toUpperCase();
            for (String letter : SideBar.letters) {
                if (letter.equals(first)) {
                    return letter;
                }
            }
        }
        return "#";
    }
}
