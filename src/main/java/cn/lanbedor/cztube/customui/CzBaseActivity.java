/*
 * Base activity that sets the layout, binds views with ButterKnife, and then calls the subclass's
 * initViews and initToolBar in that order. It also publishes CREATE and DESTROY on a
 * BehaviorSubject, and bindToLifecycle ends subscriptions when DESTROY arrives.
 */
package cn.lanbedor.cztube.customui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

/**
 * Base of every screen: sets the layout, binds its views, then lets the screen set itself up.
 * Requests composed with bindToLifecycle end when the screen is destroyed.
 */
public abstract class CzBaseActivity extends FragmentActivity {

    /**
     * A BehaviorSubject replays its latest event to late subscribers; only CREATE and DESTROY are
     * ever sent on it.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    protected Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // setContentView must come before ButterKnife.bind, which looks up views in that layout,
        // and initViews runs after both so the bound fields are ready.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        initToolBar();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // Only the one Subscription held in this field is cancelled here.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        super.onDestroy();
    }

    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, ActivityEvent.DESTROY);
    }

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    public abstract void initToolBar();
}
