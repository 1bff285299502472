/*
 * Stand-in for LiteOrm's AssignType: the app sets the key itself, or the database numbers the rows.
 */
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF, AUTO_INCREMENT
}
