/*
 * Reads a named asset file as JSON: setAssetName must be called before loadJson, and getJson
 * returns null until a load succeeds.
 */
package com.evlalor.photocollagemaker.instant.asset;

import android.content.res.AssetManager;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class JsonAssetLoader extends StickerInfo {
    /**
     * Holds the last successfully parsed object.
     */
    private JSONObject json;
    private String assetName;

    public JSONObject getJson() {
        return json;
    }

    public void loadJson() {
        // With no asset name set, the call does nothing.
        if (assetName == null || assetName == "") {
            return;
        }

        AssetManager assMan = context.getAssets();

        // Opens the asset through the inherited context's AssetManager and joins its lines without
        // separators. Any read or parse error is printed and leaves json unchanged.
        try (final BufferedReader reader = new BufferedReader(new InputStreamReader(assMan.open(assetName)), 4096)) {
            final StringBuilder responseData = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                responseData.append(line);
            }
            json = new JSONObject(responseData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    // Position is not used by this loader.
    @Override
    public void setPosition(int position) {

    }
}
