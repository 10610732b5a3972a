/*
 * Shared base for the app's full-screen, portrait-locked activities. On every start it forces the
 * resources' locale to a language code stored in shared preferences, caching both the code and the
 * resolved Locale in static fields so later activities reuse them. It also fetches remote config
 * values, either to decide when a subclass may show a rate prompt (through the overridable
 * onRateDialogAllowed hook) or to post the sticker-store setting on the event bus. loadRateConfig
 * or loadStoreConfig must run first, since they create the remoteConfig instance the handlers
 * read. One AppDialog and one CollageFragment are held per activity and torn down together by
 * dismissDialogs.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;


import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.PrefsHelper;
import com.evlalor.photocollagemaker.instant.engine.EventBus;
import com.evlalor.photocollagemaker.instant.DIALOG.AppDialog;
import com.evlalor.photocollagemaker.instant.DIALOG.DialogType;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.fragment.CollageFragment;
import com.evlalor.photocollagemaker.instant.item.OptionItem;

import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity {


    /**
     * Codes compared by resolveLocale; apart from "en", each is language letters followed by
     * region letters, e.g. "ptBR" becomes new Locale("pt", "BR").
     */
    public static String localeArCode = "arIL";
    public static String localeEnCode = "en";
    public static String localeFrCode = "frFR";
    public static String localeRuCode = "ruRU";
    public static String localeDeCode = "deDE";
    public static String localeZhTwCode = "zhTW";
    public static String localeJaCode = "jaJP";
    public static String localeZhCnCode = "zhCN";
    public static String localeKoCode = "koKR";
    public static String localeIdCode = "inID";
    public static String localeEsCode = "esES";
    public static String localeTrCode = "trTR";
    public static String localeItCode = "itIT";
    public static String localePtBrCode = "ptBR";
    /**
     * Used both as the SharedPreferences file name and as the key inside it. defaultLanguage is
     * what readSavedLanguage returns when nothing was saved; it matches no code, so resolveLocale
     * falls back to the configuration's current locale.
     */
    public static String prefName = "localvalue";
    public static String defaultLanguage = "defaultvalue";
    /**
     * Once set, applyLocale keeps reusing this value; nothing in this class clears it or
     * cachedLanguage, so a language saved later is not applied while they stay set.
     */
    public static Locale appLocale;
    public static String cachedLanguage;
    protected CollageFragment currentFragment;
    private FirebaseRemoteConfig remoteConfig;
    private AppDialog dialog;


    /**
     * Reads preferences only on the first call, then maps the cached code through the chain below;
     * e.g. "zhTW" gives Locale.TRADITIONAL_CHINESE and "defaultvalue" reaches the final fallback.
     */
    public static Locale resolveLocale(Context ctx) {
        if (cachedLanguage == null) {
            cachedLanguage = readSavedLanguage(ctx);
        }

        if (cachedLanguage.equals(localeEnCode)) {
            return Locale.ENGLISH;
        } else if (cachedLanguage.equals(localeZhCnCode)) {
            return Locale.CHINA;
        } else if (cachedLanguage.equals(localeZhTwCode)) {
            return Locale.TRADITIONAL_CHINESE;
        } else if (cachedLanguage.equals(localeEsCode)) {
            return new Locale("es", "ES");
        } else if (cachedLanguage.equals(localePtBrCode)) {
            return new Locale("pt", "BR");
        } else if (cachedLanguage.equals(localeFrCode)) {
            return new Locale("fr", "FR");
        } else if (cachedLanguage.equals(localeDeCode)) {
            return new Locale("de", "DE");
        } else if (cachedLanguage.equals(localeJaCode)) {
            return new Locale("ja", "JP");
        } else if (cachedLanguage.equals(localeItCode)) {
            return new Locale("it", "IT");
        } else if (cachedLanguage.equals(localeArCode)) {
            return new Locale("ar", "IL");
        } else if (cachedLanguage.equals(localeKoCode)) {
            return new Locale("ko", "KR");
        } else if (cachedLanguage.equals(localeIdCode)) {
            return new Locale("in", "ID");
        } else if (cachedLanguage.equals(localeTrCode)) {
            return new Locale("tr", "TR");
        } else if (cachedLanguage.equals(localeRuCode)) {
            return new Locale("ru", "RU");
        } else {
            // Fallback reads the live configuration, which applyLocale may already have
            // overwritten with an earlier choice.
            return ctx.getResources().getConfiguration().locale;
        }
    }

    /**
     * Returns defaultLanguage when the key is absent, so callers get a non-matching code rather
     * than an empty one.
     */
    public static String readSavedLanguage(Context ctx) {
        SharedPreferences mSharedPreferences = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(prefName, defaultLanguage);
    }


    /**
     * Writes the locale into the Resources' own Configuration object and pushes it back with
     * updateConfiguration, so strings loaded afterwards from this context use it. Called from
     * onStart, so it runs again each time an activity becomes visible.
     */
    private static void applyLocale(Context context) {
        if (appLocale == null) {
            appLocale = resolveLocale(context);
        }
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        final Configuration configuration = resources.getConfiguration();
        configuration.locale = appLocale;
        resources.updateConfiguration(configuration, metrics);
    }

    /**
     * showDialog returns early while a dialog is held, so only the first DialogType actually
     * shows; the rest are skipped until dismissDialogs clears the field.
     */
    protected void showAllDialogs() {
        for (DialogType type : DialogType.values()) {
            showDialog(type);
        }

    }

    /**
     * Releases the fragment before removing it and records the removal on the back stack. Any
     * exception is swallowed, so a failure part-way leaves the later steps undone and their fields
     * still set.
     */
    protected void dismissDialogs() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (currentFragment != null) {
                currentFragment.release();
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(currentFragment);
                ft.addToBackStack(null);
                ft.commit();
                currentFragment = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Hook called with "Home" or "Share" when the remote counters allow a rate prompt; empty here,
     * so a subclass must override it for anything to appear.
     */
    protected void onRateDialogAllowed(String ActivityName) {

    }

    // Counts the visits down and offers the rate dialog once the stored count runs out
    protected void handleRateConfig(final String ActivityName) {
        // The listener is bound to this activity, so it is dropped if the activity stops first.
        // Nothing happens unless the fetch succeeds and "rate_rate_org" is exactly "100"; position
        // "1" pairs only with "Home" and "2" only with "Share".
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    String mRatePerecntage = remoteConfig.getString("rate_rate_org");
                    String mRatePosition = remoteConfig.getString("rate_postion_org");
                    String mRateTimes = remoteConfig.getString("rate_again_times");
                    Log.e("=====firebase---" + ActivityName + "-----", "" + mRatePerecntage + "--" + mRatePosition + "---" + mRateTimes + "-----");

                    if (mRatePerecntage.equals("100")) {

                        if (mRatePosition.equals("1") && ActivityName.equals("Home")) {


                            // With the default "0", the first Home visit parses 0, stores -1 and
                            // reaches the prompt at once. After that the counter is reseeded with
                            // rate_again_times: with "3", later visits store 2, 1, 0, then -1
                            // fires again, so every fourth visit is considered.
                            String mNumbers = PrefsHelper.getString(BaseActivity.this, "Dialog_Home_Num", "0");

                            if (mNumbers != null && !mNumbers.equals("")) {


                                // parseInt throws inside this listener if the stored count, or the
                                // rate_again_times value copied into it, is not an integer.
                                int mNum = Integer.parseInt(mNumbers) - 1;
                                PrefsHelper.putString(BaseActivity.this, "Dialog_Home_Num", mNum + "");

                                if (mNum == -1) {

                                    // An absent or empty switch allows the prompt, "0" blocks it,
                                    // and any other value allows it; the counter is reseeded
                                    // either way.
                                    String mOpenStatus = PrefsHelper.getString(BaseActivity.this, "Dialog_ALL_OPEN", "");

                                    if (mOpenStatus != null && !mOpenStatus.equals("")) {

                                        if (!mOpenStatus.equals("0")) {
                                            onRateDialogAllowed("Home");


                                        }

                                    } else {

                                        onRateDialogAllowed("Home");


                                    }

                                    PrefsHelper.putString(BaseActivity.this, "Dialog_Home_Num", mRateTimes);
                                }


                            } else {


                                // Reached when the stored count is empty; the prompt is considered
                                // immediately and the counter seeded.
                                String mOpenStatus = PrefsHelper.getString(BaseActivity.this, "Dialog_ALL_OPEN", "");

                                if (mOpenStatus != null && !mOpenStatus.equals("")) {

                                    if (!mOpenStatus.equals("0")) {
                                        onRateDialogAllowed("Home");

                                    }

                                } else {

                                    onRateDialogAllowed("Home");

                                }
                                PrefsHelper.putString(BaseActivity.this, "Dialog_Home_Num", mRateTimes);

                            }


                        } else if (mRatePosition.equals("2") && ActivityName.equals("Share")) {


                            // Unlike Home, the default here is "", so the first Share visit takes
                            // the else branch, considering the prompt at once and seeding the
                            // counter. The blocking switch is the separate "Dialog_ALL_Share_OPEN"
                            // key.
                            String mNumbers = PrefsHelper.getString(BaseActivity.this, "Dialog_Share_Num", "");

                            if (mNumbers != null && !mNumbers.equals("")) {


                                int mNum = Integer.parseInt(mNumbers) - 1;
                                PrefsHelper.putString(BaseActivity.this, "Dialog_Share_Num", mNum + "");

                                if (mNum == -1) {

                                    String mOpenStatus = PrefsHelper.getString(BaseActivity.this, "Dialog_ALL_Share_OPEN", "");

                                    if (mOpenStatus != null && !mOpenStatus.equals("")) {

                                        if (!mOpenStatus.equals("0")) {
                                            onRateDialogAllowed("Share");


                                        }

                                    } else {

                                        onRateDialogAllowed("Share");


                                    }

                                    PrefsHelper.putString(BaseActivity.this, "Dialog_Share_Num", mRateTimes);
                                }


                            } else {


                                String mOpenStatus = PrefsHelper.getString(BaseActivity.this, "Dialog_ALL_Share_OPEN", "");

                                if (mOpenStatus != null && !mOpenStatus.equals("")) {

                                    if (!mOpenStatus.equals("0")) {
                                        onRateDialogAllowed("Share");

                                    }

                                } else {

                                    onRateDialogAllowed("Share");

                                }
                                PrefsHelper.putString(BaseActivity.this, "Dialog_Share_Num", mRateTimes);

                            }


                        }

                    }
                }
            }
        });
    }


    /**
     * On a successful fetch, copies a non-empty "shop_id" into preferences (an empty value keeps
     * the old one). It then posts an OptionItem whose label is the "stor_ssticker" value, marked
     * selected only when that value is non-empty and tagged with the caller's tag, to the
     * "StickerStoreServer" bus key. A failed fetch posts nothing.
     */
    protected void handleStoreConfig(final String tag) {

        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {


                if (task.isSuccessful()) {
                    String mbModeStatus = remoteConfig.getString("stor_ssticker");
                    String mShopId = remoteConfig.getString("shop_id");

                    if (mShopId != null && !mShopId.equals("")) {
                        PrefsHelper.putString(BaseActivity.this, "shop_id", mShopId);


                    }

                    OptionItem optionItem = new OptionItem();
                    optionItem.setLabel(mbModeStatus);
                    if (mbModeStatus != null && !mbModeStatus.equals("")) {

                        optionItem.setSelected(true);

                    } else {

                        optionItem.setSelected(false);

                    }
                    optionItem.setTag(tag);
                    EventBus.forKey("StickerStoreServer").post(optionItem);

                }
            }
        });


    }

    /**
     * Immersive-sticky flags exist only from API 19; on older versions the call is skipped and the
     * bars stay.
     */
    protected void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * Both async setters are started but not awaited before handleRateConfig starts its fetch.
     */
    protected void loadRateConfig(String ActivityName) {

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        handleRateConfig(ActivityName);

    }

    /**
     * Same setup as loadRateConfig, but the fetched values feed the store handler instead.
     */
    protected void loadStoreConfig(String tag) {

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        handleStoreConfig(tag);

    }

    /**
     * The message is always the rate_success string, whatever the type; only the type differs
     * between calls.
     */
    protected void showDialog(final DialogType type) {
        if (dialog != null) return;
        dialog = new AppDialog(this);
        String text = getResources().getString(R.string.rate_success);
        dialog.setType(type);
        dialog.setButtonColor(Color.parseColor("#349D6C"));
        dialog.setMessage(text);
        dialog.setTextSize(16.0f);
        dialog.setTextColor(Color.BLACK);
        dialog.setBackgroundColor(Color.parseColor("#90ffffff"));
        dialog.show();
    }

    /**
     * Exceptions from dialog creation are swallowed so a caller's start-up path continues.
     */
    protected void tryShowDialogs() {
        try {
            showAllDialogs();

        } catch (Exception e) {
        }
    }

    /**
     * requestWindowFeature must run before any setContentView, which subclasses call after
     * super.onCreate; the window also goes full screen and the orientation is locked to portrait.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back finishes the activity. Every key returns false without calling super, so the
     * framework's default key handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Re-applying the locale on each start covers returning to an activity after another one
     * changed the configuration.
     */
    @Override
    protected void onStart() {
        super.onStart();
        applyLocale(this);
    }
}
