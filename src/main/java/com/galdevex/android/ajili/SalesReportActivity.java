/*
 * Shows sales totals and the amount left to reach the target, for today and for a date range,
 * filtered by a set of salesmen. init shows a loading dialog, sets the range from the first of the
 * current month to now, builds the salesman picker with everyone checked, and sends the first
 * request. Each request goes to ServerConnection with this activity as the callback;
 * serverResponse parses the reply and updateScreenData writes the labels and closes the loading
 * dialog. Applying a salesman choice or picking either date sends a new request with the current
 * range and selection.
 */
package com.galdevex.android.ajili;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdevex.ajili.utils.DateUtils;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Salesman;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyActivity;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SalesReportActivity
        extends MyActivity {
    /**
     * One static formatter built from the date_format string; onDateClick reads day, month and
     * year from characters 0-2, 3-5 and 6-10 of its output, so the pattern must place them there.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_format));

    NumberFormat cf = Formatters.cf;
    TextView salesReportStartDate;
    TextView salesReportEndDate;
    TextView salesScreenTotalSalesValueToday;
    TextView salesScreenLeftToTargetToday;
    TextView salesScreenSalesInThePeriodValue;
    TextView salesScreeLeftToTargetPeriod;

    Button salesReportSelectSalesmanButton;
    AlertDialog salesmanSelectorDialog;

    private Date start;
    private Date end;

    /**
     * Checked state per salesman, by index into salesmanList; the dialog's multi-choice list is
     * given this same array.
     */
    boolean[] isSelected;
    /**
     * Drives the neutral button: true shows the clear label, false the select-all label.
     */
    boolean allSelected = true;

    List<Salesman> salesmanList;

    /**
     * Ids chosen at the last Apply; empty until Apply is first pressed.
     */
    List<Integer> selectedSalesmanIdsSet = new ArrayList<>();
    /**
     * The four totals start at zero and are replaced by each successful reply.
     */
    private Double valueSoldToday = 0.0;
    private Double valueSoldInThePeriod = 0.0;
    private Double salesTargetToday = 0.0;
    private Double salestargetInthePeriod = 0.0;

    public void init() {
        DialogHelper.showLoadingDialog(this);
        setDatePickerStartDate();
        setupSalesmanSelectorDialog();
        makeServerRequest();
    }

    private void setDatePickerStartDate() {
        Calendar date = Calendar.getInstance();
        // Start is the first of this month at the current time of day and end is now: on the 17th
        // at 10:30 the range runs from the 1st 10:30 to the 17th 10:30.
        date.set(Calendar.DAY_OF_MONTH, 1);
        start = date.getTime();
        end = new Date();
    }

    private void setupSalesmanSelectorDialog() {
        // Salesmen ordered by id; dialog row i is salesmanList index i, which the Apply handler
        // relies on.
        salesmanList = DatabaseHelper.get().retrieveAllOrderByGroupBy(new Salesman(), null, "id");
        String[] salesmanNames = new String[salesmanList.size()];
        for (int i = 0; i < salesmanList.size(); i++) {
            salesmanNames[i] = salesmanList.get(i).getName();
        }
        isSelected = new boolean[salesmanList.size()];
        // Everyone starts checked, matching allSelected being true.
        Arrays.fill(isSelected, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMultiChoiceItems(salesmanNames, isSelected, (dialog, which, isChecked) -> {
            // Only records the tick; nothing is sent until Apply.
            isSelected[which] = isChecked;
        });
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.salesmanSelectorDialogTitle));
        builder.setPositiveButton(getResources().getString(R.string.BUTTON_APPLY), (dialog, which) -> {
            // Rebuilt on each Apply so unticked salesmen drop out: with isSelected {true, false,
            // true} only the ids of entries 0 and 2 are kept.
            selectedSalesmanIdsSet = new ArrayList<>();

            for (int i = 0; i < isSelected.length; i++) {
                if (isSelected[i]) {
                    Salesman salesman = salesmanList.get(i);
                    selectedSalesmanIdsSet.add(salesman.getId());
                }
            }

            // With nothing checked no request is sent; the totals are zeroed and shown.
            if (!selectedSalesmanIdsSet.isEmpty()) {
                makeServerRequest();
            } else {
                resetValues();
                updateScreenData();
            }
        });
        // No listener here; the show listener sets one on the button itself, so the toggle runs
        // without closing the dialog.
        builder.setNeutralButton(getResources().getString(R.string.BUTTON_CLEAN), null);
        builder.setNegativeButton(getResources().getString(R.string.BUTTON_CANCEL), null);
        salesmanSelectorDialog = builder.create();
        salesmanSelectorDialog.setOnShowListener(dialog -> {
            Button button = salesmanSelectorDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            // Set on every show so the label matches allSelected as left by the last toggle.
            button.setText(allSelected ? getResources().getString(R.string.BUTTON_CLEAN) : getResources().getString(R.string.BUTTON_SELECT_ALL));
            button.setOnClickListener(view -> {
                allSelected = !allSelected;
                button.setText(allSelected ? getResources().getString(R.string.BUTTON_CLEAN) : getResources().getString(R.string.BUTTON_SELECT_ALL));
                // Updates both the array read by Apply and the checked state of each list row.
                Arrays.fill(isSelected, allSelected);

                ListView listView = salesmanSelectorDialog.getListView();
                for (int i = 0; i < listView.getCount(); ++i) {
                    listView.setItemChecked(i, allSelected);
                }
            });
        });
    }

    public void makeServerRequest() {
        DialogHelper.showLoadingDialog(this);
        String startDate = df.format(start);
        String endDate = df.format(end);
        // Ids are joined by TextUtils.asIdsString; the reply arrives later in serverResponse.
        ServerConnection.getInstance().getValueSoldBySalesmanAndDateRange(TextUtils.asIdsString(selectedSalesmanIdsSet), startDate, endDate, this);
    }

    @Override
    public void serverResponse(String msg) {
        // Checked in order: connection error, server error, then anything not starting with OK is
        // also passed to the error handler.
        if (msg.startsWith("connErro ")) {
            DialogHelper.showNoInternetDialog(this, this);
        } else if (msg.startsWith("Erro ")) {
            ServerErrorHandler.getInstance().handle(this, msg);
        } else {
            if (!msg.startsWith("OK ")) {
                ServerErrorHandler.getInstance().handle(this, msg);
            } else {
                // After the three-character OK prefix come four pipe-separated fields: today's
                // target, sold today, period target, sold in the period; if they parse as 500,
                // 320, 9000 and 4100, the screen shows 180 and 4900 left.
                String[] string = msg.substring(3).split("\\|");
                salesTargetToday = TextUtils.parseDouble(string[0]);
                valueSoldToday = TextUtils.parseDouble(string[1]);
                salestargetInthePeriod = TextUtils.parseDouble(string[2]);
                valueSoldInThePeriod = TextUtils.parseDouble(string[3]);

                updateScreenData();
            }
        }
    }

    /**
     * Used when no salesman is selected, so the screen shows zeros instead of the previous
     * selection's totals.
     */
    private void resetValues() {
        salesTargetToday = 0.0;
        salestargetInthePeriod = 0.0;
        valueSoldToday = 0.0;
        valueSoldInThePeriod = 0.0;
    }

    public void updateScreenData() {
        salesReportStartDate.setText(df.format(start));
        salesReportEndDate.setText(df.format(end));

        String todaySalesValue = cf.format(valueSoldToday);
        // The amount left is floored at zero: target 500 with 620 sold gives -120, shown as 0.
        Double leftToTargetHere = (salesTargetToday - valueSoldToday);
        String leftToTarget = cf.format(leftToTargetHere > 0 ? leftToTargetHere : 0);
        salesScreenTotalSalesValueToday.setText(todaySalesValue);
        salesScreenLeftToTargetToday.setText(leftToTarget);

        String salesInThePeriod = cf.format(valueSoldInThePeriod);
        Double leftToTargetHere2 = (salestargetInthePeriod - valueSoldInThePeriod);
        String leftToTarget2 = cf.format(leftToTargetHere2 > 0 ? leftToTargetHere2 : 0);
        salesScreenSalesInThePeriodValue.setText(cf.format(valueSoldInThePeriod));
        salesScreeLeftToTargetPeriod.setText(leftToTarget2);

        // Closes the loading dialog opened by init or makeServerRequest; also reached on the
        // empty-selection path.
        DialogHelper.dismissCurrentDialog();
    }

    public void onSelectSalesmanClick() {
        salesmanSelectorDialog.show();
    }

    public void onDateClick(View v) {
        Calendar cal = Calendar.getInstance();
        // The picker opens on today, not on the current start or end; day and month are taken back
        // out of the formatted text.
        String date = df.format(cal.getTime());
        int year = Integer.parseInt(date.substring(6, 10));
        // Made zero-based for DatePickerDialog: "05" becomes 4.
        int month = Integer.parseInt(date.substring(3, 5)) - 1;
        int day = Integer.parseInt(date.substring(0, 2));

        DatePickerDialog mDatePicker = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Keeps the current time of day; only year, month and day are replaced.
                        Calendar selectedCal = Calendar.getInstance();
                        selectedCal.set(Calendar.YEAR, year);
                        selectedCal.set(Calendar.MONTH, month);
                        selectedCal.set(Calendar.DATE, dayOfMonth);
                        // The clicked view decides which date changes; a view that is neither
                        // label still sends a request with the dates unchanged.
                        if (v == salesReportStartDate) {
                            start = selectedCal.getTime();
                            if (checkInvalidDate()) return;
                            salesReportStartDate.setText(df.format(start));
                        } else if (v == salesReportEndDate) {
                            end = selectedCal.getTime();
                            if (checkInvalidDate()) return;
                            salesReportEndDate.setText(df.format(end));
                        }

                        makeServerRequest();
                    }

                    private boolean checkInvalidDate() {
                        // Dates on the same calendar day always pass, even if end's time is
                        // earlier, such as start 15:00 and end 09:00 on one day.
                        boolean invalidDate = !DateUtils.isSameDay(start, end) && (end.before(start) || start.after(end));
                        if (invalidDate) {
                            // Both dates are reset to now and no request is sent. The date labels
                            // show the reset dates.
                            start = end = new Date();
                            salesReportStartDate.setText(df.format(start));
                            salesReportEndDate.setText(df.format(end));
                            String error = getResources().getString(R.string.date_error_end_before_start);
                            DialogHelper.showErrorDialog(SalesReportActivity.this, error);
                            return true;
                        }
                        return false;
                    }
                },
                year,
                month,
                day);
        mDatePicker.show();
    }
}
