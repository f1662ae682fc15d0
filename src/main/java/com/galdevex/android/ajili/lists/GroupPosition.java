package com.galdevex.android.ajili.lists;

/**
 * Where a row sits in its group; UNIQUE marks a group's only row.
 */
public enum GroupPosition {FIRST, MIDDLE, LAST, UNIQUE}
