/*
 * Binds a list of favorite contacts to swipeable rows inflated from item_favorite, each showing
 * either the contact photo (loaded by Glide) or a one-letter badge, the name and a fixed "mobile"
 * label. BaseSwipeAdapter calls generateView to create a row and fillValues to bind it to a
 * position. The adapter does not act on user input itself: taps on the info area, taps and long
 * presses on the row, and taps on the trash icon are each forwarded with the row position to the
 * RemoveFavo callback given to the constructor. datasetchange swaps in a new list and redraws.
 */
package com.taldabex.icontact.ios12.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.util.CallUtil;
import com.taldabex.icontact.ios12.view.SideBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseSwipeAdapter {
    private Context context;
    private ArrayList<ContactModel> objects;
    private RelativeLayout rl_infor;
    private RelativeLayout rl_section_item;
    private ImageView img_info;
    private CircleImageView img;
    private TextView img_name;
    private TextView tv_name;
    private TextView tv_typephone;
    /**
     * Owner-supplied receiver of every row action; the adapter never changes the list itself.
     */
    private RemoveFavo remove;

    /**
     * Each method receives the adapter position of the row that raised it, so implementers index
     * into the same list the adapter shows.
     */
    public interface RemoveFavo{
        void Remove(int position);
        void Info(int position);
        void LongClick(int position);
        void Call(int position);
    }

    public FavoriteAdapter(Context context,ArrayList<ContactModel> objects,RemoveFavo remove){
        this.context = context;
        this.objects = objects;
        this.remove = remove;
    }

    /**
     * Stores the caller's list reference and refreshes, so getCount and fillValues read the new
     * list from then on.
     */
    public void datasetchange(ArrayList<ContactModel> objects){
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Same SwipeLayout id for every position, since all rows share item_favorite.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_favorite,null);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Child views are looked up on each bind; these fields only ever hold the views of the row
        // bound last.
        img_info = convertView.findViewById(R.id.img_info);
        rl_infor = convertView.findViewById(R.id.rl_infor);
        img = convertView.findViewById(R.id.img);
        img_name = convertView.findViewById(R.id.img_name);
        tv_typephone = convertView.findViewById(R.id.tv_typephone);
        tv_name = convertView.findViewById(R.id.tv_name);
        rl_section_item = convertView.findViewById(R.id.rl_section_item);
        // Requires a non-null name with at least one character, because the first character is
        // taken directly.
        String firstLetter = objects.get(position).getName()
                .substring(0, 1).toUpperCase();
        // "#" stays unless the uppercased first letter equals an entry of SideBar.letters, so a
        // name such as "anna" shows "A" only when "A" is one of those entries.
        img_name.setText("#");
        for(String letter: SideBar.letters){
            if(letter.equals(firstLetter)){
                img_name.setText(firstLetter);
                break;
            }
        }
        // Exactly one of photo and badge is visible: a null photo URI shows the letter badge,
        // otherwise Glide fills the circular image and the badge is hidden.
        if(objects.get(position).getPhotoUri() == null){
            img.setVisibility(View.GONE);
            img_name.setVisibility(View.VISIBLE);
        }else {
            img.setVisibility(View.VISIBLE);
            Glide.with(context).load(objects.get(position).getPhotoUri()).fitCenter().into(img);
            img_name.setVisibility(View.GONE);
        }
        tv_name.setText(objects.get(position).getName());
        // The label is the same for every contact, whatever the number type.
        tv_typephone.setText("mobile");
            rl_infor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove.Info(position);
                }
            });

        rl_section_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The vibration and the LongClick callback run 300 ms after the press. Returning
                // true consumes the long press, so the row's click listener does not also run when
                // the finger lifts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CallUtil.runVibrate(context);
                        remove.LongClick(position);
                    }
                },300);

                return true;
            }
        });

        // A plain tap on the row body asks the owner to place a call.
        rl_section_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.Call(position);
            }
        });
        // Callback runs first so the owner can drop the entry, then the refresh redraws with the
        // new count and closeAllItems shuts any row left swiped open.
        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.Remove(position);
                notifyDataSetChanged();
                closeAllItems();
            }
        });
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int i) {
        return objects.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions, so an id shifts when an earlier entry is removed.
        return i;
    }
}
