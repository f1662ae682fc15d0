/*
 * Converts between a stored multi-phone string and PhoneNumber objects, and uses the parsed list
 * to dial, open a WhatsApp chat or fill a layout with rows. The stored form holds one entry per
 * line, each either a bare number or a tag, a tab, then the number. parse and format mirror each
 * other, except that format drops entries with blank numbers and returns null for an empty list.
 * The launch helpers act at once for a single entry and otherwise show a dialog of tag-and-number
 * labels, launching the chosen one.
 */
package com.galdevex.android.ajili.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdevex.ajili.utils.Mask;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneUtils {

    private static final String PHONES_SEPARATOR = "\n";

    private static final String TAG_SEPARATOR = "\t";

    /**
     * Loaded once, when the class is initialized, through AjiliAndroid.getContext(). That context
     * must therefore be available before PhoneUtils is first used.
     */
    public static final String[] TAGS = AjiliAndroid.getContext().getResources().getStringArray(R.array.phone_tags);

    public static class PhoneNumber {
        public String tag;

        public String number;

        public PhoneNumber(String tag, String number) {
            this.tag = tag;
            this.number = number;
        }

        public PhoneNumber() {

        }

        @Override
        public String toString() {
            // A null or whitespace-only tag is dropped, leaving just the number. For example, tag
            // "Home" with number "123" gives "Home", a tab, then "123".
            if (!isEmpty(tag)) {
                return tag + TAG_SEPARATOR + number;
            }
            return number;
        }
    }

    public static List<PhoneNumber> parse(String value) {
        List<PhoneNumber> phones = new ArrayList<PhoneNumber>();
        if (isEmpty(value))
            return phones;

        for (String phoneAndTag : value.split(PHONES_SEPARATOR)) {
            // The limit of 2 means only the first tab splits off the tag, and later tabs stay in
            // the number. A line with no tab becomes a null tag plus the whole line; for example
            // "555" gives tag null and number "555". An empty line between entries gives an entry
            // with an empty number, which format later skips.
            String[] phoneTagString = phoneAndTag.split(TAG_SEPARATOR, 2);
            PhoneNumber phoneNumber = new PhoneNumber();
            phoneNumber.tag = phoneTagString.length > 1 ? phoneTagString[0] : null;
            phoneNumber.number = phoneTagString.length > 1 ? phoneTagString[1] : phoneTagString[0];
            phones.add(phoneNumber);
        }
        return phones;
    }

    public static String format(List<PhoneNumber> phones) {
        // Null or empty input gives null rather than "". A list whose numbers are all blank still
        // yields "".
        if (phones == null || phones.isEmpty())
            return null;

        StringBuffer sb = new StringBuffer();
        for (PhoneNumber phoneNumber : phones) {
            if (isEmpty(phoneNumber.number))
                continue;

            // The separator goes before each written entry after the first, so skipped entries
            // leave no empty lines behind.
            if (sb.length() != 0) {
                sb.append(PHONES_SEPARATOR);
            }

            sb.append(phoneNumber.toString());
        }
        return sb.toString();
    }

    /**
     * Whitespace-only strings count as empty, unlike TextUtils.isEmpty used in the dialog labels
     * below.
     */
    private static boolean isEmpty(String value) {
        return value == null || TextUtils.isEmpty(value.trim());
    }

    public static void openWhatsapp(Context context, String title, String phones) {
        final List<PhoneUtils.PhoneNumber> phoneList = PhoneUtils.parse(phones);
        // With zero entries this does not return early and shows a dialog with no items.
        if (phoneList.size() == 1) {
            // All non-digits are stripped and a fixed "55" is prepended. For example, "12-345"
            // becomes "5512345".
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.WhatsApp.com/send?phone=" + "55" + phoneList.get(0).number.replaceAll("\\D+", ""))));
            return;
        }

        // The labels follow phoneList order, so the dialog's click index selects the matching
        // entry directly.
        List<String> displayPhones = new ArrayList<String>(phoneList.size());
        for (PhoneUtils.PhoneNumber ph : phoneList) {
            displayPhones.add(TextUtils.isEmpty(ph.tag) ? ph.number : (ph.tag + ": " + ph.number));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(displayPhones.toArray(new String[displayPhones.size()]),
                (dialog, index) -> {
                    dialog.dismiss();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.WhatsApp.com/send?phone=" + "55" + phoneList.get(index).number.replaceAll("\\D+", ""))));
                });
        builder.create().show();
    }

    public static void callPhone(Context context, String title, String phones) {
        final List<PhoneUtils.PhoneNumber> phoneList = PhoneUtils.parse(phones);
        // With one entry its parsed number is dialled; with zero entries the dialer opens empty.
        if (phoneList.size() <= 1) {
            String number = phoneList.isEmpty() ? "" : phoneList.get(0).number;
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            return;
        }
        List<String> displayPhones = new ArrayList<String>(phoneList.size());
        for (PhoneUtils.PhoneNumber ph : phoneList) {
            displayPhones.add(TextUtils.isEmpty(ph.tag) ? ph.number : ph.tag + ": " + ph.number);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(displayPhones.toArray(new String[displayPhones.size()]),
                (dialog, index) -> {
                    dialog.dismiss();
                    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneList.get(index).number)));
                });
        builder.create().show();
    }

    public static void displayPhones(Context context, String phones, ViewGroup phonesBlock) {
        // Existing children are removed first, so repeated calls replace the rows instead of
        // appending to them.
        phonesBlock.removeAllViews();
        List<PhoneUtils.PhoneNumber> phoneList = PhoneUtils.parse(phones);
        // An empty list shows a single black placeholder text instead of any phone rows.
        if (phoneList.isEmpty()) {
            TextView textView = new TextView(context);
            textView.setText(R.string.client_details_no_phone);
            textView.setTextColor(Color.BLACK);
            phonesBlock.addView(textView);
        }
        for (PhoneUtils.PhoneNumber pn : phoneList) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so addView supplies default layout params rather than
            // the XML root's.
            View phoneView = inflater.inflate(R.layout.phone, null);
            TextView tvTag = (TextView) phoneView.findViewById(R.id.phone_tag);
            if (TextUtils.isEmpty(pn.tag)) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setText(pn.tag);
            }
            // The masked string is used only for display; pn.number itself is not reassigned.
            String value = Mask.apply(Mask.MaskType.MASK_PHONE_NUMBER, pn.number);
            TextView tvNumber = (TextView) phoneView.findViewById(R.id.phone_number);
            tvNumber.setText(value);

            phonesBlock.addView(phoneView);
        }
    }

}
