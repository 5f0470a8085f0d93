/*
 * Walks the space screens: adding with a trimmed name, listing with the passed space checked,
 * renaming, deleting, and choosing a space as the list's result. The static helpers here start
 * activities, fetch a user's spaces through the API and return a list's laid-out rows, and the
 * device and sharer tests share them. The list screen is kept in one controller, and pause then
 * resume makes it show the server's changes.
 */
package com.zenvora.decoratioprocess;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.zenvora.decoratioprocess.activity.AddSpaceActivity;
import com.zenvora.decoratioprocess.activity.SpaceListActivity;
import com.zenvora.decoratioprocess.adapter.SpaceAdapter;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.Space;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SpacesTest extends AppTestBase {

    @Test
    public void listChooseAddRenameAndDeleteSpaces() {
        String userId = loginNewUser().getUserId();
        AddSpaceActivity add = start(AddSpaceActivity.class);
        assertEquals(View.GONE, view(add, R.id.delete_space).getVisibility());
        click(add, R.id.save);
        // An empty name is refused with a toast and the screen stays open, so the same activity is
        // used for the first real save.
        assertEquals("空间名称不能为空", toast());
        saveSpace(add, " 客厅 ", "新增成功");
        saveSpace(start(AddSpaceActivity.class), "卧室", "新增成功");
        List<Space> spaces = spacesOf(userId);
        // The name was typed with surrounding spaces and comes back trimmed.
        assertEquals("客厅", spaces.get(0).getCapation());
        SpaceListActivity none = start(SpaceListActivity.class);
        waitFor(() -> rows(none).size() == 2);

        // Kept as a controller so the list can be paused and resumed, which makes it reload after
        // the renames and deletes made on other screens.
        ActivityController<SpaceListActivity> controller = Robolectric.buildActivity(SpaceListActivity.class,
                new Intent().putExtra("data", spaces.get(0))).setup();
        SpaceListActivity list = controller.get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        waitFor(() -> rows(rv).size() == 2);
        // The space passed in "data" is the only row checked.
        assertTrue(((CheckBox) view(row(rv, 0), R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) view(row(rv, 1), R.id.checkbox)).isChecked());

        click(row(rv, 1), R.id.edit);
        // The edit button only records the started intent, so the test launches the add screen
        // from it and it opens in rename mode.
        AddSpaceActivity rename = start(AddSpaceActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("卧室", text(rename, R.id.edittext));
        saveSpace(rename, "主卧", "修改成功");
        controller.pause().resume();
        waitFor(() -> rows(rv).size() == 2 && "主卧".equals(text(row(rv, 1), R.id.name)));

        click(row(rv, 0), R.id.edit);
        AddSpaceActivity delete = start(AddSpaceActivity.class, shadowOf(list).getNextStartedActivity());
        // Deleting the checked space makes the list send back the space that remains, already
        // renamed, as its result.
        click(delete, R.id.delete_space);
        click(dialog(), android.R.id.button1);
        waitFor(delete::isFinishing);
        assertEquals("删除成功", toast());
        waitFor(() -> shadowOf(list).getResultIntent() != null && spaces.get(1).getId().equals(resultSpace(list).getId()));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("主卧", resultSpace(list).getCapation());

        controller.pause().resume();
        waitFor(() -> rows(rv).size() == 1);
        // A row inserted above moves the tapped row without rebinding it.
        SpaceAdapter adapter = (SpaceAdapter) rv.getAdapter();
        adapter.getList().add(0, new Space());
        adapter.notifyItemInserted(0);
        assertEquals("主卧", text(row(rv, 1), R.id.name));
        // The row is now at position 1 but still bound from position 0. The result is still the
        // renamed space, not the inserted empty one, so the click reads the row's current
        // position.
        row(rv, 1).performClick();
        assertTrue(list.isFinishing());
        assertEquals(spaces.get(1).getId(), resultSpace(list).getId());
    }

    private static void saveSpace(AddSpaceActivity activity, String name, String toast) {
        type(activity, R.id.edittext, name);
        click(activity, R.id.save);
        // The toast is read only after the screen finishes, which follows the save's answer.
        waitFor(activity::isFinishing);
        assertEquals(toast, toast());
    }

    private static Space resultSpace(Activity activity) {
        return (Space) shadowOf(activity).getResultIntent().getSerializableExtra("data");
    }

    static List<Space> spacesOf(String userId) {
        return ApiClient.getApi().appSpaceListAllSpaceByUserId(userId).toBlocking().first().result;
    }

    static <T extends Activity> T start(Class<T> activity) {
        // An empty intent, so the activity starts with no extras or data.
        return start(activity, new Intent());
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The laid-out rows of a list, or of the activity's list "recyclerview". */
    static List<View> rows(Object list) {
        // Accepts either a RecyclerView or an activity or view that holds one with id
        // recyclerview.
        RecyclerView rv = (RecyclerView) (list instanceof RecyclerView ? list : view(list, R.id.recyclerview));
        // Measuring and laying out at a fixed 1080 wide and at most 1920 high makes the adapter's
        // rows become children; rows that don't fit in that height are not returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    static View row(Object list, int i) {
        // An index past the laid-out rows throws IndexOutOfBoundsException.
        return rows(list).get(i);
    }

}
