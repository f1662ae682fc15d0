/*
 * Shows the salesman's clients in a RecyclerView, grouped and ordered by one of several
 * GroupByConfig choices: distance, name, status, place, days without visit or order, or category.
 * Each config pairs a group-label function with a comparator. The options menu swaps the active
 * config, and the search box feeds a delayed filter into the adapter. A background thread wakes
 * every second and, every sixty seconds, posts updateScreenData to the main thread. That method
 * reloads the user's last GPS fix, has the adapter recompute distances (through
 * computeClientDistance) and re-sort, then redraws while keeping the scroll position. Tapping a
 * row opens the client's details, and a long press offers a map view or a call to any contact with
 * a phone.
 */
package com.galdevex.android.ajili.tab;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.model.CustomerStatus;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.ClientDetails;
import com.galdevex.android.ajili.ClientEditActivity_;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.PipelineStage;
import com.galdevex.android.ajili.lists.ClientAdapter;
import com.galdevex.android.ajili.lists.ClientAdapter_;
import com.galdevex.android.ajili.lists.GroupByConfig;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.ItemClickSupport;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.UIHelper;
import com.galdevex.android.ajili.util.WordUtils;

import java.text.Collator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Display clients and give the opportunity to refresh them
 */
public class ClientsTabActivity extends MyTabActivity implements SearchView.OnQueryTextListener {

	protected ClientAdapter adapter = null;

	/**
	 * Primary strength makes comparisons ignore case and accent differences, so names that differ
	 * only in case or accents compare as equal.
	 */
	private static final Collator collator = Collator.getInstance();
	private static final NumberFormat kmFormat = NumberFormat.getNumberInstance();
	private static final NumberFormat nf = NumberFormat.getInstance();
	/**
	 * Both unknown-distance labels are read from the application context when the class loads, so
	 * that context must already exist by then.
	 */
	private static final String unkownDistanceSmall = AjiliAndroid.getContext().getString(R.string
			.client_distance_unknown_small);
	private static final String unkownDistanceLong = AjiliAndroid.getContext().getString(R.string
			.client_distance_unknown_long);
	RecyclerView clientsTable;
	private ClientsTabUpdaterThread updaterThread;
	private Double userLat;
	private Double userLng;
	private Map<Integer, PipelineStage> stages = new HashMap<>();

	private boolean allowAddClient = true;
	
	private Boolean disableCustomerCreation;

