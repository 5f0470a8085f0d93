/*
 * Exercises a station's sharers on the device edit screen and on the add-sharer screen, using
 * DevicesTest helpers to make stations and read them back and SpacesTest helpers to start
 * activities and read list rows. Row buttons are tapped through act(), which waits for the
 * expected toast and for the loading dialog to close. A result from the add-sharer or space
 * chooser screen is handed back by hand with receiveResult, and the edit screen then shows it.
 * Sharer statuses are overwritten in the adapter's list where a test needs every state at once.
 */
package com.zenvora.decoratioprocess;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.zenvora.decoratioprocess.activity.AddSharerActivity;
import com.zenvora.decoratioprocess.activity.EditDeviceActivity;
import com.zenvora.decoratioprocess.adapter.EditSharerAdapter;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.bean.Sharer;
import com.zenvora.decoratioprocess.bean.Space;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zenvora.decoratioprocess.DevicesTest.addSpace;
import static com.zenvora.decoratioprocess.DevicesTest.station;
import static com.zenvora.decoratioprocess.DevicesTest.equipment;
import static com.zenvora.decoratioprocess.SpacesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SharersTest extends AppTestBase {

    @Test
    public void editDeviceSharersAndSave() {
        // c is a phone with no share yet, added later; the station starts with sharers for the two
        // other phones, hence two rows.
        String c = newPhone(), stationId = station(newPhone(), newPhone());
        EditDeviceActivity edit = start(EditDeviceActivity.class, editIntent(stationId));
        assertEquals("编辑设备", text(view(edit, R.id.title_layout), R.id.title));
        RecyclerView rv = edit.findViewById(R.id.recyclerview);
        waitFor(() -> rows(rv).size() == 2);
        assertEquals("待接收", text(row(rv, 0), R.id.status));
        EquipmentAddDTO loaded = equipment(stationId);
        // The row shows the first 16 characters of create_time with each '-' turned into '/'.
        assertEquals(loaded.getShares().get(0).getCreate_time().substring(0, 16).replace('-', '/'), text(row(rv, 0), R.id.time));

        // On a pending row left_tv opens the permission radios for editing.
        click(row(rv, 0), R.id.left_tv);
        click(row(rv, 0), R.id.radio_manage);
        // Cancelling another row rebinds the list, and row 0 must keep both its edit mode and its
        // checked radio.
        act(row(rv, 1), R.id.right_tv, "已取消");
        assertEquals("已取消", text(row(rv, 1), R.id.status));
        assertTrue(((RadioButton) view(row(rv, 0), R.id.radio_manage)).isChecked());
        // right_tv on the row being edited saves it; privilege 2 is the one shown with the manage
        // label.
        act(row(rv, 0), R.id.right_tv, "保存成功");
        assertEquals(2, equipment(stationId).getShares().get(0).getPrivilege());
        assertEquals("管理", text(row(rv, 0), R.id.permission));
        // Tapping left_tv a second time leaves edit mode without saving, so picking read is
        // dropped and the label stays as saved.
        click(row(rv, 0), R.id.left_tv);
        click(row(rv, 0), R.id.radio_read);
        click(row(rv, 0), R.id.left_tv);
        assertEquals("管理", text(row(rv, 0), R.id.permission));

        // Re-inviting a cancelled row makes it pending again; cancelling and then deleting it
        // removes it from the list.
        act(row(rv, 1), R.id.left_tv, "已邀请");
        assertEquals("待接收", text(row(rv, 1), R.id.status));
        act(row(rv, 1), R.id.right_tv, "已取消");
        act(row(rv, 1), R.id.right_tv, "已删除");
        waitFor(() -> rows(rv).size() == 1);

        addSpace(loaded.getUserId(), "书房");
        // Index 1 is the space just added, after the user's first space.
        Space study = spacesOf(loaded.getUserId()).get(1);
        click(edit, R.id.space_right);
        // space_right opens a chooser for a result, and the test supplies the chosen space as the
        // "data" extra.
        ShadowActivity.IntentForResult choose = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("data", study));
        click(edit, R.id.add_sharer_tv);
        ShadowActivity.IntentForResult add = shadowOf(edit).getNextStartedActivityForResult();
        // The add screen is started with the exact intent the edit screen tried to launch, so it
        // carries the edit screen's request.
        AddSharerActivity sharers = start(AddSharerActivity.class, add.intent);
        type(row(sharers, 0), R.id.phone, c);
        click(sharers, R.id.save_sharer);
        waitFor(sharers::isFinishing);
        // The new sharer is stored on the server before its result is handed back to the edit
        // screen.
        assertEquals(c, equipment(stationId).getShares().get(1).getPhone());
        shadowOf(edit).receiveResult(add.intent, shadowOf(sharers).getResultCode(), shadowOf(sharers).getResultIntent());
        waitFor(() -> rows(rv).size() == 2 && c.equals(text(row(rv, 1), R.id.phone)));

        assertEquals("书房", text(edit, R.id.space_et));
        type(edit, R.id.station_name, "新站名");
        click(edit, R.id.save_submit);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        // Opened without an equipmentId in the link: the loaded device id is what was sent.
        assertEquals(loaded.getEquipmentId(), ((EquipmentAddDTO) ReflectionHelpers.getField(edit, "equipmentAddDTO")).getEquipmentId());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("新站名", equipment(stationId).getStationName());
        assertEquals(study.getId(), equipment(stationId).getMoId());

        // Started with an empty intent and no stationId, the edit screen shows a not-found dialog,
        // and its positive button finishes the screen.
        EditDeviceActivity none = start(EditDeviceActivity.class);
        assertEquals("没有找到该设备", text(dialog(), android.R.id.message));
        click(dialog(), android.R.id.button1);
        assertTrue(none.isFinishing());
    }

    @Test
    public void addSharersChecksPhonesAndAsksToSaveOnBack() throws InterruptedException {
        String own = loginNewUser().getMobileNo(), p = newPhone();
        // Type 0 with no existing sharers, starting with one empty row.
        AddSharerActivity add = addSharers(0, 0);
        View save = view(add, R.id.save_sharer);
        type(row(add, 0), R.id.phone, "123");
        // The check reaches the button only through the main thread.
        Thread.sleep(300);
        // 300 ms after typing an invalid phone the button is still at full alpha; only the later
        // poll sees it dim to 0.4.
        assertEquals(1f, save.getAlpha(), 0);
        waitFor(() -> save.getAlpha() == 0.4f);
        // A dimmed button still answers a tap with the reason the phone is refused.
        saveFails(add, "请输入正确手机号码");
        type(row(add, 0), R.id.phone, own);
        // The user's own number has a valid format, so the button is bright again but saving is
        // still refused.
        waitFor(() -> save.getAlpha() == 1f);
        saveFails(add, "不能填写本人的手机号码");
        type(row(add, 0), R.id.phone, p);
        // right_layout adds a second row, and typing the same phone there makes the save fail as a
        // duplicate.
        click(add, R.id.right_layout);
        type(row(add, 1), R.id.phone, p);
        saveFails(add, "不能填写重复手机号码");

        click(add, R.id.title_back);
        assertEquals("是否保存分享人信息", text(dialog(), android.R.id.message));
        // The negative button discards the typed rows and finishes with RESULT_CANCELED.
        click(dialog(), android.R.id.button2);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());

        AddSharerActivity again = addSharers(0, 0);
        type(row(again, 0), R.id.phone, p);
        click(row(again, 0), R.id.radio_manage);
        click(again, R.id.title_back);
        // The positive button saves: the result's "list" holds the one typed sharer with privilege
        // 2, as chosen with radio_manage.
        click(dialog(), android.R.id.button1);
        waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        List<Sharer> list = (List<Sharer>) shadowOf(again).getResultIntent().getSerializableExtra("list");
        assertEquals(p, list.get(0).getPhone());
        assertEquals(2, list.get(0).getPrivilege());
        assertEquals(1, list.size());

        AddSharerActivity untouched = addSharers(0, 0);
        // With nothing typed, back finishes at once and asks nothing.
        click(untouched, R.id.title_back);
        assertTrue(untouched.isFinishing());
    }

    @Test
    public void atMostFiveSharersInAll() {
        loginNewUser();
        AddSharerActivity type0 = addSharers(0, 0);
        // One starting row plus four adds makes five; the fifth click is refused with the limit
        // toast.
        for (int i = 0; i < 5; i++) click(type0, R.id.right_layout);
        assertEquals("最多只能添加5个分享人", toast());
        assertEquals(5, rows(type0).size());

        // Type 1 with 3 existing sharers: one starting row plus one add reaches five in all, so
        // the second add is refused and two rows remain.
        AddSharerActivity type1 = addSharers(1, 3);
        click(type1, R.id.right_layout);
        ShadowToast.reset();
        click(type1, R.id.right_layout);
        assertEquals("最多只能添加5个分享人", toast());
        assertEquals(2, rows(type1).size());

        // Five shares already fill the limit, so the foot view shows and add_sharer_tv starts
        // nothing.
        String stationId = station(newPhone(), newPhone(), newPhone(), newPhone(), newPhone());
        EditDeviceActivity edit = start(EditDeviceActivity.class, editIntent(stationId));
        RecyclerView rv = edit.findViewById(R.id.recyclerview);
        waitFor(() -> rows(rv).size() == 5);
        assertEquals(View.VISIBLE, view(edit, R.id.already_foot).getVisibility());
        ShadowToast.reset();
        click(edit, R.id.add_sharer_tv);
        assertEquals("最多只能添加5个分享人", toast());
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        // A cancelled share no longer counts, so adding is allowed again and the request reports
        // size 4 with type 1.
        act(row(rv, 4), R.id.right_tv, "已取消");
        click(edit, R.id.add_sharer_tv);
        AddSharerActivity.AddShareRequest request = (AddSharerActivity.AddShareRequest)
                shadowOf(edit).getNextStartedActivityForResult().intent.getSerializableExtra("data");
        assertEquals(1, request.type);
        assertEquals(4, request.size);
    }

    @Test
    public void shareStatusDecidesLabelsAndActions() {
        String stationId = station(newPhone(), newPhone(), newPhone(), newPhone(), newPhone());
        EditDeviceActivity edit = start(EditDeviceActivity.class, editIntent(stationId));
        RecyclerView rv = edit.findViewById(R.id.recyclerview);
        waitFor(() -> rows(rv).size() == 5);
        // Overwritten locally so each row is in a known state whatever the server returned.
        setStatuses(rv);
        List<String> labels = new ArrayList<>();
        for (View row : rows(rv)) labels.add(text(row, R.id.status) + " " + text(row, R.id.left_tv) + " " + text(row, R.id.right_tv));
        // An owner-cancelled row and the refused and abandoned states offer reinvite and delete;
        // pending and sharing rows offer edit and cancel.
        assertEquals(Arrays.asList("已取消 重新邀请 删除分享", "待接收 编辑分享 取消分享", "分享中 编辑分享 取消分享",
                "已拒绝 重新邀请 删除分享", "已放弃 重新邀请 删除分享"), labels);
        // Statuses are set again before each row because the previous action can reload the list.
        // Rows 1 and 2 toggle edit mode on and off, with no toast, then cancel; the other rows
        // reinvite.
        for (int i = 0; i < 5; i++) {
            setStatuses(rv);
            if (i == 1 || i == 2) {
                click(row(rv, i), R.id.left_tv);
                assertEquals(1, ((EditSharerAdapter) rv.getAdapter()).getItem(i).getEditStatus());
                act(row(rv, i), R.id.left_tv, null);
                act(row(rv, i), R.id.right_tv, "已取消");
            } else {
                act(row(rv, i), R.id.left_tv, "已邀请");
            }
        }
        // Rows are deleted from the bottom up so the earlier indexes still point at the same rows,
        // leaving the two rows with status 0 and 1.
        for (int i : new int[]{4, 3, 0}) {
            setStatuses(rv);
            act(row(rv, i), R.id.right_tv, "已删除");
        }
        waitFor(() -> rows(rv).size() == 2);
    }

    /** Rows as shown: owner-cancelled, then share status 0 to 3. */
    private static void setStatuses(RecyclerView rv) {
        List<Sharer> list = ((EditSharerAdapter) rv.getAdapter()).getList();
        // Pairs of {ownStatus, shareStatus}, one per row; a list longer than five would run past
        // this table.
        int[][] statuses = {{1, 1}, {0, 0}, {0, 1}, {0, 2}, {0, 3}};
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setOwnStatus(statuses[i][0]);
            list.get(i).setShareStatus(statuses[i][1]);
            list.get(i).setEditStatus(0);
        }
        rv.getAdapter().notifyDataSetChanged();
    }

    /** Taps a row's button and waits for the toast (null: none) and the end of loading. */
    private static void act(View row, int id, String toast) {
        ShadowToast.reset();
        click(row, id);
        // The latest dialog is taken as the loading dialog, and the wait ends only when it is
        // closed and the expected toast, if any, has shown.
        waitFor(() -> (toast == null || toast.equals(toast())) && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static Intent editIntent(String stationId) {
        // The link carries only stationId and no equipmentId.
        return new Intent().setData(Uri.parse("waming://decoration/editDevice?stationId=" + stationId));
    }

    private static AddSharerActivity addSharers(int type, int size) {
        // The middle argument is null; the first is the request type and the last the number of
        // existing sharers.
        return start(AddSharerActivity.class, new Intent().putExtra("data",
                new AddSharerActivity.AddShareRequest(type, null, size)));
    }

    private static void saveFails(AddSharerActivity add, String msg) {
        ShadowToast.reset();
        click(add, R.id.save_sharer);
        // Polls rather than asserting once, since the refusal toast can arrive after the click
        // returns.
        waitFor(() -> msg.equals(toast()));
    }
}
