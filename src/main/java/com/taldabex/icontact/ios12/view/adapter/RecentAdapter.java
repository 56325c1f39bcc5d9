/*
 * Binds call-history entries to swipeable rows inflated from item_recent: the title is the contact
 * name or, when there is none, the number; a repeat count appears in parentheses, outgoing calls
 * show an icon, missed calls have a red title, and setTime writes a time label relative to today.
 * BaseSwipeAdapter calls generateView to create a row and fillValues to bind it. Taps on the info
 * icon, the row body, long presses and the trash icon are forwarded with the row position to the
 * Remove callback; the adapter itself only refreshes and closes swiped rows after a removal.
 */
package com.taldabex.icontact.ios12.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.model.CallHistoryModel;
import com.taldabex.icontact.ios12.util.CallUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecentAdapter extends BaseSwipeAdapter {
    private Context context;
    private List<CallHistoryModel> objects;
    private Remove remove;
    private TextView tv_index;
    private TextView tv_mobile;
    private TextView tv_time;
    private TextView tv_titlename;
    /**
     * Holds the entry bound last; setTime receives it and the time view as arguments rather than
     * reading these fields.
     */
    private CallHistoryModel row;
    private RelativeLayout rl_contact;

    public interface Remove{
        void Remove(int position);
        void Info(int position);
        void LongClick(int position);
        void Call(int position);
    }
    public RecentAdapter(Context context, ArrayList<CallHistoryModel> objects, Remove remove){
        this.context = context;
        this.objects = objects;
        this.remove = remove;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_recent,null);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        ImageView img_incall = convertView.findViewById(R.id.img_incall);
        tv_mobile = convertView.findViewById(R.id.tv_mobile);
        tv_time = convertView.findViewById(R.id.tv_time);
        tv_index = convertView.findViewById(R.id.tv_index);
        tv_titlename = convertView.findViewById(R.id.tv_titlename);
        rl_contact = convertView.findViewById(R.id.rl_contact);
        row = objects.get(position);
        // A null entry skips all text and listener binding below.
        if(row == null){
            return;
        }
        // Null and empty names are treated alike: the number becomes the title and the secondary
        // label reads unknown instead of mobile.
        if (row.getName() == null || row.getName().isEmpty()){
            tv_titlename.setText(row.getNum());
            tv_mobile.setText(R.string.stringUnknown);
        }else {
            tv_titlename.setText(row.getName());
            tv_mobile.setText(R.string.stringMobile);
        }
        // Count shown only above 1, so an index of 3 gives "(3)"; INVISIBLE rather than GONE keeps
        // its space so the layout does not shift.
        if (row.getIndex() > 1){
            tv_index.setVisibility(View.VISIBLE);
            tv_index.setText("("+row.getIndex()+")");
        }else {
            tv_index.setVisibility(View.INVISIBLE);
        }
        if (row.getType() == CallLog.Calls.OUTGOING_TYPE) {
            img_incall.setVisibility(View.VISIBLE);
        }else {
            img_incall.setVisibility(View.INVISIBLE);
        }

        // The colour is set on both branches because a reused row view may still be red from a
        // missed call bound earlier.
        if (row.getType() == CallLog.Calls.MISSED_TYPE) {
            tv_titlename.setTextColor(Color.RED);
        }else {
            tv_titlename.setTextColor(context.getResources().getColor(R.color.text));
        }
        setTime(tv_time, row);

        // The info icon forwards the position; the owner decides what to open.
        convertView.findViewById(R.id.img_infor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.Info(position);
            }
        });

        rl_contact.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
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

        rl_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.Call(position);
            }
        });
        // Callback first so the owner can remove the entry, then redraw and close any row left
        // swiped open.
        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    remove.Remove(position);
                    notifyDataSetChanged();
                    closeAllItems();
            }
        });
    }
    /**
     * Chooses the label by comparing the call's day, month and year with now: same day gives hours
     * and minutes; same month gives "yesterday" for one day back, the weekday name for two to six
     * days back, else day/month/year; the previous month of the same year does the same after
     * adding the call month's length; anything else is day/month/year.
     */
    private void setTime(TextView tv_time, CallHistoryModel row){
        Calendar c = Calendar.getInstance();

        // Full weekday name in the default locale, used only for calls two to six days back.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String dayOfTheWeek = sdf.format(row.getDate());
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
        String strday = sdf1.format(row.getDate());
        int day = Integer.parseInt(strday);
        // Date.getMonth is zero-based, so adding 1 gives 1 to 12 to match Calendar.MONTH + 1
        // below.
        int month = row.getDate().getMonth()+1;
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy");
        String stryear = sdf3.format(row.getDate());
        int year = Integer.parseInt(stryear);
        if (day == c.get(Calendar.DAY_OF_MONTH) && month == (c.get(Calendar.MONTH) + 1) && year == c.get(Calendar.YEAR)){
            // Minutes under ten are padded but hours are not, so 9:05 shows "9:05" and 14:30 shows
            // "14:30".
            if (row.getDate().getMinutes() < 10){
                tv_time.setText(row.getDate().getHours()+":0"+row.getDate().getMinutes());
            }else {
                tv_time.setText(row.getDate().getHours()+":"+row.getDate().getMinutes());
            }
        }else if (month == (c.get(Calendar.MONTH) + 1) && year == c.get(Calendar.YEAR)){
            // With today the 15th, a call on the 14th shows yesterday, on the 10th (5 days) its
            // weekday, and on the 3rd (12 days) the full date.
            if (c.get(Calendar.DAY_OF_MONTH) - day == 1){
                tv_time.setText(R.string.stringYesterday);
            }else if (c.get(Calendar.DAY_OF_MONTH) - day>= 2 && c.get(Calendar.DAY_OF_MONTH) - day<= 6){
                tv_time.setText(dayOfTheWeek);
            }else{
                tv_time.setText(day+"/"+month+"/"+year);
            }
        }else if ((c.get(Calendar.MONTH) + 1) - month == 1 && year == c.get(Calendar.YEAR)){
            // Across a month boundary the gap is today plus the call month's length minus the call
            // day: today 1 March and a call on 28 February gives 1 + 28 − 28 = 1, so yesterday;
            // today 3 March gives 3, so the weekday.
            int daysInMonth = getDaysInMonth(month);
            if(c.get(Calendar.DAY_OF_MONTH) - day + daysInMonth== 1){
                tv_time.setText(R.string.stringYesterday);
            }else if (c.get(Calendar.DAY_OF_MONTH) + daysInMonth - day >= 2 && c.get(Calendar.DAY_OF_MONTH) + daysInMonth - day <= 6){
                tv_time.setText(dayOfTheWeek);
            }else
                tv_time.setText(day+"/"+month+"/"+year);
        }else {
            tv_time.setText(day+"/"+month+"/"+year);
        }
    }

    /**
     * Day count for months 1 to 12; February always returns 28.
     */
    private int getDaysInMonth(int m){
        int d = 31;
        if(m == 2)
            d = 28;
        else if(m == 4 || m == 6 || m== 9 || m== 11)
            d = 30;
        return d;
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
        // Ids are positions, so they change when earlier entries are removed.
        return i;
    }
}
