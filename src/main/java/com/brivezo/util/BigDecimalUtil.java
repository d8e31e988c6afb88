/*
 * Adds or multiplies values through BigDecimal so that decimal results are summed or multiplied
 * exactly before one final conversion back to double.
 */
package com.brivezo.util;

import java.math.BigDecimal;

public final class BigDecimalUtil {
    public static double add(double... vlt){
        if(vlt == null || vlt.length==0){
            return 0;
        }
        BigDecimal result = new BigDecimal("0");
        for(double val : vlt){
            // Building from the double's string form uses its shortest decimal text, so add(0.1,
            // 0.2) sums 0.1 and 0.2 exactly and returns 0.3. NaN or infinite values have no
            // decimal text and throw NumberFormatException.
            BigDecimal b2 = new BigDecimal("" + val);
            result = result.add(b2);
        }
        return result.doubleValue();
    }

    public static BigDecimal add(BigDecimal... values){
        BigDecimal result = new BigDecimal("0");
        if(values==null || values.length==0){
            return result;
        }
        for (BigDecimal value:values){
            result = result.add(value);
        }
        return result;
    }


    public static double multiply(double... vlt){
        if(vlt == null || vlt.length==0){
            return 0;
        }
        // The product starts from one, so a single argument comes back as its own decimal value.
        BigDecimal result = new BigDecimal("1");
        for(double val : vlt){
            BigDecimal b2 = new BigDecimal("" + val);
            result = result.multiply(b2);
        }
        return result.doubleValue();
    }

}
