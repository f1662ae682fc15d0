/*
 * Writes each id received for an internet task into the caller's map under the key "id" as decimal
 * text, replacing any earlier value; getId always returns -1.
 */
package com.galdevex.android.ajili.tab;

import com.galdevex.android.ajili.task.IDListener;
import com.galdevex.android.ajili.task.InternetTask;

import java.util.Map;

public class MapUpdaterIDListener implements IDListener {

    Map<String, String> map;

    public MapUpdaterIDListener(Map<String, String> map) {
        this.map = map;
    }

    @Override
    public void receiveId(int receivedId, InternetTask task) {
        map.put("id", "" + receivedId);

    }

    @Override
    public long getId() {
        return -1;
    }

}
