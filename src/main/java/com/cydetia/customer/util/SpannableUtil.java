/*
 * Turns text into a SpannableString in which each occurrence of every string in
 * Expression.faceStrs is overlaid with an image span of the matching Expression.faceIcons
 * drawable; empty input yields null instead of a span string.
 */
package com.cydetia.customer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class SpannableUtil {
    public static SpannableString getSpannableString(Context mContext,
            String str) {
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(str);
        for (int i = 0; i < Expression.faceStrs.length; i++) {
            String temp = str;
            String emotion = Expression.faceStrs[i];
            if (temp.contains(emotion)) {
                int ind = 0;
                while (temp.indexOf(emotion) != -1) {
                    int index = temp.indexOf(emotion);

                    // Icons are matched to strings by position, and the modulo wraps back to the
                    // first icon when there are more strings than icons.
                    int resid = Expression.faceIcons[i
                            % Expression.faceIcons.length];

                    // A bitmap is decoded from resources separately for each occurrence found.
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            mContext.getResources(), resid);
                    ImageSpan imagespan = new ImageSpan(mContext, bitmap);
                    spannableString.setSpan(imagespan, ind + index, ind + index
                            + emotion.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // temp keeps the unsearched tail and ind its offset within str, so spans land
                    // at absolute positions: in a[x]b[x] with [x], the first match spans 1 to 4,
                    // ind becomes 4, and the second spans 5 to 8.
                    temp = temp.substring(index + emotion.length());
                    ind = ind + index + emotion.length();
                }
            }
        }
        return spannableString;
    }

}
