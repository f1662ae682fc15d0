/*
 * Contract for building an entity from one server text line, plus one shared date format.
 */
package com.galdevex.android.ajili.database;

import java.text.SimpleDateFormat;
import java.util.Locale;

interface EntityFromServer {

    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

    <T extends EntityFromServer> T buildFromServerString(String serverString);

}
