/*
 * Stand-in for the backend's messages, which can't be had here: each user's inbox from the seed's
 * [message] table and which of them the user has read ([messageRead]), in the JSON shapes that
 * the app's MessagesReadStatus, Message and UpdatesResponse read.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class Messages {

    private Messages() {
    }

    /** The ids of the user's messages that the user has read. */
    public static Map<String, Object> status(Store store, Map<String, String> user) {
        TreeSet<Integer> read = new TreeSet<>();
        store.where("messageRead", "userId", user.get("id")).forEach(r -> read.add(Integer.valueOf(r.get("messageId"))));
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("read", read);
        return status;
    }

    /** The user's messages after the given id, oldest first. */
    public static List<Map<String, Object>> after(Store store, Map<String, String> user, int lastId) {
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Map<String, String> m : store.where("message", r -> r.get("toId").equals(user.get("id")) && Integer.parseInt(r.get("id")) > lastId)) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", Integer.valueOf(m.get("id")));
            json.put("fromId", Integer.valueOf(m.get("fromId")));
            json.put("toId", Integer.valueOf(m.get("toId")));
            json.put("subject", m.get("subject"));
            json.put("content", m.get("content"));
            String day = m.get("time");
            json.put("time", day.substring(6, 10) + "-" + day.substring(3, 5) + "-" + day.substring(0, 2) + " " + day.substring(11) + ":00");
            messages.add(json);
        }
        return messages;
    }

    public static Map<String, Object> updates(Store store, Map<String, String> user, int lastId) {
        Map<String, Object> updates = new LinkedHashMap<>();
        updates.put("status", status(store, user));
        updates.put("messages", after(store, user, lastId));
        return updates;
    }

    /** Marks a message read by the user. */
    public static void read(Store store, Map<String, String> user, int messageId) {
        if (store.where("messageRead", r -> r.get("userId").equals(user.get("id")) && r.get("messageId").equals(String.valueOf(messageId))).isEmpty()) {
            Map<String, String> read = new LinkedHashMap<>();
            read.put("userId", user.get("id"));
            read.put("messageId", String.valueOf(messageId));
            store.table("messageRead").add(read);
        }
    }
}
