/*
 * Static registry of ResultFilter hooks. passFilters returns false once any filter accepts a
 * result, and true when none accepts, when no filter is registered or when the result is null.
 */
package com.ixtatec.assistant;

import com.melvabex.common.base.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class ResultFilters {
    private static List<ResultFilter> filters = new ArrayList<>();
    public static void addFilter(ResultFilter filter){
        if (null != filter && !filters.contains(filter)){
            filters.add(filter);
        }
    }

    public static boolean passFilters(BaseResult result){
        if (null != result){
            for (ResultFilter filter : filters){
                if(filter.accept(result)) return false;
            }
        }
        return true;
    }

    public interface ResultFilter {
        boolean accept(BaseResult result);
    }
}
