/*
 * Callbacks reporting an enquiry submission's outcome: an error message, or the submitted enquiry.
 */
package data.about.com.aboutus.presenter;

import data.about.com.aboutus.model.Enquiry;

public interface EnquiryActivityManager {

    void submitEnquiryError(String errorString);
    void submitEnquirySuccess(Enquiry enquiry);
}
