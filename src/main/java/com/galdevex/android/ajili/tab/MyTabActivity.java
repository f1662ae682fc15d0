/*
 * Base class for the app's main screens. Each subclass supplies a title, a content layout and a
 * refresh routine, and this class places that layout inside a navigation drawer whose entries
 * depend on the user's role and on the sales funnel trial. In onCreate, loadUserSections picks the
 * visible entries and getSectionsAdapter shows them. Tapping an entry either starts that section's
 * activity or, for the entry with no class, opens a contact bottom sheet. onResume refreshes the
 * ongoing-visit banner, limits server contact to once a minute and consumes the FORCE_UPDATE flag
 * for the subclass's own type; like a finished database update, that flag schedules
 * updateScreenData half a second later.
 */
package com.galdevex.android.ajili.tab;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.TrialState;
import com.galdevex.ajili.model.UserRole;
import com.galdevex.android.ajili.BaseConhecimentoActivity;
import com.galdevex.android.ajili.ClientDetails;
import com.galdevex.android.ajili.ConfigurationActivity;
import com.galdevex.android.ajili.InfoActivity_;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.ReleaseNotesActivity_;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.DatabaseUpdaterCallback;
import com.galdevex.android.ajili.database.Salesman;
import com.galdevex.android.ajili.lists.NotificationManager;
import com.galdevex.android.ajili.lists.NotificationManager_;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PhoneUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import java8.lang.Iterables;

/**
 * Activity with a navigation drawer for easy navigation between principal views of the
 * app
 */
public abstract class MyTabActivity extends MyActivity implements DatabaseUpdaterCallback {

    /**
     * Static flags shared by every instance. onResume of the matching subclass clears its flag
     * before calling prepareForUpdate, so one request gives exactly one refresh.
     */
    public static boolean FORCE_UPDATE_MANAGER_TAB = false;
    public static boolean FORCE_UPDATE_CLIENTS_TAB = false;
    public static boolean FORCE_UPDATE_PRODUCTS_TAB = false;
    public static boolean FORCE_UPDATE_SCHEDULE_TAB = false;
    public static boolean FORCE_UPDATE_INDICATORS_TAB = false;
    public static boolean FORCE_UPDATE_HISTORY_TAB = false;

    /**
     * Static field, so each call to getSectionsAdapter, from any instance, replaces it.
     */
    private static ArrayAdapter<Sections> sectionsAdapter;

    /**
     * String resource used as the action bar title, and put back when the drawer closes.
     */
    protected abstract int getTabTitle();

    /**
     * Layout resource that onCreate inflates into content_frame, beneath the drawer.
     */
    protected abstract int getMyView();

    /**
     * When true, onResume calls makeServerRequest, at most once per 60 seconds for each instance.
     */
    protected abstract boolean shouldTryToContactServerOnResume();

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private TextView visitButton;
    private TextView notificationBadge;

    /**
     * Set in onCreate from a key scoped by server alias. When true, the role filter in
     * loadUserSections is skipped, so every section stays visible.
     */
    private boolean isManager = false;
    /**
     * These initialisers run when the instance is constructed, before onCreate. Name and phone use
     * keys scoped by the server alias, while the email comes from the unscoped "login" key.
     */
    private final String userName = MyPreferences.get().getString(MyPreferences.getKey("name", MyPreferences.get().getServerAlias()));
    private final String userEmail = MyPreferences.get().getString("login");
    private final String userPhone = MyPreferences.get().getString(MyPreferences.getKey("phone", MyPreferences.get().getServerAlias()));

    /**
     * Drawer entries in display order. Each one holds its label, its icon, the activity it opens,
     * a flag for the "new" marker, and the roles allowed to see it; an empty role list means
     * everyone can see it.
     */
    private enum Sections {

        /**
         * Role-limited entry: for a non-manager, it stays only if the user's role is ROOT, ADMIN
         * or MANAGER.
         */
        MANAGER(R.string.section_manager, R.drawable.ic_clipboard_text_outline, ManagerTabActivity.class, UserRole.ROOT, UserRole.ADMIN, UserRole.MANAGER),

