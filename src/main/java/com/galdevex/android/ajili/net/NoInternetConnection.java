/*
 * Application exception whose message is the localized no-internet text, read from the app context
 * when the exception is constructed.
 */
package com.galdevex.android.ajili.net;

import com.galdevex.ajili.model.AjiliException;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;

public class NoInternetConnection extends AjiliException {

    public NoInternetConnection() {
        super(AjiliAndroid.getContext().getString(R.string.server_connection_no_internet_message));
    }
}
