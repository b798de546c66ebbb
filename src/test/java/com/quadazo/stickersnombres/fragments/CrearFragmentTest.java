/*
 * Runs CrearFragment on MainActivity's AI tab in the "es" locale, with content files placed and
 * the Ai_Generator flags set. It checks the chat stored through DbHelper for the pair "1111" and
 * "0000". open() waits for the fragment's chat users and server list, pauses and resumes the
 * activity, waits for an empty task on executorServiceElementos, then selects the AI tab. Tests
 * add coins with CoinManager, send a prompt through the input's end icon, and compare the stored
 * messages, the wallet and whether the input is enabled.
 */
package com.quadazo.stickersnombres.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quadazo.stickersnombres.Await;
import com.quadazo.stickersnombres.CoinManager;
import com.quadazo.stickersnombres.HostRunner;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.SplashFiles;
import com.quadazo.stickersnombres.activities.MainActivity;
import com.quadazo.stickersnombres.chat.models.Message;
import com.quadazo.stickersnombres.chat.utilities.DbHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubhost.ContentHost;

@RunWith(HostRunner.class)
@Config(qualifiers = "es")
public class CrearFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private CrearFragment fragment;

    /** The content files as the splash leaves them in app storage; settings.json holds the object. */
    @Before
    public void setUp() throws Exception {
        ContentHost.shared();
        SplashFiles.place(app);
        // The generator is on by default; a test that needs it off calls generator(false) again
        // before open().
        generator(true);
    }

    /** The flags the splash stores from settings.json. */
    private void generator(boolean on) {
        app.getSharedPreferences("Ai_Generator", Context.MODE_PRIVATE).edit().putBoolean("ai_generator", on)
                .putBoolean("ai_locked", false).putInt("ai_coin_ad", 3).putInt("ai_coin_cost", 1).putInt("ai_ad_cd_hrs", 24).apply();
    }

    /** MainActivity on the AI tab, after a return to the app (its onResume runs the fragment's init again). */
    private void open() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        fragment = (CrearFragment) activity.getSupportFragmentManager().findFragmentById(R.id.crearFragment);
        // userBot and aiServers are filled in after setup returns, so the wait comes before the
        // pause and resume.
        Await.until("chat users and servers", () -> fragment.userBot != null && fragment.aiServers != null);
        controller.pause().resume();
        // get() blocks until the empty task has run and rethrows any failure inside it.
        fragment.executorServiceElementos.submit(() -> { }).get();
        activity.findViewById(R.id.menu_ai).performClick();
    }

    private void send(String prompt) {
        ((TextInputEditText) activity.findViewById(R.id.etInputText)).setText(prompt);
        // The end icon of the input's TextInputLayout is the send button.
        activity.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        // try-with-resources closes the cursor; texts come back in cursor order.
        try (Cursor c = DbHelper.getInstance(app).getAllMessagesCursor("1111", "0000")) {
            while (c.moveToNext()) texts.add(c.getString(c.getColumnIndexOrThrow("text")));
        }
        return texts;
    }

    private String lastReply() {
        Message reply = DbHelper.getInstance(app).getLastMessage("1111", "0000");
        // null when the chat holds no message yet.
        return reply == null ? null : reply.text;
    }

    @Test
    public void aPromptWithACoinAndATagGetsTheServersImage() throws Exception {
        // One coin against a cost of 1, so the wallet drops to 0 after a single image.
        new CoinManager(app).addCoin(3);
        open();
        RecyclerView tags = activity.findViewById(R.id.menuTags);
        Await.until("tag chips", () -> tags.getChildCount() > 0);
        // Selecting the first tag adds ", acuarela" to the prompt, which is stored as "gatito,
        // acuarela".
        tags.getChildAt(0).performClick();
        send("gatito");
        Await.until("generated reply", () -> app.getString(R.string.ia_gen_imgGenerated).equals(lastReply()));
        List<String> texts = texts();
        // The last four rows: the prompt, the generating notice, the image row, then the reply
        // that lastReply waited for.
        List<String> last = texts.subList(texts.size() - 4, texts.size());
        assertEquals("gatito, acuarela", last.get(0));
        assertEquals(app.getString(R.string.ia_generadoData), last.get(1));
        byte[] stored;
        try (Cursor c = DbHelper.getInstance(app).getAllMessagesCursor("1111", "0000")) {
            // The image blob sits in the second-to-last row.
            c.moveToPosition(c.getCount() - 2);
            stored = c.getBlob(c.getColumnIndexOrThrow("image"));
        }
        // Fetches the host's image for the same URL-encoded prompt and compares one pixel with the
        // stored blob.
        BufferedImage served = ImageIO.read(new URL("https://official-host.example/ai?prompt=" + URLEncoder.encode("gatito, acuarela", "UTF-8")));
        assertEquals(served.getRGB(2, 2), ImageIO.read(new ByteArrayInputStream(stored)).getRGB(2, 2));
        assertEquals(0, new CoinManager(app).getWalletCoins());
        assertEquals("0 " + app.getString(R.string.ia_coins), ((TextView) activity.findViewById(R.id.textCoins)).getText().toString());
        assertTrue(activity.findViewById(R.id.etInputText).isEnabled());
    }

    @Test
    public void aFailedRequestOrNoServerGivesTheInputBack() throws Exception {
        new CoinManager(app).addCoin(3);
        // Serving HTML at /ai makes the request fail.
        ContentHost.shared().serve(ContentHost.OFFICIAL, "/ai", "<html>".getBytes(StandardCharsets.UTF_8));
        open();
        send("gatito");
        Await.until("error reply", () -> app.getString(R.string.ia_gen_imgErrorGenerated).equals(lastReply()));
        assertTrue(activity.findViewById(R.id.etInputText).isEnabled());
        // The failed request spends no coin, so the wallet still holds 1.
        assertEquals(1, new CoinManager(app).getWalletCoins());

        File settings = new File(app.getFilesDir(), "settings.json");
        JSONObject object = new JSONObject(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8));
        // An empty ai_servers list leaves no server; after reopening, sending still gives the
        // input back.
        Files.write(settings.toPath(), object.put("ai_servers", new JSONArray()).toString().getBytes(StandardCharsets.UTF_8));
        open();
        send("gatito");
        assertTrue(activity.findViewById(R.id.etInputText).isEnabled());
    }

    @Test
    public void withoutCoinsTheNoticeIsAddedOnce() throws Exception {
        open();
        send("gatito");
        send("gatito");
        List<String> texts = texts();
        String notice = app.getString(R.string.ia_gen_sin_coins);
        // The second send without coins does not repeat the notice: it appears once, as the last
        // message.
        assertEquals(notice, texts.get(texts.size() - 1));
        assertEquals(texts.indexOf(notice), texts.lastIndexOf(notice));
    }

    @Test
    public void withTheGeneratorOffTheInputIsDisabled() throws Exception {
        generator(false);
        open();
        // On the chat's first run the notice is stored too.
        assertEquals(app.getString(R.string.ia_gen_desactivada), lastReply());
        assertFalse(activity.findViewById(R.id.etInputText).isEnabled());
        TextInputLayout layout = activity.findViewById(R.id.etPostMessage);
        assertEquals(app.getString(R.string.message_espere_mantenimiento), layout.getHint().toString());
    }

    @Test
    public void aHelperButtonGetsItsCannedReply() throws Exception {
        open();
        RecyclerView helpers = activity.findViewById(R.id.menuHelper);
        Await.until("helper buttons", () -> helpers.getChildCount() > 0);
        helpers.getChildAt(0).performClick();
        // The helper's question is stored at once, then its canned reply, in Spanish because of
        // the es qualifier.
        assertEquals("¿Cómo funciona?", texts().get(texts().size() - 1));
        Await.until("canned reply", () -> "Escribe una descripción de más de 5 letras y pulsa enviar. Cada imagen cuesta 1 moneda.".equals(lastReply()));
        assertTrue(activity.findViewById(R.id.etInputText).isEnabled());
    }
}
