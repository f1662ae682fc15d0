/*
 * Application object that sets up process-wide state and offers static helpers reached through the
 * instance its constructor stores. The constructor wires up logging and translators. onCreate then
 * checks the version name, installs a cookie manager, registers network and GPS receivers,
 * schedules periodic work, starts the updates and calls services and configures the image loader.
 * The helpers cover the company logo (read from a file cache and refreshed in the background), a
 * cached list of grouped progressive discounts, connectivity checks, placeholder drawables, the
 * version string and the language. Most static helpers go through getContext(), so they only work
 * once the constructor has run.
 */
package com.galdevex.android.ajili;

import android.app.Application;
import android.app.ForegroundServiceStartNotAllowedException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.common.collect.Lists;
import com.j256.ormlite.dao.Dao;
import com.galdevex.ajili.model.KPI;
import com.galdevex.ajili.model.ProgressiveDiscountGrouped;
import com.galdevex.ajili.model.SalesOrderStatus;
import com.galdevex.ajili.utils.Constants;
import com.galdevex.ajili.utils.ProgressiveDiscountUtils;
import com.galdevex.android.ajili.calls.CallsService;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.database.ProgressiveDiscount;
import com.galdevex.android.ajili.i18n.KPITranslatorForAndroid;
import com.galdevex.android.ajili.i18n.SalesOrderStatusTranslatorForAndroid;
import com.galdevex.android.ajili.jobs.NetworkJob;
import com.galdevex.android.ajili.net.NetworkStatusReceiver;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.service.GpsBroadcastReceiver;
import com.galdevex.android.ajili.service.GpsWakeup;
import com.galdevex.android.ajili.service.UpdatesService_;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PostLog;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AjiliAndroid extends Application {

    /**
     * Set in the constructor, before any other setup, and returned by getContext(); the static
     * helpers and AjiliCompare's date format read it.
     */
    private static AjiliAndroid instance;
    private static NetworkStatusReceiver networkStatusReceiver;
    private GpsBroadcastReceiver gpsBroadcastReceiver;
    /**
     * Filled on the first getLanguage call and never reset in this class, so later locale changes
     * are not picked up.
     */
    private static String language;

    private static Drawable imgError;
    private static Drawable imgPlaceholder;

    // Para melhorar a performance não buscamos por desconto progressivo no banco repetidas vezes, usamos esta cache:
    private static List<ProgressiveDiscountGrouped> progressiveDiscountGroupeds;

    /**
     * The instance is stored first because the calls after it may reach getContext(). The
     * version-check flag is updated here as well, before onCreate.
     */
    public AjiliAndroid() {
        instance = this;
        PostLog.register();
        SalesOrderStatus.setup(new SalesOrderStatusTranslatorForAndroid());
        KPI.setup(new KPITranslatorForAndroid());
        reportAndroidVersionLowerThan11();
    }

    /**
     * Possivelmente está função irá dar um NetworkOnMainThreadException devido a
     * testUrlThread(). ou não, o ideal é chamar ela um uma thread separada.
     */
    public static URL getCompanyLogoURL() {
        URL theImageURL = null;
        try {
            URL urlUrl = new URL(ServerConnection.getInstance().getServerUrl());
            URL theImageURLTemp = new URL(urlUrl, "/image/logo.png");
            // The URL is kept only if a HEAD request answers with a 2xx code; otherwise null is
            // returned.
            if (testUrlThread(theImageURLTemp)) {
                theImageURL = theImageURLTemp;
            }
        } catch (Exception e) {
            // pouco importa
            Log.d("logo-download", "Not possible to get logo URL: " + e.getMessage());
            theImageURL = null;
        }
        return theImageURL;
    }

    private static boolean testUrl(URL url) {
        try {
            // This setting is static, so it turns off redirect following for every
            // HttpURLConnection in the process. A 3xx answer here therefore counts as unreachable.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("HEAD");
            Log.i("url", "URL: " + url.toExternalForm() + " Code: " + con.getResponseCode());
            // Example: 204 falls in [200, 300) and passes; 301 and 404 fail.
            return (con.getResponseCode() >= 200 && con.getResponseCode() < 300);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean testUrlThread(URL url) {
        boolean result = false;
        try {
            ExecutorService executor = Executors.newCachedThreadPool();
            Callable<Boolean> task = () -> testUrl(url);
            Future<Boolean> future = executor.submit(task);
            // get() blocks the caller until the HEAD request finishes, so the network work itself
            // runs off the calling thread. Any failure, including an exception inside testUrl,
            // leaves result false.
            result = future.get(); // will block the current thread
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns whatever logo is already cached on disk, or null if there is none. When the file is
     * missing, or older than 1000 * 5 * 60 = 300000 ms (5 minutes), it also starts a background
     * download; the new image only reaches callers through the file, on a later call.
     */
    public static Bitmap getCompanyLogo() {
        Bitmap portrait = null;
        try {
            // One file per server alias, so switching servers does not show another server's logo.
            String filename = "logo-" + MyPreferences.get().getServerAlias() + ".jpg";
            File file = new File(ImagesCacheUtils.getImagesCacheDir(getContext()), filename);
            if (file.exists()) {
                try (InputStream inputStream = new FileInputStream(file)) {
                    portrait = BitmapFactory.decodeStream(inputStream);
                }
                Date date = new Date();
                if (date.getTime() - file.lastModified() > 1000 * 5 * 60) {
                    downloadCompanyLogo(file);
                }
            } else {
                downloadCompanyLogo(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return portrait;
    }

    private static void downloadCompanyLogo(File file) {
        new DownloadLogoAsyncTask().execute(file);
    }

    /**
     * Downloads the logo and overwrites the given file, which also refreshes its modification time
     * for the five-minute check. A null logo URL or any read or write error ends in a debug log
     * and a null result.
     */
    private static class DownloadLogoAsyncTask extends AsyncTask<File, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(File... file) {
            try {
                try (InputStream in = getCompanyLogoURL().openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    try (FileOutputStream out = new FileOutputStream(file[0])) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    return bitmap;
                }
            } catch (Exception e) {
                // pouco importa
                Log.d("logo-download", "Not possible to get logo image: " + e.getMessage());
                return null;
            }
        }
    }

    /**
     * Loads all rows once and keeps the grouped result in the static cache. On SQLException it
     * logs, returns null and leaves the cache empty, so the next call tries again. Nothing in this
     * class clears the cache after a successful load.
     */
    public static List<ProgressiveDiscountGrouped> getProgressiveDiscountGroups() {
        if (progressiveDiscountGroupeds != null) {
            return progressiveDiscountGroupeds;
        }

        try {
            Dao<ProgressiveDiscount, Integer> daoProgressiveDiscount = DatabaseHelper.get().getDao(ProgressiveDiscount.class);
            // Lists.transform gives a lazy view; collecting it into a list converts each row once.
            List<com.galdevex.ajili.model.ProgressiveDiscount> progressiveDiscounts =
                    Lists.transform(daoProgressiveDiscount.queryForAll(), ProgressiveDiscount::toDbClass)
                            .stream()
                            .collect(Collectors.toList());
            progressiveDiscountGroupeds = ProgressiveDiscountUtils.group(progressiveDiscounts);
            return progressiveDiscountGroupeds;
        } catch (SQLException e) {
            PostLog.get().post("Falha ao ler descontos progressivo.", e);
            return null;
        }
    }

    public static ProgressiveDiscountGrouped getProgressiveDiscountByProduct(Product product, List<Integer> clienteIds, Integer supplierId) {
        // Matches against the cached groups, loading them on first use.
        return ProgressiveDiscountUtils.matchFirstGroup(getProgressiveDiscountGroups(), product.getId(), clienteIds, supplierId);
    }

    /**
     * @deprecated use MyPreferences.get().getUserId(...)
     */
    @Deprecated
    public static Integer getUserIdByServerAlias(String serverAlias) {
        return MyPreferences.get().getUserId(serverAlias);
    }

    /**
     * @deprecated use MyPreferences.get().getUserId()
     */
    @Deprecated
    public static Integer getUserId_2() {
        return MyPreferences.get().getUserId();
    }

    /**
     * Treats a successful DNS lookup of a public host name as proof of Internet access; a lookup
     * that fails, is interrupted or throws gives false.
     */
    public static boolean isInternetAvailable() {
        InetAddress inetAddress = getInetAddressByName("google.com");
        // if internetAddress is null, there is no Internet connection.
        if (inetAddress != null) {
            if (!inetAddress.equals("")) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Runs the lookup in an AsyncTask and waits on get(), so the calling thread blocks until it
     * ends, and the lookup queues behind other tasks on the default serial executor. An unknown
     * host, an interruption or an execution error returns null.
     */
    public static InetAddress getInetAddressByName(String name) {

        AsyncTask<String, Void, InetAddress> task = new AsyncTask<String, Void, InetAddress>() {
            @Override
            protected InetAddress doInBackground(String... params) {
                InetAddress inetAddress_in;

                try {
                    inetAddress_in = InetAddress.getByName(params[0]);
                } catch (UnknownHostException e) {
                    return null;
                }
                return inetAddress_in;
            }

        };

        try {
            return task.execute(name).get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    /**
     * Checks the active network first, then every network the system knows. Any exception, such as
     * a network whose info cannot be read, ends the check with false.
     */
    public static boolean isNetworkAvailable() {

        try {

            ConnectivityManager mgr = (ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileCon = mgr.getActiveNetworkInfo();

            if (mobileCon != null
                    && (mobileCon.getState().equals(State.CONNECTED))) {
                return true;
            }

            for (Network network : mgr.getAllNetworks()) {
                if (State.CONNECTED.equals(mgr.getNetworkInfo(network).getState())) {
                    return true;
                }
            }

        } catch (Exception e) {
        }

        return false;
    }

    public static Boolean hasAnActiveConnection() {
        return hasAnActiveConnection(getContext());
    }

    /**
     * Needs capabilities for the active network and more than 2 Mbps of upstream bandwidth.
     * Example: 1500 kbps gives 1.5, which is not above 2.0, so false; 5000 kbps gives 5.0, so
     * true.
     */
    public static Boolean hasAnActiveConnection(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = cManager.getNetworkCapabilities(cManager.getActiveNetwork());

        return nc != null && !(nc.getLinkUpstreamBandwidthKbps() / 1000.0f <= 2.0f);
    }

    /**
     * Created lazily so that onCreate and onTerminate register and unregister the same receiver
     * object.
     */
    public NetworkStatusReceiver getNetworkStatusReceiver() {
        if (networkStatusReceiver == null) {
            networkStatusReceiver = new NetworkStatusReceiver();
        }
        return networkStatusReceiver;
    }

    public GpsBroadcastReceiver getGpsBroadcastReceiver() {
        if (gpsBroadcastReceiver == null) {
            gpsBroadcastReceiver = new GpsBroadcastReceiver();
        }
        return gpsBroadcastReceiver;
    }

    /**
     * Marca a verificação da versão do android como já realizada.
     */
    private void reportAndroidVersionLowerThan11() {
        try {
            if (!MyPreferences.get().getBoolean("checkVersionLowerThan11",
                    true)) {
                return;
            }
            MyPreferences.get().putBoolean("checkVersionLowerThan11", false);
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs, so that classes outside the main
        // dex can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // A mismatch between the manifest versionName and the release constant is logged as an
            // error and shown as a long toast; startup still goes on.
            if (!Constants.RELEASE.name.equals(versionName)) {
                Log.e("version", "Atualize a versionName no MANIFEST de [" + versionName + "] para [" + Constants.RELEASE.name + "]!!!");
                Toast.makeText(this, getContext().getString(R.string.version_version) + " " + Constants.RELEASE.name, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("version", "Falha ao verificar versão do aplicativo.", e);
        }

        // A process-wide cookie store, so HttpURLConnection requests share session cookies.
        CookieHandler.setDefault(new CookieManager());
        registerReceiver(getNetworkStatusReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(getGpsBroadcastReceiver(), new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        startNetworkWorker();
        GpsWakeup.schedule(this, 900000L);

        try {
            // A foreground start that is refused is logged and skipped, so the rest of onCreate
            // still runs.
            Intent intent = UpdatesService_.intent(this).get();
            ContextCompat.startForegroundService(this, intent);
        } catch (ForegroundServiceStartNotAllowedException e) {
            Log.e("updates", "Foreground services not allowed.", e);
        }
        // the calls service, which LogonActivity stops with the updates service, runs beside it
        try {
            startService(new Intent(this, CallsService.class));
        } catch (IllegalStateException e) {
            Log.e("calls", "Background services not allowed.", e);
        }
        // Runs last in onCreate. Picasso's singleton can only be set once, so this must happen
        // before anything calls Picasso.get().
        initImageLibrary();
    }

    private void initImageLibrary() {
        // The disk cache is 200 * 1024 * 1024 = 209715200 bytes (200 MiB).
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(getCacheDir(), 200 * 1024 * 1024))
                .addInterceptor(chain -> {
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    requestBuilder.addHeader("Accept", "image/gif, image/jpg, image/jpeg, image/png, image/bmp, image/x-bmp");
                    Response response = chain.proceed(requestBuilder.build());
                    // Rewrites every response's Cache-Control to 315360000 seconds (3650 days), so
                    // cached images are reused whatever the server sends.
                    return response.newBuilder().header("Cache-Control", "max-age=315360000").build();
                })
                .build();

        Picasso.Builder builder = new Picasso.Builder(instance);
        builder.downloader(new OkHttp3Downloader(okHttpClient));
        Picasso built = builder.build();
        Picasso.setSingletonInstance(built);
    }

    private void startNetworkWorker() {
        try {
            // WorkManager may be initialized only once, so this check avoids a second
            // initialization when it already exists.
            if (!WorkManager.isInitialized()) {
                Configuration config = new Configuration.Builder()
                        .setMinimumLoggingLevel(Log.INFO)
                        .build();
                WorkManager.initialize(this, config);
            }

            WorkManager instance = WorkManager.getInstance(this);
            // Runs every 15 minutes, the shortest period WorkManager allows, and only while the
            // device is idle and connected.
            PeriodicWorkRequest request =
                    new PeriodicWorkRequest.Builder(
                            NetworkJob.class,
                            15, TimeUnit.MINUTES)
                            .setConstraints(new Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .setRequiresDeviceIdle(true)
                                    .setRequiresCharging(false)
                                    .setRequiresStorageNotLow(false)
                                    .build()
                            )
                            .build();
            // KEEP leaves an already scheduled job with this unique name untouched, so each app
            // start does not reset its timing.
            instance.enqueueUniquePeriodicWork(NetworkJob.class.getName(),
                    ExistingPeriodicWorkPolicy.KEEP, request);
        } catch (Exception e) {
            Log.e("network", "Falha ao iniciar o Worker de rede.", e);
        }
    }

    /**
     * Created on first use and kept in a static field for later calls.
     */
    public static Drawable getImgError() {
        if (imgError == null) {
            imgError = VectorDrawableCompat.create(getContext().getResources(),
                    R.drawable.ic_photo_gray_24dp, null);
        }
        return imgError;
    }

    public static Drawable getImgPlaceholder() {
        if (imgPlaceholder == null) {
            imgPlaceholder = VectorDrawableCompat.create(getContext().getResources(),
                    R.drawable.ic_photo_gray_24dp, null);
        }
        return imgPlaceholder;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Only the network receiver is unregistered here.
        if (networkStatusReceiver != null) {
            unregisterReceiver(networkStatusReceiver);
        }
    }

    public static boolean isDevelopment() {
        String serverAlias = MyPreferences.get().getServerAlias();
        // Example: alias "~test" gives true; "prod" or a null alias gives false.
        return serverAlias != null && serverAlias.startsWith("~");
    }

    public static String getVersion() {
        PackageInfo pinfo;
        try {
            pinfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            // Gives text such as "1.2 (12) " with a trailing space; any failure gives "?".
            return pinfo.versionName + " (" + pinfo.versionCode + ") ";
        } catch (Exception e) {
            return "?";
        }
    }

    public static Context getContext() {
        return instance;
    }

    public static String getLanguage() {
        if (language != null) {
            return language;
        }

        try {
            // Falls back to the JVM default locale and logs the failure if the resources cannot be
            // read.
            language = instance.getResources().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            language = Locale.getDefault().getLanguage();
            PostLog.get().post("Não foi possível pegar a língua do usuário pelo 'instance.getResources().getConfiguration().locale.getLanguage()'", e);
        }
        return language;
    }
}
