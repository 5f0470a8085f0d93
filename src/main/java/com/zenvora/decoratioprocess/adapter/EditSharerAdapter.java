/*
 * Lists a station's sharers and lets the user change, cancel, delete or re-send each share. A
 * row's view type is its Sharer's editStatus: 0 gives a read-only row, and any other value gives
 * an editing row. Switching a row therefore means changing editStatus and notifying the adapter.
 * Each action shows a loading view, calls the API, chains OnEditSharerListener.onUpdateList so the
 * list reload runs after the write, then hides the loading view and toasts. The editing row keeps
 * the unsaved choice in privilegeCache, apart from the saved privilege.
 */
package com.zenvora.decoratioprocess.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.chen.library.api.ApiUtils;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.bean.Sharer;
import com.zenvora.decoratioprocess.manager.Constants;
import com.zenvora.decoratioprocess.manager.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

public class EditSharerAdapter extends BaseAdapterRecylerView<Sharer> {

    /**
     * Station the shares belong to; only reInvite sends it to the API.
     */
    private final String stationId;
    /**
     * Optional. When it is null, every action chains Observable.empty() instead of a reload, so
     * the chain still completes and the loading view is hidden.
     */
    OnEditSharerListener onEditSharerListener;

    public OnEditSharerListener getOnEditSharerListener() {
        return onEditSharerListener;
    }

    public void setOnEditSharerListener(OnEditSharerListener onEditSharerListener) {
        this.onEditSharerListener = onEditSharerListener;
    }

    public EditSharerAdapter(Context context, List<Sharer> datas,String stationId) {
        super(context, datas);
        this.stationId=stationId;
    }

    /**
     * editStatus doubles as the view type, and onCreateViewHolderM only tells 0 apart from
     * everything else.
     */
    @Override
    public int getItemViewType(int position) {

        return getItem(position).editStatus;
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        // Example: editStatus 1, as set by onLeftClicked, gives the editing row; any non-zero
        // value, even a negative one, does the same.
        if (viewType == 0) {
            return new EditSharerDisableHolder(parent);
        } else {

            return new EditSharerEnableHolder(parent);
        }
    }

    /**
     * Editing row: a read or manage radio choice for the privilege, plus cancel and save actions.
     */
    class EditSharerEnableHolder extends BaseViewHolder<Sharer> {

        @BindView(R.id.radio_read)
        RadioButton radioRead;
        @BindView(R.id.radio_manage)
        RadioButton radioManage;
        @BindView(R.id.radio_group)
        RadioGroup radioGroup;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.left_iv)
        ImageView leftIv;
        @BindView(R.id.left_tv)
        TextView leftTv;
        @BindView(R.id.right_iv)
        ImageView rightIv;
        @BindView(R.id.right_tv)
        TextView rightTv;

        public EditSharerEnableHolder(ViewGroup parent) {
            super(parent, R.layout.item_edit_sharer_enable);
            ButterKnife.bind(this, itemView);

            // Every check change writes the choice into the Sharer's privilegeCache: 2 for manage,
            // 1 otherwise. This includes the change made by onBindViewHolder. The Integer in the
            // item view's tag picks the Sharer; if the tag is null or not an Integer, the
            // exception is printed and nothing is cached.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        getItem((Integer) itemView.getTag()).setPrivilegeCache(checkedId == R.id.radio_manage ? 2 : 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public void onBindViewHolder(Sharer item) {
            phone.setText(item == null ? "" : item.getPhone());
            // A null item falls back to read permission (1) and an empty phone. Otherwise the
            // cached, possibly unsaved, choice is shown, not the saved privilege.
            int oldPrivilege = item == null ? 1 : item.getPrivilegeCache();

            radioGroup.check(oldPrivilege == 2 ? R.id.radio_manage : R.id.radio_read);
        }


        @OnClick({R.id.right_tv, R.id.right_iv})
        public void onSaveClicked() {
            Sharer sharer = getItem((Integer) itemView.getTag());
            saveSharer(sharer);

        }

