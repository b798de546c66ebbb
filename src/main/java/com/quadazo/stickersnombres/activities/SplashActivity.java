/*
 * Runs the launch screen. It checks the intro flag and connectivity, then picks a content host: a
 * saved preference, or, if none is saved, the three known host strings handed to ServerProbeTask.
 * The mirror version handlers compare the host's version object with the cached settings.json.
 * When the versions differ, a worker thread downloads category files, seven root JSON files and
 * two images into app storage and updates the shared fields statusMessage, downloadedCount and the
 * settings flags. Workers return to the UI thread through runOnUiThread or a main-looper Handler,
 * and download runs end in checkJumpOrConsent, which opens HomeActivity or runs the consent update
 * followed by an app-open ad whose load, failure, dismissal or 12-second timeout opens
 * MainActivity once. A missing connection, an unknown host or a null or malformed version body
 * opens HomeActivity instead, and a picked image result becomes a PhotoEditorActivity launch.
 */
package com.quadazo.stickersnombres.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdTimeoutTask;

import splash.AltVersionTask;
import splash.ConsentFailureListener;
import splash.ConsentUpdateListener;
import splash.OfficialVersionTask;
import splash.PagesVersionTask;
import splash.SavedServerTask;
import splash.ServerProbeTask;
import splash.StatusTextUpdater;

import com.quadazo.stickersnombres.IntroActivity;
import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.editor.Activities.HomeActivity;
import com.quadazo.stickersnombres.editor.Activities.PhotoEditorActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity instance is the state shared by every worker it starts: tasks receive this activity
 * and write its public fields from their own threads, while screen changes go back through
 * runOnUiThread or main-looper Handlers.
 */
