/*
 * Holds app-wide constants as static final fields, grouped into nested classes for request codes,
 * keys and tags.
 */
package org.rentario.unnati.helper;

/**
 * This class will consist of all constant values
 * to be used globally across the app
 */
public class ConstHelper {

    /**
     * Sentinel values, a negative number and a fixed string, that stand for a missing result.
     */
    public static final int NOT_FOUND = -1;
    public static final String NOT_FOUND_STRING = "not found";

    public class RequestCode {
        public static final int REQUEST_CODE_START_SUBSCRIPTION_PAGE = 1;
    }

    public class KEY {
        public static final String SUBSCRIPTION_STATUS = "subscription status";
    }

    public class Tag {

        /**
         * Each name is mapped to a different string, so looking one up by its tag cannot match
         * another.
         */
        public class Fragment{
            public static final String HOME = "home";
            public static final String ABOUT = "about";
            public static final String ACTIVITY = "activity";
            public static final String DONATION = "donation";
            public static final String SUGGESTION = "suggestion";
            public static final String EVENTS = "events";
            public static final String NEWS_FEED = "new feed";
            public static final String NEWS_FEED_DETAILS = "new feed details";
            public static final String PROFILE = "profile";
            public static final String PROFILE_UPDATE = "profile update";
            public static final String FOOTER = "footer";
            public static final String LOADER = "loader";
        }

    }
}
