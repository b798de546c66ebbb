/*
 * Runs a chat screen in which typed prompts are sent by HTTP GET to one of several servers, and
 * each returned image is stored in the local message database at the cost of one coin.
 * onCreateView inflates the layout and calls init, which reads the generator flags and the
 * first-run flag from preferences, fixes the two chat users, starts loading the server list in the
 * background, and binds a cursor adapter over the stored messages. init also builds the tag and
 * helper menus from the same settings JSON, then disables the input or wires the send button,
 * depending on the flags. Most later steps share the view fields, the two users, aiServers and
 * setActivity. Worker threads write to the database directly but post every view change through
 * setActivity.runOnUiThread, so setFragment must have supplied an activity before a send or a
 * helper reply runs.
 */
package com.quadazo.stickersnombres.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadazo.stickersnombres.CoinManager;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.ServerManager;
import com.quadazo.stickersnombres.activities.SplashActivity;
import com.quadazo.stickersnombres.activities.MainActivity;
import com.quadazo.stickersnombres.chat.adapters.HelperItem;
import com.quadazo.stickersnombres.chat.adapters.MessageCursorAdapter;
import com.quadazo.stickersnombres.chat.adapters.PreferencesManager;
import com.quadazo.stickersnombres.chat.adapters.TagItem;
import com.quadazo.stickersnombres.chat.adapters.helperMenuAdapter;
import com.quadazo.stickersnombres.chat.adapters.tagsMenuAdapter;
import com.quadazo.stickersnombres.chat.models.ChatUser;
import com.quadazo.stickersnombres.chat.models.Message;
import com.quadazo.stickersnombres.chat.models.MessageType;
import com.quadazo.stickersnombres.chat.models.User;
import com.quadazo.stickersnombres.chat.utilities.DbHelper;
import com.quadazo.stickersnombres.chat.utilities.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both adapter listener interfaces are implemented, but the menus are given their own anonymous
 * listeners in setupRecyclerViewTags and setupRecyclerViewHelper, and those are the ones that
 * react to clicks.
 */
