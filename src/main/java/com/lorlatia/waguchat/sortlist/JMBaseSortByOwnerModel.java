package com.lorlatia.waguchat.sortlist;

/**
 * A bean with the spellings its list is sorted and grouped by. Without a pinyin table the
 * first letter is the upper-cased first character when it is A-Z, otherwise "#". The name "-"
 * gives "-" for all three spellings: a placeholder row, which JMFriendRecyclerAdapter hides.
 */
public class JMBaseSortByOwnerModel<T> {
    private final T bean;
    private final String wholeSpell;
    private final String simpleSpell;
    private final String firstLetter;

    public JMBaseSortByOwnerModel(T bean, String name) {
        this.bean = bean;
        wholeSpell = name == null ? "" : name;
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
