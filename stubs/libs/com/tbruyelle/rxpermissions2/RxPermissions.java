// Stand-in for RxPermissions (RxJava 2), which no registry here serves: runtime permission requests
// through the given activity or fragment, by a headless fragment that calls requestPermissions and
// answers from onRequestPermissionsResult. A permission already held answers at once.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final String TAG = "RxPermissionsAsker";
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Emits one Boolean: whether every permission is granted. */
    public Observable<Boolean> request(String... names) {
        return requestEach(names).all(p -> p.granted).toObservable();
    }

    /** Emits one Permission per name: those already held at once, the others once answered. */
    public Observable<Permission> requestEach(String... names) {
        return Observable.create(emitter -> {
            Runnable ask = () -> {
                try {
                    Context context = activity != null ? activity : fragment.getContext();
                    List<String> missing = new ArrayList<>();
                    for (String name : names) {
                        if (ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED)
                            emitter.onNext(new Permission(name, true));
                        else
                            missing.add(name);
                    }
                    if (missing.isEmpty()) {
                        emitter.onComplete();
                        return;
                    }
                    FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
                    Asker asker = (Asker) fm.findFragmentByTag(TAG);
                    if (asker == null) {
                        asker = new Asker();
                        fm.beginTransaction().add(asker, TAG).commitNowAllowingStateLoss();
                    }
                    asker.ask(missing.toArray(new String[0]), emitter);
                } catch (Exception e) {
                    emitter.tryOnError(e);
                }
            };
            // Fragment transactions and the request itself run on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper())
                ask.run();
            else
                new Handler(Looper.getMainLooper()).post(ask);
        });
    }

    /** Headless fragment that asks and hands the answers to the waiting emitter. */
    public static class Asker extends Fragment {
        private final SparseArray<Object[]> pending = new SparseArray<>();
        private int next;

        void ask(String[] names, ObservableEmitter<Permission> emitter) {
            next = next % 255 + 1;
            pending.put(next, new Object[]{names, emitter});
            requestPermissions(names, next);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Object[] ask = pending.get(requestCode);
            if (ask == null)
                return;
            pending.remove(requestCode);
            String[] names = (String[]) ask[0];
            ObservableEmitter<Permission> emitter = (ObservableEmitter<Permission>) ask[1];
            // An interrupted request answers with empty arrays: those names count as denied.
            for (int i = 0; i < names.length; i++)
                emitter.onNext(new Permission(names[i], i < grantResults.length
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED));
            emitter.onComplete();
        }
    }
}
