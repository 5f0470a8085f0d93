/*
 * Drives the event screen through Robolectric against the live API: static helpers create a
 * station and events with blocking API calls, then open the screen from an addEvent link carrying
 * either stationId (publish) or eventId (edit). Tests fill the fields, pick a time in the popup
 * and save, then read the event back through the API to check what was stored. Loading and saving
 * are asynchronous, so open() and save() poll until no ProgressDialog shows. Only after that wait
 * are the views filled or the answer received, and assertions can run.
 */
package com.zenvora.decoratioprocess;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.zenvora.decoratioprocess.activity.PublishEventActivity;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.bean.Event;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.manager.IntentManager;
import com.zenvora.decoratioprocess.upload_file.FilePath;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishEventTest extends AppTestBase {
    /**
     * Ordered so that index i is the radio for kind i+1: the kind cases map kinds 1 to 5 onto
     * indexes 0 to 4, and clicking the fourth radio saves kind 4.
     */
    static final int[] RADIOS = {R.id.radio_zhengzhuang, R.id.radio_bufengaizao, R.id.radio_xinjiaju,
            R.id.radio_kongqijinghua, R.id.radio_other};

    /** A station of the user, made through the API; returns {stationId, equipmentId}. */
    static String[] newStation(LoginInfo user) {
        EquipmentAddDTO dto = new EquipmentAddDTO();
        dto.setUserId(user.getUserId());
        // A fresh phone number in the id gives each test its own equipment id, which is returned
        // so the screen's equipment field can be compared with it.
        dto.setEquipmentId("EQ" + newPhone());
        dto.setStationName("客厅");
        dto.setMoName("我的家");
        // toBlocking().first() waits for the call's first answer, and its result is used as the
        // station id that the addEvent link takes.
        return new String[]{ApiClient.getApi().appStationAddOrUpdateEquipment(dto).toBlocking().first().result, dto.getEquipmentId()};
    }

    /**
     * Every event made here has the same overview, description and time, so the edit tests can
     * check exactly what the screen loads and what a save leaves unchanged.
     */
    static String saveEvent(LoginInfo user, String stationId, int kind, List<FilePath> files) {
        Event e = new Event();
        e.setUserId(user.getUserId());
        e.setStationId(stationId);
        e.setKindId(kind);
        e.setOverview("旧概述");
        e.setDescription("旧描述");
        // Stored as "yyyy-MM-dd HH:mm"; the screen shows this value in its own year-month-day
        // form, as the edit test asserts.
        e.setEventTime("2024-01-02 03:04");
        e.setEventFileDTOS(files);
        // String.valueOf gives the id in the text form that the eventId link parameter and
        // readEvent expect.
        return String.valueOf(ApiClient.getApi().eventSetEvent(e).toBlocking().first().result);
    }

    static Event readEvent(LoginInfo user, String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("userId", user.getUserId());
        // The result can be null for an id that has no event, which stationEvent relies on while
        // scanning.
        return ApiClient.getApi().eventGetEventDetails(map).toBlocking().first().result;
    }

    /** The first event of the station: the stand-in numbers its records in sequence. */
    static Event stationEvent(LoginInfo user, String stationId) {
        // Scans ids from stationId+1 to stationId+49 and returns the first that belongs to the
        // station; for station "100" it reads 101 to 149. A non-numeric station id throws
        // NumberFormatException.
        for (long id = Long.parseLong(stationId) + 1; id < Long.parseLong(stationId) + 50; id++) {
            Event e = readEvent(user, String.valueOf(id));
            if (e != null && stationId.equals(e.getStationId()))
                return e;
        }
        // Reached only when none of those 49 ids holds an event of this station.
        throw new AssertionError("no event for station " + stationId);
    }

    /** Opens the screen as the app's addEvent link does and waits for its data. */
    static PublishEventActivity open(String query) {
        // Builds the intent the same way the app does for the link, so the activity reads
        // stationId or eventId from the query.
        Intent intent = IntentManager.genneratePublishEventAcitivityIntent(RuntimeEnvironment.getApplication(),
                Uri.parse("waming://decoration/addEvent?" + query));
        PublishEventActivity activity = Robolectric.buildActivity(PublishEventActivity.class, intent).setup().get();
        // Without this wait the title and field assertions could run before the loaded station or
        // event has filled the views.
        waitFor(() -> !loading());
        return activity;
    }

    /** Picks the time in the time picker and confirms it. */
    static void pickTime(Activity activity, int year, int month, int day, int hour, int minute) {
        click(activity, R.id.time_tv);
        // The picker is a PopupWindow rather than a dialog, so it is found as the application's
        // latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        ((DatePicker) view.findViewById(R.id.time_pick_date)).updateDate(year, month - 1, day);
        TimePicker time = (TimePicker) view.findViewById(R.id.time_pick_time);
        time.setHour(hour);
        time.setMinute(minute);
        click(view.findViewById(R.id.time_pick_confirm));
        // A closed popup shows that confirm accepted the time before the caller reads time_tv.
        assertFalse(popup.isShowing());
    }

    /** Saves and waits until the save has answered (the loading view is gone). */
    static void save(Activity activity) {
        click(activity, R.id.save_bt);
        // When a check fails no loading view appears, so the wait ends at once and the caller
        // reads the check's toast.
        waitFor(() -> !loading());
    }

    /** Whether a loading view shows. */
    static boolean loading() {
        // Only ProgressDialog counts, so other shown dialogs, such as the one offered after a
        // successful publish, do not hold up the wait.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void publishesNewEventForStationAndOffersAnother() {
        LoginInfo user = loginNewUser();
        String[] station = newStation(user);
        PublishEventActivity activity = open("stationId=" + station[0]);
        assertEquals("发布事件", text(activity, R.id.title));
        assertEquals("发布", text(activity, R.id.save_bt));
        // Both the equipment id and the station name come from the station loaded by stationId;
        // neither is typed.
        assertEquals(station[1], text(activity, R.id.equipment_id));
        assertEquals("客厅", text(activity, R.id.device_num_hint));

        click(activity, R.id.radio_kongqijinghua);
        type(activity, R.id.event_overview, "刷墙");
        type(activity, R.id.event_description, "客厅刷了乳胶漆");
        pickTime(activity, 2023, 5, 6, 7, 8);
        // Month, day and hour are zero-padded on screen, and the saved value uses the dashed form
        // asserted below.
        assertEquals("2023年05月06日 07:08", text(activity, R.id.time_tv));
        save(activity);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The screen does not expose the new event's id, so it is found by scanning the ids after
        // the station's.
        Event saved = stationEvent(user, station[0]);
        assertEquals(station[1], saved.getEquipmentId());
        assertEquals(4, saved.getKindId());
        assertEquals("刷墙", saved.getOverview());
        assertEquals("客厅刷了乳胶漆", saved.getDescription());
        assertEquals("2023-05-06 07:08", saved.getEventTime());

        // After a publish the latest dialog offers another event; its add_event button starts a
        // new publish screen for the same station and finishes this one.
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        click(success.findViewById(R.id.add_event));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishEventActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(station[0], next.getData().getQueryParameter("stationId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editsLoadedEventAndCloses() {
        LoginInfo user = loginNewUser();
        String[] station = newStation(user);
        // Kind 3 with no files; the edit below changes only the overview, so kind and time must
        // come back unchanged.
        String id = saveEvent(user, station[0], 3, null);
        PublishEventActivity activity = open("eventId=" + id);
        assertEquals("编辑事件", text(activity, R.id.title));
        assertEquals("保存", text(activity, R.id.save_bt));
        assertEquals("2024年01月02日 03:04", text(activity, R.id.time_tv));
        assertEquals("旧概述", text(activity, R.id.event_overview));
        assertEquals("旧描述", text(activity, R.id.event_description));

        type(activity, R.id.event_overview, "新概述");
        save(activity);

        // In edit mode a successful save finishes the screen straight away with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Event saved = readEvent(user, id);
        assertEquals("新概述", saved.getOverview());
        assertEquals(3, saved.getKindId());
        assertEquals("2024-01-02 03:04", saved.getEventTime());
    }

    @Test
    public void checksRunInOrderUntilTheEventIsSaved() {
        LoginInfo user = loginNewUser();
        PublishEventActivity activity = open("stationId=" + newStation(user)[0]);
        // Each step is an action followed by a save and the toast expected after it. null saves
        // the form as it is. Whitespace alone in the overview gets the same message as an empty
        // one. The checks run overview, time, description, then length, and 201 characters fail
        // while exactly 200 pass.
        String[][] steps = {
                {null, "请输入事件概述"},
                {"overview:  ", "请输入事件概述"},
                {"overview:刷墙", "请选择事件时间"},
                {"time", "请输入事件描述"},
                {"description:" + new String(new char[201]).replace('\0', '字'), "事件描述最大200汉字"},
                {"description:" + new String(new char[200]).replace('\0', '字'), "保存成功"},
        };
        for (String[] step : steps) {
            if ("time".equals(step[0])) {
                pickTime(activity, 2023, 1, 1, 9, 30);
            } else if (step[0] != null) {
                // A limit of 2 keeps everything after the first colon, so the typed text may
                // itself contain colons.
                String[] field = step[0].split(":", 2);
                type(activity, "overview".equals(field[0]) ? R.id.event_overview : R.id.event_description, field[1]);
            }
            // Clearing first stops an earlier step's toast from passing this step's assertion.
            ShadowToast.reset();
            save(activity);
            // The step's action is the assertion message, so a failure names the step that broke.
            assertEquals(step[0], step[1], ShadowToast.getTextOfLatestToast());
        }
        Dialog success = ShadowDialog.getLatestDialog();
        // Cancelling the success dialog closes it and finishes the screen without starting another
        // publish screen.
        click(success.findViewById(R.id.dialog_cancel));
        assertFalse(success.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void kindIdsMapToRadiosAndBack() {
        LoginInfo user = loginNewUser();
        String stationId = newStation(user)[0];
        // Loaded kind, radio checked, kind saved without a change.
        int[][] cases = {{1, 0, 1}, {2, 1, 2}, {3, 2, 3}, {4, 3, 4}, {5, 4, 5}, {0, 1, 2}, {7, 1, 2}};
        for (int[] c : cases) {
            String id = saveEvent(user, stationId, c[0], null);
            PublishEventActivity activity = open("eventId=" + id);
            RadioGroup group = (RadioGroup) activity.findViewById(R.id.warm_radiogroup1);
            assertEquals("kind " + c[0], RADIOS[c[1]], group.getCheckedRadioButtonId());
            // Nothing is changed, so the save sends whatever kind the checked radio stands for.
            save(activity);
            assertEquals("kind " + c[0], c[2], readEvent(user, id).getKindId());
        }
        // With no radio checked the event is saved as kind 1.
        String id = saveEvent(user, stationId, 3, null);
        PublishEventActivity activity = open("eventId=" + id);
        ((RadioGroup) activity.findViewById(R.id.warm_radiogroup1)).clearCheck();
        save(activity);
        assertEquals(1, readEvent(user, id).getKindId());
    }
}
