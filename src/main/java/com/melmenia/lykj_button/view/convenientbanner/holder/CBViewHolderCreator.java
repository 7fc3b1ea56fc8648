package com.melmenia.lykj_button.view.convenientbanner.holder;

/**
 * Supplies Holder objects through createHolder, with the holder type given as the type parameter.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
