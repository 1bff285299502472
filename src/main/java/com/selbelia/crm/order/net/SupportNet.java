/*
 * Declares an empty public class with no fields or methods.
 */
package com.selbelia.crm.order.net;

public class SupportNet {
}
