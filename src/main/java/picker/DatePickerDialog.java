/*
 * Wraps a spinner DatePicker, inflated from a layout, in an AlertDialog. At construction it hides
 * the day and month spinners according to DatePickerHelper's current mode. setDate and the confirm
 * callback convert between the 1..12 months callers use and the picker's 0..11 months. The
 * listener is read only when the confirm button is pressed, so it may be set before or after show.
 */
package picker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import com.wjdapp.waijudi.R;

import pickerconfig.DatePickerHelper;
import pickerlistener.OnDateSetListener;

/**
 * A date dialog over the platform's spinner DatePicker, showing the fields DatePickerHelper's mode
 * names. Months are 1..12 both in setDate and in the listener.
 */
public class DatePickerDialog {

    private final Activity activity;
    private final DatePicker datePicker;
    private OnDateSetListener listener;

    public DatePickerDialog(Activity activity) {
        this.activity = activity;
        datePicker = (DatePicker) activity.getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
        // The mode is read once, here, so changing DatePickerHelper's mode later does not affect a
        // dialog already built. Mode 3 or more hides nothing, mode 2 hides only the day, and 1 or
        // less hides both day and month.
        int mode = DatePickerHelper.getMode();
        if (mode < 3) {
            hide("day");
        }
        if (mode < 2) {
            hide("month");
        }
    }

    /**
     * Looks up the platform's own spinner id by name in the android package. If that id is unknown
     * (0) or no such view is inside the picker, the field simply stays visible.
     */
    private void hide(String field) {
        int id = Resources.getSystem().getIdentifier(field, "id", "android");
        View view = id == 0 ? null : datePicker.findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void setDate(int year, int month, int day) {
        // DatePicker months are 0-based, so month 3 becomes 2 here.
        datePicker.updateDate(year, month - 1, day);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setView(datePicker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Adds 1 back to the picker's 0-based month so the listener gets
                            // 1..12, the same range setDate takes.
                            listener.onDateSet(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                        }
                    }
                })
                .show();
    }
}