        /**
         * Sends the button checked now, not privilegeCache, mapping manage to 2 and anything else
         * to 1.
         */
        private void saveSharer(Sharer item) {
            showLoadingView();

            Map<String, Object> params = new HashMap<>();

            params.put("id", item.getId());
            params.put("privilege", radioGroup.getCheckedRadioButtonId() == R.id.radio_manage ? 2 : 1);
            ApiUtils.flatResult(ApiClient.getApi().appShareStationUpdateShare(params))
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            item.setEditStatus(0);
                        }
                    })
                    .concatMap(new Func1<Object, Observable<?>>() {
                        @Override
                        public Observable<?> call(Object nouse) {
                            return onEditSharerListener == null ? Observable.empty() : onEditSharerListener.onUpdateList();
                        }
                    })
                    .subscribe(new SubscriberNetWorkWithString<Object>() {
                        @Override
                        public void onCompleted() {
                            disMissLoadingView();
                            ToastUtils.showShort("保存成功");

                        }

                        @Override
                        public void onErrorM(String error, Throwable e) {
                            disMissLoadingView();
                            ToastUtils.showShort(error);

                        }

                        // Emitted values are ignored; only completion and errors drive the UI.
                        @Override
                        public void onNext(Object o) {
                        }
                    });

        }

        @OnClick({R.id.left_tv, R.id.left_iv})
        public void onCancleEditClicked() {
            try {
                Sharer sharer = getItem((Integer) itemView.getTag());
                sharer.setEditStatus(0);
                sharer.setPrivilegeCache(sharer.getPrivilege());
            } catch (Exception e) {
                e.printStackTrace();
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Read-only row: status, permission label, phone and creation time, plus two actions whose
     * meaning depends on the share's state.
     */
    class EditSharerDisableHolder extends BaseViewHolder<Sharer> {
        @BindView(R.id.permission)
        TextView permission;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.left_iv)
        ImageView leftIv;
        @BindView(R.id.left_tv)
        TextView leftTv;
        @BindView(R.id.right_iv)
        ImageView rightIv;
        @BindView(R.id.right_tv)
        TextView rightTv;

        public EditSharerDisableHolder(ViewGroup parent) {
            super(parent, R.layout.item_edit_sharer_disable);
            ButterKnife.bind(this, itemView);
        }


        @Override
        public void onBindViewHolder(Sharer item) {
            // ownStatus 1 takes precedence over any shareStatus. Status 2 or 3 also offers
            // re-invite and delete, while 0, 1 and any other value offer edit and cancel. Unknown
            // values are shown the same way as 0.
            int shareStatus = item == null ? 0 : item.getShareStatus();
            if (item.getOwnStatus() == 1) {
                //创建者[已取消]
                status.setText("已取消");
                status.setTextColor(Color.parseColor("#808080"));
                leftIv.setImageResource(R.drawable.edit_device_reinvite);
                leftTv.setText("重新邀请");
                rightTv.setText("删除分享");
                rightIv.setImageResource(R.drawable.incident_delete);
            } else if (shareStatus == 0) {
                //分享者[待接收]
                status.setText("待接收");
                status.setTextColor(Color.parseColor("#65AAFF"));
                leftTv.setText("编辑分享");
                rightTv.setText("取消分享");
                leftIv.setImageResource(R.drawable.space_room_edit);
                rightIv.setImageResource(R.drawable.icon_unshare);
            } else if (shareStatus == 1) {
                //分享者[分享中]
                status.setTextColor(Color.parseColor("#1A1A1A"));
                status.setText("分享中");
                leftTv.setText("编辑分享");
                rightTv.setText("取消分享");
                leftIv.setImageResource(R.drawable.space_room_edit);
                rightIv.setImageResource(R.drawable.icon_unshare);
            } else if (shareStatus == 2) {
                //分享者[已拒绝]
                status.setTextColor(Color.parseColor("#FC2D42"));
                status.setText("已拒绝");
                leftTv.setText("重新邀请");
                rightTv.setText("删除分享");
                leftIv.setImageResource(R.drawable.edit_device_reinvite);
                rightIv.setImageResource(R.drawable.incident_delete);
            } else if (shareStatus == 3) {
                //分享者[已放弃]
                status.setTextColor(Color.parseColor("#FC2D42"));
                status.setText("已放弃");
                leftIv.setImageResource(R.drawable.edit_device_reinvite);
                leftTv.setText("重新邀请");
                rightTv.setText("删除分享");
                rightIv.setImageResource(R.drawable.incident_delete);
            } else {
                //分享者[待接收]
                status.setTextColor(Color.parseColor("#65AAFF"));
                status.setText("待接收");
                leftTv.setText("编辑分享");
                rightTv.setText("取消分享");
                leftIv.setImageResource(R.drawable.space_room_edit);
                rightIv.setImageResource(R.drawable.icon_unshare);

            }

            // Privilege 2 shows the manage label; any other value, and a null item, show the view
            // label.
            int privilege = item == null ? 1 : item.getPrivilege();
            permission.setText(privilege == 2 ? "管理" : "查看");

            phone.setText(item == null ? "" : item.getPhone());

            // create_time is parsed with FULL_FORMATTER and reformatted with
            // SHARER_YYYYMMDDHHMM_FORMATTER. If either step throws, date stays null and the time
            // view is given null.
            String date = null;
            try {
                date = Constants.SHARER_YYYYMMDDHHMM_FORMATTER.format(Constants.FULL_FORMATTER.parse(item.getCreate_time()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            time.setText(date);

        }

        @OnClick({R.id.left_tv, R.id.left_iv})
        public void onLeftClicked() {
            Sharer sharer = getItem((Integer) itemView.getTag());
            int shareStatus = sharer.getShareStatus();
            if (sharer.getOwnStatus() == 1 || shareStatus == 2 || shareStatus == 3) {
                reInvite(sharer);
            } else {
                sharer.setEditStatus(1);
                notifyDataSetChanged();

            }
        }

        /**
         * Sends the share id, the current user's id from UserManager as shareId, and the adapter's
         * stationId. The success toast comes only after the reload completes.
         */
        private void reInvite(Sharer item) {
            showLoadingView();
            Map<String, Object> params = new HashMap<>();
            params.put("id", item.getId());
            params.put("shareId", UserManager.getInstance().getUserId());
            params.put("stationId", stationId);

            ApiUtils.flatResult(ApiClient.getApi().appStationReInvite(params))
                    .concatMap(new Func1<Object, Observable<?>>() {
                        @Override
                        public Observable<?> call(Object aVoid) {
                            return onEditSharerListener == null ? Observable.empty() : onEditSharerListener.onUpdateList();
                        }
                    })
                    .subscribe(new SubscriberNetWorkWithString<Object>() {
                        @Override
                        public void onCompleted() {
                            disMissLoadingView();
                            ToastUtils.showShort("已邀请");
                        }

                        @Override
                        public void onErrorM(String error, Throwable e) {
                            disMissLoadingView();
                            ToastUtils.showShort(error);
                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });

        }

        @OnClick({R.id.right_tv, R.id.right_iv})
        public void onRightClicked() {
            Sharer sharer = getItem((Integer) itemView.getTag());
            int shareStatus = sharer.getShareStatus();
            if (sharer.getOwnStatus() == 1 || shareStatus == 2 || shareStatus == 3) {
                deleteSharer(sharer);
            } else {
                cancleSharer(sharer);
            }

        }

        private void deleteSharer(Sharer item) {
            showLoadingView();
            Map<String, Object> params = new HashMap<>();
            params.put("id", item.getId());
            ApiUtils.flatResult(ApiClient.getApi().appShareStationDeleteShare(params))
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            ToastUtils.showShort("已删除");
                        }
                    })
                    .concatMap(new Func1<Object, Observable<?>>() {
                        @Override
                        public Observable<?> call(Object aVoid) {
                            return onEditSharerListener == null ? Observable.empty() : onEditSharerListener.onUpdateList();
                        }
                    })
                    .subscribe(new SubscriberNetWorkWithString<Object>() {
                        @Override
                        public void onCompleted() {
                            disMissLoadingView();

                        }

                        @Override
                        public void onErrorM(String error, Throwable e) {
                            disMissLoadingView();
                            ToastUtils.showShort(error);
                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });
        }

        /**
         * Unlike deleteSharer, the toast here waits until the reload has also completed.
         */
        private void cancleSharer(Sharer item) {
            showLoadingView();
            Map<String, Object> params = new HashMap<>();
            params.put("id", item.getId());
            ApiUtils.flatResult(ApiClient.getApi().appShareStationCancleOrShare(params))
                    .concatMap(new Func1<Object, Observable<?>>() {
                        @Override
                        public Observable<?> call(Object nouse) {
                            return onEditSharerListener == null ? Observable.empty() : onEditSharerListener.onUpdateList();
                        }
                    })
                    .subscribe(new SubscriberNetWorkWithString<Object>() {
                        @Override
                        public void onCompleted() {
                            disMissLoadingView();
                            ToastUtils.showShort("已取消");

                        }

                        @Override
                        public void onErrorM(String error, Throwable e) {
                            disMissLoadingView();
                            ToastUtils.showShort(error);
                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });
        }

    }

    /**
     * Set through setOnEditSharerListener. The returned observable is concatenated after every
     * successful write, so the reload starts only after the server call succeeds. Its values are
     * ignored; only completion or an error reaches the subscriber.
     */
    public interface OnEditSharerListener {
        Observable<EquipmentAddDTO> onUpdateList();
    }
}
