/*
 * Lets the user edit a list of sharers, each identified by a phone number, and either saves them
 * to the server or hands them back to the calling screen. The request read from the intent decides
 * the mode, and its list is the same list object the adapter edits, the checks read, and the
 * result returns. Adapter edits flow through a debounced subject that dims the save button while
 * any row is invalid. Saving, by button or from the leave-screen dialog, runs one validation
 * pipeline. Only when it completes is the list returned with RESULT_OK.
 */
package com.zenvora.decoratioprocess.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.chen.library.activity.BaseActivity;
import com.chen.library.api.ApiUtils;
import com.chen.library.bean.BaseBean;
import com.chen.library.rxjava.RxSubscriber;
import com.chen.library.rxjava.SubscriberNetWorkWithString;
import com.chen.library.views.TitleLayout;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.adapter.AddSharerAdapter;
import com.zenvora.decoratioprocess.api.ApiClient;
import com.zenvora.decoratioprocess.bean.Sharer;
import com.zenvora.decoratioprocess.manager.Constants;
import com.zenvora.decoratioprocess.manager.UserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Screen for adding sharers; its layout must be set and its views bound before initViews runs,
 * because the adapter and listeners use the bound views.
 */
public class AddSharerActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.save_sharer)
    TextView saveSharer;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    /**
     * Same list object as addShareRequest.list, so rows added here, edits made by the adapter and
     * stamps applied while saving all show up in the returned result.
     */
    private ArrayList<Sharer> list;
    private AddSharerAdapter adapter;
    AddShareRequest addShareRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sharer);
        // The request has to be read before the views are set up, since initViews passes its list
        // to the adapter.
        addShareRequest = handlerIntent();
        list = addShareRequest.list;
        ButterKnife.bind(AddSharerActivity.this);
        initViews();
    }

    /**
     * Never returns null. A missing or wrongly typed extra falls back to type 0 with no station
     * id. An empty list gets one blank Sharer, so the screen always starts with at least one row
     * to fill in.
     */
    private AddShareRequest handlerIntent() {
        AddShareRequest addShareRequest=null;
        try{
            addShareRequest = (AddShareRequest) getIntent().getSerializableExtra("data");
        }catch (Exception e){
            e.printStackTrace();
        }

        if (addShareRequest == null) {
            addShareRequest = new AddShareRequest(0, new ArrayList<Sharer>(), 0);
        }
        if (addShareRequest.list == null) {
            addShareRequest.list = new ArrayList<>();
        }
        if (addShareRequest.list.size() <= 0) {
            addShareRequest.list.add(new Sharer());
        }
        return addShareRequest;
    }

    /**
     * Serializable bundle passed under the "data" extra. With type 1 the list is saved to the
     * server for stationId, and size counts the sharers already stored, which are added to the
     * limit check. With any other type the list is only validated and returned to the caller.
     */
    public static class AddShareRequest extends BaseBean {
        public ArrayList<Sharer> list;
        public int size;
        public String stationId;
        public int type;

        public AddShareRequest(int type, ArrayList<Sharer> list, int size, String stationId) {
            this.size = size;
            this.list = list;
            this.stationId = stationId;
            this.type = type;
        }
        /**
         * Leaves stationId null; each sharer is then stamped with a null station id during saving.
         */
        public AddShareRequest(int type, ArrayList<Sharer> list, int size) {
            this.size = size;
            this.list = list;
            this.type = type;
        }
    }

    private void initViews() {
        // The title's right button adds a row, and its back button asks whether to save unsaved
        // edits.
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new AddSharerAdapter(getContext(), list);
        setShareChangeListener();
        recyclerview.setAdapter(adapter);
        titleLayout.setOnRighOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limit check. With type 1, size 3 and 2 rows, the total is 5, so the add is
                // refused. With type 0 only the rows count, so 5 rows are refused whatever size
                // holds.
                int size = addShareRequest.type == 1 ? addShareRequest.size + list.size() : list.size();
                if (size >= 5) {
                    showMsg("最多只能添加5个分享人");
                    return;
                }
                list.add(new Sharer());
                // Marks the list as changed, so leaving through the back button will prompt to
                // save.
                adapter.setModify(true);
                adapter.notifyDataSetChanged();
            }
        });
        titleLayout.setOnBackOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt appears only after the adapter reports a change; otherwise the screen
                // closes with no result set.
                if (adapter != null && adapter.isModify) {
                    AlertDialog dialog = new AlertDialog.Builder(getContext(),R.style.blueDialog).setMessage("是否保存分享人信息").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoadingView();
                            saveSharerObserable().subscribe(new SubscriberNetWorkWithString<Object>() {
                                @Override
                                public void onNext(Object o) {

                                }

                                @Override
                                public void onErrorM(String msg, Throwable e) {
                                    disMissLoadingView();
                                    showMsg(msg);
                                }

                                @Override
                                public void onCompleted() {
                                    // With type 1 this runs only after the server call succeeds;
                                    // with other types it runs right after validation passes.
                                    setResult();
                                    finish();
                                }
                            });
                        }
                    }).create();
                    // Outside taps and the back key cannot close the dialog, so the user must pick
                    // discard or save.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * Connects the adapter's change callback to the button-dimming check. It must run before the
     * adapter is attached to the RecyclerView so no update is missed.
     */
    private void setShareChangeListener() {
        final PublishSubject<List<Sharer>> publishSubject = PublishSubject.create();
        // Edits are coalesced: only an update followed by 100 ms of quiet reaches the check, which
        // runs on the main thread. The subscription ends with the activity's lifecycle.
        publishSubject.observeOn(Schedulers.computation()).compose(this.<List<Sharer>>bindToLifecycle()).debounce(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).switchMapDelayError(new Func1<List<Sharer>, Observable<List<Sharer>>>() {
            @Override
            public Observable<List<Sharer>> call(List<Sharer> input) {
                // Checks the activity's own list rather than the emitted one; both are the same
                // list passed to the adapter. An empty list leaves the alpha unchanged.
                for (Sharer sharer : list) {
                    // Alpha only changes the button's look: full only while every row is valid.
                    // The button stays clickable, and saveSharerObserable is what rejects bad input.
                    if (!TextUtils.isEmpty(sharer.getPhone()) && RegexUtils.isMobileSimple(sharer.getPhone())) {
                        saveSharer.setAlpha(1);
                    } else {
                        saveSharer.setAlpha(0.4f);
                        break;
                    }
                }
                // The list is passed through unchanged; the subscriber below ignores it, so only
                // the alpha side effect matters.
                return Observable.just(input);
            }
        })
                .subscribe(new RxSubscriber<List<Sharer>>() {
                    @Override
                    public void onNext(List<Sharer> sharers) {

                    }

                    @Override
                    public void onErrorM(String message, Throwable e) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        // Every edit reported by the adapter is pushed into the subject; debouncing happens
        // downstream.
        adapter.setOnAddSharerChangeListaner(new AddSharerAdapter.OnAddSharerChangeListaner() {
            @Override
            public void onUpdate(List<Sharer> list) {
                publishSubject.onNext(list);
            }
        });
    }

    @OnClick(R.id.save_sharer)
    public void onSaveSharerClicked() {
        showLoadingView();
        // Loading is hidden on both error and completion; validation messages and server errors
        // both reach onErrorM.
        saveSharerObserable().subscribe(new SubscriberNetWorkWithString<Object>() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                showMsg(msg);
            }

            @Override
            public void onCompleted() {
                disMissLoadingView();
                setResult();
                finish();
            }
        });
    }

    /**
     * Hands the edited list back under the "list" extra; the Sharer objects carry any station id,
     * sharer id and time stamped during saving.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("list", list);
        setResult(RESULT_OK, intent);
    }

    /**
     * Validates and stamps every row off the main thread, then sends the list to the server only
     * when type is 1. Any thrown exception ends the stream with an error, so nothing is sent and
     * the screen stays open. Callbacks return on the main thread.
     */
    private Observable<Object> saveSharerObserable() {
        return Observable.just(list).observeOn(Schedulers.computation()).compose(this.<ArrayList<Sharer>>bindToLifecycle()).flatMap(new Func1<ArrayList<Sharer>, Observable<?>>() {

            @Override
            public Observable<?> call(ArrayList<Sharer> list) {

                for (Sharer sharer : list) {
                    // A blank or malformed phone number on any row fails the whole save at the
                    // first such row.
                    if (TextUtils.isEmpty(sharer.getPhone()) || !RegexUtils.isMobileSimple(sharer.getPhone())) {
                        throw new ApiUtils.RxRunTimeException("请输入正确手机号码");
                    }
                    // Rejects the logged-in user's own number, compared ignoring case.
                    if (sharer.getPhone().equalsIgnoreCase(UserManager.getInstance().getLoginUserInfo().getMobileNo())) {
                        throw new ApiUtils.RxRunTimeException("不能填写本人的手机号码");
                    }
                    sharer.setStationId(addShareRequest.stationId);
                    sharer.setShareId(UserManager.getInstance().getUserId());
                    // Only rows without a creation time get the current time, so rows that already
                    // have one keep their original time.
                    if(TextUtils.isEmpty(sharer.getCreate_time())){
                        sharer.setCreate_time(Constants.SHARER_YYYYMMDDHHMM_FORMATTER.format(new Date()));
                    }
                }


                // Duplicates are found by comparing the list size with a HashSet built from it, so
                // this depends on Sharer's equals and hashCode. The check runs after stamping, so
                // rows may already be modified when it fails.
                boolean isRepeated = list.size() != new HashSet<Sharer>(list).size();
                if (isRepeated) {
                    throw new ApiUtils.RxRunTimeException("不能填写重复手机号码");
                }

                // With type 1 completion waits for the add-shares request. Otherwise an empty
                // observable completes at once, and the caller receives the list.
                return addShareRequest.type == 1 ? flatResult(ApiClient.getApi().appShareStationAddShares(AddSharerActivity.this.list)) : Observable.empty();
            }

        }).observeOn(AndroidSchedulers.mainThread());
    }
}
