package com.sap.maf.uicontrols;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.sap.maf.uicontrols.adapter.MAFArrayAdapter;
import com.sap.maf.uicontrols.view.MAFTextView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MAFSkinManagerTest {

    @Test
    public void aLoadedSkinRestylesTheControlsAndTheDefaultSkinComesBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        MAFSkinManager skins = MAFSkinManager.getInstance(ctx);
        assertEquals("welter", skins.getActiveStyle());

        String night = "<Styles xmlns=\"http://schemas.sap.com/maf/2011/ux\">"
                + "<Style TargetType=\"Label\" Key=\"Label\"><Setter Property=\"Foreground\" Value=\"#FFCC00\"/></Style>"
                + "<Style TargetType=\"Label\" Key=\"Big\" BasedOn=\"Label\"><Setter Property=\"FontSize\" Value=\"30\"/></Style>"
                + "</Styles>";
        skins.loadStyle("night", new ByteArrayInputStream(night.getBytes(StandardCharsets.UTF_8)));
        skins.setActiveStyle("night");

        assertEquals(Color.parseColor("#FFCC00"), new MAFTextView(ctx).getCurrentTextColor());
        MAFTextView big = new MAFTextView(ctx, "Big");
        assertEquals(Color.parseColor("#FFCC00"), big.getCurrentTextColor());
        assertEquals(30f * ctx.getResources().getDisplayMetrics().density, big.getTextSize(), 0.01f);

        skins.setDefaultStyle();
        assertEquals(Color.parseColor("#333333"), new MAFTextView(ctx).getCurrentTextColor());
    }

    @Test
    public void anArrayAdapterRowShowsThePalettesPressedBackground() {
        Context ctx = RuntimeEnvironment.getApplication();
        MAFArrayAdapter<String> adapter = new MAFArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, Arrays.asList("row"));
        View row = adapter.getView(0, null, new ListView(ctx));
        row.setPressed(true);

        int pressed = MAFColorPalette.getInstance().getListView_Color_Pressed("Default");
        assertEquals(pressed, ((ColorDrawable) row.getBackground().getCurrent()).getColor());
    }
}