public class CrearFragment extends Fragment implements helperMenuAdapter.OnItemClickListener,tagsMenuAdapter.OnItemClickListener{
    TextView errorView;
    ListView lvMessageList;
    MessageCursorAdapter messageAdapter;
    TextInputLayout textinputLayout;
    ProgressBar loadingMenssage;
    TextInputEditText textinputeditText;
    private View view;
    /**
     * The one ChatUser record whose preview text and date PersistMessage overwrites and saves with
     * addorUpdateUser after each stored message.
     */
    ChatUser chatUser=new ChatUser();
    /**
     * userReal always gets the fixed id "1111" in init; userBot comes from User.getGetCurrentUser
     * and can be null, which is why most methods check both before building a message.
     */
    User userReal,userBot;
    /**
     * Created only by setFragment; until then it is null, and a helper click logs an error instead
     * of scheduling its reply.
     */
    ExecutorService executorService;
    /**
     * Set by setFragment and used for every runOnUiThread call, from the text watcher and from the
     * worker threads in makeRequest and the bot tasks.
     */
    Activity setActivity;
    /**
     * This preferences file holds only the first-run flag; the generator flags are read from a
     * separate file named "Ai_Generator".
     */
    static final String PREFS_NAME = "Ai_Data";
    static final String FIRST_RUN_KEY = "firstRun";
    /**
     * PersistMessage cuts the chat preview to this many characters and appends "...".
     */
    static final int MESSAGE_LENGTH_LIMIT = 30;
    /**
     * Filled in init from the "Ai_Generator" preferences, defaulting to false: aiGenerator chooses
     * between maintenance mode and generation, and aiLocked chooses between a locked beta input
     * and an open one.
     */
    Boolean aiGenerator,aiLocked;
    int aiCoinAd,aiCoinCost,aiAdCdHrs;
    /**
     * Assigned only on the UI thread inside getServers; makeRequest reads it to pick a server.
     */
    List<String> aiServers;
    List<String> aiCountries;
    /**
     * Each executor runs tasks one at a time: this one loads the server list, and
     * executorServiceElementos runs loadDataServer.
     */
    ExecutorService executorServiceLoad = Executors.newSingleThreadExecutor();
    ExecutorService executorServiceElementos = Executors.newSingleThreadExecutor();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the main layout and runs the full init. An InflateException, whether thrown by the
     * inflation or inside init, switches to the fallback layout, where init shows the exception
     * text instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_crear, container, false);
            init(true,"main");
            return view;
        } catch (InflateException e) {
            e.printStackTrace();
            // Captured so the fallback view can show this text and copy it to the clipboard.
            String errorData=e.toString();
            try {
                view = inflater.inflate(R.layout.fragment_crear_alter, container, false);
                init(false, errorData);
                return view;
            }catch (InflateException e1){
                e1.printStackTrace();
            }
            // Both inflations failed, so the fragment has no view.
            return null;
        }
    }
    /**
     * With valor true the whole chat screen is set up; with false only the error text view is
     * filled from errorData. The first-run flag is written only at the very end, so every branch
     * in one call still sees it as true.
     */
    private void init(Boolean valor,String errorData) {
        Log.e("CreateFragment","Init Fragment");
        if (valor) {
            lvMessageList = view.findViewById(R.id.lvMessageList);
            loadingMenssage = view.findViewById(R.id.loadingMSG);
            textinputLayout = view.findViewById(R.id.etPostMessage);
            textinputeditText = view.findViewById(R.id.etInputText);
            final Context context = requireContext();

            // Missing keys give false and 0, so with nothing stored the maintenance branch below
            // is taken.
            SharedPreferences aiDataPrefs1 = context.getSharedPreferences("Ai_Generator", Context.MODE_PRIVATE);
        if (aiDataPrefs1 != null) {
            aiGenerator = aiDataPrefs1.getBoolean("ai_generator", false);
            aiLocked = aiDataPrefs1.getBoolean("ai_locked", false);
            aiCoinAd = aiDataPrefs1.getInt("ai_coin_ad", 0);
            aiCoinCost = aiDataPrefs1.getInt("ai_coin_cost", 0);
            aiAdCdHrs = aiDataPrefs1.getInt("ai_ad_cd_hrs", 0);
            // Passes the locked flag to the static aiDataGet held by MainActivity, so it matches
            // what this screen uses.
            MainActivity.aiDataGet.setEsLocked(aiLocked);
        }
            // The users are set up here, since the first-run messages below use them; the server
            // list is set up on executorServiceLoad, without waiting for it.
            userBot = User.getGetCurrentUser();
            userReal= new User("1111","Real","NoPic");
            chatUser.user = userReal;
            executorServiceLoad.submit(() -> {
                getServers(context, new ServerCallback() {
                    @Override
                    public void onServersChecked(List<String> servers) {
                        // The callback only logs; aiServers itself has already been assigned
                        // inside getServers before this runs.
                        Log.e("CreateFragment", "Servers active from callback: " + servers);
                    }
                });
            });
            SharedPreferences aiDataPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Defaults to true when the key is absent, so a fresh install, or cleared preferences,
            // inserts the welcome message once more.
            boolean firstRun = aiDataPrefs.getBoolean(FIRST_RUN_KEY, true);

            if (firstRun) {
                if(userBot!=null) {
                    // Status texts put userReal.contactId first and userBot.contactId second, with
                    // type 0 and no image bytes; the user's own prompts are built with the two ids
                    // in the opposite order.
                    Message message = new Message(userReal.contactId, userBot.contactId, 0, getResources().getString(R.string.ia_gen_welcome), null);
                    DbHelper.getInstance(view.getContext()).addMessage(message);
                    Log.e("CreateFragment", "firstRun: 2");
                }
            }

            // The adapter is created only when both users exist. refresh checks the same two
            // users, so whenever refresh reaches messageAdapter, this block has already run.
            if (userReal != null && userBot != null) {
                messageAdapter = new MessageCursorAdapter(view.getContext(), DbHelper
                        .getInstance(view.getContext()).getAllMessagesCursor(userReal.contactId, userBot.contactId));
                lvMessageList.setAdapter(messageAdapter);
                // Jumps straight to the newest row without animation; later updates scroll
                // smoothly through refresh.
                lvMessageList.setSelection(messageAdapter.getCount() - 1);
            }
            CoinManager coinManager = new CoinManager(context);
            // Starts a new coin period if one is due before any request can run; loadDataServer
            // repeats the same check.
            coinManager.resetCoinPeriodIfNeeded(context);

            // Builds the horizontal tag and helper menus from the settings JSON.
            getMainData(view.getContext());

            // Three outcomes. Generator on and unlocked attaches the send logic on a background
            // executor. Generator on and locked disables the input with the beta hint. Generator
            // off disables it with the maintenance hint. Each disabled case adds a one-time notice
            // on first run.
            if (aiGenerator) {
                if (aiLocked) {
                    if (firstRun) {
                        Message message = new Message(userReal.contactId, userBot.contactId, 0, getResources().getString(R.string.ia_gen_noadmitido), null);
                        DbHelper.getInstance(view.getContext()).addMessage(message);

                        textinputeditText.setText(null);
                        loadingMenssage.setVisibility(View.GONE);
                        textinputLayout.setEndIconVisible(true);
                        textinputLayout.setHint(R.string.message_espere_beta);
                        textinputeditText.setEnabled(false);

                        // Reloads the cursor so the notice just inserted becomes visible.
                        refresh();
                    } else {
                        textinputeditText.setText(null);
                        loadingMenssage.setVisibility(View.GONE);
                        textinputLayout.setEndIconVisible(true);
                        textinputLayout.setHint(R.string.message_espere_beta);
                        textinputeditText.setEnabled(false);
                    }
                } else {
                    // loadDataServer only attaches the text watcher; nothing here changes the
                    // input's enabled state.
                    executorServiceElementos.submit(() -> {
                        loadDataServer(context);
                    });
                }
            } else {
                if (firstRun) {
                    Message message = new Message(userReal.contactId, userBot.contactId, 0, getResources().getString(R.string.ia_gen_desactivada), null);
                    DbHelper.getInstance(view.getContext()).addMessage(message);
                    refresh();

                    textinputeditText.setText(null);
                    loadingMenssage.setVisibility(View.GONE);
                    textinputLayout.setEndIconVisible(true);
                    textinputLayout.setHint(R.string.message_espere_mantenimiento);
                    textinputeditText.setEnabled(false);
                } else {
                    textinputeditText.setText(null);
                    loadingMenssage.setVisibility(View.GONE);
                    textinputLayout.setEndIconVisible(true);
                    textinputLayout.setHint(R.string.message_espere_mantenimiento);
                    textinputeditText.setEnabled(false);
                }
            }

            // apply writes the flag asynchronously; from the next init call on, no first-run
            // notices are added.
            if (firstRun) {
                SharedPreferences.Editor editor = aiDataPrefs.edit();
                editor.putBoolean(FIRST_RUN_KEY, false);
                editor.apply();
            }
        }else{
            // Fallback screen: the exception text is shown, and a tap copies it as plain text
            // under the label "Copy Error".
            errorView= view.findViewById(R.id.errorTextView);
            errorView.setText(errorData);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) errorView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copy Error", errorData);
                    clipboard.setPrimaryClip(clip);
                }
            });
        }
    }


    /**
     * Attaches a TextWatcher that re-checks the send icon after every edit. Text longer than five
     * characters gets the golden icon and a click handler that spends the send flow; shorter text
     * gets the gray icon and no handler. Each call registers another watcher on the same field.
     */
    public void loadDataServer(final Context context) {
        Log.e("CreateFragment", "loadDataServer: ");
        // Captured by the click handler, so the wallet is read at click time rather than when the
        // watcher is attached.
        CoinManager coinManager = new CoinManager(context);
        coinManager.resetCoinPeriodIfNeeded(context);
        textinputeditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setActivity.runOnUiThread(() -> {
                    // The threshold is six or more characters: "gatos" (5) keeps the gray, inert
                    // icon, while "gatitos" (7) enables sending.
                    if (s.length() > 5) {
                        textinputLayout.setEndIconDrawable(R.drawable.ic_send_menssage_golden);
                        textinputLayout.setEndIconTintList(getResources().getColorStateList(R.color.colorAccent));
                        textinputLayout.setEndIconOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.e("CreateFragment", "loadDataServer: on clic");
                                // At least one coin is needed to send, but the coin is deducted
                                // only in makeRequest, after a valid image has been stored.
                                int coinCount = coinManager.getWalletCoins();
                                if (coinCount >= 1) {
                                    String keyClic = textinputeditText.getText().toString();
                                        // Built before the empty check; keyClic is the raw input,
                                        // and the selected extra words are appended to it.
                                        String formattedMessage = getFormattedMessage(context, keyClic);
                                    Log.e("CreateFragment", "loadDataServer: 1: "+keyClic);
                                    // The isEnabled check blocks a second send while a request is
                                    // pending, because the field stays disabled until makeRequest
                                    // restores it on one of its paths.
                                    if (!keyClic.isEmpty() && textinputeditText.isEnabled()) {
                                        textinputLayout.setEndIconVisible(false);
                                        loadingMenssage.setVisibility(View.VISIBLE);
                                        textinputeditText.setText(null);
                                        textinputLayout.setHint(R.string.message_espere);
                                        textinputeditText.setEnabled(false);
                                        if(userBot!=null&&userReal!=null) {
                                            // Stores the formatted prompt, the same string that is
                                            // sent to the server, so the chat shows the appended
                                            // words too.
                                            Message message = new Message(userBot.contactId, userReal.contactId, 0, formattedMessage, null);
                                            PersistMessage(message);
                                        }
                                        makeRequest(formattedMessage, context);
                                    }
                                } else {
                                    // Without coins, a notice is inserted unless the last message
                                    // between the same pair already has that exact text, so
                                    // repeated taps add it only once in a row.
                                    Message message = new Message(userReal.contactId, userBot.contactId, 0, getResources().getString(R.string.ia_gen_sin_coins), null);
                                    Message lastMessage = DbHelper.getInstance(context).getLastMessage(message.fromUser, message.toUser);
                                    if (lastMessage != null && message.text.equals(lastMessage.text)) {
                                        Log.e("CreateFragment", "loadDataServer: The message is a duplicate and will not be inserted into the database");
                                    } else {
                                        Log.e("CreateFragment", "loadDataServer: Tsdd");
                                        DbHelper.getInstance(CrearFragment.this.view.getContext()).addMessage(message);
                                        refresh();
                                    }
                                }
                            }
                        });

                    } else {
                        textinputLayout.setEndIconDrawable(R.drawable.ic_send_menssage);
                        textinputLayout.setEndIconTintList(getResources().getColorStateList(R.color.gray));
                        textinputLayout.setEndIconOnClickListener(null);
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Receives the parsed server list; it is empty when the settings file is missing or cannot be
     * parsed.
     */
    public interface ServerCallback {
        void onServersChecked(List<String> activeServers);
    }

    /**
     * Reads the settings JSON from internal storage, falling back to the bundled asset of the same
     * name, and collects the "ai_servers" strings. On failure the callback runs at once on the
     * calling thread with an empty list, and aiServers is left unchanged. On success the
     * assignment and the callback are posted to the UI thread, but only if the fragment is still
     * attached at that moment.
     */
    public void getServers(Context context, final ServerCallback callback) {
        final List<String> activeServers = new ArrayList<>();
        Log.e("CreateFragment", "getServers");
        String jsonString = readJSONFromStorage(context, SplashActivity.settingsKey + ".json");
        if (jsonString == null) {
            jsonString = readJSONFromAsset(context, SplashActivity.settingsKey + ".json");
            if (jsonString == null) {
                if (callback != null) {
                    callback.onServersChecked(activeServers);
                }
                return;
            }
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getJSONArray throws when the key is absent or not an array, which sends control to
            // the empty-list path below.
            JSONArray aiServersArray = jsonObject.getJSONArray("ai_servers");
            for (int i = 0; i < aiServersArray.length(); i++) {
                String server = aiServersArray.getString(i);
                activeServers.add(server);
            }
        } catch (JSONException e) {
            Log.e("CreateFragment", "Error parsing JSON: " + e.getMessage());
            if (callback != null) {
                callback.onServersChecked(new ArrayList<>());
            }
            return;
        }

        // A fresh executor is used for each call; shutdown still lets the one queued task run
        // before the executor ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final List<String> finalActiveServers = activeServers;
        Log.e("CreateFragment", "Servers found: " + finalActiveServers);
        executor.execute(() -> {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    aiServers = finalActiveServers;
                    Log.e("CreateFragment", "Active servers: " + aiServers);
                    if (callback != null) {
                        callback.onServersChecked(finalActiveServers);
                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * Picks the "_ES" arrays when the device language is "es", and the "_EN" arrays for every
     * other language. Each item must have string keys "id", "Menu" and "ChatBot". A missing key in
     * any item throws, and the single catch then skips both menus, because both setup calls come
     * after all the parsing. A missing array only logs, and that menu gets no adapter.
     */
    public void getMainData(final Context contexto) {
        if (contexto == null) return;
        String jsonString = readJSONFromStorage(contexto, SplashActivity.settingsKey + ".json");
        if (jsonString == null) {
            jsonString = readJSONFromAsset(contexto, SplashActivity.settingsKey + ".json");
            if (jsonString == null) return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String currentLanguage = contexto.getResources().getConfiguration().locale.getLanguage();

            List<TagItem> tagItems = new ArrayList<>();
            List<HelperItem> helperItems = new ArrayList<>();

            if ("es".equals(currentLanguage)) {
                JSONArray esTags = jsonObject.optJSONArray("ai_tags_ES");
                if (esTags != null) {
                    for (int i = 0; i < esTags.length(); i++) {
                        JSONObject itemJson = esTags.getJSONObject(i);
                        tagItems.add(new TagItem(itemJson.getString("id"), itemJson.getString("Menu"), itemJson.getString("ChatBot")));
                    }
                } else {
                    Log.e("CrearFragment", "ai_tags_ES is null");
                }

                JSONArray esHelpers = jsonObject.optJSONArray("ai_helper_ES");
                if (esHelpers != null) {
                    for (int i = 0; i < esHelpers.length(); i++) {
                        JSONObject itemJson = esHelpers.getJSONObject(i);
                        helperItems.add(new HelperItem(itemJson.getString("id"), itemJson.getString("Menu"), itemJson.getString("ChatBot")));
                    }
                } else {
                    Log.e("CrearFragment", "ai_helper_ES is null");
                }
            } else {
                JSONArray enTags = jsonObject.optJSONArray("ai_tags_EN");
                if (enTags != null) {
                    for (int i = 0; i < enTags.length(); i++) {
                        JSONObject itemJson = enTags.getJSONObject(i);
                        tagItems.add(new TagItem(itemJson.getString("id"), itemJson.getString("Menu"), itemJson.getString("ChatBot")));
                    }
                } else {
                    Log.e("CrearFragment", "ai_tags_EN is null");
                }

                JSONArray enHelpers = jsonObject.optJSONArray("ai_helper_EN");
                if (enHelpers != null) {
                    for (int i = 0; i < enHelpers.length(); i++) {
                        JSONObject itemJson = enHelpers.getJSONObject(i);
                        helperItems.add(new HelperItem(itemJson.getString("id"), itemJson.getString("Menu"), itemJson.getString("ChatBot")));
                    }
                } else {
                    Log.e("CrearFragment", "ai_helper_EN is null");
                }
            }

            // An empty list leaves that RecyclerView without an adapter rather than showing an
            // empty one.
            if (!tagItems.isEmpty()) {
                setupRecyclerViewTags(contexto, tagItems);
            } else {
                Log.e("CrearFragment", "tagItems is empty");
            }
            if (!helperItems.isEmpty()) {
                setupRecyclerViewHelper(contexto, helperItems);
            } else {
                Log.e("CrearFragment", "helperItems is empty");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("CrearFragment", "error processing json");
        }
    }



    /**
     * Shows the tags as a horizontal list; a tag click only logs its fields. Returns quietly when
     * the current layout has no menuTags view.
     */
    private void setupRecyclerViewTags(Context context, List<TagItem> items) {
        if (context == null || items == null) return;
        RecyclerView recyclerView = view.findViewById(R.id.menuTags);
        if (recyclerView == null) return;
        tagsMenuAdapter tagsAdapter = new tagsMenuAdapter(context,items, new tagsMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClickTags(TagItem item) {
                Log.d("CrearFragment", "Tag clicked: ID=" + item.getId() + ", Menu=" + item.getMenu() + ", ChatBot=" + item.getChatBot());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(tagsAdapter);
    }

    /**
     * A helper click puts the input into the waiting state, stores the item's Menu text as the
     * user's message, and queues ResponseBotTask with the item's ChatBot text as the reply. The
     * waiting state is undone only by that task, so if executorService is null the input stays
     * disabled.
     */
    private void setupRecyclerViewHelper(Context context, List<HelperItem> items) {
        if (context == null || items == null) return;
        RecyclerView recyclerView = view.findViewById(R.id.menuHelper);
        if (recyclerView == null) return;
        helperMenuAdapter helperAdapter = new helperMenuAdapter(items, new helperMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClickHelper(HelperItem item) {
                Log.d("CrearFragment", "Helper clicked: ID=" + item.getId() + ", Menu=" + item.getMenu() + ", ChatBot=" + item.getChatBot());
                if (loadingMenssage != null && textinputLayout != null && textinputeditText != null) {
                    textinputeditText.setText(null);
                    loadingMenssage.setVisibility(View.VISIBLE);
                    textinputLayout.setEndIconVisible(false);
                    textinputLayout.setHint(R.string.message_espere);
                    textinputeditText.setEnabled(false);
                }
                if(userBot!=null&&userReal!=null) {
                    Message message = new Message(userBot.contactId, userReal.contactId, 0, item.getMenu(), null);
                    PersistMessage(message);
                    if (executorService != null) {
                        executorService.submit(new ResponseBotTask(item.getChatBot()));
                    } else {
                        Log.e("CrearFragment", "ExecutorService is null");
                    }
                }else {
                    Log.e("CrearFragment", "The message cannot be sent because userForm or deadTo is null.");
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(helperAdapter);
    }

    /**
     * No body; tag clicks are handled by the listener built in setupRecyclerViewTags.
     */
    @Override
    public void onItemClickTags(TagItem item) {
    }

    /**
     * No body; calling it has no effect.
     */
    public void focus(){
    }

    /**
     * No body; helper clicks are handled by the listener built in setupRecyclerViewHelper.
     */
    @Override
    public void onItemClickHelper(HelperItem item) {
    }

    /**
     * No body; calling it has no effect.
     */
    public void helperAndTags(Context context){
    }
    /**
     * On a new thread, stores a "generating" notice, then issues the GET. A 200 reply with an
     * image stores that image, deducts one coin and adds an "image generated" notice. Any other
     * status waits 2 s and stores a server-error notice, and an IOException stores a different
     * error notice. Each of these three outcomes restores the input on the UI thread.
     */
    public void makeRequest(String keyword, Context context){
        Log.e("CreateFragment", "makeRequest");
        if (context == null || keyword == null || keyword.isEmpty()) {
            return;
        }
        // aiServers is filled only by the UI-thread step in getServers, so requests made before
        // that has run return here without contacting any server, and the input is given back.
        if (aiServers == null || aiServers.isEmpty()) {
            Log.e("CreateFragment", "Server list is empty or null");
            textinputLayout.setEndIconVisible(true);
            loadingMenssage.setVisibility(View.GONE);
            textinputLayout.setHint(R.string.message_hint);
            textinputeditText.setEnabled(true);
            return;
        }
        // The server is chosen by ServerManager from the list as it stands now.
        ServerManager serverManager = new ServerManager(context, aiServers);

        String selectedServer = serverManager.getNextServer();
        if (selectedServer == null) {
            Log.e("CreateFragment", "Server used is null");
            return;
        }

        // For example, a selected server S and the prompt "red cat, 4k" give the URL
        // S?prompt=red+cat%2C+4k, because URLEncoder turns the space into + and the comma into
        // %2C.
        String server = selectedServer + "?prompt=";
        Log.e("CreateFragment", "Server: " +selectedServer+" | of "+aiServers);
        new Thread(() -> {
            try {
                // The prompt is sent as a query parameter, so it must be URL-encoded
                URL url = new URL(server + URLEncoder.encode(keyword, "UTF-8"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Allows 20 s to connect and up to 120 s to read, because the reply carries a
                // whole generated image.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(120000);


                // openConnection does not contact the server; getResponseCode below is where the
                // request is sent, so this notice appears before any network wait.
                Message message = new Message(userReal.contactId, userBot.contactId, 0,
                context.getResources().getString(R.string.ia_generadoData), null);

                // The database write runs on this worker thread, while the list reload is posted
                // to the UI thread.
                DbHelper.getInstance(view.getContext()).addMessage(message);
                setActivity.runOnUiThread(() -> refresh());

                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                    // A body that is no image is a failed request, handled below.
                    if (bitmap == null) throw new IOException("The answer is not an image");
                    Log.e("servidorData", "server: "+"respuesta valida");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Every image is stored as PNG whatever format the server sent; PNG
                    // compression is lossless, so the quality value has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] imageBytes = stream.toByteArray();
                    // Type 1 marks an image message: no text, and the PNG bytes attached.
                    Message messageImg = new Message(userReal.contactId, userBot.contactId, 1, null, imageBytes);
                    DbHelper.getInstance(view.getContext()).addMessage(messageImg);
                    CoinManager coinManager = new CoinManager(context);
                    // The coin is deducted only after the image has been stored, so failed or
                    // non-image replies cost nothing.
                    coinManager.subtractCoin();
                    setActivity.runOnUiThread(() -> {
                        refresh();
                        // The coin display is reloaded only when the host activity is
                        // MainActivity.
                        if (setActivity instanceof MainActivity) {
                            ((MainActivity) setActivity).reloadCoin();
                        }

                        Message messageImg2 = new Message(userReal.contactId, userBot.contactId, 0,
                                context.getResources().getString(R.string.ia_gen_imgGenerated), null);

                        DbHelper.getInstance(view.getContext()).addMessage(messageImg2);
                        Log.e("servidorData", "server: "+messageImg2);
                        refresh();
                        textinputLayout.setEndIconVisible(true);
                        loadingMenssage.setVisibility(View.GONE);
                        textinputLayout.setHint(R.string.message_hint);
                        textinputeditText.setEnabled(true);
                    });

                } else {
                    try {
                        // A fixed 2 s pause before the error notice on any status other than 200.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {e.printStackTrace();}

                    Log.e("CreateFragment", "request error: " + responseCode);
                    Message messageImgError = new Message(userReal.contactId, userBot.contactId, 0,
                            context.getResources().getString(R.string.ia_gen_imgErrorServerGenerated), null);

                    DbHelper.getInstance(view.getContext()).addMessage(messageImgError);
                    setActivity.runOnUiThread(() -> {
                        refresh();
                        textinputLayout.setEndIconVisible(true);
                        loadingMenssage.setVisibility(View.GONE);
                        textinputLayout.setHint(R.string.message_hint);
                        textinputeditText.setEnabled(true);
                    });
                }
                conn.disconnect();
            } catch (IOException e) {
                Message messageImgError = new Message(userReal.contactId, userBot.contactId, 0,
                        context.getResources().getString(R.string.ia_gen_imgErrorGenerated), null);

                DbHelper.getInstance(view.getContext()).addMessage(messageImgError);

                setActivity.runOnUiThread(() -> {
                    refresh();
                    textinputLayout.setEndIconVisible(true);
                    loadingMenssage.setVisibility(View.GONE);
                    textinputLayout.setHint(R.string.message_hint);
                    textinputeditText.setEnabled(true);
                });
            }
        }).start();
    }

    /**
     * Appends each selected word after ", ": for example, "gato" with the selection [neon, 4k]
     * gives "gato, neon, 4k". A null or empty selection returns the base text unchanged.
     */
    private String getFormattedMessage(Context context, String baseMessage) {
        List<String> magicWords = PreferencesManager.getSelectedItems(context);
        StringBuilder formattedMessageBuilder = new StringBuilder(baseMessage);
        if (magicWords != null && !magicWords.isEmpty()) {
            for (String word : magicWords) {
                formattedMessageBuilder.append(", ").append(word);
            }
        }
        return formattedMessageBuilder.toString();
    }

    /**
     * Stores the activity used by the text watcher and the replies. iniciar re-runs the full
     * init on the existing view. A new single-thread executor is created on every call, whether or
     * not activity is null.
     */
    public void setFragment(Activity activity, Context context, boolean iniciar){
        if(activity!=null) {
            setActivity=activity;
            if (iniciar){
                // Runs init again on the view already inflated by onCreateView. For an open
                // generator, this submits loadDataServer again.
                init(true,"main");
            }
        }
        executorService = Executors.newSingleThreadExecutor();
    }


    /**
     * Stores the text with the given type, then queues ReplyBotTask for a random reply.
     * executorService must already exist, so setFragment has to have run first.
     */
    private void postMessage(String message, MessageType messageType) {
        if (userBot != null && userReal != null) {
            Message msg = new Message(userBot.contactId, userReal.contactId, 0, message, null);
            // Set after construction because PersistMessage reads the type to choose the preview
            // text.
            msg.type=messageType;
            PersistMessage(msg);
            executorService.submit(new ReplyBotTask(msg));
            refresh();
        } else {
            Log.e("CrearFragment", "Cannot send message because userForm or deadTo is null.");
        }
    }

    private void postMessage(String message) {
        postMessage(message, MessageType.Text);
    }

    /**
     * Writes the message, updates chatUser's preview and date, saves that user, then reloads the
     * list. msg.text must be non-null even for non-Text types, because its length is read before
     * the type check.
     */
    private void PersistMessage(Message msg) {
        if (msg != null) {
            DbHelper.getInstance(view.getContext()).addMessage(msg);
            String lastMessage = msg.text;
            // For example, a 45-character text becomes its first 30 characters followed by "...",
            // while a 30-character text is kept whole.
            if (lastMessage.length() > MESSAGE_LENGTH_LIMIT)
                lastMessage = lastMessage.substring(0, MESSAGE_LENGTH_LIMIT) + "...";
            if (msg.type == MessageType.Text) {
                chatUser.lastMessage = lastMessage;
            } else {
                chatUser.lastMessage = "<<image>>";
            }
            chatUser.lastMessageDate = msg.date;
            DbHelper.getInstance(view.getContext()).addorUpdateUser(chatUser);
            refresh();
        } else {
            Log.e("CrearFragment", "Cannot persist a null message.");
        }
    }

    /**
     * Swaps in a fresh cursor, which also closes the old one (standard CursorAdapter.changeCursor
     * behaviour), then scrolls smoothly to the newest row. It touches views, which is why worker
     * threads post it through setActivity.
     */
    public void refresh() {
        if(userReal!=null&&userBot!=null) {
            DbHelper dataHelper = DbHelper.getInstance(view.getContext());
            if (dataHelper != null) {
                messageAdapter.changeCursor(dataHelper.getAllMessagesCursor(userReal.contactId, userBot.contactId));
                if (messageAdapter.getCount() > 0) lvMessageList.smoothScrollToPosition(messageAdapter.getCount() - 1);
            }else{
                Log.e("CrearFragment", "dbhelper is null");
            }
        }else {
            Log.e("CrearFragment", "Cannot refresh because suerTo or userForm is null.");
        }
    }

    /**
     * After 3.5 s, posts the helper's canned reply on the UI thread and restores the input. With
     * the generator off, the maintenance hint returns and the input stays disabled; with it
     * locked, the beta hint does.
     */
    private class ResponseBotTask implements Runnable {
        /**
         * The helper item's ChatBot text, posted as the reply without any change.
         */
        private String msgIn;
        public ResponseBotTask(String msg) {
            msgIn = msg;
        }
        @Override
        public void run() {
            // A fixed 3.5 s delay on the executorService thread; if the thread is interrupted, the
            // trace is printed and the reply is still posted.
            try { Thread.sleep(3500); } catch (InterruptedException e) { e.printStackTrace(); }
            final Message message = new Message(userReal.contactId, userBot.contactId, 0, msgIn, null);
            // Apart from the reply, the input state is rebuilt from the current flags rather than
            // always re-enabled.
            setActivity.runOnUiThread(() -> {
                PostReply(message);
                if (loadingMenssage != null && textinputLayout != null && textinputeditText != null) {
                    if (aiGenerator) {
                        if (aiLocked) {
                            textinputeditText.setText(null);
                            loadingMenssage.setVisibility(View.GONE);
                            textinputLayout.setEndIconVisible(true);
                            textinputLayout.setHint(R.string.message_espere_beta);
                            textinputeditText.setEnabled(false);
                        } else {
                            textinputeditText.setText(null);
                            loadingMenssage.setVisibility(View.GONE);
                            textinputLayout.setEndIconVisible(true);
                            textinputLayout.setHint(R.string.message_hint);
                            textinputeditText.setEnabled(true);
                        }
                    } else {
                        textinputeditText.setText(null);
                        loadingMenssage.setVisibility(View.GONE);
                        textinputLayout.setEndIconVisible(true);
                        textinputLayout.setHint(R.string.message_espere_mantenimiento);
                        textinputeditText.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * After 3.5 s, builds a random reply chosen by the incoming message's type, swaps the two user
     * ids of the incoming message, and posts it on the UI thread. Unlike ResponseBotTask, it
     * always re-enables the input, whatever the generator flags are.
     */
    private class ReplyBotTask implements Runnable {
        private Message msgIn;
        public ReplyBotTask(Message msg) { msgIn = msg; }

        @Override
        public void run() {
            try { Thread.sleep(3500); } catch (InterruptedException e) { e.printStackTrace(); }
            String randomTestMsg = Utility.getRandomTexts(msgIn.type);
            final Message msgOut = new Message(msgIn.toUser, msgIn.fromUser, 0, randomTestMsg, null);
            setActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PostReply(msgOut);
                    if (loadingMenssage != null && textinputLayout != null && textinputeditText != null) {
                        textinputLayout.setEndIconVisible(true);
                        loadingMenssage.setVisibility(View.GONE);
                        textinputLayout.setHint(R.string.message_hint);
                        textinputeditText.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Stores the message and reloads the list; PersistMessage has already reloaded it once, so the
     * list is refreshed twice here.
     */
    private void PostReply(Message msg) {
        PersistMessage(msg);
        refresh();
    }

    // Leer JSON desde almacenamiento interno
    private String readJSONFromStorage(Context context, String fileName) {
        String json = null;
        File file = new File(context.getFilesDir(), fileName);
        // A missing file returns null, so the callers move on to the bundled asset.
        if (!file.exists()) {
            return null;
        }
        try (InputStream is = context.openFileInput(fileName)) {
            // Reads into one buffer sized by available(); an empty file leaves json null, and
            // callers treat that like a missing file. An IOException also returns null.
            int size = is.available();
            if (size > 0) {
                byte[] buffer = new byte[size];
                is.read(buffer);
                json = new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    // Leer JSON desde assets
    private static String readJSONFromAsset(Context context, String fileName) {
        // Rejects a null context or an empty name before touching the assets.
        if (context == null || fileName == null || fileName.isEmpty()) {
            return null;
        }
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            if (is != null) {
                // Unlike the storage reader, an empty asset gives an empty string rather than
                // null, so the callers try to parse it and take their JSON-error path.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
