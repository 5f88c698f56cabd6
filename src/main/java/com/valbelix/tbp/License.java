/*
 * Lists the possible outcomes of a license check: licensed, not licensed, or a specific failure.
 */
package com.valbelix.tbp;

public enum License {

    LICENSED,
    NOT_LICENSED,
    NOT_PLAYSTORE_MANAGED,
    SERVER_FAILURE,
    INVALID_PACKAGE_NAME,
    NON_MATCHING_UID,
    CHECK_IN_PROGRESS,
    INVALID_PUBLIC_KEY,
    MISSING_PERMISSION,
    UNKNOWN_ERROR
}
