/*
 * Fixed-size holder of category beans: the constructor sets the count and setCategoryBean fills
 * slots, leaving unset ones null.
 */
package com.drabetia.vietnamese;

public class PhraseBean {
    private CategoryBean[] categoryBeanArray;

    public PhraseBean(int categories_size) {
        this.categoryBeanArray = new CategoryBean[categories_size];
    }

    public void setCategoryBean(int index, CategoryBean bean) {
        this.categoryBeanArray[index] = bean;
    }

    public CategoryBean[] getCategoryBeanArray() {
        return this.categoryBeanArray;
    }
}
