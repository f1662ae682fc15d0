/*
 * Dialog fragment for editing the calendar notification interval stored in MyPreferences. It
 * builds a number picker centred in a LinearLayout and seeds it from the stored value. An
 * AlertDialog then offers two buttons: one stores -1 to disable notifications, the other stores
 * the picked value. Both buttons also update the label of the hosting activity's
 * notification_calendar_button.
 */
package com.galdevex.android.ajili;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.NumberPicker;

import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

public class CalendarNotificationEditor extends AppCompatDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Looks up the button in the hosting activity, so the fragment must be shown from an
        // activity whose layout contains it. Both click handlers capture this reference.
        Button button = getActivity().findViewById(R.id.notification_calendar_button);

        MyPreferences myPreferences = MyPreferences.get();
        int interval = myPreferences.getNotificationCalendarInterval();

        NumberPicker picker = new NumberPicker(getActivity());
        picker.setFormatter(NumberFormat.getIntegerInstance());
        // The allowed range is 0 to one day in minutes, so 0 to 1440, in steps of 15.
        picker.setRange(0, (int) TimeUnit.DAYS.toMinutes(1));
        double incrementValue = 15d;
        picker.setIncrementValue(incrementValue);
        // A negative stored value means disabled, because the disable button writes -1, so the
        // picker then starts at 15. For example, a stored 60 shows 60 and a stored -1 shows 15.
        picker.setCurrent(interval >= 0 ? interval : incrementValue);
        picker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        picker.setGravity(Gravity.CENTER);

        LinearLayout pickerContainer = new LinearLayout(getActivity());
        pickerContainer.setGravity(Gravity.CENTER);
        pickerContainer.addView(picker);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_calendar_notifications_dialog_title)
                .setMessage(R.string.settings_calendar_notifications_dialog_message)
                .setNegativeButton(
                        R.string.settings_calendar_notifications_dialog_disable_button,
                        (dialog, which) -> {
                            myPreferences.setNotificationCalendarInterval(-1);
                            button.setText(R.string.settings_calendar_notifications_disabled);
                        })
                .setPositiveButton(
                        R.string.settings_calendar_notifications_dialog_save_button,
                        (dialog, which) -> {
                            // The picker's double value is truncated to int both for storage and
                            // for the button label.
                            myPreferences.setNotificationCalendarInterval((int) picker.getCurrent());
                            button.setText(String.valueOf((int) picker.getCurrent()));
                        })
                .setView(pickerContainer)
                .create();
    }
}
