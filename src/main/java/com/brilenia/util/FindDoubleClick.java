package com.brilenia.util;

/**
 * Package-private constructor, so only classes in com.brilenia.util can create instances.
 */
public class FindDoubleClick
{
    FindDoubleClick() {}
}
