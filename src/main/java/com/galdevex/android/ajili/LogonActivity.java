/*
 * Runs the sign-in screen. onCreate puts the saved login, password and server alias into the form
 * and then tries doAutoLogin. The login button and the demo button both go through
 * onLoginButtonClick. Both paths give a ServerLogonHandler three callbacks built here: the auth
 * callback saves credentials and work-time defaults, the database callback clears the creatingDb
 * flag and calls initializeApp, and the error callback shows a warning and re-enables the button.
 * initializeApp finds the current Salesman, picks the manager or main screen, and schedules a
 * logout ten hours later.
 */
package com.galdevex.android.ajili;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.common.collect.Iterables;
import com.galdevex.ajili.model.UserRole;
import com.galdevex.ajili.utils.AuthenticationResponse;
import com.galdevex.android.ajili.calls.CallsService;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Salesman;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.service.UpdatesService_;
import com.galdevex.android.ajili.tab.ManagerTabActivity;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.ServerLogonHandler;
import com.galdevex.android.ajili.util.Usage;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class LogonActivity extends FragmentActivity {

	private EditText loginEditText;

	private EditText passwordEditText;

	private EditText serverEditText;

	private Button logonButton;

	private TextView forgotPassword;

	/**
	 * Set from preferences after authentication; when null, initializeApp looks the salesman up by
	 * userEmail instead.
	 */
	private Integer userId;
	private String userEmail;

	/**
	 * Static so it survives the restart that logout performs: while true, the new instance drops
	 * the saved password in onCreate and blanks both fields in onPause. The auth callback resets
	 * it to false.
	 */
	public static boolean clearAccessData = false;
	/**
	 * Static guard that lets initializeApp start the next screen only once. It is reset in each
	 * onCreate, because several login flows can each end in the database callback (one per extra
	 * server started from buildAuthCallback).
	 */
	private static boolean initialized = false;

	private final MyPreferences myPreferences = MyPreferences.get();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initialized = false;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.logon_screen);

		logonButton = (Button) findViewById(R.id.login_button);

		logonButton.setOnClickListener(view -> onLoginButtonClick());

		// get stored credentials (if any)
		SharedPreferences prefs = getSharedPreferences("default", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		String login = prefs.getString("login", null);
		String password = prefs.getString("password", null);

		// get stored server data
		serverEditText = (EditText) findViewById(R.id.login_server_box);
		// Shadows the field of the same name; this local serverAlias is also the one the demo
		// button listener captures.
		MyPreferences myPreferences = MyPreferences.get();
		String serverAlias = myPreferences.getServerAlias();
		if (!TextUtils.isEmpty(serverAlias))
			serverEditText.setText(serverAlias);

		// After a logout, the saved password is removed, along with the user id in preferences and
		// on the cached connection for this alias, so the form opens without a password.
		if (clearAccessData) {
			password = null;
			edit.putString("password", null);
			MyPreferences.get().setUserId(serverAlias, null);
			ServerConnection.getInstance(serverAlias).userId = null;
			edit.apply();
		}

		loginEditText = (EditText) findViewById(R.id.login_user_box);
		loginEditText.requestFocus();
		if (login != null) {
			userEmail = login;
			loginEditText.setText(login);
		}

		passwordEditText = (EditText) findViewById(R.id.login_password_box);

		if (password != null) {
			passwordEditText.setText(password);
		}

		findViewById(R.id.privacyPolicyLink).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(getString(R.string.privacy_policy_url)))));

		Button demoButton = findViewById(R.id.demo_button);
		demoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String serv = serverAlias;
				// A non-empty alias other than demo means the user's data would be replaced, so
				// the switch needs YES in the confirm dialog. With no alias, or already on demo,
				// it goes straight in.
				if (serv != null && serv.length() > 0 && !serverAlias.equals("demo")) {
					String message = "Você realmente deseja acessar a demonstração ao invés"
							+ " de acessar o servidor '" + serverAlias + "'? Seus dados serão perdidos.";
					DialogHelper.showConfirmDialog(LogonActivity.this, message, button -> {
						if (DialogHelper.DialogButton.YES.equals(button)) {
							loginToDemo();
						}
					});
				} else
					loginToDemo();
			}

			// Fills the form with the demo account and server, then takes the normal button path
			// so validation and the login request are the same as a manual login.
			private void loginToDemo() {
				loginEditText.setText("gerente01@demo.example");
				passwordEditText.setText("123");
				serverEditText.setText("demo");
				onLoginButtonClick();
			}
		});

		forgotPassword = (TextView)findViewById(R.id.forgotPassword);
		// Passes whatever is currently typed as email and server to the password-recovery screen.
		forgotPassword.setOnClickListener(view -> RecoverPasswordActivity_.intent(this)
				.email(loginEditText.getText().toString()).
						server(serverEditText.getText().toString()).start());


		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Runs last because doAutoLogin and its callbacks read the text fields and the button
		// bound above.
		doAutoLogin(serverAlias);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The background update and calls services are stopped whenever the sign-in screen comes
		// to the front.
		stopService(new Intent(this, UpdatesService_.class));
		stopService(new Intent(this, CallsService.class));
	}

	@Override
	public void onPause() {
		super.onPause();
		if (clearAccessData) {
			loginEditText.setText("");
			passwordEditText.setText("");
		}
	}

	/**
	 * Picks the signed-in Salesman: by userId when known, otherwise by exact email match in the
	 * local database, logging out if none is found. The user counts as a manager when their role
	 * allows management or when the local table holds any other salesman. For example, a plain
	 * role with two salesmen stored still opens ManagerTabActivity. The flag is stored under the
	 * current server alias, and the chosen screen is started with forceReloadSectionsAdapter set.
	 */
	private void initializeApp() {
		if (initialized)
			return;

		Salesman currentSalesman;
		if (userId == null) {
			currentSalesman = null;
			if (!TextUtils.isEmpty(userEmail)) {
				// sqlEscapeString quotes the email so it can be placed in the raw query string.
				List<Salesman> records = DatabaseHelper.get().retrieveByRawQuery(new Salesman(), "SELECT * FROM " +
						(new Salesman()).getTableName() + " WHERE email = " + DatabaseUtils.sqlEscapeString(userEmail));
				if (!records.isEmpty())
					currentSalesman = records.get(0);
			}
			if (currentSalesman == null) {
				logout();
				return;
			}
			// Stores the found id in preferences, which is where buildAuthCallback reads userId
			// from.
			myPreferences.setUserId(currentSalesman.getId());
		} else {
			currentSalesman = DatabaseHelper.get().retrieveById(new Salesman(), userId);
		}
		List<Salesman> otherSalesmen = DatabaseHelper.get().retrieveAll(new Salesman());
		Salesman finalCurrentSalesman = currentSalesman;
		// Removal compares ids, so only the current user leaves the list; when there is no current
		// salesman nothing is removed.
		Iterables.removeIf(otherSalesmen, salesman ->
				finalCurrentSalesman != null && salesman.getId() == finalCurrentSalesman.getId());
		boolean isManager = false;
		if (currentSalesman != null) {
			isManager = UserRole.doManagement(currentSalesman.getRoleId()) || !otherSalesmen.isEmpty();
		}
		myPreferences.putBoolean(MyPreferences.getIsManagerKey(
				MyPreferences.get().getServerAlias()), isManager);
		setScheduleLogout(10);
		Intent intent;
		if (isManager) {
			intent = new Intent(LogonActivity.this, ManagerTabActivity.class);
		}
		else {
			intent = new Intent(LogonActivity.this, MainScreen.class);
		}
		intent.putExtra("forceReloadSectionsAdapter", true);
		// Set before startActivity so a later flow reaching this method returns at the guard.
		initialized = true;
		startActivity(intent);
	}

	/**
	 * The single-thread scheduler is shut down right away; the delayed logout still runs, because
	 * by default a scheduled executor keeps already delayed tasks after shutdown.
	 */
	private void setScheduleLogout(Integer hours) {
		ScheduledExecutorService scheduler =
				Executors.newScheduledThreadPool(1);

		scheduler.schedule((Runnable) this::logout, hours, TimeUnit.HOURS);
		scheduler.shutdown();
	}

	/**
	 * Only with a network connection does it set clearAccessData, clear stored login data, restart
	 * this screen and finish MainScreen if one exists. Offline, it schedules itself again one hour
	 * later, so it retries hourly until a connection is seen.
	 */
	private void logout() {
		if(MyPreferences.get().isNetworkConnected(LogonActivity.this)) {
			Intent intent = new Intent(LogonActivity.this, LogonActivity.class);
			clearAccessData = true;
			myPreferences.clearLoginData(false);
			LogonActivity.this.startActivity(intent);
			LogonActivity.this.finish();

			// don't force finish MainScreen if it's not active
			if (MainScreen.instance != null)
				MainScreen.instance.finish();
		} else {
			setScheduleLogout(1);
		}
	}

	/**
	 * A null file name means the database update succeeded: the creatingDb marker is removed, the
	 * app is initialized and this screen closes. Any other value goes to the server error handler.
	 */
	private Consumer<String> buildDBUpdateCallback(SharedPreferences prefs) {
		return fname -> {
			if (fname == null) {
				SharedPreferences.Editor edit = prefs.edit();
				edit.remove("creatingDb");
				edit.apply();
				LogonActivity.this.initializeApp();
				LogonActivity.this.finish();
			} else {
				ServerErrorHandler.getInstance().handle(LogonActivity.this, fname);
			}
		};
	}

	/**
	 * On success it clears clearAccessData, saves the typed login and password, and resets the
	 * update and work hours. These are HHMM integers, so 1900 is 19:00 and 800 is 08:00. Then each
	 * other configured server with an empty session key gets its own doAutoLogin. The current
	 * alias is removed from the list first so it is not logged in twice.
	 */
	public Consumer<AuthenticationResponse> buildAuthCallback() {
		return response -> {
			LogonActivity.clearAccessData = false;
			Usage.track("Sucesso no login");
			SharedPreferences prefs = getSharedPreferences("default", MODE_PRIVATE);
			String login = loginEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("login", login);
			edit.putString("password", password);
			// set default update time parameter to 7:00 pm
			edit.putInt("updateTime",1900 );
			edit.putInt("workStartTime",800); // default value as 8:00
			edit.putInt("workEndTime", 1800); // default value as 18:00
			edit.apply();
			// initializeApp prefers this id over the email lookup.
			userId = MyPreferences.get().getUserId();
			MyPreferences preferences = MyPreferences.get();
			List<String> servers = preferences.getMultipleServers();
			if (servers.isEmpty()) {
				return;
			}
			servers.removeIf(serv -> serv.equals(preferences.getServerAlias()));
			for (String serv : servers) {
				if (TextUtils.isEmpty(preferences.getSessionKey(serv))) {
					doAutoLogin(serv);
				}
			}
		};
	}

	/**
	 * Signs in silently with the saved login and password. Without a login it opens
	 * AgreementActivity_. With a login but no password it stops and leaves the form to the user.
	 * With an open local database and no network it goes straight to initializeApp. Otherwise it
	 * sends a server login with the same three callbacks the button uses.
	 */
	private void doAutoLogin(String serverAlias) {
		if (TextUtils.isEmpty(serverAlias)) {
			return;
		}
		MyPreferences preferences = MyPreferences.get();
		String login = preferences.getString("login", null);
		String password = preferences.getString("password", null);
		ServerConnection connection = ServerConnection.getInstance(serverAlias);
		// The shared connection for this alias loses its cached user id and server URL before each
		// attempt.
		connection.userId = null;
		connection.resetServerUrl();
		boolean incomplete = TextUtils.isEmpty(login)
				|| TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(serverAlias);
		boolean hasLogin = !TextUtils.isEmpty(login);
		boolean hasPassword = !TextUtils.isEmpty(password);
		if (incomplete && !hasLogin) {
			AgreementActivity_.intent(this).start();
			return;
		} else if (hasLogin && (incomplete && !hasPassword)) {
			return;
		} else if (DatabaseHelper.get(serverAlias).isOpen()
				&& !AjiliAndroid.isNetworkAvailable()) {
			initializeApp();
			return;
		}
		connection.login(login, password, new ServerLogonHandler(
				LogonActivity.this,
				serverAlias,
				buildAuthCallback(),
				buildDBUpdateCallback(preferences.getPreferences()),
				buildOnErrorCallback(serverAlias)
		));
	}

	/**
	 * Checks login, then password, then server, and shows the first empty one. The server is
	 * trimmed and lower-cased, so " Demo " becomes "demo". On valid input the button stays
	 * disabled until the error callback re-enables it. The stored user id is cleared and the alias
	 * saved before the request, because initializeApp and buildAuthCallback read both from
	 * preferences.
	 */
	public void onLoginButtonClick() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(loginEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		String login = loginEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString();
		String server = serverEditText.getText().toString().trim().toLowerCase();

		String error = null;
		if (login.equals(""))
			error = getString(R.string.login_empty_field_login);
		else if (password.equals(""))
			error = getString(R.string.login_empty_field_password);
		else if (server.equals("")) {
			error = getString(R.string.login_empty_field_server);
		}

		if (error != null) {
			DialogHelper.showWarnDialog(LogonActivity.this, error);
		} else {
			userEmail = login;
			logonButton.setEnabled(false);
			myPreferences.setUserId(null);
			myPreferences.setServerAlias(server);
			DialogHelper.showContactingServerDialog(LogonActivity.this);
			ServerLogonHandler handler = new ServerLogonHandler(
					LogonActivity.this,
					server,
					buildAuthCallback(),
					buildDBUpdateCallback(myPreferences.getPreferences()),
					buildOnErrorCallback(server)
			);
			ServerConnection.getInstance(server).login(login, password, handler);
			Usage.track("Login solicitado.");
		}
	}

	/**
	 * A message containing the literal "incorretos" becomes the localized wrong-credentials text
	 * with the server name. Otherwise the exception message is shown, or toString when the message
	 * is null. runOnUiThread keeps the button change on the main thread, whichever thread calls
	 * back.
	 */
	private Consumer<Exception> buildOnErrorCallback(String server) {
		return e -> {
			String message;
			String detail = e.getMessage();
			if (detail != null && detail.contains("incorretos")) {
				message = getString(R.string.wrong_user_or_pass, server);
			} else {
				message = detail != null ? detail : e.toString();
			}
			DialogHelper.showWarnDialog(LogonActivity.this, message);
			// Re-enable the button
			runOnUiThread(() -> logonButton.setEnabled(true));
		};
	}


}
