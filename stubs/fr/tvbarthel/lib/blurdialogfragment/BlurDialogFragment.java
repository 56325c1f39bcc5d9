// Stand-in for the tvbarthel BlurDialogFragment library, which no registry here serves:
// a platform DialogFragment with the settings TouchDialog overrides. Blurring the screen behind
// is a renderer's job and is not rebuilt: the dialog shows over the screen, dimmed behind when
// isDimmingEnable() is true.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class BlurDialogFragment extends DialogFragment {
    private static final String TAG = "BlurDialogFragment";

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            if (isDimmingEnable()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        if (isDebugEnable()) {
            Log.d(TAG, "radius=" + getBlurRadius() + " downScale=" + getDownScaleFactor()
                    + " dimming=" + isDimmingEnable() + " actionBarBlurred=" + isActionBarBlurred());
        }
    }

    protected boolean isDebugEnable() {
        return false;
    }

    protected boolean isDimmingEnable() {
        return false;
    }

    protected boolean isActionBarBlurred() {
        return false;
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected int getBlurRadius() {
        return 8;
    }
}
