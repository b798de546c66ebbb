package com.quadazo.stickersnombres.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quadazo.stickersnombres.Await;
import com.quadazo.stickersnombres.CoinManager;
import com.quadazo.stickersnombres.HostRunner;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.chat.utilities.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubhost.ContentHost;

@RunWith(HostRunner.class)
@Config(qualifiers = "es")
public class CrearFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppCompatActivity activity;
    private CrearFragment fragment;

    @Before
    public void setUp() throws Exception {
        ContentHost.shared();
        // settings.json as the splash leaves it: the served array's one object.
        String served = new String(Files.readAllBytes(Paths.get("stubs/host/data/official/apps/ianames/settings.json")), StandardCharsets.UTF_8).trim();
        Files.write(new File(app.getFilesDir(), "settings.json").toPath(), served.substring(1, served.length() - 1).getBytes(StandardCharsets.UTF_8));
        generator(true);
    }

    /** The flags the splash stores from settings.json. */
    private void generator(boolean on) {
        app.getSharedPreferences("Ai_Generator", Context.MODE_PRIVATE).edit().putBoolean("ai_generator", on)
                .putBoolean("ai_locked", false).putInt("ai_coin_ad", 3).putInt("ai_coin_cost", 1).putInt("ai_ad_cd_hrs", 24).apply();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new CrearFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // As MainActivity does: setFragment after creating the fragments, then again with init on resume.
        fragment.setFragment(activity, activity, false);
        Await.until("chat users and servers", () -> fragment.userBot != null && fragment.aiServers != null);
        fragment.setFragment(activity, activity, true);
        fragment.executorServiceElementos.submit(() -> { }).get();
    }

    private void send(String prompt) {
        ((TextInputEditText) activity.findViewById(R.id.etInputText)).setText(prompt);
        activity.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        try (Cursor c = DbHelper.getInstance(app).getAllMessagesCursor("1111", "0000")) {
            while (c.moveToNext()) texts.add(c.getString(c.getColumnIndexOrThrow("text")));
        }
        return texts;
    }

    private String lastReply() {
        return DbHelper.getInstance(app).getLastMessage("1111", "0000").text;
    }

    @Test
    public void aPromptWithACoinGetsTheServersImage() throws Exception {
        new CoinManager(app).addCoin(3);
        open();
        send("gatito");
        Await.until("generated reply", () -> app.getString(R.string.ia_gen_imgGenerated).equals(lastReply()));
        List<String> texts = texts();
        List<String> last = texts.subList(texts.size() - 4, texts.size());
        assertEquals("gatito", last.get(0));
        assertEquals(app.getString(R.string.ia_generadoData), last.get(1));
        byte[] stored;
        try (Cursor c = DbHelper.getInstance(app).getAllMessagesCursor("1111", "0000")) {
            c.moveToPosition(c.getCount() - 2);
            stored = c.getBlob(c.getColumnIndexOrThrow("image"));
        }
        BufferedImage served = ImageIO.read(new URL("https://official-host.example/ai?prompt=gatito"));
        assertEquals(served.getRGB(2, 2), ImageIO.read(new ByteArrayInputStream(stored)).getRGB(2, 2));
        assertEquals(0, new CoinManager(app).getWalletCoins());
        assertTrue(activity.findViewById(R.id.etInputText).isEnabled());
    }

    @Test
    public void withoutCoinsTheNoticeIsAddedOnce() throws Exception {
        open();
        send("gatito");
        send("gatito");
        List<String> texts = texts();
        String notice = app.getString(R.string.ia_gen_sin_coins);
        assertEquals(notice, texts.get(texts.size() - 1));
        assertEquals(texts.indexOf(notice), texts.lastIndexOf(notice));
    }

    @Test
    public void withTheGeneratorOffTheInputIsDisabled() throws Exception {
        generator(false);
        open();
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
        assertEquals("¿Cómo funciona?", texts().get(texts().size() - 1));
        Await.until("canned reply", () -> lastReply().startsWith("Escribe una descripción"));
        assertTrue(activity.findViewById(R.id.etInputText).isEnabled());
    }
}
