/*
 * Computes, once in the constructor, the spellings a bean is sorted and grouped by; all fields are
 * final.
 */
package com.lorlatia.waguchat.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * A bean with the spellings its list is sorted and grouped by: each Chinese character of the name
 * becomes its pinyin (without tone), other characters stay. The first letter is the upper-cased
 * first character of that spelling when it is A-Z, otherwise "#". The name "-"
 * gives "-" for all three spellings: a placeholder row, which JMFriendRecyclerAdapter hides.
 */
public class JMBaseSortByOwnerModel<T> {
    private final T bean;
    private final String wholeSpell;
    private final String simpleSpell;
    private final String firstLetter;

    public JMBaseSortByOwnerModel(T bean, String name) {
        this.bean = bean;
        StringBuilder whole = new StringBuilder();
        for (char c : (name == null ? "" : name).toCharArray()) {
            // For a character with several readings only the first is used, and every character
            // outside a-z is stripped, so pinyin4j's "zhang1" becomes "zhang". Example: "张a" gives
            // whole spelling "zhanga", first letter "Z" and simple spelling "z".
            String[] spells = PinyinHelper.toHanyuPinyinStringArray(c);
            whole.append(spells == null || spells.length == 0 ? String.valueOf(c) : spells[0].replaceAll("[^a-z]", ""));
        }
        wholeSpell = whole.toString();
        // A null or empty name gives first letter "#" and an empty simple spelling; "1a" also
        // gives "#", since "1" is not A-Z.
        String first = wholeSpell.isEmpty() ? "#" : wholeSpell.substring(0, 1).toUpperCase();
        firstLetter = first.matches("[A-Z]") || "-".equals(wholeSpell) ? first : "#";
        simpleSpell = wholeSpell.isEmpty() ? "" : wholeSpell.substring(0, 1);
    }

    public T getBean() {
        return bean;
    }

    public String getWholeSpell() {
        return wholeSpell;
    }

    public String getSimpleSpell() {
        return simpleSpell;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
