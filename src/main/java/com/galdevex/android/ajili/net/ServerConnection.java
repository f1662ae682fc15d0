/*
 * Sends form-encoded POST requests to a server chosen by alias and hands the raw response text, or
 * an error string, to a callback. Each public request method fills a ContentValues with parameters
 * and passes it with a command name to async. On a parallel AsyncTask, async first lets pending
 * scheduled tasks run, then calls execute, then calls the callback on the worker thread. execute
 * checks connectivity, adds device, user, locale and time parameters, posts the request and
 * follows one redirect. It maps HTTP status codes and exceptions to "connErro"/"Erro" messages,
 * unzips gzip bodies and adds the bytes moved to a preference counter. Instances are cached per
 * alias in a static map, and each instance computes its URL lazily.
 */
package com.galdevex.android.ajili.net;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.util.IOUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdevex.ajili.model.FreightRequest;
import com.galdevex.ajili.utils.Constants;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.DeviceUtils;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.VisitToSend;
import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.AsyncTaskCompat;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PostLog;
import com.galdevex.android.ajili.util.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;

public class ServerConnection {
	/**
	 * Used both as the BufferedInputStream size and as the chunk size of each read in execute.
	 */
	private static final int BUFFER_SIZE = 2048;
	private static final String TAG = "server";
	/**
	 * Shared by every request thread, so execute synchronizes on it before formatting, because
	 * SimpleDateFormat is not thread-safe. It is read from the app context at class load, so the
	 * context must already exist when this class is first used.
	 */
	private static final SimpleDateFormat dtf = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_and_time_format));
    /**
     * Built once in the static block from Build fields and sent as the User-Agent header on every
     * post.
     */
    private static final String USER_AGENT;
    /**
     * Error results start with "connErro msg=" or "Erro msg=" and reach callbacks in place of a
     * response body, so callers must tell them apart by that prefix.
     */
    private static final String NO_INTERNET_MESSAGE = "connErro msg="+ AjiliAndroid.getContext().getString(R.string.server_connection_no_internet_message);
	private static final String INTERNAL_ERROR = "connErro msg="+ AjiliAndroid.getContext().getString(R.string.server_connection_internal_error);
	private static final String LOW_INTERNET_MESSAGE = "connErro msg="+ AjiliAndroid.getContext().getString(R.string.server_connection_low_internet);
	/**
	 * Keyed by server alias. getInstance fills the map and closeInstances empties it.
	 */
	private static final Map<String, ServerConnection> instances = Maps.newHashMap();
	private static Gson gson;
    /**
     * Cached result of getServerUrl. It stays null until the first call and after resetServerUrl.
     */
    private String serverUrl;
    /**
     * Set by getServerHost when the alias starts with "~", which makes getServerUrl use http
     * instead of https.
     */
    private boolean isIpHost = false;
    /**
     * Reloaded from preferences for this alias at the start of every execute, so an assigned value
     * is overwritten on the next request.
     */
    public Integer userId;
    /**
     * Set true by post and reset to false in execute's finally block, so it reads true only while
     * a request is in flight.
     */
    private boolean connected = false;
	private String serverAlias;

    static {
        String s = "Android/"+ Build.MODEL +"/"+ Build.BRAND +"/"+ Build.PRODUCT +"/"+ Build.DEVICE;
        USER_AGENT = s;
    }

	private ServerConnection(String serverAlias) {
        this.serverAlias = serverAlias;
	}

	/**
	 * Uses the alias stored in preferences, so the result changes when that preference changes.
	 */
	public static ServerConnection getInstance() {
		return getInstance(MyPreferences.get().getServerAlias());
	}

	public static ServerConnection getInstance(String serverAlias) {
		ServerConnection instance = instances.get(serverAlias);

		if (instance == null) {
			instance = new ServerConnection(serverAlias);
			instances.put(serverAlias, instance);
		}
		// Keeps the instance's alias equal to the key it was fetched by, in case the stored alias
		// is empty or differs.
		if (TextUtils.isEmpty(instance.serverAlias) || !instance.serverAlias.equals(serverAlias)) {
			instance.serverAlias = serverAlias;
		}
		return instance;
	}

	/**
	 * Clears each cached instance before dropping it, so a caller still holding a reference has no
	 * user id or alias. A later async call on it returns "" at once, because doInBackground checks
	 * for an empty alias.
	 */
	public static void closeInstances() {
		for (final ServerConnection conn : instances.values()) {
			conn.userId = null;
			conn.connected = false;
			conn.serverAlias = null;
		}
		instances.clear();
	}

    public void getProductStocks(ServerConnectionCallback callback) {
        ContentValues values = new ContentValues();
        values.put("background", true);
        async("getProductStocksService", values, callback);
    }

	public void login(String usernameOrEmail, String password, ServerConnectionCallback callback) {
		ContentValues values = new ContentValues();
		values.put("login", usernameOrEmail);
		values.put("password", password);

		async("authenticationService", values, callback);
	}

	public void recoverPassword(String serverAlias, String email, ServerConnectionCallback callback) {
		ContentValues values = new ContentValues();
		values.put("email", email);
		values.put("server", serverAlias);

		async("recoverPasswordService", values, callback);
	}

	public void retrieveDatabase(String serverAlias, ServerConnectionCallback callback) {
		ContentValues values = new ContentValues();
		values.put("deviceDescription", DeviceUtils.getDeviceDescription());
		values.put("serverAlias", serverAlias);

		async("databaseService", values, callback);
	}

	public void retrieveScheduledVisits(ServerConnectionCallback callback) {
		ContentValues values = new ContentValues();
		async("scheduledVisitsService", values, callback);
	}

	/**
	 * The new time is sent as epoch milliseconds.
	 */
	public void changeScheduledVisit(int scheduledVisitId, Date rescheduledTime, ServerConnectionCallback callback, boolean background) {
		ContentValues values = new ContentValues();
		values.put("visitId", scheduledVisitId);
		values.put("date", rescheduledTime.getTime());
		values.put("background", background);
		async("changeScheduledVisitService", values, callback);
	}

    public void getProductImages(int productId, int width, int height, ServerConnectionCallback callback, boolean background) {
        ContentValues values = new ContentValues();
        values.put("productId", productId);
        values.put("width", width);
        values.put("height", height);
        values.put("background", background);
        async("getProductImagesService", values, callback);
    }

    public void getProductImage(String productId, String imageId, ServerConnectionCallback callback, boolean background) {
        ContentValues values = new ContentValues();
        values.put("productId", productId);
        values.put("imageId", imageId);
        values.put("background", background);
        async("getProductImageService", values, callback);
    }

	public void retrieveSellerHistory(ServerConnectionCallback callback) {
		ContentValues values = new ContentValues();
		async("sellerHistoryService", values, callback);
	}

    public void getSalesmenInfo(ServerConnectionCallback callback) {
        ContentValues values = new ContentValues();
        async("getSalesmenService", values, callback);
    }

	public void scheduleNewVisit(ScheduledVisit scheduledVisit, ServerConnectionCallback callback, boolean background) {
		ContentValues values = new ContentValues();
		values.put("clientId", scheduledVisit.getClientId());
		values.put("datetime", scheduledVisit.getDateTime());
		values.put("contactId", scheduledVisit.getContactId());
		values.put("notes", scheduledVisit.getObservation());
		values.put("background", background);
		async("scheduleNewVisitService", values, callback);
	}

	public void retrieveClientLastOrders(int clientId, ServerConnectionCallback callback) {
		ContentValues values = new ContentValues();
		values.put("clientId", clientId);
		async("clientLastOrdersService", values, callback);
	}

	/**
	 * action is sent as its decimal string, the formatted time goes in "notes", and the raw
	 * millisecond value goes in "time".
	 */
	public void sendGpsStatus(int action, String time, long rawTime, ServerConnectionCallback callback) {
		ContentValues values = new ContentValues();
		values.put("action", action + "");
		values.put("notes", time);
		values.put("time", rawTime);
		async("gpsStatusService", values, callback);
	}

	public void retrieveClientLastVisits(int clientId, ServerConnectionCallback callback) {
		ContentValues values = new ContentValues();
		values.put("clientId", clientId);
		async("clientLastVisitsService", values, callback);
	}

	public void retrieveSellerIndicators(ServerConnectionCallback callback) {
		ContentValues values = new ContentValues();
		async("sellerIndicatorsService", values, callback);
	}

	/**
	 * Only addContact, sendVisit and sendOrder pass background through as async's fourth argument.
	 * That argument reaches execute as offlineMode and skips the active-connection check. The
	 * other methods put "background" only as a request parameter.
	 */
	public void addContact(Contact contact, ServerConnectionCallback callback, boolean background) {
		ContentValues values = contact.getContentValues();
		values.put("background", background);
		async("addContactService", values, callback, background);
	}

	public void getValueSoldBySalesmanAndDateRange(String salesmanIdsSet, String startDate, String endDate, ServerConnectionCallback callback){
		ContentValues values = new ContentValues();
		values.put("salesmanIdsSet", salesmanIdsSet);
		values.put("start", startDate);
		values.put("end", endDate);
		async("salesReportService", values, callback);
	}

    public void saveClient(ClientWrapper clientWrapper, ServerConnectionCallback callback, boolean background) {
        final ContentValues values = clientWrapper.getContentValues();
        values.put("background", background);
        async("clientService", values, callback);
    }

    public void checkRepeatedClient(CheckRepeatedClientWrapper clientWrapper, ServerConnectionCallback callback, boolean background) {
        ContentValues values = clientWrapper.getContentValues();
        values.put("background", background);
        async("checkRepeatedClientService", values, callback);
    }

    public void removeContact(int contactId, ServerConnectionCallback callback, boolean background) {
        ContentValues values = new ContentValues();
        values.put("contactId", contactId);
        values.put("background", background);
        async("removeContactService", values, callback);
    }

    public void changeContact(Contact contact, ServerConnectionCallback callback, boolean background) {
        ContentValues values = contact.getContentValues();
        values.put("id", contact.getId());
        values.put("background", background);
        async("changeContactService", values, callback);
    }

	public void changePassword(String oldPassword, String newPassword, ServerConnectionCallback callback) {
		ContentValues values = new ContentValues();
		values.put("oldPassword", oldPassword);
		values.put("newPassword", newPassword);
		async("changePasswordService", values, callback);
	}

	public void sendVisit(VisitToSend visitToSend, ServerConnectionCallback callback, boolean background) {
		ContentValues values = visitToSend.getContentValues();
		values.put("background", background);
		async("registerVisitService", values, callback, background);
	}

	public void sendOrder(OrderToSend order, ServerConnectionCallback callback, boolean background) {
		ContentValues values = order.getContentValues();
		values.put("background", background);
		// Adds the app build number to each order sent.
		values.put("build_version", Constants.RELEASE.build);
		async("registerOrderService", values, callback, background);
	}

    public void updateOrderApprovalStatus(List<Integer> ordersId, int approvalOrderId, Boolean delivered, ServerConnectionCallback callback) {
        ContentValues values = new ContentValues();
        // Joins the ids with commas, for example [3, 7, 12] becomes "3,7,12". An empty list gives
        // "".
        values.put("ordersId", Lists.transform(ordersId, String::valueOf).stream()
                .collect(Collectors.joining(",")));
        values.put("approvalOrderId", approvalOrderId);
        // delivered may be null. getContent skips null values, so the parameter is then left out
        // of the request.
        values.put("delivered", delivered);
        async("changeOrderApprovalStatusService", values, callback);
    }

	public void cancelScheduledVisit(int scheduledVisitId, String newComment, int selectedReason, ServerConnectionCallback callback, boolean background) {
		ContentValues values = new ContentValues();
		values.put("visitId", scheduledVisitId);
		values.put("background", background);
		values.put("newObs", newComment);
		values.put("cancelReason", selectedReason);
		async("cancelScheduledVisitService", values, callback);
	}

    public void changePipelineStage(int customerId, int pipelineStageId, ServerConnectionCallback callback) {
		ContentValues values = new ContentValues();
        values.put("customerId", customerId);
        values.put("pipelineStageId", pipelineStageId);
		async("changePipelineStageService", values, callback);
	}

	public void changeClientStatus(int clientStatusId, int clientId, ServerConnectionCallback callback){
		ContentValues values = new ContentValues();
		values.put("clientId", clientId);
		values.put("clientStatusId", clientStatusId);
		async("changeClientStatusService", values, callback);
	}

	public void computeFreight(FreightRequest freightRequest, ServerConnectionCallback callback) {
        ContentValues values = new ContentValues();
        values.put("originZip", freightRequest.originZip);
        values.put("destinyZip", freightRequest.destinyZip);
        // The item list is sent as one JSON string built with the shared Gson.
        values.put("items", getGson().toJson(freightRequest.items));
        async("freightService", values, callback);
	}

	/**
	 * Returns the response body as a string, or an error message string when a check, HTTP status
	 * or exception fails. offlineMode true lets the request proceed when there is a network but no
	 * active connection.
	 */
	private String execute(String cmd, ContentValues values, boolean offlineMode) {
        long sendDataSize = 0;

		if (!AjiliAndroid.isNetworkAvailable()) {
			return NO_INTERNET_MESSAGE;
		}
		final Boolean hasConnection = AjiliAndroid.hasAnActiveConnection();
        boolean isDatabaseService = "databaseService".equals(cmd);
		// Authentication and database requests are also exempt, so login and the initial data
		// download are still attempted on a weak connection.
		if (!offlineMode && !hasConnection && !"authenticationService".equals(cmd) && !isDatabaseService) {
			return LOW_INTERNET_MESSAGE;
		}

		// Writes directly into the caller's ContentValues, so the map passed to async also gains
		// cmd, device, user and locale entries.
		values.put("cmd", cmd);

		addDeviceIdParam(values);

        // The user id is looked up per alias on every call, so a login stored after this instance
        // was created is picked up.
        this.userId = MyPreferences.get().getUserId(serverAlias);
        if (userId != null) {
            values.put("userId", userId);
        }
        // The database download needs a user id. Without one, an error string is returned before
        // any network traffic.
        if (userId == null && isDatabaseService) {
            return "Erro  - userIdIsNull - msg=O userId do servidor [" + serverAlias + "] não pode ser nulo para executar o databaseService";
        }
        values.put("locale", AjiliAndroid.getLanguage());

		Calendar calendar = Calendar.getInstance();
		values.put("actualSendTime", calendar.getTimeInMillis());

		HttpURLConnection urlConnection = null;
		File tmpFile = null;
		try {
			// The content string is built once and reused unchanged if the request is re-posted to
			// a redirect target.
			String content = getContent(values);
			String url = getServerUrl();
			Date time = calendar.getTime();
			String formattedTime;
			synchronized (dtf) {
				formattedTime = dtf.format(time);
			}
			// The log line uses the copy without password fields, not the real request content.
			Log.i(TAG, "Date[" + formattedTime + "] - Will execute [" + cmd + "] in server [" + url + "] with content: [" + getLoggableContent(values) + "]");

			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			post(urlConnection, content);
            // Counts characters of the request body, not encoded bytes, toward the data counter.
            sendDataSize += content.length();

			// Only one redirect hop is followed. If the target redirects again, checkError accepts
			// that 3xx status and its body is read as the result.
			if (isRedirect(urlConnection)) {
				urlConnection = handleRedirect(urlConnection, content);
                sendDataSize += content.length();
			}
			// Runs after any redirect, so it checks the status of the final connection.
			String errorMessage = this.checkError(urlConnection);
			if (errorMessage != null) {
				return errorMessage;
			}
			InputStream in;

			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int totalRead = 0;
				// Is -1 when the server sends no length, and the loop then reads until end of
				// stream.
				int contentLength = urlConnection.getContentLength();
				BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream(), BUFFER_SIZE);

                byte[] buffer = new byte[BUFFER_SIZE];
				while (true) {
					int read = bis.read(buffer);
					if (read == -1) break;
					baos.write(buffer, 0, read);
					totalRead += read;
					// Check for End of Stream: stop once the announced content length has been read.
					if (contentLength > 0 && totalRead >= contentLength) {
						break;
					}
				}
				bis.close();
				baos.flush();
				byte[] bytes = baos.toByteArray();
				baos.close();
                // Adds the compressed response size to the same counter as the request size.
                sendDataSize += bytes.length;
				in = new ByteArrayInputStream(bytes);
			}

            // The GZIPInputStream constructor reads the header and throws if the body is not gzip.
            // The ByteArrayInputStream is then reset to its start, mark 0 by default, so the plain
            // body is read whole.
            try {
                in = new GZIPInputStream(in);
            } catch (Exception e1) {
                // Not gzipped: read the response as received
                in.reset();
            }

			// Large transfers are buffered in a temporary file
			if (sendDataSize > 2_000_000) {
				// The threshold counts request and response together. For example, a
				// 10,000-character request plus a 1,995,000-byte response gives 2,005,000 and goes
				// through the temp file. The file is deleted in the finally block.
				tmpFile = File.createTempFile("ajili", ".con");
				try (FileOutputStream tmpOut = new FileOutputStream(tmpFile)) {
					IOUtils.copyStream(in, tmpOut);
				}
				in = new FileInputStream(tmpFile);
			}

			// Decodes with the platform default charset.
			String result = new String(IOUtils.readInputStreamFully(in));
			String message;
			// An empty body is reported as a server error, not as a success with no data.
			if (TextUtils.isEmpty(result)) {
				message = "Erro msg=" + AjiliAndroid.getContext().getString(R.string.server_connection_server_error);
				Log.e("ajili-debug", "Erro no servidor! Result=" + result);
			} else {
                // A device id is stored only from responses with a non-empty body.
                checkDeviceId(urlConnection);
				message = result;
			}
			return message;
		} catch (ConnectTimeoutException | SocketTimeoutException | EOFException e) {
			e.printStackTrace();
			return "connErro msg="+ AjiliAndroid.getContext().getString(R.string.server_connection_timeout);
		} catch (UnknownHostException | SocketException e) {
			e.printStackTrace();
			// Probes a public site to choose between the "no internet" message and the "cannot
			// reach server" message.
			return checkInternetConnection();
		} catch (OfflineModeException offlineE) {
			// The exception message is appended after the "connErro " prefix as it stands.
			return "connErro "+ offlineE.getMessage();
		} catch (FileNotFoundException fne) {
			fne.printStackTrace();
			return "connErro msg="+ AjiliAndroid.getContext().getString(R.string.server_connection_unable_to_contact_server);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Unexpected exceptions are reported remotely. Failures of the report itself are
				// ignored so the error string is still returned.
				PostLog.get().post(e);

			} catch (Exception ignored) {
			}
			return "connErro msg="+ AjiliAndroid.getContext().getString(R.string.server_connection_unable_to_connect_to_server);
		} finally {
            try {
                // Runs on success and failure alike, adding whatever was counted before the
                // request ended to the running total.
                long last = MyPreferences.get().getLong("dataConsumed");
                MyPreferences.get().putLong("dataConsumed", last + sendDataSize);
            } catch (Exception e) {
                Log.e("ajili", "Falha ao salvar consumo de dados.", e);
            }
            if (urlConnection != null) {
				try {
					urlConnection.disconnect();
				} catch (Exception ignored) {
				}
			}
            if (tmpFile != null) {
                try {
                    tmpFile.delete();
                } catch (Exception ignored) {
                }
            }
			this.connected = false;
		}
	}

    // Request content for logging, without the password fields
    private String getLoggableContent(ContentValues values) {
        // Works on a copy so that the values actually posted keep their password fields.
        ContentValues loggable = new ContentValues(values);
        loggable.remove("password");
        loggable.remove("oldPassword");
        loggable.remove("newPassword");
        return getContent(loggable);
    }

    /**
     * Only runs while the device has no id. It scans the Set-Cookie headers for a cookie named
     * deviceId, treats the text "null" as absent and stores the first number found. A value that
     * is not a number makes Integer.valueOf throw, which is caught and logged.
     */
    private void checkDeviceId(HttpURLConnection urlConnection) {
        if (DeviceUtils.getDeviceId() != null) {
            Log.d("device", "Já tem ID do dispositivo!");
            return;
        }
        try {
            final Map<String, List<String>> map = urlConnection.getHeaderFields();
            final List<String> cookies = map.get("Set-Cookie");

            if (cookies == null) {
                return;
            }

            for (final String cookie : cookies) {
                for (HttpCookie httpCookie : HttpCookie.parse(cookie)) {
                    if ("deviceId".equals(httpCookie.getName()) && httpCookie.getValue() != null && !httpCookie.getValue().equals("null")) {
                        Integer deviceId = Integer.valueOf(httpCookie.getValue());
                        DeviceUtils.setDeviceId(deviceId);
                        Log.i(TAG, "ID do dispositivo no Velis recebido [" + deviceId + "]");
                        return;
                    }
                }
            }
            Log.i(TAG, "Não foi informado o ID do dispositivo no Velis.");
        } catch (Exception e) {
            Log.w(TAG, "Falha ao receber o id do dispositivo no Velis.", e);
        }
    }

    /**
     * Sends the id when one is known, and otherwise the device description so the server can
     * assign an id, which checkDeviceId then stores.
     */
    private void addDeviceIdParam(ContentValues values) {
        Integer deviceId = DeviceUtils.getDeviceId();
        if (deviceId != null) {
            values.put("deviceId", deviceId);
        } else {
            values.put("deviceDescription", DeviceUtils.getDeviceDescription());
        }
    }

    /**
     * Maps the status class to an error message or null. For example, 200 gives 2 and returns
     * null, 503 gives 5 and returns the server error message, and 404 gives 4 and falls through to
     * the "unable to connect" message, as does any 1xx code.
     */
    private String checkError(HttpURLConnection urlConnection) throws IOException {
        int status = urlConnection.getResponseCode();
        switch (status / 100) {
            case 2: // 2xx: generally "OK"
                return null;
            case 3: // 3xx: relocation/redirect
                return null;
            case 4: // 4xx: client error
                break;
            case 5: // 5xx: server error
                Log.w("ajili-debug", "Erro no servidor. Response status: " + status + " - " + urlConnection.getResponseMessage());
                return "Erro msg=" + AjiliAndroid.getContext().getString(R.string.server_connection_server_error);
        }
        Log.e("ajili-debug", "Status code inesperado: " + status + " - " + urlConnection.getResponseMessage());
        return "Erro msg=" + AjiliAndroid.getContext().getString(R.string.server_connection_unable_to_connect_to_server);
    }

    /**
     * Re-posts the same content to the Location header's URL. A redirect from https to any other
     * protocol is refused with an IOException, which execute turns into a connection error string.
     */
    private HttpURLConnection handleRedirect(HttpURLConnection urlConnection, String content) throws IOException {
        String newUrl = urlConnection.getHeaderField("Location");
        Log.d(TAG, "Redirect to URL : " + newUrl);
        URL redirectUrl = new URL(newUrl);
        if ("https".equalsIgnoreCase(urlConnection.getURL().getProtocol())
                && !"https".equalsIgnoreCase(redirectUrl.getProtocol())) {
            throw new IOException("Redirect from HTTPS to " + redirectUrl.getProtocol() + " not followed");
        }
        HttpURLConnection redirectConnection = (HttpURLConnection) redirectUrl.openConnection();
        post(redirectConnection, content);
        return redirectConnection;
    }

    /**
     * Only 301, 302 and 303 count as redirects here. Other 3xx codes pass checkError unchanged.
     */
    private boolean isRedirect(HttpURLConnection urlConnection) throws IOException {
        int status = urlConnection.getResponseCode();
        boolean redirect = false;

        if (status != HttpURLConnection.HTTP_OK) {
            switch (status) {
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    redirect = true;
                    break;
            }
        }
        return redirect;
    }

    private void post(HttpURLConnection urlConnection, String content) throws IOException {
        // On API levels below 22, HTTPS connections get their socket factory wrapped in
        // Tls12SocketFactory before any data is sent.
        if (urlConnection instanceof HttpsURLConnection && Build.VERSION.SDK_INT < 22) {
            HttpsURLConnection secUrlConnection = (HttpsURLConnection) urlConnection;
            secUrlConnection.setSSLSocketFactory(new Tls12SocketFactory(secUrlConnection.getSSLSocketFactory()));
        }

        // The read timeout is 120 s and the connect timeout is 30 s. Exceeding either surfaces in
        // execute as the timeout message.
        urlConnection.setReadTimeout(120000);
        urlConnection.setConnectTimeout(30000);
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        urlConnection.setRequestProperty("User-Agent", USER_AGENT);
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Opening the output stream and writing the body sends the request. The later connect()
        // call is ignored by HttpURLConnection when it is already connected.
        OutputStream os = urlConnection.getOutputStream();

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
        writer.write(content);

        writer.flush();
        writer.close();
        os.close();
        urlConnection.connect();
        this.connected = true;
    }

    private String checkInternetConnection() {
        if (isGoogleReachable()) {
            return "connErro msg="+ AjiliAndroid.getContext().getString(R.string.server_connection_unable_to_contact_server);
        }
        return NO_INTERNET_MESSAGE;
    }

    public String getServerUrl() {
        if (serverUrl != null) {
            return serverUrl;
        }
        String host = getServerHost();

        serverUrl = (isIpHost ? "http://" : "https://")
                + host + "/AppServer/service.call";

        Log.i(TAG, "URL do servidor [" + serverUrl + "]");

        return serverUrl;
    }

    /**
     * Resets isIpHost on every call. A null alias is concatenated as the text "null" in front of
     * the suffix.
     */
    public String getServerHost() {
        String host;
        isIpHost = false;
        if (serverAlias != null && serverAlias.startsWith("~")) {
            host = serverAlias.substring(1);
            isIpHost = true;
        } else {
            host = serverAlias + ".service-host.example";
        }
        return host;
    }

    /**
     * Needed after the alias changes, because getInstance updates serverAlias without clearing the
     * cached URL.
     */
    public String resetServerUrl() {
        serverUrl = null;
        return getServerUrl();
    }

    /**
     * Uses short timeouts, 3 s to connect and 5 s to read. It returns false on any exception,
     * including a null first line, which makes str.length() throw. Otherwise it returns true
     * whenever a line could be read.
     */
    private boolean isGoogleReachable() {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL("http://www.google.com").openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            int contentLength = "GET / HTTP/1.0\n\n".getBytes().length;
            urlConnection.setRequestProperty("Content-Length", Integer.toString(contentLength));

            urlConnection.setReadTimeout(5000 /*milliseconds*/);
            urlConnection.setConnectTimeout(3000 /*milliseconds*/);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Read the first line of the response
            String str;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()), 512)) {
                str = reader.readLine();
            }

            return contentLength + str.length() != 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Joins every non-null entry as key=value with "&", URL-encoding only the values through
     * ServerUtils.encode. For example, {a=1, b=null, c=x} gives "a=1&c=" plus the encoded "x".
     * Order follows the ContentValues iteration order.
     */
    private String getContent(ContentValues values) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            Object value = entry.getValue();
            if (value != null) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(ServerUtils.encode(value.toString()));
            }
        }
        return sb.toString();
    }

    private void async(String cmd, ContentValues values, ServerConnectionCallback callback) {
        this.async(cmd, values, callback, false);
    }

    private void async(String cmd, ContentValues contentValues, ServerConnectionCallback callback, boolean background) {
		// Adds the client version to every request's parameters.
		contentValues.put("version", Constants.VERSION);
		ServerRequest data = new ServerRequest();
		data.cmd = cmd;
		data.values = contentValues;

		// Runs each request through AsyncTaskCompat.executeParallel, so the blocking waits below
		// happen off the calling thread.
		AsyncTaskCompat.executeParallel(new AsyncTask<ServerRequest, Void, String>() {
            private String getName() {
                return "ServerConnection: cmd["+ cmd +"] content["+ getLoggableContent(contentValues) +"]";
            }

			@Override
			protected String doInBackground(ServerRequest... params) {
				// With no alias, returns "" without calling the callback.
				if (TextUtils.isEmpty(serverAlias)) {
					return "";
				}

				// Before each request, every known server's TaskScheduler gets a chance to run
				// pending tasks, with the current alias put first if it is missing. Each scheduler
				// is polled once a second for at most 10 polls, about 10 s per alias.
				if (MyPreferences.get().isNetworkConnected(AjiliAndroid.getContext())) {
					Log.d(TAG, "Verificando tarefas...");
					List<String> serverAliases = MyPreferences.get().getMultipleServers();
                    if (!serverAliases.contains(serverAlias)) {
                        serverAliases.add(0, serverAlias);
                    }
					for (String serverAlias : serverAliases) {
						final TaskScheduler taskScheduler = TaskScheduler.get(serverAlias);
						if (taskScheduler.tryToProcessTasks()) {
							int count = 0;
							while (taskScheduler.isProcessing()) {
								Log.d(TAG, "Processando tarefa...");
								try {
									Thread.sleep(1000);
								} catch (Exception ignored) {
								}
								if (++count == 10) {
									break;
								}
							}
						}
					}
				}
				String logName = "server_" + cmd;
				String result;
				try {
					ServerRequest serverData = params[0];
					// The background flag reaches execute as offlineMode.
					result = ServerConnection.this.execute(serverData.cmd, serverData.values, background);
					Log.i(logName, "Server Response: [" + result + "]");
				} catch (Exception e) {
					PostLog.get().post(getName(), e);
					// Any exception that escapes execute becomes the generic internal error
					// string, so the callback is still called.
					result = INTERNAL_ERROR;
				}
				if (callback != null) {
					try {
						Log.i(logName, "Callback...");
						// The callback runs on the background thread, not the UI thread. If it
						// throws, the error and stack trace go to ServerErrorHandler and the
						// task's result becomes null.
						callback.serverResponse(result);
					} catch (Exception e) {
						Log.e(logName, "Falhou...", e);
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw));
						final String errorMessage = "Erro Response[" + result + "] client exception: " + sw;
						ServerErrorHandler.getInstance().handle(AjiliAndroid.getContext(), errorMessage);
						result = null;
					}
				} else {
					Log.w(logName, "SEM CALLBACK!!!");
				}
				return result;
			}
		}, data);
	}

    public void postCalls(String json, ServerConnectionCallback callback) {
        ContentValues values = new ContentValues();
        values.put("calls", json);
        async("postCallsService", values, callback);
    }

    public void retrieveClientReceivables(int clientId, ServerConnectionCallback callback) {
        ContentValues values = new ContentValues();
        values.put("clientId", clientId);
        async("getReceivablesService", values, callback);
    }

    public void updates(Integer lastMessageId, String locations, ServerConnectionCallback callback) {
        ContentValues values = new ContentValues();
        values.put("lastMsgId", lastMessageId);
        values.put("locations", locations);
        values.put("background", true);
        async("updatesService", values, callback);
    }

    public void emailOrder(int orderId, String email, ServerConnectionCallback callback) {
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("email", email);
        async("emailOrderService", values, callback);
    }

    /**
     * Created lazily without synchronization. Dates are written as "yyyy-MM-dd HH:mm:ss".
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        }
        return gson;
    }

    /**
     * Carries the command and its parameters into the AsyncTask as its single parameter.
     */
    static class ServerRequest {
		String cmd;
		ContentValues values;
	}

    /**
     * True only between post connecting and the end of execute, because execute's finally block
     * resets the flag.
     */
    public boolean hasConnectionOpened() {
        return this.connected;
    }
}
