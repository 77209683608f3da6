/*
 * Presenter for the about screen, holding the context given at construction to serve
 * AboutActivityManager's callback.
 */
package data.about.com.aboutus.presenter;

import android.content.Context;

public class AboutActivityPresenter implements AboutActivityManager {

    private Context mContext;

    public AboutActivityPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void startEnquiryActivity() {

    }
}
