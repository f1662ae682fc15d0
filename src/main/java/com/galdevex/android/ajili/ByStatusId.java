/*
 * Declares an empty package-private interface with no methods or constants.
 */
package com.galdevex.android.ajili;

interface ByStatusId {
}
