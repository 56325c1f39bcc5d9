/*
 * Reads the device call log through the content resolver and turns it into CallHistoryModel
 * entries, in the reverse of the order the provider returned its rows. Entries that share a
 * number, as matched by PhoneNumberUtils.compare, and also share a call type are folded into the
 * first such entry, whose index goes up by one for each entry folded in. The single arrBuffer list
 * is cleared and refilled by every getCallHistory call.
 */
package com.taldabex.icontact.ios12.manager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.taldabex.icontact.ios12.App;
import com.taldabex.icontact.ios12.model.CallHistoryModel;

import java.util.ArrayList;
import java.util.Date;

public class CallManager {
    private ContentResolver resolver;
    /**
     * getArrBuffer hands out this same object, so callers see its contents change on the next
     * getCallHistory call.
     */
    private ArrayList<CallHistoryModel> arrBuffer;
    private static CallManager instance;

    private static final String[] COL = {
            CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls._ID
    };

    public static CallManager getInstance()  {
        if (instance == null) {
            instance = new CallManager();
        }

        return instance;
    }

    public CallManager()  {
        resolver = App.getContext().getContentResolver();
        arrBuffer = new ArrayList<>();
    }

    public ArrayList<CallHistoryModel> getArrBuffer() {
        return arrBuffer;
    }

    public ArrayList<CallHistoryModel> getCallHistory()  {
        arrBuffer.clear();

        ArrayList<CallHistoryModel> arrCallHistory = new ArrayList<>();
        // Column positions read below follow COL: 0 number, 1 type, 2 date, 3 duration, 4 cached
        // name.
        @SuppressLint("MissingPermission") Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI,COL,null,null,null);
        while (cursor.moveToNext()) {
            String number = cursor.getString(0);
            int type = cursor.getInt(1);
            // The date column is read as text and parsed as epoch milliseconds to build the Date.
            Date date = new Date(Long.parseLong(cursor.getString(2)));
            String duration = cursor.getString(3);
            String name = cursor.getString(4);
            arrCallHistory.add(new CallHistoryModel(name,type,1,date,number,duration));
        }

        cursor.close();

        // Copies the rows into the buffer last to first.
        for (int i = arrCallHistory.size() - 1; i >= 0; i--) {
            arrBuffer.add(arrCallHistory.get(i));
        }

        // Merge entries with the same number and call type, counting them in the index
        for (int i = 0; i < arrBuffer.size(); i++) {
            for (int j = i + 1; j < arrBuffer.size(); j++) {
                if (PhoneNumberUtils.compare(arrBuffer.get(i).getNum(),arrBuffer.get(j).getNum())) {
                    if (arrBuffer.get(i).getType() == arrBuffer.get(j).getType()) {
                        arrBuffer.get(i).setIndex(arrBuffer.get(i).getIndex() + 1);
                        arrBuffer.remove(j);
                        // Stepping j back keeps the entry that slid into slot j from being
                        // skipped. For example, [A in, B out, A in, A out] becomes [A in (index
                        // +1), B out, A out], because the last entry differs in type.
                        j--;
                    }
                }
            }
        }



        return arrBuffer;
    }


}
