/*
 * Tests adding and binding devices: scanning a QR code, resolving the scanned id, saving a new
 * device with its space, station name and sharers, and binding a free device to an existing
 * station from a scan link. QR codes are rendered with ZXing into grayscale frames and handed to
 * FrameSource, which the scan screen decodes. Each screen is then started with the intent the one
 * before it started, so the chain QrScanActivity, QrResultAcitivty and then AddDeviceActivity or
 * EditDeviceActivity runs as on a phone. Results are checked against the server through
 * ApiClient's blocking calls.
 */
package com.zenvora.decoratioprocess;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.camera.FrameSource;
import com.zenvora.decoratioprocess.activity.AddDeviceActivity;
import com.zenvora.decoratioprocess.activity.AddSharerActivity;
import com.zenvora.decoratioprocess.activity.EditDeviceActivity;
import com.zenvora.decoratioprocess.activity.PublishEventActivity;
import com.zenvora.decoratioprocess.activity.QrResultAcitivty;
import com.zenvora.decoratioprocess.activity.QrScanActivity;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.bean.Sharer;
import com.zenvora.decoratioprocess.bean.Space;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static com.zenvora.decoratioprocess.SpacesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DevicesTest extends AppTestBase {

    @Test
    public void scanAndAddDeviceThenPublishAnEvent() throws Exception {
        String userId = loginNewUser().getUserId();
        addSpace(userId, "客厅");
        addSpace(userId, "书房");
        // "EQ" plus a new phone number gives each run an unused device id.
        String equipmentId = "EQ" + newPhone();
        showCode(equipmentId);
        // A code is already in front of the camera, so the scan finishes at once and forwards the
        // text under "data", with no stationId as it was not opened from a station link.
        QrScanActivity scan = start(QrScanActivity.class);
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertTrue(scan.isFinishing());
        assertEquals(equipmentId, result.getStringExtra("data"));
        assertNull(result.getStringExtra("stationId"));
        // For an unbound id the result screen finishes by itself and starts the add screen with an
        // EquipmentAddDTO.
        QrResultAcitivty qrResult = start(QrResultAcitivty.class, result);
        waitFor(qrResult::isFinishing);
        Intent next = shadowOf(qrResult).getNextStartedActivity();
        assertEquals(equipmentId, ((EquipmentAddDTO) next.getSerializableExtra("data")).getEquipmentId());

        AddDeviceActivity add = start(AddDeviceActivity.class, next);
        assertEquals(equipmentId, text(add, R.id.equipment_id));
        // The add screen defaults to 书房, not 客厅, which spacesOf lists first.
        waitFor(() -> "书房".equals(text(add, R.id.space_et)));
        click(add, R.id.space_right);
        // The space chooser is sent the current space; answering with the first space switches the
        // field to 客厅.
        ShadowActivity.IntentForResult choose = shadowOf(add).getNextStartedActivityForResult();
        assertEquals("书房", ((Space) choose.intent.getSerializableExtra("data")).getCapation());
        shadowOf(add).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("data", spacesOf(userId).get(0)));
        assertEquals("客厅", text(add, R.id.space_et));
        click(add, R.id.save_bt);
        // Saving without a station name is refused with a toast.
        assertEquals("请输入站点名称", toast());
        type(add, R.id.station_name, "一号站");

        click(add, R.id.add_sharer_tv);
        ShadowActivity.IntentForResult share = shadowOf(add).getNextStartedActivityForResult();
        // The sharer screen runs from the intent the add screen started, and its result code and
        // intent are fed back as Android would.
        AddSharerActivity sharers = start(AddSharerActivity.class, share.intent);
        String phone = newPhone();
        type(row(sharers, 0), R.id.phone, phone);
        click(sharers, R.id.save_sharer);
        waitFor(sharers::isFinishing);
        shadowOf(add).receiveResult(share.intent, shadowOf(sharers).getResultCode(), shadowOf(sharers).getResultIntent());
        assertEquals(phone, text(row(add, 0), R.id.phone));

        click(add, R.id.save_bt);
        waitForSaved();
        // The success dialog's publish button opens PublishEventActivity on an /addEvent URI whose
        // stationId query names the new station, and finishes the add screen.
        click(dialog(), R.id.publish_event);
        Intent publish = shadowOf(add).getNextStartedActivity();
        assertEquals(PublishEventActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("/addEvent", publish.getData().getPath());
        EquipmentAddDTO saved = equipment(publish.getData().getQueryParameter("stationId"));
        assertEquals(equipmentId, saved.getEquipmentId());
        assertEquals("一号站", saved.getStationName());
        assertEquals(spacesOf(userId).get(0).getId(), saved.getMoId());
        assertEquals(phone, saved.getShares().get(0).getPhone());
        assertTrue(add.isFinishing());
    }

    @Test
    public void typedSpaceNameIsSavedThenDialogClosesOrScansOnOnceTheCameraIsAllowed() {
        String userId = loginNewUser().getUserId();
        AddDeviceActivity closed = start(AddDeviceActivity.class, deviceIntent("EQ" + newPhone()));
        // A new user has no spaces: once the loading dialog closes, the chooser arrow is gone and
        // the space must be typed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, view(closed, R.id.space_right).getVisibility());
        click(closed, R.id.save_bt);
        assertEquals("请输入空间名称", toast());
        // The typed space name is trimmed before saving, so " 阳台 " is stored as 阳台.
        type(closed, R.id.space_et, " 阳台 ");
        type(closed, R.id.station_name, "南屋");
        click(closed, R.id.save_bt);
        waitForSaved();
        assertEquals("阳台", spacesOf(userId).get(0).getCapation());
        click(dialog(), R.id.dialog_cancel);
        assertTrue(closed.isFinishing());

        AddDeviceActivity denied = savedDevice();
        // Continuing to add needs the camera: a denial shows the toast and keeps the screen open;
        // once granted, the scanner opens and the screen finishes.
        click(dialog(), R.id.continue_add);
        answerPermissions(denied, false, Manifest.permission.CAMERA);
        assertEquals("请打开调用摄像头权限", toast());
        assertFalse(denied.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddDeviceActivity granted = savedDevice();
        click(dialog(), R.id.continue_add);
        assertEquals(QrScanActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());
    }

    @Test
    public void scanResultBindsAFreeDeviceToTheStationOrSaysWhoHasIt() throws Exception {
        String stationId = station();
        String equipmentId = "EQ" + newPhone();
        // A blank frame holds no code, so the scanner starts nothing until showCode swaps in a
        // real one.
        FrameSource.setFrame(new byte[100 * 100], 100, 100);
        QrScanActivity scan = start(QrScanActivity.class, new Intent().setData(Uri.parse("waming://decoration/scanQr?stationId=" + stationId)));
        assertNull(shadowOf(scan).getNextStartedActivity());
        showCode(equipmentId);
        // Runs the main looper 200 ms ahead so the scanner can pick up and decode the new frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(stationId, result.getStringExtra("stationId"));
        QrResultAcitivty qrResult = start(QrResultAcitivty.class, result);
        waitFor(qrResult::isFinishing);
        Intent bind = shadowOf(qrResult).getNextStartedActivity();
        // A free device scanned from a station link goes to EditDeviceActivity rather than the add
        // screen.
        assertEquals(EditDeviceActivity.class.getName(), bind.getComponent().getClassName());

        EditDeviceActivity edit = start(EditDeviceActivity.class, bind);
        assertEquals("绑定设备", text(view(edit, R.id.title_layout), R.id.title));
        // The station name "站" set by station() is loaded from the server.
        waitFor(() -> "站".equals(text(edit, R.id.station_name)));
        assertEquals(equipmentId, text(edit, R.id.equipment_id));
        click(edit, R.id.save_submit);
        waitFor(edit::isFinishing);
        assertEquals(equipmentId, equipment(stationId).getEquipmentId());

        // A second user scanning the now-bound device gets the already-bound message, and the
        // screen stays open.
        loginNewUser();
        QrResultAcitivty bound = start(QrResultAcitivty.class, new Intent().putExtra("data", equipmentId));
        waitFor(() -> "该设备已被绑定".equals(text(bound, R.id.qr_result_msg)));
        assertFalse(bound.isFinishing());
    }

    /** Puts a QR code holding text before the camera stand-in. */
    private static void showCode(String text) throws Exception {
        // Encodes text as a 200x200 QR matrix and writes one byte per pixel row by row, 0 for dark
        // and 255 for light; index i is x = i % 200, y = i / 200, so i = 201 is x 1, y 1.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[200 * 200];
        for (int i = 0; i < frame.length; i++) frame[i] = m.get(i % 200, i / 200) ? 0 : (byte) 255;
        FrameSource.setFrame(frame, 200, 200);
    }

    static void addSpace(String userId, String name) {
        Space space = new Space();
        space.setUserId(userId);
        space.setCapation(name);
        // Blocks until the API replies, so the space exists before the caller goes on.
        ApiClient.getApi().appSpaceAddOrUpdateSpace(space).toBlocking().first();
    }

    /** A new user's station in a new space, shared with the phones. */
    static String station(String... phones) {
        // Each call logs in a new user, so the station has a fresh owner and space; the given
        // phones become its sharers, and the reply's result is the new station id.
        String userId = loginNewUser().getUserId();
        addSpace(userId, "客厅");
        EquipmentAddDTO dto = new EquipmentAddDTO();
        dto.setEquipmentId("EQ" + newPhone());
        dto.setUserId(userId);
        dto.setMoId(spacesOf(userId).get(0).getId());
        dto.setStationName("站");
        dto.setShares(new ArrayList<>());
        for (String phone : phones) {
            Sharer s = new Sharer();
            s.setPhone(phone);
            dto.getShares().add(s);
        }
        return ApiClient.getApi().appStationAddOrUpdateEquipment(dto).toBlocking().first().result;
    }

    static EquipmentAddDTO equipment(String stationId) {
        return ApiClient.getApi().appStationGetEquipmentById(stationId).toBlocking().first().result;
    }

    private static Intent deviceIntent(String equipmentId) {
        // Carries only an equipment id, the same DTO form the result screen passes to the add
        // screen.
        EquipmentAddDTO dto = new EquipmentAddDTO();
        dto.setEquipmentId(equipmentId);
        return new Intent().putExtra("data", dto);
    }

    /** A new device added in the last space, its success dialog showing. */
    private static AddDeviceActivity savedDevice() {
        AddDeviceActivity add = start(AddDeviceActivity.class, deviceIntent("EQ" + newPhone()));
        // Waits until the space field is filled from the user's spaces before typing and saving.
        waitFor(() -> !text(add, R.id.space_et).isEmpty());
        type(add, R.id.station_name, "站");
        click(add, R.id.save_bt);
        waitForSaved();
        return add;
    }

    private static void waitForSaved() {
        // Checking for publish_event tells the success dialog apart from a loading dialog that may
        // be showing.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && view(dialog(), R.id.publish_event) != null);
    }
}
