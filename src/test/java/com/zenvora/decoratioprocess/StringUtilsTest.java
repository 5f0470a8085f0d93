package com.zenvora.decoratioprocess;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.zenvora.decoratioprocess.utils.StringUtils;
import com.zenvora.decoratioprocess.utils.WindowSoftModeAdjustResizeExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StringUtilsTest extends AppTestBase {

    /** The text, then each shrunk part with its start: "PM2.5 2.5@2". */
    private static String shrunk(CharSequence text) {
        Spanned spanned = (Spanned) text;
        return text + Arrays.stream(spanned.getSpans(0, text.length(), RelativeSizeSpan.class))
                .peek(span -> assertEquals(0.7f, span.getSizeChange(), 0))
                .sorted(Comparator.comparingInt(spanned::getSpanStart))
                .map(span -> " " + text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)) + "@" + spanned.getSpanStart(span))
                .collect(Collectors.joining());
    }

    @Test
    public void pollutantNamesGetTheirDigitsShrunk() {
        assertEquals("PM2.5 2.5@2", shrunk(StringUtils.getFirstApiSpanString("pm25")));
        assertEquals("PM2.5 2.5@2", shrunk(StringUtils.getFirstApiSpanString("PM2.5")));
        assertEquals("PM10 10@2", shrunk(StringUtils.getFirstApiSpanString("PM10")));
        assertEquals("SO2 NO2 O3 AQI2 2@2 2@6 3@9 2@14", shrunk(StringUtils.getFirstApiSpanString("SO2 NO2 O3 AQI2")));
        assertEquals("TVOC", shrunk(StringUtils.getFirstApiSpanStringWhile("tvoc")));
    }

    @Test
    public void firstShrinksOneOccurrenceWhileShrinksEvery() {
        String text = "pm25与PM10，pm25与o3、O3";
        assertEquals("PM2.5与PM10，PM2.5与O3、O3 2.5@2 10@8 3@18",
                shrunk(StringUtils.getFirstApiSpanString(text)));
        assertEquals("PM2.5与PM10，PM2.5与O3、O3 2.5@2 10@8 2.5@13 3@18 3@21",
                shrunk(StringUtils.getFirstApiSpanStringWhile(text)));
        assertNull(StringUtils.getFirstApiSpanString(null));
        assertEquals("", StringUtils.getFirstApiSpanStringWhile(""));
    }

    @Test
    public void adjustResizeKeepsTheContentAsTallAsTheVisibleFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new TextView(activity));
        WindowSoftModeAdjustResizeExecutor.assistActivity(activity);
        View content = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        idle();
        Rect frame = new Rect();
        content.getWindowVisibleDisplayFrame(frame);
        assertEquals(frame.bottom, content.getLayoutParams().height);

        // The keyboard comes up: the visible frame shrinks.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int full = frame.bottom;
        shadowOf(display).setHeight(full / 2);
        ((ShadowViewRootImpl) Shadow.extract(content.getViewRootImpl())).callDispatchResized();
        idle();
        content.getWindowVisibleDisplayFrame(frame);
        assertEquals(full / 2, frame.bottom);
        assertEquals(frame.bottom, content.getLayoutParams().height);
    }
}