@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {
    /**
     * Bounds each retry loop. Category loops start from a null result, so they make at most 3
     * requests. Root-file loops follow one request made before the loop, so they make at most 1 +
     * 3 = 4.
     */
    public final int maxRetries = 3;

    // Link al Hosting oficial
    public static final String imageCategoriesUrl = "https://official-host.example/apps/ianames/" + "categorias_imagen/";
    /**
     * Category names from the version object get jsonExtension appended, so a category "animals"
     * is fetched from this folder plus "animals.json". The official root files are built from the
     * same base string, written out in full in downloadOfficialJson.
     */
    public static final String editorCategoriesUrl = "https://official-host.example/apps/ianames/" + "categorias_editor/";

    // Link al Hosting alternativo (Netlify)
    public static final String netlifyBaseUrl = "https://mirror-one.example/"; // Netlify base
    /**
     * First mirror: downloadAltJson builds root-file URLs from the base above and category URLs
     * from these two. openByHost compares against the base without its trailing slash.
     */
    public static final String netlifyImageCategoriesUrl = netlifyBaseUrl + "categorias_imagen/"; // Netlify imágenes
    public static final String netlifyEditorCategoriesUrl = netlifyBaseUrl + "categorias_editor/"; // Netlify editor

    // Link al Hosting alternativo (Cloudflare Pages)
    public static final String pagesBaseUrl = "https://mirror-two.example/"; // Pages base
    /**
     * Second mirror, used the same way by downloadPagesJson.
     */
    public static final String pagesImageCategoriesUrl = pagesBaseUrl + "categorias_imagen/"; // Pages imágenes
    public static final String pagesEditorCategoriesUrl = pagesBaseUrl + "categorias_editor/"; // Pages editor

    /**
     * Keys of the two category-name arrays in the version object. If either array is missing,
     * getJSONArray throws JSONException and the download run stops before any file is fetched.
     */
    public static final String categoriasImagesKey = "categorias_Images";
    public static final String categoriasEditorKey = "categorias_Editor";
    /**
     * Same strings as the two keys above, but used as root file names here: categorias_Images.json
     * is fetched from each host's base and written under that name in app storage.
     */
    public static final String categoriasImagesAltKey = "categorias_Images";
    public static final String categoriasEditorAltKey = "categorias_Editor";
    /**
     * Root file names. Each file is fetched from a host's base and stored under the same name plus
     * jsonExtension.
     */
    public static final String principalImagesKey = "principal_imagenes";
    public static final String principalEditorKey = "principal_editor";
    public static final String wallCategoriesKey = "wall_categories";
    public static final String wallpapersKey = "wallpapers";
    public static final String promptsKey = "prompts";
    public static final String jsonExtension = ".json";
    /**
     * settings.json in app storage caches the last version object the version handlers accepted.
     * Its "version" decides whether a download run is needed, and the download runs read their
     * flags and image URLs back from it.
     */
    public static final String settingsKey = "settings";
    /**
     * URLs of the two images, taken from settings.json's "V_Cuadrada" and "V_Rectangular". The
     * files are saved under those same bare names, with no extension.
     */
    public String rectangleImageVersionUrl, squareImageVersionUrl;
    /**
     * Assigned only on the consent branch of checkJumpOrConsent, so it is null on the jump branch.
     */
    public ConsentInformation consentManager;
    public TextView statusText;
    /**
     * Progress text written from worker threads. For example, after the fifth stored file of a
     * 14-file run it holds the downloading string followed by " 5/14".
     */
    public String statusMessage;
    /**
     * Boxed flags parsed from settings.json. putBoolean unboxes them, so each download run assigns
     * all four just before the preference writes.
     */
    public Boolean watermarkEnabled, alertEnabled, jumpEnabled, editorEnabled;
    /**
     * Taken from "limiteFree" and stored under the same preference key; 0 until a run parses it.
     */
    public int freeLimit;
    /**
     * Expected file count, set when a run starts. downloadedCount rises once per stored file, so
     * when fetches fail it can end below totalDownloads.
     */
    public int totalDownloads = 0;
    public int downloadedCount = 0;
    /**
     * Created in onCreate only when a connection is present; openMainActivity drops all its
     * pending posts.
     */
    public Handler statusHandler;

    public SplashActivity() {
        // Only these two flags get a non-null start. watermarkEnabled and alertEnabled stay null
        // until a run parses settings.json.
        editorEnabled = jumpEnabled = Boolean.FALSE;
    }

    // Método para obtener el contenido de un archivo
    public static String readFileText(Context context, String filename) {
        // Checking existence first means a missing file gives null without an exception.
        // openFileInput then reads the same name from getFilesDir().
        File file = new File(context.getFilesDir(), filename);
        if (!file.exists()) return null;

        try (InputStream inputStream = context.openFileInput(filename)) {
            // For a local file stream, available() is the count of bytes left, so the whole file
            // is read into one buffer. An empty file returns null, not an empty string.
            int size = inputStream.available();
            if (size <= 0) return null;

            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            // Decoded as UTF-8, matching writeFileReplacing, whose getBytes() uses Android's
            // default charset, UTF-8.
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Read errors also give null, so callers cannot tell a failed read from a missing
            // file.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posting the host base to the main looper makes openByHost run on the UI thread, where its
     * fallback can start an activity.
     */
    public static void handleOfficialResponse(SplashActivity activity, String host) {
        Log.e("main_config", "data1: handleOficialResponse");
        // A Handler on the main looper, so this method may be called from any thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Log.e("RespuestaOficial", "error 5: " + host);
        mainHandler.post(() -> activity.openByHost(host));
    }

    /**
     * Dispatches on the exact host string, with no trailing slash; a null host throws at equals.
     * Each known host gets a fresh single-thread executor. Calling shutdown() right after submit
     * still runs the submitted task, then lets the worker thread end.
     */
    public final void openByHost(String host) {
        if (host.equals("https://mirror-one.example")) {
            Log.e("main_config", "URL1: " + host);
            Log.e("main_config", "data2: obtenerVersionAlt");
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new AltVersionTask(0, this));
            executor.shutdown();
        } else if (host.equals("https://mirror-two.example")) {
            Log.e("main_config", "URL2: " + host);
            Log.e("main_config", "data2: hostingCloudFlare");
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new PagesVersionTask(0, this));
            executor.shutdown();
        } else if (host.equals("https://official-host.example")) {
            Log.e("main_config", "URL3: " + host);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new OfficialVersionTask(this));
            executor.shutdown();
        }
        else {
            // Servidor desconocido: se abre la pantalla principal
            openHomeActivity();
        }
    }

    /**
     * Streams fileUrl into app storage under fileName. HttpURLConnection's getInputStream throws
     * for HTTP error statuses, and new URL throws for a malformed or null string. All of these
     * land in the catch and give false.
     */
    public static boolean downloadToFile(SplashActivity activity, String fileUrl, String fileName) {
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            in = conn.getInputStream();
            saveStreamToFile(activity, fileName, in);
            // true only reports that the stream opened and was handed on. saveStreamToFile catches
            // its own write errors, so they do not change this result.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike; a close error is only printed.
            if (conn != null) conn.disconnect();
            if (in != null) try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. FileOutputStream truncates any existing
     * file of that name. The caller keeps ownership of inputStream, which is not closed here.
     */
    public static void saveStreamToFile(SplashActivity activity, String filename, InputStream inputStream) {
        OutputStream outputStream = null;
        try {
            File file = new File(activity.getFilesDir(), filename);
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            Log.d("ElGuardado", "Guardado de la imagen exitoso: " + filename);
        } catch (Exception e) {
            // Errors are logged and swallowed, so a partly written file can remain and the caller
            // gets no signal.
            e.printStackTrace();
            Log.e("ElGuardado", "Error al guardar la imagen: " + filename);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeFileReplacing(Context context, String filename, String content) {
        File file = new File(context.getFilesDir(), filename);

        // A failed delete is only logged and the write still goes ahead; opening FileOutputStream
        // truncates the file either way.
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                Log.d("ElGuardado", "Remplazo el Archivo por uno nuevo: " + filename);
            } else {
                Log.e("ElGuardado", "Error al eliminar el archivo existente: " + filename);
            }
        }

        // Any write error, including a NullPointerException from null content, is printed and
        // dropped, so callers see no failure.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Método para obtener el contenido desde una URL y devolverlo como String
    public static String fetchText(String urlString) throws IOException {
        // readLine strips line breaks, so a body of "[1,\n2]" comes back as "[1,2]". That is still
        // valid JSON, but the text keeps no newlines.
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            inputStream = urlConnection.getInputStream();
            StringBuilder result = new StringBuilder();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (Exception e) {
            // Errors inside the try give null, including the IOException getInputStream raises for
            // HTTP error statuses. Only a failing close() in the finally escapes as IOException,
            // and in a download run that ends the whole try block.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return null;
    }

    //Método para obtener el cuerpo con un cliente dado
    public static String fetchBodyWithClient(OkHttpClient client, String url) {
        // Request.Builder.url throws IllegalArgumentException for a string it cannot parse. That
        // happens before the try, so it is not turned into null.
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(url);
        Request req = reqBuilder.build();
        // execute() blocks, so this must run off the UI thread. Try-with-resources closes the
        // response after body.string() has read the whole body.
        try (Response resp = client.newCall(req).execute()) {
            if (resp.isSuccessful()) {
                ResponseBody body = resp.body();
                return body != null ? body.string() : null;
            } else {
                // respuesta no 2xx
                return null;
            }
        } catch (IOException e) {
            // Network errors give null like a non-2xx reply, so the callers' retry loops treat
            // both the same way.
            e.printStackTrace();
            return null;
        }
    }

    public final void checkJumpOrConsent() {
        // Reads the jump flag that download runs store in "nombresIA". SharedPreferences.apply()
        // updates memory at once, so a value written just before this call is already visible
        // here.
        SharedPreferences sharedPreferences = getSharedPreferences("nombresIA", MODE_PRIVATE);
        boolean jump = sharedPreferences.getBoolean("jump", false);

        // Se ejecuta al terminar la consulta de consentimiento: inicia anuncios y carga el anuncio de apertura
        LoadCallback loadCallback = new LoadCallback() {
            @Override
            public void onConsentFinished() {
                SplashActivity activity = SplashActivity.this;
                MainApplication.attachActivity(activity);
                // Inicializa MobileAds una sola vez
                if (!MainApplication.mobileAdsInitialized.getAndSet(true)) {
                    MobileAds.initialize(activity, null);
                    Log.e("ADS_Status_3", "MSG: iniciando MobileAds");
                }

                // One holder is shared by the timeout callback and the load listener, so the
                // timeout can see whether an ad has arrived.
                AdHolder holder = activity.new AdHolder();
                // Here "this" is the LoadCallback; AdTimeoutCallback keeps only the holder.
                AdTimeoutCallback adTimeoutCb = new AdTimeoutCallback(this, holder);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                AdRequest adRequest = adRequestBuilder.build();
                Handler handler = new Handler(Looper.getMainLooper());
                AdTimeoutTask adTimeoutLoadTask = new AdTimeoutTask(2, adTimeoutCb);

                // Posted before the load starts so the 12-second window covers the whole load.
                // AdLoadListener removes it from this same handler when the load ends either way.
                handler.postDelayed(adTimeoutLoadTask, 12000L);

                // The ad unit id comes from the open_app_ad string resource.
                AppOpenAd.load(activity, activity.getResources().getString(R.string.open_app_ad), adRequest, new AdLoadListener(holder, handler, adTimeoutLoadTask, adTimeoutCb));
            }
        };

        // jump skips consent and ads: HomeActivity opens directly, and MainActivity is never
        // reached from this branch.
        if (jump) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            overridePendingTransition(0, 0);
        } else {
            ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder();
            // Marks the consent request as not being for a user under the age of consent.
            paramsBuilder.setTagForUnderAgeOfConsent(false);
            ConsentRequestParameters params = paramsBuilder.build();
            consentManager = UserMessagingPlatform.getConsentInformation(this);

            // Solicita la actualización del consentimiento en segundo plano
            ConsentUpdateListener successListener = new ConsentUpdateListener(this, loadCallback);
            ConsentFailureListener failureListener = new ConsentFailureListener(1, loadCallback);
            // The outcome arrives later through the two listeners; nothing after this call waits
            // for it.
            consentManager.requestConsentInfoUpdate(this, params, successListener, failureListener);
        }
    }

    /**
     * The editor flag of the running app, and the AI tab's values that CrearFragment reads from
     * "Ai_Generator". Keys that settings.json lacks get CrearFragment's defaults.
     */
    public final void storeAiSettings(JSONObject settings) {
        // Each caller assigns editorEnabled from settings.json just before this call, so the
        // running app's flag follows the freshly parsed file.
        MainApplication.editorEnable = editorEnabled;
        // opt* reads never throw: a missing or wrongly typed key yields false or 0, and that value
        // is what gets stored. apply() updates memory at once and writes to disk in the
        // background.
        getSharedPreferences("Ai_Generator", MODE_PRIVATE).edit()
                .putBoolean("ai_generator", settings.optBoolean("ai_generator", false))
                .putBoolean("ai_locked", settings.optBoolean("ai_locked", false))
                .putInt("ai_coin_ad", settings.optInt("ai_coin_ad", 0))
                .putInt("ai_coin_cost", settings.optInt("ai_coin_cost", 0))
                .putInt("ai_ad_cd_hrs", settings.optInt("ai_ad_cd_hrs", 0))
                .apply();
    }

    public final void openHomeActivity() {
        // overridePendingTransition(0, 0) right after finish() turns off both the enter and the
        // exit animation. Unlike openMainActivity, this leaves pending statusHandler posts in
        // place.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }
    /**
     * removeCallbacksAndMessages(null) drops every pending post on statusHandler, including the
     * status updater started in onCreate.
     */
    public final void openMainActivity() {
        statusHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Handles the first mirror's version reply, a JSON array of objects. Each element is acted on
     * in turn, and an empty array starts nothing.
     */
    public final void handleVersionAltResponse(String body) {
        Log.e("main_config", "data2: handleVersionAltResponse");
        // A failed fetch, like a malformed body below, opens HomeActivity as when no host answers.
        if (body == null) {
            runOnUiThread(this::openHomeActivity);
            return;
        }
        try {
                    JSONArray jsonArray = new JSONArray(body);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Read again for every element, so it reflects any rewrite made by an
                        // earlier element.
                        String settings = readFileText(SplashActivity.this, settingsKey + ".json");
                        statusMessage = getResources().getString(R.string.msg_verificando);

                        // "jump" true opens HomeActivity at once; no files are fetched and the
                        // cached settings.json stays unchanged.
                        if (jsonObject.getBoolean("jump")) {
                            startActivity(new Intent(this, HomeActivity.class));
                            finish();
                            overridePendingTransition(0, 0);
                        } else {
                            if (settings != null) {
                                // If the cached file has no "version" key, a JSONException is
                                // thrown, and the catch opens HomeActivity.
                                JSONObject localJson = new JSONObject(settings);
                                String localVersion = localJson.getString("version");
                                // Example: a cached "version" of "7" and a remote "8" differ, so
                                // the remote object replaces settings.json and a run starts, while
                                // equal strings go straight to consent. The comparison is by exact
                                // string, so "8" and "8.0" count as different.
                                String newVersion = jsonObject.getString("version");

                                if (!localVersion.equals(newVersion)) {
                                    // settings.json is replaced before the download starts because
                                    // downloadAltJson reads its flags and image URLs back from
                                    // this file.
                                    writeFileReplacing(SplashActivity.this, settingsKey + ".json", String.valueOf(jsonObject));
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    // The run uses its own worker thread and ends by posting
                                    // checkJumpOrConsent to the UI thread.
                                    executor.submit(() -> downloadAltJson(jsonObject));
                                    executor.shutdown();
                                } else {
                                    // Same version: nothing is downloaded and the cached files
                                    // stay as they are.
                                    runOnUiThread(this::checkJumpOrConsent);
                                }
                            } else {
                                // No cache yet, as on a first launch: the remote object is stored
                                // and a full run starts.
                                writeFileReplacing(SplashActivity.this, settingsKey + ".json", String.valueOf(jsonObject));
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                executor.submit(() -> downloadAltJson(jsonObject));
                                executor.shutdown();
                            }
                        }
                    }
        } catch (JSONException e) {
            // A malformed body, a non-array reply or a missing "jump" or "version" key all end
            // here.
            e.printStackTrace();
            runOnUiThread(this::openHomeActivity);
        }
    }

    /**
     * Same steps as handleVersionAltResponse, but a new or first version starts downloadPagesJson,
     * which reads from the second mirror.
     */
    public final void handleVersionResponse(String body) {
        Log.e("main_config", "data2: handleVersionAltResponse");
        if (body == null) {
            runOnUiThread(this::openHomeActivity);
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(body);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String settings = readFileText(SplashActivity.this, settingsKey + ".json");
                statusMessage = getResources().getString(R.string.msg_verificando);

                if (jsonObject.getBoolean("jump")) {
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    if (settings != null) {
                        JSONObject localJson = new JSONObject(settings);
                        String localVersion = localJson.getString("version");
                        String newVersion = jsonObject.getString("version");

                        // Exact string comparison, as in handleVersionAltResponse.
                        if (!localVersion.equals(newVersion)) {
                            writeFileReplacing(SplashActivity.this, settingsKey + ".json", String.valueOf(jsonObject));
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.submit(() -> downloadPagesJson(jsonObject));
                            executor.shutdown();
                        } else {
                            runOnUiThread(this::checkJumpOrConsent);
                        }
                    } else {
                        writeFileReplacing(SplashActivity.this, settingsKey + ".json", String.valueOf(jsonObject));
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.submit(() -> downloadPagesJson(jsonObject));
                        executor.shutdown();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            runOnUiThread(this::openHomeActivity);
        }
    }

    /**
     * Runs on a worker thread and fetches everything from the first mirror, in this order: image
     * categories, editor categories, seven root files, then the two images named in settings.json.
     * Every stored file raises downloadedCount and rewrites statusMessage. Whatever the outcome,
     * checkJumpOrConsent is posted to the UI thread at the end.
     */
    public final void downloadAltJson(JSONObject jsonObject) {
        statusMessage = getResources().getString(R.string.msg_descargando);
        Log.e("main_config", "data2: descargarJsonAlt");

            try {
                JSONArray categoriesImages = jsonObject.getJSONArray(categoriasImagesKey);
                JSONArray categoriesEditor = jsonObject.getJSONArray(categoriasEditorKey);

                // Seven root files, the two watermark images and one per category. For example,
                // 3 image and 2 editor categories give 9 + 3 + 2 = 14.
                totalDownloads = 9 + categoriesImages.length() + categoriesEditor.length();

                for (int i = 0; i < categoriesImages.length(); i++) {
                    // Category files are stored under their bare name. An image and an editor
                    // category with the same name share one file, and the editor copy, written
                    // later, is the one that stays.
                    String category = categoriesImages.getString(i);
                    String url = netlifyImageCategoriesUrl + category + jsonExtension;
                    String content = null;
                    int retryCount = 0;
                    // Intentar descargar hasta maxRetries
                    while (content == null && retryCount < maxRetries) {
                        // fetchText throws only when closing its stream fails. That IOException
                        // leaves the whole try block and skips every later file.
                        content = fetchText(url);
                        retryCount++;
                    }
                    if (content != null) {
                        writeFileReplacing(SplashActivity.this, category + jsonExtension, content);
                        downloadedCount++;
                        statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                    }
                }
                for (int i = 0; i < categoriesEditor.length(); i++) {
                    String category = categoriesEditor.getString(i);
                    String url = netlifyEditorCategoriesUrl + category + jsonExtension;
                    String content = null;
                    int retryCount = 0;
                    // Intentar descargar hasta maxRetries
                    while (content == null && retryCount < maxRetries) {
                        content = fetchText(url);
                        retryCount++;
                    }
                    if (content != null) {
                        writeFileReplacing(SplashActivity.this, category + jsonExtension, content);
                        downloadedCount++;
                        statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                    }
                }
                // Root files get one request here plus up to maxRetries in the loop. Example:
                // null, null, then text means three requests, with retryCount ending at 2 and the
                // file stored.
                String principalImages = fetchText(netlifyBaseUrl + principalImagesKey + jsonExtension);
                int retryCount = 0;
                // Intentar descargar hasta maxRetries
                while (principalImages == null && retryCount < maxRetries) {
                    principalImages = fetchText(netlifyBaseUrl +  principalImagesKey + jsonExtension);
                    retryCount++;
                }
                if (principalImages != null) {
                    writeFileReplacing(SplashActivity.this, principalImagesKey + jsonExtension, principalImages);
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
                // Fetched from the mirror's base, not from the category folders, and stored as
                // categorias_Images.json.
                String categorysImages  = fetchText(netlifyBaseUrl + categoriasImagesAltKey + jsonExtension);
                retryCount = 0;
                // Intentar descargar hasta maxRetries
                while (categorysImages == null && retryCount < maxRetries) {
                    categorysImages = fetchText(netlifyBaseUrl +  categoriasImagesAltKey + jsonExtension);
                    retryCount++;
                }
                if (categorysImages != null) {
                    writeFileReplacing(SplashActivity.this, categoriasImagesAltKey + jsonExtension, categorysImages);
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
                String categorysEditor = fetchText(netlifyBaseUrl + categoriasEditorAltKey + jsonExtension);
                retryCount = 0;
                // Intentar descargar hasta maxRetries
                while (categorysEditor == null && retryCount < maxRetries) {
                    categorysEditor = fetchText(netlifyBaseUrl + categoriasEditorAltKey + jsonExtension);
                    retryCount++;
                }
                if (categorysEditor != null) {
                    writeFileReplacing(SplashActivity.this, categoriasEditorAltKey + jsonExtension, categorysEditor);
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
                String editor = fetchText(netlifyBaseUrl + principalEditorKey + jsonExtension);
                retryCount = 0;
                // Intentar descargar hasta maxRetries
                while (editor == null && retryCount < maxRetries) {
                    editor = fetchText(netlifyBaseUrl +  principalEditorKey + jsonExtension);
                    retryCount++;
                }
                if (editor != null) {
                    writeFileReplacing(SplashActivity.this, principalEditorKey + jsonExtension, editor);
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
                String wallpapers  = fetchText(netlifyBaseUrl + wallpapersKey + jsonExtension);
                retryCount = 0;
                // Intentar descargar hasta maxRetries
                while (wallpapers == null && retryCount < maxRetries) {
                    wallpapers = fetchText(netlifyBaseUrl +  wallpapersKey + jsonExtension);
                    retryCount++;
                }
                if (wallpapers != null) {
                    writeFileReplacing(SplashActivity.this, wallpapersKey + jsonExtension, wallpapers);
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
                String prompts = fetchText(netlifyBaseUrl + promptsKey + jsonExtension);
                retryCount = 0;
                // Intentar descargar hasta maxRetries
                while (prompts == null && retryCount < maxRetries) {
                    prompts = fetchText(netlifyBaseUrl +  promptsKey + jsonExtension);
                    retryCount++;
                }
                if (prompts != null) {
                    writeFileReplacing(SplashActivity.this, promptsKey + jsonExtension, prompts);
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
                String wall_Categories = fetchText(netlifyBaseUrl + wallCategoriesKey + jsonExtension);
                retryCount = 0;
                // Intentar descargar hasta maxRetries
                while (wall_Categories == null && retryCount < maxRetries) {
                    wall_Categories = fetchText(netlifyBaseUrl + wallCategoriesKey + jsonExtension);
                    retryCount++;
                }
                if (wall_Categories != null) {
                    writeFileReplacing(SplashActivity.this, wallCategoriesKey + jsonExtension, wall_Categories);
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
                // Leer el archivo local
                String settings = readFileText(SplashActivity.this, settingsKey + ".json");
                if (settings != null) {
                    JSONObject localJson = new JSONObject(settings);
                    // getString, getBoolean and getInt throw on a missing key or a wrong type.
                    // That skips the preference writes and both image downloads, but the final
                    // consent post still runs.
                    squareImageVersionUrl = localJson.getString("V_Cuadrada");
                    rectangleImageVersionUrl = localJson.getString("V_Rectangular");
                    watermarkEnabled = localJson.getBoolean("marcadeagua");
                    alertEnabled = localJson.getBoolean("mensajeAlert");
                    freeLimit = localJson.getInt("limiteFree");
                    jumpEnabled = localJson.getBoolean("jump");
                    editorEnabled = localJson.getBoolean("editor");
                    Log.e("main_config", "alter_HOST: editorEnable");

                    // checkJumpOrConsent reads "jump" from these preferences right after this run.
                    SharedPreferences.Editor editorShared = getSharedPreferences("nombresIA", MODE_PRIVATE).edit();
                    editorShared.putBoolean("valorMarcaAgua", watermarkEnabled);
                    editorShared.putBoolean("mensajeAlert", alertEnabled);
                    editorShared.putBoolean("jump", jumpEnabled);
                    editorShared.putBoolean("editor", editorEnabled);
                    editorShared.putInt("limiteFree", freeLimit);
                    editorShared.apply();
                    // Called after editorEnabled is assigned, since storeAiSettings copies it into
                    // MainApplication.
                    storeAiSettings(localJson);
                }
                //Imágenes
                if (downloadToFile(SplashActivity.this, squareImageVersionUrl, "V_Cuadrada")) {
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
                if (downloadToFile(SplashActivity.this, rectangleImageVersionUrl, "V_Rectangular")) {
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }

                // Back to the checking text, then a 2-second pause on this worker thread before
                // moving on; the UI thread is not blocked.
                statusMessage = getResources().getString(R.string.msg_verificando);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (JSONException | IOException e) {
                // Both JSON errors and the IOException from fetchText land here, and the code
                // below still hands control to consent.
                e.printStackTrace();
            }

            // checkJumpOrConsent starts activities and the consent request, so it runs on the UI
            // thread.
            runOnUiThread(() -> {
                checkJumpOrConsent();
            });
    }

    /**
     * Same sequence, retries and counting as downloadAltJson, but every URL is built from the
     * second mirror's bases.
     */
    public final void downloadPagesJson(JSONObject jsonObject) {
        statusMessage = getResources().getString(R.string.msg_descargando);
        Log.e("main_config", "data2: descargarJsonAlt");
        try {
            JSONArray categoriesImages = jsonObject.getJSONArray(categoriasImagesKey);
            JSONArray categoriesEditor = jsonObject.getJSONArray(categoriasEditorKey);

            // Example: 2 image and 4 editor categories give 9 + 2 + 4 = 15 expected files.
            totalDownloads = 9 + categoriesImages.length() + categoriesEditor.length();

            for (int i = 0; i < categoriesImages.length(); i++) {
                String category = categoriesImages.getString(i);
                // For a category "animals" this is the second mirror's categorias_imagen folder
                // plus "animals.json".
                String url = pagesImageCategoriesUrl + category + jsonExtension;
                String content = null;
                int retryCount = 0;
                // Intentar descargar hasta maxRetries
                while (content == null && retryCount < maxRetries) {
                    content = fetchText(url);
                    retryCount++;
                }
                if (content != null) {
                    writeFileReplacing(SplashActivity.this, category + jsonExtension, content);
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
            }
            for (int i = 0; i < categoriesEditor.length(); i++) {
                String category = categoriesEditor.getString(i);
                String url = pagesEditorCategoriesUrl + category + jsonExtension;
                String content = null;
                int retryCount = 0;
                // Intentar descargar hasta maxRetries
                while (content == null && retryCount < maxRetries) {
                    content = fetchText(url);
                    retryCount++;
                }
                if (content != null) {
                    writeFileReplacing(SplashActivity.this, category + jsonExtension, content);
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
            }
            // Up to four requests per root file, as on the first mirror.
            String principalImages = fetchText(pagesBaseUrl + principalImagesKey + jsonExtension);
            int retryCount = 0;
            // Intentar descargar hasta maxRetries
            while (principalImages == null && retryCount < maxRetries) {
                principalImages = fetchText(pagesBaseUrl +  principalImagesKey + jsonExtension);
                retryCount++;
            }
            if (principalImages != null) {
                writeFileReplacing(SplashActivity.this, principalImagesKey + jsonExtension, principalImages);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            String categorysImages  = fetchText(pagesBaseUrl + categoriasImagesAltKey + jsonExtension);
            retryCount = 0;
            // Intentar descargar hasta maxRetries
            while (categorysImages == null && retryCount < maxRetries) {
                categorysImages = fetchText(pagesBaseUrl + categoriasImagesAltKey + jsonExtension);
                retryCount++;
            }
            if (categorysImages != null) {
                writeFileReplacing(SplashActivity.this, categoriasImagesAltKey + jsonExtension, categorysImages);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            String categorysEditor = fetchText(pagesBaseUrl + categoriasEditorAltKey + jsonExtension);
            retryCount = 0;
            // Intentar descargar hasta maxRetries
            while (categorysEditor == null && retryCount < maxRetries) {
                categorysEditor = fetchText(pagesBaseUrl + categoriasEditorAltKey + jsonExtension);
                retryCount++;
            }
            if (categorysEditor != null) {
                writeFileReplacing(SplashActivity.this, categoriasEditorAltKey + jsonExtension, categorysEditor);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            String editor = fetchText(pagesBaseUrl + principalEditorKey + jsonExtension);
            retryCount = 0;
            // Intentar descargar hasta maxRetries
            while (editor == null && retryCount < maxRetries) {
                editor = fetchText(pagesBaseUrl + principalEditorKey + jsonExtension);
                retryCount++;
            }
            if (editor != null) {
                writeFileReplacing(SplashActivity.this, principalEditorKey + jsonExtension, editor);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            String wallpapers  = fetchText(pagesBaseUrl + wallpapersKey + jsonExtension);
            retryCount = 0;
            // Intentar descargar hasta maxRetries
            while (wallpapers == null && retryCount < maxRetries) {
                wallpapers = fetchText(pagesBaseUrl + wallpapersKey + jsonExtension);
                retryCount++;
            }
            if (wallpapers != null) {
                writeFileReplacing(SplashActivity.this, wallpapersKey + jsonExtension, wallpapers);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            String prompts = fetchText(pagesBaseUrl + promptsKey + jsonExtension);
            retryCount = 0;
            // Intentar descargar hasta maxRetries
            while (prompts == null && retryCount < maxRetries) {
                prompts = fetchText(pagesBaseUrl + promptsKey + jsonExtension);
                retryCount++;
            }
            if (prompts != null) {
                writeFileReplacing(SplashActivity.this, promptsKey + jsonExtension, prompts);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            String wall_Categories = fetchText(pagesBaseUrl + wallCategoriesKey + jsonExtension);
            retryCount = 0;
            // Intentar descargar hasta maxRetries
            while (wall_Categories == null && retryCount < maxRetries) {
                wall_Categories = fetchText(pagesBaseUrl + wallCategoriesKey + jsonExtension);
                retryCount++;
            }
            if (wall_Categories != null) {
                writeFileReplacing(SplashActivity.this, wallCategoriesKey + jsonExtension, wall_Categories);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            // Leer el archivo local
            String settings = readFileText(SplashActivity.this, settingsKey + ".json");
            // Same key rules as the first mirror: a missing key throws and skips the preference
            // writes and the images.
            if (settings != null) {
                JSONObject localJson = new JSONObject(settings);
                squareImageVersionUrl = localJson.getString("V_Cuadrada");
                rectangleImageVersionUrl = localJson.getString("V_Rectangular");
                watermarkEnabled = localJson.getBoolean("marcadeagua");
                alertEnabled = localJson.getBoolean("mensajeAlert");
                freeLimit = localJson.getInt("limiteFree");
                jumpEnabled = localJson.getBoolean("jump");
                editorEnabled = localJson.getBoolean("editor");
                Log.e("main_config", "cloudflare_HOST: editorEnable");

                SharedPreferences.Editor editorShared = getSharedPreferences("nombresIA", MODE_PRIVATE).edit();
                editorShared.putBoolean("valorMarcaAgua", watermarkEnabled);
                editorShared.putBoolean("mensajeAlert", alertEnabled);
                editorShared.putBoolean("jump", jumpEnabled);
                editorShared.putBoolean("editor", editorEnabled);
                editorShared.putInt("limiteFree", freeLimit);
                editorShared.apply();
                storeAiSettings(localJson);
            }
            //Imágenes
            if (downloadToFile(SplashActivity.this, squareImageVersionUrl, "V_Cuadrada")) {
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            if (downloadToFile(SplashActivity.this, rectangleImageVersionUrl, "V_Rectangular")) {
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }

            statusMessage = getResources().getString(R.string.msg_verificando);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (JSONException | IOException e) {
            // The run still hands off to consent after any caught error.
            e.printStackTrace();
        }

        runOnUiThread(() -> {
            checkJumpOrConsent();
        });
    }

    /**
     * Official-host version of the download run. It uses one OkHttpClient for every request so
     * connections can be reused. fetchBodyWithClient returns null instead of throwing on network
     * errors, so only JSONException is caught.
     */
    public final void downloadOfficialJson(JSONObject jsonObject) {
        statusMessage = getResources().getString(R.string.msg_descargando);
        Log.e("main_config", "data1: descargarJsonHostingOficial");
        OkHttpClient client = new OkHttpClient();

        try {
            JSONArray categoriesImages = jsonObject.getJSONArray(categoriasImagesKey);
            JSONArray categoriesEditor = jsonObject.getJSONArray(categoriasEditorKey);

            // Same count as the mirror runs: seven root files, two images and one file per
            // category.
            totalDownloads = 9 + categoriesImages.length() + categoriesEditor.length();

            for (int i = 0; i < categoriesImages.length(); i++) {
                String category = categoriesImages.getString(i);
                // Each category is requested once, with no retry loop; a failure just leaves it
                // out of downloadedCount.
                String categoryBody = fetchBodyWithClient(client, imageCategoriesUrl + category + jsonExtension);
                if (categoryBody != null) {
                    writeFileReplacing(SplashActivity.this, category + jsonExtension, categoryBody);
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
            }
            for (int i = 0; i < categoriesEditor.length(); i++) {
                String category = categoriesEditor.getString(i);
                String categoryBody = fetchBodyWithClient(client, editorCategoriesUrl + category + jsonExtension);
                if (categoryBody != null) {
                    writeFileReplacing(SplashActivity.this, category + jsonExtension, categoryBody);
                    downloadedCount++;
                    statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
                }
            }
            // Root files live under the official base written out in full, the same base that
            // imageCategoriesUrl and editorCategoriesUrl start with.
            String principalImagesJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + principalImagesKey + jsonExtension);
            int retryCount = 0;
            // retryCount is raised before the request here and after it in the loops below. Either
            // way a file gets at most 1 + 3 = 4 requests.
            while (principalImagesJson == null && retryCount < maxRetries) {
                retryCount++;
                principalImagesJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + principalImagesKey + jsonExtension);
            }
            if (principalImagesJson != null) {
                writeFileReplacing(SplashActivity.this, principalImagesKey + jsonExtension, principalImagesJson);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }

            String categoryImageJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + categoriasImagesAltKey + jsonExtension);
            retryCount = 0;
            while (categoryImageJson == null && retryCount < maxRetries) {
                categoryImageJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + categoriasImagesAltKey + jsonExtension);
                retryCount++;
            }
            if (categoryImageJson != null) {
                writeFileReplacing(SplashActivity.this, categoriasImagesAltKey + jsonExtension, categoryImageJson);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            String categoryEditorJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + categoriasEditorAltKey + jsonExtension);
            retryCount = 0;
            while (categoryEditorJson == null && retryCount < maxRetries) {
                categoryEditorJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + categoriasEditorAltKey + jsonExtension);
                retryCount++;
            }
            if (categoryEditorJson != null) {
                writeFileReplacing(SplashActivity.this, categoriasEditorAltKey + jsonExtension, categoryEditorJson);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            String editorJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + principalEditorKey + jsonExtension);
            retryCount = 0;
            while (editorJson == null && retryCount < maxRetries) {
                editorJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + principalEditorKey + jsonExtension);
                retryCount++;
            }
            if (editorJson != null) {
                writeFileReplacing(SplashActivity.this, principalEditorKey + jsonExtension, editorJson);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            // On this host prompts.json is fetched before wallpapers.json; the mirror runs fetch
            // them the other way round.
            String promptsJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + promptsKey + jsonExtension);
            retryCount = 0;
            while (promptsJson == null && retryCount < maxRetries) {
                promptsJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + promptsKey + jsonExtension);
                retryCount++;
            }
            if (promptsJson != null) {
                writeFileReplacing(SplashActivity.this, promptsKey + jsonExtension, promptsJson);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            String wallpapersJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + wallpapersKey + jsonExtension);
            retryCount = 0;
            while (wallpapersJson == null && retryCount < maxRetries) {
                wallpapersJson = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + wallpapersKey + jsonExtension);
                retryCount++;
            }
            if (wallpapersJson != null) {
                writeFileReplacing(SplashActivity.this, wallpapersKey + jsonExtension, wallpapersJson);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            String wall_Categories = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + wallCategoriesKey + jsonExtension);
            retryCount = 0;
            while (wall_Categories == null && retryCount < maxRetries) {
                wall_Categories = fetchBodyWithClient(client, "https://official-host.example/apps/ianames/" + wallCategoriesKey + jsonExtension);
                retryCount++;
            }
            if (wall_Categories != null) {
                writeFileReplacing(SplashActivity.this, wallCategoriesKey + jsonExtension, wall_Categories);
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            // Parsed with the same keys as the mirror runs; a missing key throws and skips the
            // preference writes and the images.
            String settings = readFileText(SplashActivity.this, settingsKey + ".json");
            if (settings != null) {
                JSONObject localJson = new JSONObject(settings);
                squareImageVersionUrl = localJson.getString("V_Cuadrada");
                rectangleImageVersionUrl = localJson.getString("V_Rectangular");
                watermarkEnabled = localJson.getBoolean("marcadeagua");
                alertEnabled = localJson.getBoolean("mensajeAlert");
                freeLimit = localJson.getInt("limiteFree");
                jumpEnabled = localJson.getBoolean("jump");
                editorEnabled = localJson.getBoolean("editor");
                Log.e("main_config", "OFICIAL_HOST: editorEnable" + editorEnabled);
                SharedPreferences.Editor editorShared = getSharedPreferences("nombresIA", MODE_PRIVATE).edit();
                editorShared.putBoolean("valorMarcaAgua", watermarkEnabled);
                editorShared.putBoolean("mensajeAlert", alertEnabled);
                editorShared.putBoolean("jump", jumpEnabled);
                editorShared.putBoolean("editor", editorEnabled);
                editorShared.putInt("limiteFree", freeLimit);
                editorShared.apply();
                storeAiSettings(localJson);
            }
            // downloadToFile uses HttpURLConnection, not the OkHttpClient above.
            if (downloadToFile(SplashActivity.this, squareImageVersionUrl, "V_Cuadrada")) {
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }
            if (downloadToFile(SplashActivity.this, rectangleImageVersionUrl, "V_Rectangular")) {
                downloadedCount++;
                statusMessage = getResources().getString(R.string.msg_descargando) + " " + downloadedCount + "/" + totalDownloads;
            }

            // Back to the checking text and a 2-second pause on the worker thread, as in the
            // mirror runs.
            statusMessage = getResources().getString(R.string.msg_verificando);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            // After a JSON error the run skips the remaining files but still posts to consent.
            e.printStackTrace();
        }

        runOnUiThread(() -> {
            checkJumpOrConsent();
        });
    }

    /**
     * For RESULT_OK with data, opens PhotoEditorActivity with "URL_TYPE" "Local" and
     * "SELECTED_PHOTOS" set to a path string. Any other result returns after the super call.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        if (intent != null) {
            try {
                Uri imageUri = intent.getData();
                // openInputStream throws FileNotFoundException, an IOException, when the Uri
                // cannot be opened. The toast is then shown and the editor is not started.
                InputStream imageStream = getContentResolver().openInputStream(imageUri);
                BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                Intent photoEditorIntent = new Intent(this, PhotoEditorActivity.class);
                photoEditorIntent.putExtra("URL_TYPE", "Local");
                Cursor cursor = this.getContentResolver().query(imageUri, null, null, null, null);
                String path;
                // Without a cursor, a row or a "_data" column, the Uri's own path is used.
                // Otherwise the "_data" column of the first row gives the file path.
                if (cursor == null) {
                    path = imageUri.getPath();
                } else {
                    boolean found = cursor.moveToFirst();
                    int idx = cursor.getColumnIndex("_data");
                    path = found && idx >= 0 ? cursor.getString(idx) : imageUri.getPath();
                    cursor.close();
                }
                photoEditorIntent.putExtra("SELECTED_PHOTOS", path);
                // finish() is not called, so this activity stays underneath the editor.
                startActivity(photoEditorIntent);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts the animations, then takes one of four routes: intro not seen yet starts
     * IntroActivity, no connection opens HomeActivity, a saved server goes to SavedServerTask, and
     * no saved server goes to ServerProbeTask.
     */
    @Override
    @SuppressLint("MissingInflatedId")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (getSupportActionBar() != null) getSupportActionBar().hide();

        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);

        // The four fadein views and the pulsing loader are ids in activity_splash.
        findViewById(R.id.ai_texto).startAnimation(fadein);
        findViewById(R.id.app_icon).startAnimation(fadein);
        findViewById(R.id.textView).startAnimation(fadein);
        findViewById(R.id.copyrigth).startAnimation(fadein);

        findViewById(R.id.cargador).startAnimation(pulse);

        // Made visible below only when a connection is found.
        statusText = findViewById(R.id.textoCarga);
        SharedPreferences firstStartPref = getSharedPreferences("myPrefs", MODE_PRIVATE);
        boolean introSeen = firstStartPref.getBoolean("isIntroOpnend", false);
        // First launch: IntroActivity starts on top and this activity is not finished, so none of
        // the host work below runs from this onCreate.
        if (!introSeen) {
            Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
            startActivity(intent);
        } else {
            try {
                // Solo ejecuta si hay conexión a Internet
                if (NetworkUtils.isConnected(this)) {
                    statusText.setVisibility(View.VISIBLE);
                    // A Handler with no looper argument binds to the calling thread's looper, here
                    // the UI thread. The first status update runs 250 ms later.
                    statusHandler = new Handler();
                    statusMessage = getResources().getString(R.string.msg_conectando);
                    statusHandler.postDelayed(new StatusTextUpdater(this), 250);

                            // Elegir el servidor
                            SharedPreferences prefs = getSharedPreferences("AppPreferences", MODE_PRIVATE);
                            // The saved host string chooses the route; this class only reads it,
                            // never writes it.
                            String preferredServer = prefs.getString("preferredServer", null);

                            if (preferredServer == null) {
                                // These strings match openByHost's comparisons exactly, in the
                                // order second mirror, first mirror, official host.
                                String[] providers = {"https://mirror-two.example", "https://mirror-one.example",
                                        "https://official-host.example"};
                                // A plain thread, not an executor, runs this task.
                                new Thread(new ServerProbeTask(0, this, providers)).start();
                            } else {
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                Handler handler = new Handler(Looper.getMainLooper());
                                // The task gets the saved host string and a main-looper Handler.
                                executor.execute(new SavedServerTask(this, preferredServer, handler, 1));
                                executor.shutdown();
                            }

                } else {
                    // No connection: the cached files are not refreshed and HomeActivity opens
                    // straight away.
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                    overridePendingTransition(0, 0);
                }
            } catch (Exception e) {
                // Only exceptions thrown inside onCreate itself land here; errors on the threads
                // it started are not caught by this block.
                e.printStackTrace();
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Run when consent handling finishes. checkJumpOrConsent passes one instance to both consent
     * listeners.
     */
    public interface LoadCallback {
        void onConsentFinished();
    }

    /**
     * Mutable box: ad stays null until onAdLoaded stores the loaded ad, and onTimeout reads it to
     * decide whether to move on.
     */
    public final class AdHolder {
        public AppOpenAd ad = null;
    }

    /**
     * Opens MainActivity once: when the ad has not loaded within the timeout, when the load
     * fails, or when the shown ad goes away.
     */
    public final class AdTimeoutCallback {
        public final AdHolder holder;
        /**
         * One-shot guard: the first of timeout, load failure, dismissal or failed show sets it,
         * and later calls return at once.
         */
        public boolean opened = false;

        public AdTimeoutCallback(LoadCallback loadCallback, AdHolder holder) {
            this.holder = holder;
        }

        /** Run by AdTimeoutTask 12 s after the request: no ad by then, so the app goes on. */
        public void onTimeout() {
            // A non-null ad means one is already on screen, and its dismissal will open
            // MainActivity instead.
            if (holder.ad == null) openMainActivityOnce();
        }

        public void openMainActivityOnce() {
            if (opened) return;
            opened = true;
            openMainActivity();
        }
    }

    /**
     * Shows the loaded app-open ad (unless the timeout has already moved on), then opens
     * MainActivity; a failed load opens it at once.
     */
    public final class AdLoadListener extends AppOpenAd.AppOpenAdLoadCallback {
        public final AdHolder holder;
        public final Handler handler;
        public final AdTimeoutTask timeoutTask;
        public final AdTimeoutCallback timeoutCallback;

        public AdLoadListener(AdHolder holder, Handler handler, AdTimeoutTask timeoutTask, AdTimeoutCallback timeoutCallback) {
            this.holder = holder;
            this.handler = handler;
            this.timeoutTask = timeoutTask;
            this.timeoutCallback = timeoutCallback;
        }

        @Override
        public void onAdLoaded(AppOpenAd ad) {
            // Removed first so the timeout cannot fire while the ad is on screen.
            handler.removeCallbacks(timeoutTask);
            // If the timeout already opened MainActivity, the late ad is dropped and never shown.
            if (timeoutCallback.opened) return;
            holder.ad = ad;
            // Dismissal and a failed show both end in the same one-shot call.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    timeoutCallback.openMainActivityOnce();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    timeoutCallback.openMainActivityOnce();
                }
            });
            // Shown over this activity; MainActivity opens only after the ad goes away.
            ad.show(SplashActivity.this);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // The removal together with the opened guard means MainActivity opens once, even if
            // the timeout had already run.
            handler.removeCallbacks(timeoutTask);
            timeoutCallback.openMainActivityOnce();
        }
    }
}
