package com.lorlatia.waguchat.sortlist;

/**
 * Type of the (unused) comparator fields of the contact tabs.
 */
public class JMBaseComparatorNew<T> {
}
