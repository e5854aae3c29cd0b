/*
 * Declares three enums, one per playlist operation, each with the same constants def, success and
 * error; none carries data.
 */
package com.nortatro.utils;

public class ConstantsInter {
    public enum PlaylistEdited {
        def, success, error
    }

    public enum PlaylistDeleted {
        def, success, error
    }

    public enum PlaylistAdded {
        def, success, error
    }
}
