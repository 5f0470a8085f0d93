/*
 * Builds display text for air-quality labels such as PM2.5, PM10, SO2, O3, NO2 and AQI2, drawing
 * their digits at 0.7 of normal size. Both public methods upper-case the input, rewrite PM25 as
 * PM2.5 and wrap the result in a SpannableString. They then find each label by substring search
 * and attach a fresh span from getSpan over its digit range. getFirstApiSpanString marks only the
 * first occurrence of each label, while getFirstApiSpanStringWhile marks every occurrence.
 */
package com.zenvora.decoratioprocess.utils;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

/**
 * pm2.5、pm10 等名称中的数字部分缩小显示
 */

public class StringUtils {
    public static final String PM25_DOT = "PM2.5";
    public static final String PM25 = "PM25";
    public static final String PM10 = "PM10";
    public static final String AQI2 = "AQI2";
    public static final String SO2 = "SO2";
    public static final String O3 = "O3";
    public static final String NO2 = "NO2";
    public static CharSequence getFirstApiSpanString(String sourceText) {
        if (TextUtils.isEmpty(sourceText)) {
            // Null or empty input is returned unchanged, so null in gives null back.
            return sourceText;
        }
        String uppercaseText = sourceText.toUpperCase();
        // Input written as PM25 is shown as PM2.5, and its digits are then shrunk by the PM2.5
        // search.
        uppercaseText = uppercaseText.replace(PM25, PM25_DOT);
        SpannableString spannableString = new SpannableString(uppercaseText);

        uppercaseText = uppercaseText.toUpperCase();
        int index = uppercaseText.indexOf(PM25);
        if (index != -1) {
            spannableString.setSpan(getSpan(), index+2, index+2+2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index = uppercaseText.indexOf(PM25_DOT);
        if (index != -1) {
            // The span covers the three characters after PM, for example "PM2.5" at index 0 gives
            // span 2..5, which shrinks "2.5".
            spannableString.setSpan(getSpan(), index+2, index+2+3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index = uppercaseText.indexOf(PM10);
        if (index != -1) {
            spannableString.setSpan(getSpan(), index+2, index+2+2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index = uppercaseText.indexOf(SO2);
        if (index != -1) {
            spannableString.setSpan(getSpan(), index+2, index+2+1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index = uppercaseText.indexOf(O3);
        if (index != -1) {
            // O3 has a single letter, so the digit starts one past the match: "O3" found at 4
            // gives span 5..6.
            spannableString.setSpan(getSpan(), index+1, index+1+1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index = uppercaseText.indexOf(NO2);
        if (index != -1) {
            spannableString.setSpan(getSpan(), index+2, index+2+1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index = uppercaseText.indexOf(AQI2);
        if (index != -1) {
            // This skips the three letters of AQI, so "AQI2" at 0 shrinks only the 2 at 3..4.
            spannableString.setSpan(getSpan(), index+3, index+3+1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static CharSequence getFirstApiSpanStringWhile(String sourceText) {
        if (TextUtils.isEmpty(sourceText)) {
            return sourceText;
        }
        String uppercaseText = sourceText.toUpperCase();
        uppercaseText = uppercaseText.replace(PM25, PM25_DOT);
        SpannableString spannableString = new SpannableString(uppercaseText);

        uppercaseText = uppercaseText.toUpperCase();
        int index = 0;
        // 每次从上一个匹配之后继续查找
        while(true){
            index = uppercaseText.indexOf(PM25,index);
            if (index==-1) break;
            // index moves to the digit start and the next search resumes from there, so each match
            // is marked once and the loop ends when no match remains.
            index += 2;
            spannableString.setSpan(getSpan(), index, index+2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index=0;
        while(true){
            index = uppercaseText.indexOf(PM25_DOT,index);
            if (index==-1) break;
            index += 2;
            spannableString.setSpan(getSpan(), index, index+3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index=0;
        while(true){
            index = uppercaseText.indexOf(PM10,index);
            if (index==-1) break;
            index += 2;
            spannableString.setSpan(getSpan(), index, index+2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index=0;
        while(true){
            index = uppercaseText.indexOf(SO2,index);
            if (index==-1) break;
            index += 2;
            spannableString.setSpan(getSpan(), index, index+1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index=0;
        while(true) {
            index = uppercaseText.indexOf(O3, index);
            if (index == -1) break;
            // This advances past the O only, because the digit is one character after the match.
            index += 1;
            spannableString.setSpan(getSpan(), index, index + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index=0;
        while(true){
            index = uppercaseText.indexOf(NO2,index);
            if (index==-1) break;
            index += 2;
            spannableString.setSpan(getSpan(), index, index+1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        index=0;
        while(true){
            index = uppercaseText.indexOf(AQI2,index);
            if (index==-1) break;
            index += 3;
            spannableString.setSpan(getSpan(), index, index+1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @NonNull
    private static RelativeSizeSpan getSpan() {
        // Each call makes a new instance, because setting one span object twice on a Spannable
        // moves it instead of adding a second range.
        return new RelativeSizeSpan(0.7f);
    }
}
