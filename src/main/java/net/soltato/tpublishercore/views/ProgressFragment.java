/*
 * Subclasses set mainView, loadingView and errorView, then call one show method, which fades that
 * view in and fades the other two out through ViewUtil with its default duration. The three fields
 * must be assigned before any show call, because each one is animated.
 */
package net.soltato.tpublishercore.views;

import android.support.v4.app.Fragment;
import android.view.View;

import net.soltato.tpublishercore.utils.ViewUtil;

// Provides a main/loading/error views switching.
public class ProgressFragment extends Fragment {
    protected View mainView;
    protected View loadingView;
    protected View errorView;

    protected void showMainView() {
        ViewUtil.showView(errorView, false);
        ViewUtil.showView(loadingView, false);
        ViewUtil.showView(mainView, true);
    }

    protected void showLoadingView() {
        ViewUtil.showView(mainView, false);
        ViewUtil.showView(errorView, false);
        ViewUtil.showView(loadingView, true);
    }

    protected void showErrorView() {
        ViewUtil.showView(mainView, false);
        ViewUtil.showView(loadingView, false);
        ViewUtil.showView(errorView, true);
    }
}
