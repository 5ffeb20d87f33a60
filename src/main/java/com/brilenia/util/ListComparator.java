/*
 * Orders offers by title using String.compareTo, so the ordering is case-sensitive.
 */
package com.brilenia.util;

import com.brilenia.model.Offer;

import java.util.Comparator;

/*  Sorts offers by title.
*/
public class ListComparator implements Comparator<Offer> {

    @Override
    public int compare(Offer lhs, Offer rhs) {
        return lhs.getTitle().compareTo(rhs.getTitle());
    }

}