        CLIENTS(R.string.section_clients, R.drawable.ic_people_black_24dp, ClientsTabActivity.class),

        VISITS(R.string.section_calendar, R.drawable.ic_date_range_black_24dp, CalendarTabActivity.class),

        /**
         * Shows the "new" marker, and loadUserSections removes it whenever the funnel trial is not
         * available.
         */
        FUNNEL(R.string.section_sales_funnel, R.drawable.ic_outline_monetization_on_24, SalesFunnelActivity.class, true /* isNew */),

        HISTORY(R.string.section_history, R.drawable.ic_history_black_24dp, HistoryTabActivity.class),

        PRODUCTS(R.string.section_products, R.drawable.ic_local_offer_black_24dp, ProductsTabActivity.class),

        KPIS(R.string.section_kpis, R.drawable.ic_show_chart_black_24dp, IndicatorsTabActivity.class),

        MESSAGES(R.string.section_messages, R.drawable.ic_message_black_24dp, NotificationsActivity.class),

        SETTINGS(R.string.section_settings, R.drawable.ic_settings_black_24dp, ConfigurationActivity.class),

        ABOUT(R.string.section_information, R.drawable.ic_info_black_24dp, InfoActivity_.class),

        /**
         * A null class makes selectItem show the contact bottom sheet instead of starting an
         * activity.
         */
        HELP(R.string.section_help, R.drawable.ic_contact_support_24dp, null);

        private final int stringResId;
        private final Class<? extends Activity> intentClass;
        private final int iconResId;
        private final List<UserRole> userRoleVisibility;
        private final boolean isNew;

        Sections(
                final int stringResId,
                final int iconResId,
                final Class<? extends Activity> intentClass,
                final boolean isNew,
                final UserRole... userRoleVisibility) {

            this.stringResId = stringResId;
            this.intentClass = intentClass;
            this.iconResId = iconResId;
            this.isNew = isNew;
            // A varargs call with no roles passes an empty array, which gives an empty list
            // meaning visible to all. The null branch only covers an explicitly passed null array.
            this.userRoleVisibility = userRoleVisibility == null ? new ArrayList<>(0) : Arrays.asList(userRoleVisibility);
        }

        /**
         * Shorthand for entries without the "new" marker; for example, CLIENTS gets isNew false
         * and no role limit.
         */
        Sections(
                final int stringResId,
                final int iconResId,
                final Class<? extends Activity> intentClass,
                final UserRole... userRoleVisibility) {

            this(stringResId, iconResId, intentClass, false, userRoleVisibility);
        }
    }

    /**
     * Epoch milliseconds of the last server request made from onResume. It starts at 0, so the
     * first resume always passes the 60-second check.
     */
    private long lastServerAccess;

    /**
     * Sections this user can see. Drawer positions index straight into this list, which also backs
     * the adapter, so both must stay the same list.
     */
    private List<Sections> userSections;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogHelper.showUpdatingDialog(this);

        // Must be set before loadUserSections, which reads it to decide whether to filter by role.
        isManager =
                MyPreferences.get().getBoolean(MyPreferences.getIsManagerKey(MyPreferences.get().getServerAlias()), false);

        loadUserSections();

        setContentView(R.layout.main_drawer);

        final FrameLayout container = (FrameLayout) findViewById(R.id.content_frame);
        // The subclass layout is added into the frame of main_drawer, which already holds the
        // drawer and its list.
        container.addView(getLayoutInflater().inflate(getMyView(), null));

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        final Toolbar mToolbar = new Toolbar(this);
        mToolbar.setTitle(getString(getTabTitle()));
        mToolbar.setLogo(ContextCompat.getDrawable(this, R.drawable.velis_logo));
        mToolbar.setNavigationIcon(R.drawable.timepicker_up_normal);
        mToolbar.setCollapsible(true);

