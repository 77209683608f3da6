package data.about.com.aboutus.presenter;

/**
 * What the about screen's presenter does.
 */
public interface AboutActivityManager {

    void startEnquiryActivity();
}