	private String filterQuery = "";
	private Integer scrollY = null;
    private Integer selectedPosition = null;

	
	static {
		// Distances in km print with at most one decimal, e.g. 2 gives "2" and 1.25 gives about
		// "1.2", with the separator depending on the locale.
		kmFormat.setMaximumFractionDigits(1);
		kmFormat.setMinimumFractionDigits(0);

		// nf always prints exactly one fraction digit, e.g. 3 becomes "3.0".
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);
		collator.setStrength(Collator.PRIMARY);
	}

	/**
	 * Groups clients under their status name, with a fallback label when no status is set, and
	 * orders them with compareClientsByStatus.
	 */
	private final GroupByConfig<Client> groupByStatus = new GroupByConfig<>(
			client -> client.getStatusId() != null ? CustomerStatus.valueById(
					client.getStatusId()).getName() : getResources().getString(R.string.client_status_undefined),
			this::compareClientsByStatus,
			null);

	/**
	 * Group key is the accent-normalized, upper-cased first letter of the name, or "-" when the
	 * name is empty; rows are ordered by the normalized start of the name.
	 */
	private final GroupByConfig<Client> groupByName = new GroupByConfig<>(
			client -> TextUtils.isEmpty(client.getName()) ? "-" :
					TextUtils.normalize(client.getName().substring(0, 1)).toUpperCase(),
			(c1, c2) -> TextUtils.firstNotEmpty(startNormalized(c1), "").compareTo(startNormalized(c2)),
			"name asc");

	private static String startNormalized(Client client) {
		return TextUtils.firstNormalized(client.getName());
	}

	/**
	 * A client without a status sorts before one with a status. When both have one, the higher
	 * enum ordinal comes first: ordinals 2 and 0 give 0 - 2 = -2, so the ordinal-2 client leads.
	 */
	private int compareClientsByStatus(Client c1, Client c2) {
		if (c1.getStatusId() == null || c2.getStatusId() == null) {
			return c1.getStatusId() != null ? 1 : (c2.getStatusId() != null ? -1 : 0);
		}
		int s1 = CustomerStatus.valueById(c1.getStatusId()).ordinal();
		int s2 = CustomerStatus.valueById(c2.getStatusId()).ordinal();
		return s2 - s1;
	}

	/**
	 * Converts meters to km and groups them according to the distance to the user
	 */
	private String formatGroupedDistance(double meters) {
		if (meters == Double.MAX_VALUE || Double.isNaN(meters)) {
			return unkownDistanceLong;
		}
		if (meters < 300) {
			return AjiliAndroid.getContext().getString(R.string.clients_close);
		}
		if (meters <= 1000) {
			return AjiliAndroid.getContext().getString(R.string.clients_less_than_1km);
		}
		// Truncates to whole kilometres before formatting: 2750 m becomes 2000 m, shown as "Aprox.
		// 2 km". So every client between 2 and 3 km shares one group label.
		return formatDistance(meters - meters % 1000);
	}

	/**
	 * Default grouping. The label comes from the client's cached distanceFromUser, which
	 * computeClientDistance writes, so distances must be computed before grouping.
	 */
	public final GroupByConfig<Client> groupByDistance = new GroupByConfig<>(
			client -> client.distanceFromUser == null ? getString(R.string.client_distance_unknown_long) :
					formatGroupedDistance(client.distanceFromUser),
			(c1, c2) -> c1.distanceFromUser == null ? -1 : c1.distanceFromUser.compareTo(c2.distanceFromUser),
			"distance_aux");

	private String getCity(Client client) {
		Address address = getAddress(client);
		return address == null ? null : address.getCity();
	}

	private String getDistrict(Client client) {
		Address address = getAddress(client);
		return address == null ? null : address.getDistrict();
	}

	private String getStreet(Client client) {
		Address address = getAddress(client);
		return address == null ? null : address.getStreet();
	}

	/**
	 * Prefers the billing address and falls back to the shipping address; returns null when the
	 * client or both addresses are missing.
	 */
	private Address getAddress(Client client) {
		if (client == null) {
			return null;
		}
		Address address = client.getBillingAddress();
		if (address == null) {
			address = client.getShippingAddress();
		}
		if (address == null) {
			return null;
		}
		return address;
	}
	
	private String getCategory(Client client) {
		return client.getCategoryId() == null ? null : String.valueOf(client.getCategoryId());
	}

	/**
	 * Places are ordered by city, then by district, both through the primary-strength collator,
	 * with missing values treated as empty strings.
	 */
	private final GroupByConfig<Client> groupByPlace = new GroupByConfig<>(
			this::getPlace,
			(c1, c2) -> {
				int comparison = collator.compare(TextUtils.firstNotEmpty(getCity(c1), ""),
						TextUtils.firstNotEmpty(getCity(c2), ""));
				if (comparison != 0) {
					return comparison;
				}
				return collator.compare(TextUtils.firstNotEmpty(getDistrict(c1), ""),
						TextUtils.firstNotEmpty(getDistrict(c2), ""));
			},
			"upper(city), upper(district)");

	/**
	 * Descending: the client with the most days since a visit comes first.
	 */
	private final GroupByConfig<Client> groupByDaysWithoutVisit = new GroupByConfig<>(
			Client::getDaysWithoutVisitFormated,
			(c1, c2) -> c2.getDaysWithoutVisit() - c1.getDaysWithoutVisit(),
			"days_without_visit desc");

	private final GroupByConfig<Client> groupByDaysWithoutOrder = new GroupByConfig<>(
			Client::getDaysWithoutOrderFormated,
			(c1, c2) -> c2.getDaysWithoutOrder() - c1.getDaysWithoutOrder(),
			"days_without_order desc");

	/**
	 * Clients without a category are grouped under a fixed label. Within a category, clients are
	 * ordered by the normalized start of their names.
	 */
	private final GroupByConfig<Client> groupByCategory = new GroupByConfig<>(
			client -> TextUtils.firstNotEmpty(getCategory(client), "Sem categoria"),
			(c1, c2) -> {
				int comparison = TextUtils.firstNotEmpty(
						TextUtils.firstNormalized(getCategory(c1)),
						"").compareTo(TextUtils.firstNormalized(getCategory(c2)));
				if (comparison != 0) {
					return comparison;
				}
				return TextUtils.firstNotEmpty(startNormalized(c1), "")
						.compareTo(startNormalized(c2));
			},
			"upper(category)");

	/**
	 * The active grouping. onOptionsItemSelected replaces it and the adapter reads it publicly.
	 */
	public GroupByConfig<Client> groupByConfig = groupByDistance;

	protected ItemClickSupport.OnItemClickListener getOnItemClickListener() {
		return (recyclerView, position, v) -> {
			// Remembers the tapped position so that onResume can refresh just that row when the
			// details screen returns.
			Client client = adapter.get(position);
			if (client == null) {
				// A missing client leaves the list stale, so the dialog's button recreates the
				// activity to rebuild it.
				DialogHelper.showWarnDialog(this, getString(R.string.error_client_null), button -> recreate());
				return;
			}

			selectedPosition = position;
			Intent i = new Intent(this, ClientDetails.class);
			i.putExtra("id", String.valueOf(client.getId()));
			startActivity(i);
		};
	}

	protected ItemClickSupport.OnItemLongClickListener getOnItemLongClickListener() {
		return (recyclerView, position, v) -> {
			Client client = adapter.get(position);
			if (client == null) {
				DialogHelper.showWarnDialog(this, getString(R.string.error_client_null), button -> recreate());
				return false;
			}
			int clientId = client.getId();
			String clientName = client.getName();
			double latitude = client.getGpsLatitude();
			double longitude = client.getGpsLongitude();
			showContactsToCall(clientId, clientName, getStreet(client), latitude, longitude);
			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;
		};
	}

	public void showContactsToCall(final int clientId, final String clientName, final String street, final double latitude, final double longitude) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(clientName);

		List<Contact> contacts = DatabaseHelper.get().retrieveContactsOfClient(clientId);

		final List<String> phoneNumbersToCall = new ArrayList<>();
		// The first pass counts phones longer than one character to size the array; the second
		// pass must use the same test, or the labels and numbers fall out of step.
		int phoneCount = 0;
		for (Contact contact : contacts) {
			if (contact.getPhone() != null && contact.getPhone().length() > 1) {
				phoneCount++;
			}
		}

		// Slot 0 is always the map entry, so dialog item i dials phoneNumbersToCall[i - 1]. For
		// example, two phoned contacts give three items, and item 2 dials the second number.
		CharSequence[] contactInfos = new CharSequence[phoneCount + 1];
		contactInfos[0] = getString(R.string.clients_show_in_map);
		int index = 1;
		for (Contact c : contacts) {
			String info = getString(R.string.clients_call_to) + " " + c.getName();
			if (c.getTitle() != null && c.getTitle().length() > 1) {
				info += " - " + c.getTitle();
			}

			if (c.getPhone() != null && c.getPhone().length() > 1) {
				contactInfos[index] = info;
				// The resource prefix is prepended to the phone to form the URI that ACTION_DIAL
				// parses.
				phoneNumbersToCall.add(getString(R.string.clients_phone_mnemonic) + c.getPhone());
				index++;
			}
		}

		builder.setItems(contactInfos, (dialog, which) -> {
			if (which != 0) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumbersToCall.get(which - 1))));
			} else {
				UIHelper.showInMap(ClientsTabActivity.this, street, latitude+"", longitude+"", clientName);
			}
		});
		builder.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Caches every pipeline stage by id so getStageName can answer without querying the
		// database per row.
		List<PipelineStage> pipelineStages = DatabaseHelper.get().retrieveAll(new PipelineStage());
		for (PipelineStage stage : pipelineStages) {
			stages.put(stage.getId(), stage);
		}
		allowAddClient = (Boolean) MyPreferences.get().getParameterValue(Parameter.MOBILE_CUSTOMER_CREATION_ENABLED);
		disableCustomerCreation = (Boolean) MyPreferences.get().getParameterValue(Parameter.CUSTOMER_EDITION_DISABLED);

		FORCE_UPDATE_CLIENTS_TAB = true;

		clientsTable = findViewById(R.id.salesmanWithoutVisitsList);
		clientsTable.setVerticalScrollBarEnabled(true);
		clientsTable.setScrollbarFadingEnabled(true);

		clientsTable.setHasFixedSize(true);
		clientsTable.setLayoutManager(new LinearLayoutManager(this));

		adapter = ClientAdapter_.getInstance_(this);
		adapter.init(this);
		clientsTable.setAdapter(adapter);

		// Set the click listeners of this list
		ItemClickSupport.addTo(clientsTable)
				.setOnItemClickListener(getOnItemClickListener());
		ItemClickSupport.addTo(clientsTable)
				.setOnItemLongClickListener(getOnItemLongClickListener());
		
		final ImageView addButton = findViewById(R.id.addClientButton);
		addButton.setVisibility(disableCustomerCreation || !allowAddClient ? View.GONE : View.VISIBLE);
		// A touch on the list hides a visible add button. When it is already hidden, lifting the
		// finger schedules a one-second timer that shows it again, subject to the same permission
		// check. Returning false lets the list still scroll.
		clientsTable.setOnTouchListener((v, event) -> {
			if (addButton.getVisibility() == View.VISIBLE) {
				addButton.setVisibility(View.GONE);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				final Timer timer = new Timer();
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						// The one-shot timer cancels itself so its thread ends; the view change is
						// posted to the UI thread because TimerTask runs on the timer's own
						// thread.
						timer.cancel();
						runOnUiThread(() -> {
							addButton.setVisibility(disableCustomerCreation || !allowAddClient ? View.GONE : View.VISIBLE);
							addButton.bringToFront();
						});
					}
				};
				timer.schedule(tt, 1000);
			}
			return false;
		});
		addButton.setOnTouchListener((v, event) -> {
			// The new-client screen opens on ACTION_DOWN, and returning true consumes the touch
			// stream.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				enterNewClient();
			}
			return true;
		});
		addButton.setOnClickListener(view -> enterNewClient());

		showMultiServerSelector(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set only after a row was tapped, so the first resume skips this refresh.
		if (this.selectedPosition != null) {
			this.adapter.reload();
			this.adapter.notifyItemChanged(this.selectedPosition);
		}

		// A fresh thread is started because onPause stops the old one and drops it, and a Thread
		// object cannot be started twice.
		if (updaterThread == null) {
			updaterThread = new ClientsTabUpdaterThread();
			updaterThread.start();
		}
	}

	@Override
	public void onPause() {

		super.onPause();

		// Stops the updating thread
		updaterThread.stopUpdating();
		// Clearing the reference lets the next onResume create a new updater.
		updaterThread = null;
	}

	/**
	 * Besides returning the distance in metres, this stores it on the client. Unknown distances
	 * become Double.MAX_VALUE, which later sorts last and is labelled unknown.
	 */
	public double computeClientDistance(Client client) {
		if (userLat == null) {
			client.distanceFromUser = Double.MAX_VALUE;
			return Double.MAX_VALUE;
		}
		// A latitude of exactly 0 is taken to mean the client has no coordinates.
		if (client.getGpsLatitude() == 0) {
			client.distanceFromUser = Double.MAX_VALUE;
			return Double.MAX_VALUE;
		}
		double lat2 = client.getGpsLatitude();
		double lon2 = client.getGpsLongitude();

		double theta = userLng - lon2;
		// Spherical law of cosines gives the central angle between the user and the client.
		double dist = Math.acos(Math.sin(deg2rad(userLat)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(userLat)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta)));
		dist = rad2deg(dist);
		// Degrees of arc times 60 nautical miles, times 1.1515 statute miles, times 1.609344 km,
		// times 1000 gives metres. One degree comes to about 111,189 m.
		dist = (dist) * 60 * 1.1515 * 1.609344 * 1000;
		client.distanceFromUser = dist;
		client.distanceFromUserFormated = formatDistance(client.distanceFromUser);

		return (dist);
	}

	/**
	 * Positions are only overwritten when a non-"0" latitude is stored, so the previous fix
	 * survives; userLat stays null until the first fix.
	 */
	private void updateUserPosition() {
		String strLat = MyPreferences.get().getString("gpsLastLatitude");
		String strLng;
		if (strLat != null && !strLat.equals("0")) {
			userLat = Double.parseDouble(strLat);
			strLng = MyPreferences.get().getString("gpsLastLongitude");
			userLng = Double.parseDouble(strLng);
		}
	}

	/** Converts m to km with the right string to prepend to it */
	public static final String formatDistance(double meters) {
		if (meters == Double.MAX_VALUE || Double.isNaN(meters)) {
			return unkownDistanceSmall;
		}
		// Under 1000 m the metres are truncated to an integer, e.g. 850.7 becomes "Aprox. 850 m";
		// otherwise km are shown, e.g. 1234 becomes "Aprox. 1.2 km".
		return "Aprox. " + (meters < 1000 ? ((int)meters) + " m" : kmFormat.format(meters / 1000) + " km");
	}
	
	@Override
	public final void updateScreenData() {
		updateUserPosition();
		DialogHelper.dismissCurrentDialog();

		if (adapter == null) {
			return;
		}

		// Distances are recomputed before sorting because the distance comparator and labels read
		// the cached per-client values.
		adapter.computeDistance();
		adapter.sort();

		// Scroll is saved before the data-set change and reapplied right after so the user's place
		// in the list is kept.
		saveListScrollPosition();
		adapter.notifyDataSetChanged();
		restoreListScrollPosition();
	}
	
	@Override
	protected boolean shouldTryToContactServerOnResume() {
		return shouldReloadData();
	}

	/**
	 * Orders by available GPS information
	 */
	public int compareByDistance(Client o1, Client o2) {
		// Cast to int: sub-metre differences become 0, and a difference involving Double.MAX_VALUE
		// saturates to Integer.MAX_VALUE, so unknown distances sort after known ones. Both
		// clients' cached distances are refreshed as a side effect.
		return (int) (computeClientDistance(o1) - computeClientDistance(o2));
	}

	/**
	 * Group by name
	 */
	public Map<String, List<Client>> getSortedDataByName(List<Client> in) {
		// Sorts the caller's list in place. Groups are built from consecutive runs that share the
		// same accent-stripped upper-case initial, and an empty name gets the key "".
		Collections.sort(in, (o1, o2) -> collator.compare(o1.getName(), o2.getName()));
		Map<String, List<Client>> out = new TreeMap<>((o1, o2) -> collator.compare(o1, o2));
		String lastEntry = null;
		List<Client> list = null;
		for (Client o : in) {
			String name = o.getName();
			String newEntry;
			if (android.text.TextUtils.isEmpty(name)) {
				newEntry = "";
			} else {
				newEntry = WordUtils.removeAccents(name.substring(0, 1)).toUpperCase();
			}
			if (!newEntry.equals(lastEntry)) {
				lastEntry = newEntry;
				list = new ArrayList<>();
				out.put(lastEntry, list);
			}
			list.add(o);
		}
		return out;
	}

	public Map<String, List<Client>> getSortedDataByPlace(List<Client> in) {
		// Same city-then-district order as groupByPlace, so that clients sharing a place label end
		// up next to each other before they are split into runs.
		Collections.sort(in, (o1, o2) -> {
			int comparison = collator.compare(TextUtils.firstNotEmpty(getCity(o1), ""),
					TextUtils.firstNotEmpty(getCity(o2), ""));
			if (comparison != 0) {
				return comparison;
			}
			return collator.compare(TextUtils.firstNotEmpty(getDistrict(o1), ""),
					TextUtils.firstNotEmpty(getDistrict(o2), ""));
		});
		Map<String, List<Client>> out = new TreeMap<>((o1, o2) -> collator.compare(o1, o2));

		String lastEntry = null;
		List<Client> list = null;
		for (Client o : in) {
			String newEntry = getPlace(o);
			if (!newEntry.equals(lastEntry)) {
				lastEntry = newEntry;
				list = new ArrayList<>();
				out.put(lastEntry, list);
			}
			list.add(o);
		}

		return out;
	}

	/**
	 * Caches the "City / District" label on the client; the district part is dropped when it is
	 * empty.
	 */
	private String getPlace(Client o) {
		return o.place != null ? o.place :
				(o.place = getCity(o) + (android.text.TextUtils.isEmpty(getDistrict(o)) ? "" : " / " + getDistrict(o)));
	}

	public String getStageName(Client c) {
		if (c == null) {
			return null;
		}
		PipelineStage s = stages.get(c.getPipelineStageId());
		// An unknown or missing stage id yields an empty name, while a null client yields null.
		return s == null ? "" : s.getName();
	}

	private class ClientsTabUpdaterThread extends Thread {

		volatile boolean stop = false;

		@Override
		public void run() {
			// The counter starts at 0 and increments once per second, so the first refresh is
			// posted about sixty seconds after the thread starts and repeats every sixty seconds
			// after that.
			int secsUntilNextUpdate = 0;
			while (!stop) {
				if (secsUntilNextUpdate == 60 || shouldReloadData()) {
					if (!isFinishing()) {
						// updateScreenData touches views, so it is posted to the main looper
						// instead of being called on this thread.
						new Handler(Looper.getMainLooper()).post(ClientsTabActivity.this::updateScreenData);

						secsUntilNextUpdate = 0;
					}
				}
				secsUntilNextUpdate++;

				try {
					Thread.sleep(1000);
				} catch (Exception e) { /* nothing to do */ };
			}
		}

		public void stopUpdating() {
			// The flag is volatile, so the loop sees the change and ends within about one second.
			stop = true;
		}
	}

	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private static double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	private boolean shouldReloadData() {
		return false;
	}

	public void setFilterQuery(String query) {
		this.filterQuery = query;
		updateFilter();
	}

	private void updateFilter() {
		// The no-argument Handler binds to the calling thread's looper, here the UI thread. Each
		// pending runnable reads filterQuery when it runs, so quick typing applies the latest text
		// each time.
		final Handler handler = new Handler();
		handler.postDelayed(() -> {
			adapter.filter(filterQuery);
			adapter.notifyDataSetChanged();
		}, 500);
	}

	private void enterNewClient() {
		ClientEditActivity_.intent(this).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_options_clients, menu);
		MenuItem searchItem = menu.findItem(R.id.clients_options_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		if (!allowAddClient || disableCustomerCreation) {
			// hide "add client" button
			MenuItem addItem = menu.findItem(R.id.clients_options_add_client);
			if (addItem != null) {
				addItem.setVisible(false);
			}
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		setFilterQuery(query);
		// Returning false leaves the SearchView's default submit handling in place; the filter was
		// already applied above.
		return false;
	}


	@Override
	public boolean onQueryTextChange(String newText) {
		setFilterQuery(newText);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getGroupId() == R.id.clients_options_order_by_group) {
			boolean byDistance = item.getItemId() == R.id.clients_options_order_by_distance;
			boolean byName = item.getItemId() == R.id.clients_options_order_by_name;
			boolean byDaysWithoutVisit = item.getItemId() == R.id.clients_options_order_by_last_visit;
			boolean byDaysWithoutOrder = item.getItemId() == R.id.clients_options_order_by_last_order;
			boolean byPlace = item.getItemId() == R.id.clients_options_order_by_place;

			// Any item of the order-by group that matches none of the listed ids selects grouping
			// by status.
			this.groupByConfig = byDistance ? groupByDistance :
					byName ? groupByName :
					byDaysWithoutVisit ? groupByDaysWithoutVisit :
					byDaysWithoutOrder ? groupByDaysWithoutOrder :
					byPlace ? groupByPlace :
					byDistance ? groupByDistance :
					groupByStatus;
			this.updateOrderBy();
			return true;
		}
		if (item.getItemId() == R.id.clients_options_add_client) {
			enterNewClient();
		}
		return super.onOptionsItemSelected(item);
	}

	protected void saveListScrollPosition() {
		scrollY = clientsTable.getScrollY();
	}

	protected void restoreListScrollPosition() {
		if (scrollY == null) {
			return;
		}
		try {
			// A failure here is only logged; the list keeps whatever position it already had.
			clientsTable.setScrollY(scrollY);
		} catch (Exception e) {
			Log.w("scroll", "Scroll restore fails.");
		}
	}

	private void updateOrderBy() {
		// With an active search the filter is reapplied under the new order; otherwise the full
		// refresh re-sorts the list.
		if (filterQuery.length() > 0) {
			updateFilter();
		} else {
			updateScreenData();
		}
	}

	@Override
	protected int getMyView() {
		return R.layout.clients_screen;
	}

	@Override
	protected int getTabTitle() {
		return R.string.section_clients;
	}

}
