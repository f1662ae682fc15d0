package com.galdevex.android.ajili.tab;

import android.content.Context;
import android.util.Log;

import com.galdevex.ajili.model.UserBasic;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.net.NoInternetConnection;
import com.galdevex.android.ajili.net.VelisServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names and icons of the company's users, by id, as the notifications server lists them.
 */
public class UserMapper {

    /**
     * The colour behind a user's icon, and the icon.
     */
    public static class UserIcons {
        public final int backgroundColorId;
        public final int drawableId;

        UserIcons(int backgroundColorId, int drawableId) {
            this.backgroundColorId = backgroundColorId;
            this.drawableId = drawableId;
        }
    }

    private static final int[] COLORS = {R.color.marginBlue, R.color.marginOrange, R.color.success,
            R.color.visited, R.color.red, R.color.colorPrimaryDark};

    protected VelisServer server;
    protected Context context;
    /** Shared by the app: whichever screen loaded the users, every screen maps their ids. */
    private static final Map<Integer, UserBasic> users = new ConcurrentHashMap<>();

    void init() {
        requestUsers();
    }

    /**
     * Loads the users; the generated subclass runs it in the background.
     */
    protected void requestUsers() {
        try {
            List<UserBasic> list = server.api().users().execute().body();
            if (list != null) {
                for (UserBasic user : list) {
                    users.put(user.getId(), user);
                }
            }
        } catch (NoInternetConnection | IOException e) {
            Log.w("notifications", "Falha ao carregar os usuários.", e);
        }
    }

    public UserBasic get(Integer id) {
        return id == null ? null : users.get(id);
    }

    /**
     * The user's name, or the id while the user is not known.
     */
    public String getUserName(Integer id) {
        UserBasic user = get(id);
        return user != null ? user.getName() : id == null ? "" : String.valueOf(id);
    }

    /**
     * Each user keeps one colour; an unknown sender gets the first.
     */
    public UserIcons getUserIcon(UserBasic user) {
        int index = user == null || user.getId() == null ? 0 : Math.abs(user.getId()) % COLORS.length;
        return new UserIcons(COLORS[index], R.drawable.ic_people_black_24dp);
    }
}
