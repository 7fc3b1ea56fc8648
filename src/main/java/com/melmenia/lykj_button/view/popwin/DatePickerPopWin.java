/*
 * Subclasses the library date picker and its builder only to change types. Each builder setter
 * calls the parent's setter and returns this as the subclass Builder, so a chain of calls ends in
 * a build() that returns a DatePickerPopWin.
 */
package com.melmenia.lykj_button.view.popwin;

import android.content.Context;

import ralnozo.apisdk.view.wheel.LoopDatePickerPopWin;

/**
 * The year, month and day wheels of LoopDatePickerPopWin under this package's name, with its builder and
 * listener.
 */
public class DatePickerPopWin extends LoopDatePickerPopWin {

    /**
     * Adds nothing to the parent listener; callers can name the listener through this class
     * instead.
     */
    public interface OnDatePickedListener extends LoopDatePickerPopWin.OnDatePickedListener {
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private DatePickerPopWin(Builder builder) {
        super(builder);
    }

    public static class Builder extends LoopDatePickerPopWin.Builder {

        public Builder(Context context, OnDatePickedListener listener) {
            super(context, listener);
        }

        /**
         * Covariant return: narrowing the type keeps a chain such as textConfirm(...).minYear(...)
         * on this Builder, and so on its build.
         */
        @Override
        public Builder textConfirm(String textConfirm) {
            super.textConfirm(textConfirm);
            return this;
        }

        @Override
        public Builder textCancel(String textCancel) {
            super.textCancel(textCancel);
            return this;
        }

        @Override
        public Builder btnTextSize(int btnTextSize) {
            super.btnTextSize(btnTextSize);
            return this;
        }

        @Override
        public Builder viewTextSize(int viewTextSize) {
            super.viewTextSize(viewTextSize);
            return this;
        }

        @Override
        public Builder colorCancel(int colorCancel) {
            super.colorCancel(colorCancel);
            return this;
        }

        @Override
        public Builder colorConfirm(int colorConfirm) {
            super.colorConfirm(colorConfirm);
            return this;
        }

        @Override
        public Builder minYear(int minYear) {
            super.minYear(minYear);
            return this;
        }

        @Override
        public Builder maxYear(int maxYear) {
            super.maxYear(maxYear);
            return this;
        }

        @Override
        public Builder dateChose(String dateChose) {
            super.dateChose(dateChose);
            return this;
        }

        /**
         * Overridden so that the object built is this subclass, not the parent picker.
         */
        @Override
        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
