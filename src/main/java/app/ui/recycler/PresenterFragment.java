package app.ui.recycler;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.mvp.view.BaseView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A screen bound to its presenter: the presenter class is the first type argument of the
 * fragment's generic superclasses that is a presenter (the base presenter when none is given),
 * created with the fragment and driven by its lifecycle; the fragment is the presenter's view.
 */
public abstract class PresenterFragment<Presenter extends BaseFragment> extends ChildFragment implements BaseView {

    public Presenter presenter = createPresenter();

    @SuppressWarnings("unchecked")
    public Presenter createPresenter() {
        try {
            return (Presenter) findPresenterClass(getClass()).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the presenter of " + getClass().getName(), e);
        }
    }

    public static Class<?> findPresenterClass(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                    if (raw instanceof Class && BaseFragment.class.isAssignableFrom((Class<?>) raw)) {
                        return (Class<?>) raw;
                    }
                }
            }
        }
        return BaseFragment.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        presenter.activity = activity;
        presenter.context = context;
        presenter.view = this;
        presenter.onAttach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.onCreate(getArguments() == null ? new Bundle() : getArguments());
        presenter.initData();
    }

    /**
     * The first time the screen shows, its presenter loads.
     */
    @Override
    public void onShow() {
        super.onShow();
        presenter.loadData();
    }

    /**
     * Loads again from the start once the view exists; before that, onShow loads.
     */
    public void reloadData() {
        if (viewCreated) {
            showLoading();
            presenter.loadData();
        }
    }

    public boolean isEmptyView() {
        return false;
    }

    public void loadPendingData() {
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        presenter.onViewDestroyed();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        presenter.onDetach();
        super.onDetach();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        onRefreshComplete();
    }

    @Override
    public void setCurrentItem(int pageSize) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void selectItem(int position) {
    }

    /**
     * A load ended: the screen shows its content again.
     */
    public void onLoadMore() {
        onRefreshComplete();
    }

    /**
     * A row was added at the position.
     */
    public void notifyItemAdded(int position) {
    }
}