        // The toggle switches the action bar title: the app name while the drawer is open, and the
        // tab title again once it settles closed.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(getTabTitle());
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(R.string.app_name);
            }

        };

        // Registering the toggle as a listener lets it animate its indicator and run the title
        // overrides above.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Together with showGlobalContextActionBar, this shows the menu icon as home button; its
        // taps reach mDrawerToggle in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        showGlobalContextActionBar();

        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // Built from userSections, so loadUserSections must already have run.
        mDrawerList.setAdapter(getSectionsAdapter());

        mDrawerList.setOnItemClickListener(
                (parent, view, position, id) ->
                        selectItem(position));

    }

    /**
     * Row views are reused: on the first inflate, the icon and text views are cached in the row
     * tag, so recycled rows skip those lookups. The "new" marker is visible only for sections with
     * isNew set.
     */
    private ArrayAdapter<Sections> getSectionsAdapter() {
        sectionsAdapter = new ArrayAdapter<Sections>(this, R.layout.main_drawer_item, userSections) {

            final LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            public View getView(int position, View convertView, ViewGroup parent){

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.main_drawer_item, null);
                    // Tag order is icon, text, newIcon at indexes 0, 1 and 2; the casts below
                    // depend on this order.
                    convertView.setTag(new Object[]{convertView.findViewById(R.id.icon),
                            convertView.findViewById(R.id.text),
                            convertView.findViewById(R.id.newIcon)});
                }

                final ImageView icon = (ImageView) ((Object[]) convertView.getTag())[0];
                final TextView text = (TextView) ((Object[]) convertView.getTag())[1];
                final ImageView newIcon = (ImageView) convertView.findViewById(R.id.newIcon);

                final Sections section = getItem(position);

                icon.setImageResource(section.iconResId);
                text.setText(section.stringResId);
                if(section.isNew)
                    newIcon.setVisibility(View.VISIBLE);
                else
                    newIcon.setVisibility(View.GONE);

                return convertView;
            }
        };

        return sectionsAdapter;
    }

    /**
     * Starts from all Sections in declared order and removes entries. For non-managers, it drops
     * any section whose role list is non-empty and lacks the user's role; for everyone, it drops
     * the funnel when the trial is unavailable. With no stored Salesman the role is null, so every
     * role-limited entry such as MANAGER is removed.
     */
    private void loadUserSections()
    {
        userSections = new ArrayList<>(Arrays.asList(Sections.values()));

        Integer userId = MyPreferences.get().getUserId();
        Salesman usuario = DatabaseHelper.get().retrieveById(new Salesman(), userId);
        UserRole userRole = usuario == null ? null : UserRole.roleById(usuario.getRoleId());

        if(!isManager)
        {
            Iterables.removeIf(userSections, sections -> !sections.userRoleVisibility.isEmpty() && !sections.userRoleVisibility.contains(userRole));
        }

        // The funnel entry is matched by its label resource.
        Iterables.removeIf(userSections, section -> section.stringResId == R.string.section_sales_funnel && !getFunnelEnabled());
    }

    /**
     * Availability is decided by TrialState from the FUNNEL_ENABLED parameter, the trial start
     * date and the fixed value 15.
     */
    private boolean getFunnelEnabled()
    {
        Date trialStart = (Date)MyPreferences.get().getParameterValue(Parameter.FUNNEL_TRIAL_START);

        TrialState trial = new TrialState((Boolean) MyPreferences.get().getParameterValue(Parameter.FUNNEL_ENABLED), trialStart, 15);

        return trial.isAvailable();
    }

    /**
     * Sets up the action bar title and the drawer indicator.
     */
    private void showGlobalContextActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        actionBar.setTitle(getTabTitle());
    }

    /**
     * Syncing here and in the overload below keeps the indicator in step with the restored drawer
     * state, whichever variant the system calls.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Forwarded so the toggle can update its indicator for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * The position indexes userSections, not Sections.values(), because hidden entries shift the
     * positions. The method marks the row, sets the title and closes the drawer before either
     * starting the section's class or showing the help sheet.
     */
    private void selectItem(final int position) {

        Sections item = userSections.get(position);
        Class intentClass = item.intentClass;

        mDrawerList.setItemChecked(position, true);
        setTitle(getString(item.stringResId));
        mDrawerLayout.closeDrawer(Gravity.LEFT);

        if(intentClass != null){
            startIntentClass(intentClass);
        }else{

            // The help sheet offers two actions: a chat with a fixed number through
            // PhoneUtils.openWhatsapp, or BaseConhecimentoActivity, which also hides the sheet.
            final BottomSheetDialog dialog = new BottomSheetDialog(MyTabActivity.this, R.style.BottomSheetDialogTheme);
            final View bottomSheetLayout = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.contact_us_layout, findViewById(R.id.bottomSheetContainer));

            final LinearLayout whatsappContactSheet = bottomSheetLayout.findViewById(R.id.whatsapp_contact_sheet);
            whatsappContactSheet.setOnClickListener(v -> PhoneUtils.openWhatsapp(MyTabActivity.this, null, "15555550123"));

            final View baseConhecimentoContactSheet = bottomSheetLayout.findViewById(R.id.base_conhecimento_contact_sheet);
            baseConhecimentoContactSheet.setOnClickListener(v -> {
                startIntentClass(BaseConhecimentoActivity.class);
                dialog.hide();
            });

            dialog.setContentView(bottomSheetLayout);
            dialog.show();
        }

    }

    /**
     * Starts the target with no transition animation. This activity finishes only when the target
     * is another MyTabActivity subclass, so switching between drawer screens does not stack them,
     * while other targets return here on back.
     */
    private void startIntentClass(Class<? extends Activity> intentClass)
    {

        startActivity(new Intent().setClass(MyTabActivity.this, intentClass));
        overridePendingTransition(0, 0);

        if (MyTabActivity.class.isAssignableFrom(intentClass))
            finish();

    }

    /**
     * Callback for a finished database update; the SQL is ignored and a delayed refresh is
     * scheduled.
     */
    @Override
    public void finishDatabaseUpdate(String sql) {
        prepareForUpdate();
    }

    /**
     * Updates the screen data after a short delay.
     */
    protected void prepareForUpdate() {
        // new Handler() binds to the calling thread's looper, so updateScreenData runs 500 ms
        // later on that thread. Each call posts its own refresh.
        new Handler().postDelayed(this::updateScreenData, 500);
    }

    /**
     * Updates the data shown on screen.
     */
    protected abstract void updateScreenData();

    /**
     * The "cvci" preference holds the ongoing visit's id, which is passed to ClientDetails as the
     * "id" extra.
     */
    private void handleVisitButtonClick() {
        String visitId = MyPreferences.get().getString("cvci");

        Intent i = new Intent(this, ClientDetails.class);
        i.putExtra("id", visitId);
        startActivity(i);
    }

    /**
     * The button is looked up and given its listener only once. It is visible while "cvci" is set,
     * showing a small label line above the client name from "cvcn" in bold, rendered as HTML.
     */
    public void treatAlertButton() {

        if (visitButton == null) {
            visitButton = (TextView) findViewById(R.id.visit_button);
            visitButton.setOnClickListener(v -> handleVisitButtonClick());
        }

        if (MyPreferences.get().getString("cvci") != null) {
            visitButton.setVisibility(View.VISIBLE);
            String clientName = MyPreferences.get().getString("cvcn");
            visitButton.setText(Html
                    .fromHtml("<center><small>" + getString(R.string.visits_visit_going_on) + "</small><br><strong>" + clientName + "</strong></center>"));
        } else {
            visitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume when the throttle allows; it does nothing in this class.
     */
    public void makeServerRequest() {
    }

    protected boolean shouldCacheResults() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        treatAlertButton();
        if (shouldTryToContactServerOnResume()) {
            long now = System.currentTimeMillis();
            // Example: a first resume at time T runs the request and stores T. A resume at T+30 s
            // is skipped (30 000 is not over 60 000), and one at T+61 s runs again.
            if (now - lastServerAccess > 60 * 1000) {
                lastServerAccess = now;
                makeServerRequest();
            }
        }

        // Only the first matching subclass branch runs. MESSAGES and FUNNEL screens have no flag
        // here.
        if (this instanceof HistoryTabActivity) {
            if (FORCE_UPDATE_HISTORY_TAB) {
                FORCE_UPDATE_HISTORY_TAB = false;
                prepareForUpdate();
            }
        } else if (this instanceof ClientsTabActivity) {
            if (FORCE_UPDATE_CLIENTS_TAB) {
                FORCE_UPDATE_CLIENTS_TAB = false;
                prepareForUpdate();
            }
        } else if (this instanceof ProductsTabActivity) {
            if (FORCE_UPDATE_PRODUCTS_TAB) {
                FORCE_UPDATE_PRODUCTS_TAB = false;
                prepareForUpdate();
            }
        } else if (this instanceof CalendarTabActivity) {
            if (FORCE_UPDATE_SCHEDULE_TAB) {
                FORCE_UPDATE_SCHEDULE_TAB = false;
                prepareForUpdate();
            }
        } else if (this instanceof IndicatorsTabActivity) {
            if (FORCE_UPDATE_INDICATORS_TAB) {
                FORCE_UPDATE_INDICATORS_TAB = false;
                prepareForUpdate();
            }
        } else if (this instanceof ManagerTabActivity) {
            if (FORCE_UPDATE_MANAGER_TAB) {
                FORCE_UPDATE_MANAGER_TAB = false;
                prepareForUpdate();
            }
        }

        // Release notes open at most once, because the flag is cleared before starting them. Any
        // exception is swallowed so that resume always completes.
        try {
            final boolean showReleaseNotes = MyPreferences.get().showReleaseNotes();
            if (showReleaseNotes) {
                MyPreferences.get().setShowReleaseNotes(false);
                startActivity(new Intent(this, ReleaseNotesActivity_.class));
            }
        } catch (final Exception ignored) { }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        /* Handle action buttons */
        if (item.getItemId() == R.id.action_notification) {
            startActivity(new Intent(this, NotificationsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        // The badge lives in the item's custom action view, so taps on that view are forwarded to
        // onOptionsItemSelected by hand. A listener is added each time the menu is created, and
        // the current count is shown right away.
        final MenuItem notificationMenuItem = menu.findItem(R.id.action_notification);
        final View notificationActionView = notificationMenuItem.getActionView();
        notificationBadge = (TextView) notificationActionView.findViewById(R.id.notification_badge);
        final NotificationManager instance = NotificationManager_.getInstance_(this);
        instance.addChangeListener((notificationStatus, unreadCount) -> setNotificationCounterBadge(notificationMenuItem, unreadCount));

        setNotificationCounterBadge(notificationMenuItem, instance.getUnreadCounter());

        notificationActionView.setOnClickListener(v -> onOptionsItemSelected(notificationMenuItem));

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Posted with runOnUiThread so it can be called from any thread. A count of 0 hides both the
     * badge and the whole menu item, while 3 shows "3".
     */
    private void setNotificationCounterBadge(final MenuItem notificationMenuItem, final int unreadCount) {
        runOnUiThread(() -> {
            notificationBadge.setText(String.valueOf(unreadCount));
            notificationBadge.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            notificationMenuItem.setVisible(unreadCount > 0);
        });
    }

    /**
     * Unwraps ContextWrapper base contexts recursively until an Activity is found, and throws
     * IllegalStateException when a base context is null. The cast to T is unchecked, so a wrong T
     * fails only where the caller uses the result.
     */
    public static <T extends Activity> T findActivity(Context context) {
        if (context instanceof Activity) {
            return (T) context;
        }

        context = ((ContextWrapper) context).getBaseContext();
        if (context == null) {
            throw new IllegalStateException("Activity was not found as base context of view!");
        }
        return findActivity(context);
    }
}
