/*
 * Shows prompts read from a JSON file in the app's internal storage in a two-column staggered
 * grid, with an optional filter by tag. init builds the list and its adapter and loads every
 * prompt; setFragment reloads the same list with a tag filter and tells the adapter. The list
 * contents are replaced only when the file was read and parsed as an array, so a missing or empty
 * file leaves the list as it was.
 */
package com.quadazo.stickersnombres.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.adapters.PromptAdapter;
import com.quadazo.stickersnombres.models.PromptPOJO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromptFragment extends Fragment {
    private View view;
    public PromptFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_prompt, container, false);
        // On the main thread, where the list and the adapter that reads it are changed.
        init();
        return view;
    }

    RecyclerView recyclerView;
    PromptAdapter promptAdapter;
    /**
     * The same instance the adapter reads; loads replace its contents, never the instance itself.
     */
    List<PromptPOJO> itemList;
    private void init(){
        recyclerView = view.findViewById(R.id.recyclerView);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);
        itemList = new ArrayList<>();
        promptAdapter = new PromptAdapter(itemList);
        recyclerView.setAdapter(promptAdapter);
        loadItemsFromJSON(null, view.getContext());
        promptAdapter.notifyDataSetChanged();
    }

    /**
     * Each element needs text-prompt, tags, url-image and type; a missing key throws a
     * JSONException that is caught outside the loop, so elements already added stay and the rest
     * are skipped. A null or empty tag keeps every element, while a tag such as "cat" keeps only
     * elements whose tags array holds an equal string.
     */
    private void loadItemsFromJSON(String tag, Context context) {
        String json = readJSONFromStorage(context, "prompts.json");
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                // Cleared only after the text parsed as an array, so text that is not an array
                // leaves the old items in place.
                itemList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String text = jsonObject.getString("text-prompt");
                    JSONArray tagsJsonArray = jsonObject.getJSONArray("tags");
                    List<String> tags = new ArrayList<>();
                    for (int j = 0; j < tagsJsonArray.length(); j++) {
                        tags.add(tagsJsonArray.getString(j));
                    }
                    String imageUrl = jsonObject.getString("url-image");
                    String type = jsonObject.getString("type");
                    if (tag == null || tag.isEmpty() || tags.contains(tag)) {
                        itemList.add(new PromptPOJO(text, tags, imageUrl, type));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses view and promptAdapter, so it must be called after onCreateView has run.
     */
    public void setFragment(String tag) {
        // Loads on the main thread, where the adapter reads the list.
        loadItemsFromJSON(tag, view.getContext());
        promptAdapter.notifyDataSetChanged();
    }


    /**
     * Returns null when the file is missing, holds no bytes, or the read fails. Otherwise it sizes
     * the buffer from available(), reads with a single read call and decodes the bytes as UTF-8.
     */
    private String readJSONFromStorage(Context context, String filename) {
        File file = new File(context.getFilesDir(), filename);
        if (!file.exists()) {
            return null; // Return null if the file does not exist
        }

        try (InputStream inputStream = context.openFileInput(filename)) {
            int size = inputStream.available();
            if (size > 0) {
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                return new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    public void focus(){}
}
