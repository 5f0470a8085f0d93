/*
 * Header part of an equipment-add form, with a space field and a station-name field. The space is
 * either picked in SpaceListActivity or typed by hand. `setSpace` switches the field between
 * picker mode and free-text mode, and `injectData` copies the current state into an
 * EquipmentAddDTO. Views are bound in `onCreateView` and unbound in `onDestroyView`, so the
 * setters and `injectData` only work between those two calls.
 */
package com.zenvora.decoratioprocess.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chen.library.fragment.BaseFragment;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.activity.SpaceListActivity;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.bean.Space;

public class DeviceTopFragment extends BaseFragment {

    @BindView(R.id.space_et)
    EditText spaceEt;
    @BindView(R.id.space_right)
    ImageView spaceRight;
    Unbinder unbinder;
    @BindView(R.id.station_name)
    EditText stationName;

    /**
     * Null means the space name is typed by hand; non-null means a space was picked and its id is
     * sent.
     */
    private Space latestSpace;
    /**
     * Request code that ties the SpaceListActivity result back to `onActivityResult`.
     */
    private static final int REQUEST_SWITCH_SPACE = 62001;

    public Space getLatestSpace() {
        return latestSpace;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_device_top, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        initViews(inflate);
        return inflate;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, so calling the setters after this fails.
        unbinder.unbind();
    }

    private void initViews(View rootView) {
    }

    @OnClick(R.id.space_right)
    public void onAreaClicked() {
        Intent intent = new Intent(getContext(), SpaceListActivity.class);
        // The current space is passed under "data" so the list can show it; the result comes back
        // under the same key.
        intent.putExtra("data", latestSpace);
        startActivityForResult(intent, REQUEST_SWITCH_SPACE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            // A cancelled pick, or one with no data, leaves the current space unchanged.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            if (REQUEST_SWITCH_SPACE == requestCode) {
                Space space = (Space) data.getSerializableExtra("data");
                setSpace(space);
                // `setSpace(null)` leaves the text untouched, so this call is what clears the
                // field when the returned space is null.
                setSpaceName(space);
            }

    }
    public void setSpaceName(Space space){
        spaceEt.setText(space==null?"":space.getCapation());
    }


    /**
     * Example: a picked space with id "A1" gives moId "A1" and moName "". With no pick and typed "
     * Hall ", it gives moName "Hall" and moId "". The station name is always trimmed.
     */
    public EquipmentAddDTO injectData(EquipmentAddDTO equipmentAddDTO){
        Space space = getLatestSpace();
        if(space!=null){
            equipmentAddDTO.setMoId(space.getId());
            equipmentAddDTO.setMoName("");
        }else{
            equipmentAddDTO.setMoName(spaceEt.getText().toString().trim());
            equipmentAddDTO.setMoId("");
        }
        equipmentAddDTO.setStationName(stationName.getText().toString().trim());
        return equipmentAddDTO;
    }

    /**
     * Picker mode makes the field non-focusable, shows the arrow and sends taps to the space list.
     * Free-text mode makes it editable by touch, hides the arrow and removes the tap handler.
     */
    public void setSpace(Space space) {
        this.latestSpace = space;
        if(space!=null){
            spaceEt.setClickable(true);
            spaceEt.setFocusable(false);
            spaceEt.setFocusable(false);
            spaceEt.setText(space.getCapation());
            spaceRight.setVisibility(View.VISIBLE);
            spaceEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAreaClicked();
                }
            });
        }else{
            spaceEt.setClickable(false);
            spaceEt.setFocusable(true);
            spaceEt.setFocusableInTouchMode(true);
            spaceEt.setOnClickListener(null);
            spaceRight.setVisibility(View.GONE);
        }

    }

    public void setStationName(String name) {
        stationName.setText(name);
    }
}
