/*
 * Generic holder exposing a response's items through the public list field.
 */
package com.selbelia.arise.http;

import java.util.ArrayList;

public class ResponseList<T> {

    public ResponseList(ArrayList<T> list){
        this.list = list;
    }
    public ArrayList<T> list;
}
