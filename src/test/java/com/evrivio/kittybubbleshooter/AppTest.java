/*
 * Checks under Robolectric that the app's and AdMob's resource ids resolve to the resources they
 * are named for. It also checks that five themes set the expected window flags, that ad attributes
 * can be read from a layout, and that the launcher activity starts fullscreen with the manifest's
 * title, icons and Play services version.
 */
package com.evrivio.kittybubbleshooter;

import static com.google.android.gms.admob.R.styleable.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.pm.*;
import android.content.res.*;
import android.view.ContextThemeWrapper;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void idsNameTheirResources() throws Exception {
        Resources res = ctx.getResources();
        // Every int field of every nested class of both R classes is checked, so a new resource is
        // covered without editing the test.
        for (Class<?> r : new Class<?>[] {R.class, com.google.android.gms.admob.R.class})
            for (Class<?> type : r.getClasses())
                for (Field f : type.getFields()) {
                    if (f.getType() != int.class) continue;
                    String kind = type.getSimpleName(), name = f.getName();
                    int id = f.getInt(null);
                    if (kind.equals("styleable")) {
                        // A styleable field holds an index into the AdsAttrs array rather than an
                        // id, so the id is looked up there; the array field itself is skipped
                        // above because it is not an int.
                        id = ((int[]) type.getField("AdsAttrs").get(null))[id];
                        kind = "attr";
                        // Drops nine characters, so AdsAttrs_adSize is compared as attr/adSize.
                        name = name.substring(9);
                    }
                    // Style entries use dots where the field uses underscores, e.g. Theme_IAPTheme
                    // is expected as style/Theme.IAPTheme.
                    if (kind.equals("style")) name = name.replace('_', '.');
                    assertEquals(r + name, kind + "/" + name, res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                }
    }

    @Test
    public void themesGiveTheirWindows() {
        String got = "";
        for (int style : new int[] {R.style.Theme_IAPTheme, R.style.VrActivityTheme, R.style.UnityThemeSelector,
                R.style.BaseUnityTheme, R.style.UnityThemeSelector_Translucent}) {
            TypedArray a = new ContextThemeWrapper(ctx, style).obtainStyledAttributes(
                new int[] {android.R.attr.windowNoTitle, android.R.attr.windowIsTranslucent, android.R.attr.windowFullscreen});
            // One digit per attribute, in request order; an unset attribute reads as 0.
            for (int j = 0; j < 3; j++) got += a.getBoolean(j, false) ? "1" : "0";
            got += " ";
        }
        // E.g. "110" for Theme_IAPTheme: no title, translucent, not fullscreen.
        assertEquals("110 101 101 101 111 ", got);
    }

    @Test
    public void adsAttrsReadFromLayout() {
        TypedArray a = ctx.obtainStyledAttributes(Robolectric.buildAttributeSet()
            .addAttribute(R.attr.adSize, "BANNER").addAttribute(R.attr.adUnitId, "unit-1").build(), AdsAttrs);
        assertEquals("BANNER", a.getString(AdsAttrs_adSize));
        assertEquals("unit-1", a.getString(AdsAttrs_adUnitId));
        // An attribute absent from the set reads as null.
        assertNull(a.getString(AdsAttrs_adSizes));
    }

    @Test
    public void launcherOpens() throws Exception {
        Activity a = Robolectric.setupActivity(com.unity3d.player.UnityPlayerActivity.class);
        assertEquals(a.getString(R.string.app_name), a.getTitle());
        // Only the fullscreen bit is tested.
        assertNotEquals(0, a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ApplicationInfo info = a.getPackageManager().getApplicationInfo(a.getPackageName(), PackageManager.GET_META_DATA);
        assertArrayEquals(new int[] {R.drawable.app_icon, R.drawable.app_icon_round, R.drawable.app_banner},
            new int[] {info.icon, info.roundIconRes, info.banner});
        assertEquals(a.getResources().getInteger(R.integer.google_play_services_version), info.metaData.getInt("com.google.android.gms.version"));
    }
}
