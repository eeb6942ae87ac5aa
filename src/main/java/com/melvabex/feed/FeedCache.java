/*
 * Holds process-wide static lists of selected items, tabs and cards, plus a loaded flag, which any
 * class can read or overwrite. This class itself never fills, clears or synchronizes them.
 */
package com.melvabex.feed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedCache {


    public static  List<Integer> selectedIds= new ArrayList<>();
    public static  List<String>  selectedNames= new ArrayList<>();

    public static  List<Integer>  tabIds= new ArrayList<>();
    public static  List<Integer>  tabTypes= new ArrayList<>();
    public static  List<Integer>  tabPositions= new ArrayList<>();
    public static  List<String>  tabTitles= new ArrayList<>();

    /**
     * The map values are raw Lists, so element types are not checked at compile time.
     */
    public static Map<Integer,List> tabCardMap = new HashMap<>();
    public static List<Integer>  cardIds= new ArrayList<>();
    public static List<Integer>  cardTypes= new ArrayList<>();
    public static List<Integer> cardSources = new ArrayList<>();
    public static List<Integer> cardOrders = new ArrayList<>();

    public static boolean loaded = false;

    private static List<WeakReference<Object>> listeners = new ArrayList<>();
}
