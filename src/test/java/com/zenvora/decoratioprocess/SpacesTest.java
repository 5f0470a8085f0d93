package com.zenvora.decoratioprocess;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvora.decoratioprocess.activity.AddSpaceActivity;
import com.zenvora.decoratioprocess.activity.SpaceListActivity;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.Space;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpacesTest extends AppTestBase {

    @Test
    public void listChooseAddRenameAndDeleteSpaces() {
        String userId = loginNewUser().getUserId();
        AddSpaceActivity add = Robolectric.buildActivity(AddSpaceActivity.class).setup().get();
        assertEquals(View.GONE, add.findViewById(R.id.delete_space).getVisibility());
        click(add, R.id.save);
        assertEquals("空间名称不能为空", ShadowToast.getTextOfLatestToast());
        saveSpace(add, " 客厅 ", "新增成功");
        saveSpace(Robolectric.buildActivity(AddSpaceActivity.class).setup().get(), "卧室", "新增成功");
        List<Space> spaces = spacesOf(userId);
        assertEquals("客厅", spaces.get(0).getCapation());

        ActivityController<SpaceListActivity> controller = Robolectric.buildActivity(SpaceListActivity.class,
                new Intent().putExtra("data", spaces.get(0))).setup();
        SpaceListActivity list = controller.get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        waitFor(() -> rows(rv).size() == 2);
        assertTrue(((CheckBox) rows(rv).get(0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) rows(rv).get(1).findViewById(R.id.checkbox)).isChecked());

        click(rows(rv).get(1), R.id.edit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        AddSpaceActivity rename = Robolectric.buildActivity(AddSpaceActivity.class, edit).setup().get();
        assertEquals("卧室", ((EditText) rename.findViewById(R.id.edittext)).getText().toString());
        saveSpace(rename, "主卧", "修改成功");
        controller.pause().resume();
        waitFor(() -> rows(rv).size() == 2 && "主卧".equals(text(rows(rv).get(1), R.id.name)));

        click(rows(rv).get(0), R.id.edit);
        AddSpaceActivity delete = Robolectric.buildActivity(AddSpaceActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        click(delete, R.id.delete_space);
        dialogButton(android.R.id.button1);
        waitFor(delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(list).getResultIntent() != null
                && spaces.get(1).getId().equals(resultSpace(list).getId()));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("主卧", resultSpace(list).getCapation());

        controller.pause().resume();
        waitFor(() -> rows(rv).size() == 1);
        rows(rv).get(0).performClick();
        assertTrue(list.isFinishing());
        assertEquals(spaces.get(1).getId(), resultSpace(list).getId());
    }

    private static void saveSpace(AddSpaceActivity activity, String name, String toast) {
        ((EditText) activity.findViewById(R.id.edittext)).setText(name);
        click(activity, R.id.save);
        waitFor(activity::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static Space resultSpace(Activity activity) {
        return (Space) shadowOf(activity).getResultIntent().getSerializableExtra("data");
    }

    static List<Space> spacesOf(String userId) {
        return ApiClient.getApi().appSpaceListAllSpaceByUserId(userId).toBlocking().first().result;
    }

    /** The laid-out rows of a list. */
    static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** A tap; idles first, as butterknife takes one click per main-loop turn. */
    static void click(View root, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(id).performClick();
    }

    /** Taps a button (android.R.id.button1 positive, button2 negative) of the latest dialog. */
    static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
