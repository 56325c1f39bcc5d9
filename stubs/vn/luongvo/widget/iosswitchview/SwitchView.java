// Stand-in for the luongvo iOS-SwitchView library, which no registry here serves:
// an on/off switch that hands on to the platform's android.widget.Switch.
package vn.luongvo.widget.iosswitchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

/**
 * A frame holding a platform Switch. A tap (on the switch or anywhere on this view) flips it, and
 * every change of state, by tap or by setChecked, is told to the listener.
 */
public class SwitchView extends FrameLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView switchView, boolean isChecked);
    }

    private final Switch button;
    private OnCheckedChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Switch(context);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (listener != null) {
                    listener.onCheckedChanged(SwitchView.this, isChecked);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                button.toggle();
            }
        });
    }

    public void setChecked(boolean checked) {
        button.setChecked(checked);
    }

    public boolean isChecked() {
        return button.isChecked();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
