/*
 * Lets a listener receive the position of a clicked category item.
 */
package com.talsavex.nusratfatehalikhan.interfaces;

public interface IOnClickCategoryCallBack {
    void onClickCategoryItem(int position);
}
