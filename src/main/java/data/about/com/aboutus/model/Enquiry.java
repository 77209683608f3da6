package data.about.com.aboutus.model;

/**
 * An enquiry sent from the about module.
 */
public class Enquiry {
}
