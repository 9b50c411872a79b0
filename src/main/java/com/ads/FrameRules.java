/*
 * Decides whether a template number is permitted for a given count, using a table filled once when
 * the class initializes and queried through isAllowed.
 */
package com.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FrameRules {
    /**
     * Keys are counts and values are the allowed template numbers. The map is public and mutable,
     * so any change made elsewhere alters what isAllowed returns.
     */
    public static HashMap<Integer,ArrayList<Integer>> allowedMap = new HashMap<>();
    static{
        allowedMap.put(2, new ArrayList<Integer>(Arrays.asList(2, 5)
        ) {
        });
        allowedMap.put(3, new ArrayList<Integer>(Arrays.asList(2, 3, 4)
        ) {
        });

        allowedMap.put(4, new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6)
        ) {
        });

        allowedMap.put(5, new ArrayList<Integer>(Arrays.asList(1, 2)
        ) {
        });

        allowedMap.put(7, new ArrayList<Integer>(Arrays.asList(1, 4)
        ) {
        });

        allowedMap.put(8, new ArrayList<Integer>(Arrays.asList(1)
        ) {
        });

        allowedMap.put(9, new ArrayList<Integer>(Arrays.asList(1, 2)
        ) {
        });
        allowedMap.put(10, new ArrayList<Integer>(Arrays.asList(220)
        ) {
        });
        allowedMap.put(13, new ArrayList<Integer>(Arrays.asList(6)
        ) {
        });
    }
    /**
     * A count with no entry gives false, e.g. isAllowed(6, 1), since 6 is absent. isAllowed(4, 3)
     * gives true because 3 is in the list for 4.
     */
    public static Boolean isAllowed(int count, int template){
        if(allowedMap.get(count) != null && allowedMap.get(count).contains(template)){
            return true;
        }else {
            return false;
        }
    }
}
