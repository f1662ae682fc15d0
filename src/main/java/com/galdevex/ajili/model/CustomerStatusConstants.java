/*
 * int copies of the CustomerStatus ids, usable where compile-time constants are required, such as
 * switch labels.
 */
package com.galdevex.ajili.model;

interface CustomerStatusConstants {
    int NEW_ID = 1;
    int ACTIVE_ID = 2;
    int INACTIVE_ID = 3;
    int REMOVED_ID = 4;
    int PROSPECT_ID = 5;
    int PROSPECT_COLD_ID = 6;
    int PROSPECT_WARM_ID = 7;
    int PROSPECT_HOT_ID = 8;
}
