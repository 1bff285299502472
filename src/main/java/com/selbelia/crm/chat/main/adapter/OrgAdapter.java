/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.selbelia.crm.chat.main.adapter;

public class OrgAdapter {
}
