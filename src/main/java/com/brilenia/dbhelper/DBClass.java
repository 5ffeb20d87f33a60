package com.brilenia.dbhelper;

// Marker Class
public interface DBClass {
}
